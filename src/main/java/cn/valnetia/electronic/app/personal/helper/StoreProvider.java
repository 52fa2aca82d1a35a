/*
 * Gives static access to the SessionStore and DigestStore singletons from one place.
 */
package cn.valnetia.electronic.app.personal.helper;

/**
 * 常用的数据存取接口
 */
public class StoreProvider {


  public static SessionStore getSessionStore() {
    return SessionStore.getInstance();
  }

  public static DigestStore getDigestStore() {
    return DigestStore.getInstance();
  }

}

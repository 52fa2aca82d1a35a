/*
 * Stores digest strings and plain strings in the default MMKV instance through one lazily created
 * singleton. Digest methods append "digest" to the caller's key, while getValue and putValue use
 * the key unchanged. So key "cert" keeps its digest under "certdigest", and a plain key ending in
 * "digest" shares that slot. Null keys or values return null or false without touching storage.
 */
package cn.valnetia.electronic.app.personal.helper;

import com.tencent.mmkv.MMKV;

/**
 * description: 摘要存取接口，用于集中管理存在通用存储空间中数据。 所有的摘要值被统一添加特定后缀以便区分普通数据。
 *
 */
public class DigestStore {

  private MMKV mmkv;
  // 存储摘要数据的 base 后缀。增加后缀的原因是区分正常数据项
  private static final String base = "digest";

  /**
   * 获取上次保存的摘要
   */
  public String getDigest(String key) {
    if (null == key) {
      return null;
    }
    return mmkv.decodeString(key + base, null);
  }

  /**
   * 获取原始数据，即直接通过指定 key 读取相应内容，不增加摘要特定字段后缀
   */
  public String getValue(String key) {
    if (null == key) {
      return null;
    }
    return mmkv.decodeString(key, null);
  }

  /**
   * 删除摘要
   */
  public void removeDigest(String key) {
    if (null == key) {
      return;
    }
    mmkv.removeValueForKey(key + base);
  }

  /**
   * 保存新的摘要值
   */
  public boolean putWithDigest(String key, String value) {
    if (null == key || null == value) {
      return false;
    }
    return mmkv.encode(key + base, value);
  }

  /**
   * 保存原始数据，即直接通过指定 key 保存相应内容，不增加摘要特定字段后缀
   */
  public boolean putValue(String key, String value) {
    if (null == key || null == value) {
      return false;
    }
    return mmkv.encode(key, value);
  }


  private static final class InstanceHolder {

    private static final DigestStore instance = new DigestStore();

  }

  /**
   * 获取摘要单例对象
   */
  public static final DigestStore getInstance() {
    return DigestStore.InstanceHolder.instance;
  }

  private DigestStore() {
    // MMKV must already be initialized when getInstance is first called, because the store is
    // opened here.
    mmkv = MMKV.defaultMMKV();
  }
}

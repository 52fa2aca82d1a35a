/*
 * Persists session and device state in the default MMKV instance behind a lazily created
 * singleton: device and access tokens, user id, current user name and the set of known names,
 * per-user fingerprint switches, user info keyed by a caller-given hash, and several boolean
 * flags. Tokens, the current user name and user info are also cached in fields. Getters return a
 * non-null cached value and otherwise read storage, and setters update both. clearSession empties
 * every cache but deletes only the stored access token, so the device token and user name are read
 * back from storage afterwards.
 */
package cn.valnetia.electronic.app.personal.helper;

import cn.valnetia.baselibrary.utils.GeneralUtils;
import cn.valnetia.electronic.app.personal.bean.UserInfo;

import com.tencent.mmkv.MMKV;

import java.util.HashSet;
import java.util.Set;

/**
 * description: preference 管理器接口，用于保存缓存在本地的相关数据。
 */
public class SessionStore {

  private MMKV mmkv;

  private static final String deviceTokenKey = "device_token";
  private static final String accessTokenKey = "access_token";
  private static final String userIdKey = "user_id";
  private static final String userNameKey = "user_name";
  private static final String userNamesKey = "user_names";
  private static final String readKey = "is_read";
  private static final String isNewInstallationKey = "is_new_installation";
  private static final String authorizedKey = "is_authorized";
  private static final String firstStartKey = "is_first_start";

  private String deviceToken;
  private String accessToken;
  private String userName;
  private UserInfo userInfo;


  /**
   * Adds the name to the stored name set, creating the set when none is stored; a name already
   * present returns without a write.
   */
  private void addUserName(String userName) {
    Set<String> userNames = getUserNames();
    if (null == userNames) {
      userNames = new HashSet<>();
      userNames.add(userName);
    } else {
      if (userNames.contains(userName)) {
        return;
      } else {
        userNames.add(userName);
      }
    }
    mmkv.encode(userNamesKey, userNames);
  }

  /**
   * 获取 session store 单例对象
   */
  public static final SessionStore getInstance() {
    return InstanceHolder.instance;
  }


  public void clearSession() {
    deviceToken = accessToken = userName = null;
    // userInfo leaves memory only; its entry under the hash remains, so the next getUserInfo with
    // that hash reloads it.
    userInfo = null;

    // 只清空持久化的 accessToken，保留 userName
    mmkv.removeValueForKey(accessTokenKey);
  }

  /**
   * 设备唯一标识
   */
  public String getDeviceToken() {
    return null == deviceToken ? mmkv.decodeString(deviceTokenKey, null) : deviceToken;
  }

  /**
   * 获取 accessToken
   */
  public String getAccessToken() {
    return null == accessToken ? mmkv.decodeString(accessTokenKey, null) : accessToken;
  }

  /**
   * 获取userId
   */
  public String getUserId() {
    return mmkv.decodeString(userIdKey, null);
  }

  /**
   * 获取用户信息
   */
  public UserInfo getUserInfo(String derSHA256) {
    if (GeneralUtils.isNullOrEmpty(derSHA256)) {
      return null;
    }
    // A cached userInfo is returned for any non-empty hash, even one different from the hash it
    // was saved or loaded with; the hash is used as the storage key only while nothing is cached.
    if (null != userInfo) {
      return userInfo;
    } else {
      return userInfo = mmkv.decodeParcelable(derSHA256, UserInfo.class, null);
    }
  }

  /**
   * 获取当前用户名
   */
  public String getUserName() {
    return null == userName ? mmkv.decodeString(userNameKey, null) : userName;
  }

  /**
   * 获取已保存的所有用户名
   */
  public Set<String> getUserNames() {
    return mmkv.decodeStringSet(userNamesKey, null);
  }

  /**
   * 获取第一次安装标志位
   *
   * true:第一次安装，false非第一次安装
   */
  public boolean isNewInstallation() {
    // Defaults to true, so an install where setNewInstallation was never called reports itself as
    // new.
    return mmkv.decodeBool(isNewInstallationKey, true);
  }

  /**
   * 用户协议及隐私申明是否已同意
   */
  public boolean isAuthorized() {
    return mmkv.decodeBool(authorizedKey, false);
  }

  public boolean setAuthorized(boolean authorized) {
    return mmkv.encode(authorizedKey, authorized);
  }

  /**
   * 同意协议后是否还未进入过主页，默认 true
   */
  public boolean isFirstStart() {
    return mmkv.decodeBool(firstStartKey, true);
  }

  public boolean setFirstStart(boolean firstStart) {
    return mmkv.encode(firstStartKey, firstStart);
  }

  /**
   * 获取读取标志位
   */
  public boolean isRead() {
    return mmkv.decodeBool(readKey, false);
  }

  /**
   * 删除用户名
   */
  public boolean removeUserName(String userName) {
    Set<String> userNames = getUserNames();
    // No stored set means nothing to remove, reported as success without writing; otherwise the
    // set is rewritten even if the name was absent.
    if (null == userNames) {
      return true;
    }

    if (userNames.contains(userName)) {
      userNames.remove(userName);
      // Drops the persisted current name and the cached userName.
      if (userName.equals(getUserName())) {
        this.userName = null;
        mmkv.removeValueForKey(userNameKey);
      }
    }

    return mmkv.encode(userNamesKey, userNames);
  }

  /**
   * 设置设备唯一标识
   */
  public boolean setDeviceToken(String deviceToken) {
    if (GeneralUtils.isNotNullOrEmpty(deviceToken)) {
      this.deviceToken = deviceToken;
      return mmkv.encode(deviceTokenKey, deviceToken);
    } else {
      // Null or empty input deletes the stored token and the cached one and returns false.
      this.deviceToken = null;
      mmkv.removeValueForKey(deviceTokenKey);
    }

    return false;
  }

  /**
   * 设置用户名的指纹开关
   */
  public boolean setFingerprint(String userName, boolean enable) {
    if (GeneralUtils.isNullOrEmpty(userName)) {
      return false;
    }

    // The switch is stored under the user name with "fingerprint" appended, e.g. "u1" becomes
    // "u1fingerprint", in the same key space as the fixed keys.
    return mmkv.encode(userName + "fingerprint", enable);
  }

  /**
   * 读取用户名的指纹开关
   */
  public boolean isFingerprint(String userName) {
    // There is no empty-name check here; a name whose switch was never set reads false.
    return mmkv.decodeBool(userName + "fingerprint", false);
  }

  /**
   *
   * 设置首次安装的标志位
   *
   * true:第一次安装，false非第一次安装
   */
  public boolean setNewInstallation(boolean isNewInstallation) {
    return mmkv.encode(isNewInstallationKey, isNewInstallation);
  }

  /**
   * 保存读取标志位
   */
  public boolean setRead(boolean read) {
    return mmkv.encode(readKey, read);
  }

  /**
   * 保存 accessToken
   */
  public boolean setAccessToken(String accessToken) {
    if (GeneralUtils.isNotNullOrEmpty(accessToken)) {
      this.accessToken = accessToken;
      return mmkv.encode(accessTokenKey, accessToken);
    } else {
      // Null or empty input deletes the stored token and the cached one (the callers log out with
      // it) and returns false.
      this.accessToken = null;
      mmkv.removeValueForKey(accessTokenKey);
    }

    return false;
  }

  /**
   * 保存 userId
   */
  public boolean setUserId(String userId) {
    // Unlike the token setters, null or empty input leaves the stored id in place and returns
    // false.
    if (GeneralUtils.isNotNullOrEmpty(userId)) {
      return mmkv.encode(userIdKey, userId);
    }
    return false;
  }

  public boolean setUserInfo(String derSHA256, UserInfo userInfo) {
    if (null == derSHA256 || null == userInfo) {
      return false;
    }

    // The cached copy is replaced before the write, whatever the write returns.
    this.userInfo = userInfo;
    return mmkv.encode(derSHA256, userInfo);
  }

  /**
   * 保存当前用户名
   */
  public boolean setUserName(String userName) {
    if (GeneralUtils.isNotNullOrEmpty(userName)) {
      // Caches the name and adds it to the known-name set before saving it as current; null or
      // empty input keeps the previous current name.
      this.userName = userName;
      addUserName(userName);
      return mmkv.encode(userNameKey, userName);
    } else {
      return false;
    }

  }


  private static final class InstanceHolder {

    private static final SessionStore instance = new SessionStore();
  }

  private SessionStore() {
    mmkv = MMKV.defaultMMKV();
  }
}

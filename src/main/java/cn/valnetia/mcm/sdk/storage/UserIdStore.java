/*
 * A lazily created singleton over a named shared-preference file records the last logged-in user's
 * id. Blank ids are never stored, and getLastUserId returns null until one is saved.
 */
package cn.valnetia.mcm.sdk.storage;

import android.text.TextUtils;

import cn.valnetia.mcm.sdk.McmAppContext;
import cn.valnetia.mcm.sdk.utils.BaseSharedPreference;

/**
 * 保存已登录的用户id。
 */
public class UserIdStore extends BaseSharedPreference {

    /**
     * The field is volatile so the double-checked creation in getInstance is seen fully built by
     * every thread.
     */
    private static volatile UserIdStore instance;

    public static UserIdStore getInstance() {
        if (instance == null) {
            synchronized (UserIdStore.class) {
                if (instance == null) {
                    instance = new UserIdStore();
                }
            }
        }

        return instance;
    }

    private UserIdStore() {
        super(McmAppContext.getInstance(), "cn.valnetia.sharedpref.unitid.helper");
    }

    public String getLastUserId() {
        return getString("last_user_id_key", null);
    }

    /**
     * The method is synchronized so concurrent saves run one at a time. Ids that are null or only
     * whitespace are dropped.
     */
    public synchronized void saveLastUserId(String userId) {
        if (userId == null || TextUtils.isEmpty(userId.trim())) {
            return;
        }

        syncSaveString("last_user_id_key", userId);
    }

}

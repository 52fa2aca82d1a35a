/*
 * A process-wide singleton wraps a private SharedPreferences file opened from the application
 * context, and saveUserId writes the user id into it.
 */
package cn.valnetia.mcm.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import cn.valnetia.mcm.sdk.McmAppContext;

/**
 * SDK 配置数据持久化存储管理器：使用SharedPreferences存储。
 */
public class SdkPreferences {

    /**
     * The field is volatile so the double-checked locking in getInstance hands other threads a
     * fully constructed instance.
     */
    private static volatile SdkPreferences instance;

    private SharedPreferences prefs;

    private SdkPreferences() {
        Context appContext = McmAppContext.getInstance();
        prefs = appContext.getSharedPreferences("cn.valnetia.shared.mcm.sdk.preference", Context.MODE_PRIVATE);
    }

    public static final SdkPreferences getInstance() {
        if (instance == null) {
            synchronized (SdkPreferences.class) {
                if (instance == null) {
                    instance = new SdkPreferences();
                }
            }
        }

        return instance;
    }

    public void saveUserId(String userId) {
        if (userId != null) {
            // apply writes in the background. A null id is ignored and does not clear a stored
            // value.
            prefs.edit().putString("user_id", userId).apply();
        }
    }
}

/*
 * Wraps one private SharedPreferences file for subclasses, with string reads and blocking string
 * writes.
 */
package cn.valnetia.mcm.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named private SharedPreferences file.
 */
public class BaseSharedPreference {
    private final SharedPreferences prefs;

    protected BaseSharedPreference(Context context, String name) {
        // MODE_PRIVATE limits the file to this app.
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    protected String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /**
     * Written to disk before returning.
     */
    protected void syncSaveString(String key, String value) {
        // commit runs the disk write on the calling thread, so a call from the main thread blocks
        // it.
        prefs.edit().putString(key, value).commit();
    }
}

/*
 * Logs errors through android.util.Log.
 */
package cn.valnetia.mcm.sdk.utils;

import android.util.Log;

public class LogUtils {
    public static void e(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null" before it reaches Log.e.
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}

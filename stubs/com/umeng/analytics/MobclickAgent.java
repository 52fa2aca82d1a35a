// Stand-in for Umeng analytics: adds up the time each screen spends resumed in the "umeng_analytics" preferences.
package com.umeng.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
    private static final Map<String, Long> resumed = new HashMap<>();

    public static void onResume(Context context) {
        resumed.put(context.getClass().getName(), SystemClock.elapsedRealtime());
    }

    public static void onPause(Context context) {
        String page = context.getClass().getName();
        Long start = resumed.remove(page);
        if (start == null) return;
        SharedPreferences p = context.getSharedPreferences("umeng_analytics", Context.MODE_PRIVATE);
        // Nothing is uploaded, whereas Umeng analytics reports sessions to its servers.
        p.edit().putLong(page, p.getLong(page, 0) + SystemClock.elapsedRealtime() - start).apply();
    }
}

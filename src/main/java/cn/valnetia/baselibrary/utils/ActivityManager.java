/*
 * Holds one shared list of activities, reached through getInstance; removeActivity deletes the
 * first matching entry and leaves the list unchanged when the activity is absent.
 */
package cn.valnetia.baselibrary.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The stack of open activities. */
public class ActivityManager {

    private static final ActivityManager INSTANCE = new ActivityManager();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}

/*
 * Gathers app and device facts from PackageManager, Settings.Secure and Build.
 */
package cn.valnetia.mcm.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import cn.valnetia.mcm.sdk.McmAppContext;

public class DeviceUtils {
    /**
     * The application label, or null when the package is not installed.
     */
    public static String getAppName(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAndroidID() {
        // Needs McmAppContext.getInstance() to already hold a context; the method takes no
        // argument to fall back on.
        return Settings.Secure.getString(McmAppContext.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getSDKVersionName() {
        // A release string such as "13", while getSDKVersionCode gives the API level as an int,
        // such as 33.
        return Build.VERSION.RELEASE;
    }

    public static int getSDKVersionCode() {
        return Build.VERSION.SDK_INT;
    }
}

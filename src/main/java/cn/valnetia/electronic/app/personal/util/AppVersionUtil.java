/*
 * Reads the app's own version name from PackageManager; it returns an empty string if the lookup
 * throws, and the value stored in PackageInfo otherwise.
 */
package cn.valnetia.electronic.app.personal.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppVersionUtil {
    /*
    * 获取版本名称
    */
    public static String getVersionName(Context context) {
        PackageInfo packageInfo;
        String versionName = "";

        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // PackageInfo.versionName can be null when no version name is declared, so callers may
            // receive null.
            versionName = packageInfo.versionName;
            String thisVersion = "本软件的版本号。。" + versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
}

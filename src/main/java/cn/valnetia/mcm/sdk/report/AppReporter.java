/*
 * Sends one app-and-device report to a management server in the background. Debuggable builds are
 * skipped, so reports come only from release-style installs. The report is sent as a form POST to
 * an address built from the given host and port on the shared ThreadPool, and the caller is never
 * told whether it worked.
 */
package cn.valnetia.mcm.sdk.report;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.valnetia.mcm.sdk.McmAppContext;
import cn.valnetia.mcm.sdk.data.entity.AppReportInfo;
import cn.valnetia.mcm.sdk.utils.DeviceUtils;
import cn.valnetia.mcm.sdk.utils.HttpUtils;
import cn.valnetia.mcm.sdk.utils.LogUtils;
import cn.valnetia.mcm.sdk.utils.ThreadPool;

import java.util.HashMap;
import java.util.Map;

public class AppReporter {

    /**
     * Reads FLAG_DEBUGGABLE from the app's own ApplicationInfo; if the package lookup fails, it
     * returns false, which lets reporting go ahead.
     */
    public static boolean isDebuggable(Context context) {
        boolean debuggable = false;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), 0);
            if (applicationInfo != null) {
                // A non-zero bitwise AND means the flag is set in the flags word.
                debuggable = (0 != (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return debuggable;
    }

    /**
     * The context argument is used only for the debuggable check; everything in the report comes
     * from McmAppContext, which must be set up before the pool runs this task.
     */
    public static void reportAppInfo(final Context context, final String host, final int port) {
        if (isDebuggable(context)) {
            return;
        }
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AppReportInfo appReportInfo = new AppReportInfo();
                    // The package name comes from McmAppContext, not from the context argument, so
                    // both must refer to the same app for the report to match the build that was
                    // checked.
                    String packageName = McmAppContext.getInstance().getPackageName();
                    appReportInfo.setPackageName(packageName);
                    appReportInfo.setAppName(DeviceUtils.getAppName(McmAppContext.getInstance(), packageName));
                    appReportInfo.setDeviceId(DeviceUtils.getAndroidID());
                    appReportInfo.setDeviceModel(DeviceUtils.getModel());
                    appReportInfo.setDeviceType("android");
                    appReportInfo.setManufacturer(DeviceUtils.getManufacturer());
                    appReportInfo.setSystemName(DeviceUtils.getSDKVersionName());
                    appReportInfo.setSystemVersion(DeviceUtils.getSDKVersionCode());
                    String url = "http://" + host + ":" + port + "/bizadmin/app/report/info/add";
                    // The eight form fields copy the report object one to one, using the server's
                    // parameter names as keys.
                    Map<String, Object> params = new HashMap<>(8);
                    params.put("appName", appReportInfo.getAppName());
                    params.put("deviceType", appReportInfo.getDeviceType());
                    params.put("packageName", appReportInfo.getPackageName());
                    params.put("systemName", appReportInfo.getSystemName());
                    params.put("systemVersion", appReportInfo.getSystemVersion());
                    params.put("deviceId", appReportInfo.getDeviceId());
                    params.put("manufacturer", appReportInfo.getManufacturer());
                    params.put("deviceModel", appReportInfo.getDeviceModel());
                    // The server response is only written to the log at error level under the SDK
                    // tag; no result goes back to the caller.
                    LogUtils.e("unitid_mcm_sdk", "" + HttpUtils.doFormPost(url, params));
                } catch (Exception e) {
                    // Reporting is best-effort; failures are ignored
                }
            }
        });
    }

}

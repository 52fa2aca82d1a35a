package cn.valnetia.electronic.app.personal;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.valnetia.electronic.app.personal.logger.AndroidLogAdapter;
import cn.valnetia.electronic.app.personal.logger.DiskLogAdapter;
import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.push.PushClickHandler;
import cn.valnetia.electronic.app.personal.push.PushMessageHandler;
import cn.valnetia.electronic.app.personal.push.PushRegisterCallback;

import com.blankj.utilcode.util.Utils;
import com.tencent.mmkv.MMKV;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;

/**
 * The Application: sets up storage, logging and push before any screen runs. appTag holds the
 * foreground screen's class name; the app flag is set once the splash screen has started.
 */
public class SpiderApp extends Application {

    private static SpiderApp instance;
    public static String appTag;
    private static boolean appFlagSet;

    public static SpiderApp getInstance() {
        return instance;
    }

    public static boolean isAppFlagSet() {
        return appFlagSet;
    }

    public static void setAppFlagSet(boolean flag) {
        appFlagSet = flag;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MMKV.initialize(this);
        Utils.init(this);
        Logger.addLogAdapter(new AndroidLogAdapter());
        Logger.addLogAdapter(new DiskLogAdapter());
        // Push keys come from the manifest meta-data; without them registration reports a failure.
        Bundle meta = null;
        try {
            meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (meta != null) {
            UMConfigure.init(this, meta.getString("UMENG_APPKEY"), meta.getString("UMENG_CHANNEL"),
                    UMConfigure.DEVICE_TYPE_PHONE, meta.getString("UMENG_MESSAGE_SECRET"));
        }
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.setMessageHandler(new PushMessageHandler(this));
        pushAgent.setNotificationClickHandler(new PushClickHandler());
        pushAgent.register(new PushRegisterCallback());
    }
}

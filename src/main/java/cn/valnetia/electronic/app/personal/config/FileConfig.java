/*
 * Each getter passes a fixed subfolder name to dir and returns its absolute path. getLogPath takes
 * the application instance instead of a caller's context, so it can be called where no context is
 * at hand. Names such as "evidence/picture" nest two levels, and mkdirs creates both.
 */
package cn.valnetia.electronic.app.personal.config;

import android.content.Context;

import cn.valnetia.electronic.app.personal.SpiderApp;

import java.io.File;

/**
 * Folders the app keeps its files in, each under the app's external files folder (internal when
 * there is none), created on first use.
 */
public class FileConfig {

    private static String dir(Context context, String name) {
        // getExternalFilesDir(null) returns null when shared storage is unavailable, which is when
        // the internal files folder is used.
        File root = context.getExternalFilesDir(null);
        File dir = new File(root != null ? root : context.getFilesDir(), name);
        // The result is not checked; mkdirs also returns false when the folder already exists.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getLogPath() {
        return dir(SpiderApp.getInstance(), "logs");
    }

    public static String getImagePath(Context context) {
        return dir(context, "images");
    }

    public static String getCropImagePath(Context context) {
        return dir(context, "crop");
    }

    public static String getPdfSavePath(Context context) {
        return dir(context, "pdf");
    }

    public static String getAppSavePath(Context context) {
        return dir(context, "apk");
    }

    public static String getPicturePath(Context context) {
        return dir(context, "evidence/picture");
    }

    public static String getAudioRecorderPath(Context context) {
        return dir(context, "evidence/audio");
    }

    public static String getVideoPath(Context context) {
        return dir(context, "evidence/video");
    }

    public static String getVideoTmpPath(Context context) {
        return dir(context, "video_tmp");
    }
}

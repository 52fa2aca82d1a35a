/*
 * Gives the folders where pictures and crops are stored, creating each on demand.
 */
package me.zensatra.camera.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /** The app's picture folder, ending with a separator. */
    public static String getFileDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir gives null when external storage is unavailable; internal storage is
        // used then.
        if (dir == null) dir = context.getFilesDir();
        dir.mkdirs();
        // The trailing separator lets callers append a file name directly.
        return dir.getPath() + File.separator;
    }

    public static String getCropImageDir(Context context) {
        File dir = new File(getFileDir(context), "crop");
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }
}

/*
 * Empties and measures the app's cache: the log, image, cropped-image and PDF directories from
 * FileConfig, plus the external cache directory when external storage is mounted. clearCache and
 * getCacheSize cover the same set, so the reported size reflects what clearing removes.
 */
package cn.valnetia.electronic.app.personal.util;

import android.content.Context;
import android.os.Environment;

import cn.valnetia.electronic.app.personal.config.FileConfig;

import com.blankj.utilcode.util.FileUtils;

/**
 * 缓存相关工具
 */
public class CacheUtil {
    public static void clearCache(Context context) {
        // One try block covers every deletion, so an exception stops the remaining directories
        // from being cleared and is only printed.
        try {
            FileUtils.deleteAllInDir(FileConfig.getLogPath());
            FileUtils.deleteAllInDir(FileConfig.getImagePath(context));
            FileUtils.deleteAllInDir(FileConfig.getCropImagePath(context));
            FileUtils.deleteAllInDir(FileConfig.getPdfSavePath(context));


            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                FileUtils.deleteAllInDir(context.getExternalCacheDir());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static String getCacheSize(Context context) {
        long size = FileUtils.getLength(FileConfig.getLogPath());
        size += FileUtils.getLength(FileConfig.getImagePath(context));
        size += FileUtils.getLength(FileConfig.getCropImagePath(context));
        size += FileUtils.getLength(FileConfig.getPdfSavePath(context));


        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            size += FileUtils.getLength(context.getExternalCacheDir().getAbsolutePath());
        }

        // Formats the summed byte count as a human-readable size with a unit.
        return com.blankj.utilcode.util.ConvertUtils.byte2FitMemorySize(size);
    }
}

/*
 * Reports whether the data partition has at least 10 MiB free, computing free bytes as available
 * blocks times block size.
 */
package cn.valnetia.electronic.app.personal.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * 内存使用帮助类
 *
 */
public class StorageUtil {
    /**
     * 获取可用内存大小
     *
     * @return
     */
    private static long getAvailableStorage() {
        StatFs iStats = new StatFs(Environment.getDataDirectory().getPath());

        //表示磁盘上空闲的存储空间。
        long mAvailableBlocks = iStats.getAvailableBlocks();
        long mBlockSize = iStats.getBlockSize();// 获取block的SIZE
        // Both factors are long before multiplying: for example, 2560 blocks of 4096 bytes give
        // 10485760 bytes, exactly the threshold, which counts as enough.
        return mBlockSize * mAvailableBlocks;
    }

    public static boolean hasEnoughStorage() {
        long availableStorage = getAvailableStorage();

        long threshold = 1024 * 1024 * 10;

        // 大于10M返回true
        return availableStorage >= threshold;
    }
}

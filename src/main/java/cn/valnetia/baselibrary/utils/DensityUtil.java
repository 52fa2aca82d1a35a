/*
 * Reads the screen height in pixels from the context's current display metrics.
 */
package cn.valnetia.baselibrary.utils;

import android.content.Context;

public class DensityUtil {

    /** Screen height in pixels. */
    public static int getYScreenpx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

/*
 * Converts dp to whole pixels with the screen density.
 */
package cn.valnetia.zxing.library;

import android.content.Context;

public class QrCodeUtil {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 is 27.5, giving 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

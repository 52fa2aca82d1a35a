/*
 * Shows short messages in a custom toast view. Each call inflates toast_layout, puts the text into
 * toast_msg_tv and shows a new Toast, either at the system's default position or centred. The
 * resource-id overloads look up the string and pass it on to the String versions.
 */
package cn.valnetia.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.valnetia.customlibrary.R;

/**
 * 描述：Toast工具类，toast_layout为自定义布局
 *
 */

public class ToastUtil {

    /**
     * Any attempt to create an instance throws UnsupportedOperationException, so callers use only
     * the static methods.
     */
    public ToastUtil() {
        throw new UnsupportedOperationException("Operation not supported");
    }

    public static void showBottomToast(Context context, int res) {
        showBottomToast(context, context.getString(res));
    }

    public static void showCenterToast(Context context, int res) {
        showCenterToast(context, context.getString(res));
    }

    /**
     * 底部显示的toast
     *
     * @param msg
     */
    public static void showBottomToast(Context context, String msg) {
        // The layout is inflated with no parent, so the layout params of its root element are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
        TextView textView = view.findViewById(R.id.toast_msg_tv);
        textView.setText(msg);

        Toast toast = new Toast(context);
        toast.setView(view);
        toast.show();
    }

    /**
     * 中间显示的toast
     *
     * @param msg
     */
    public static void showCenterToast(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
        TextView textView = view.findViewById(R.id.toast_msg_tv);
        textView.setText(msg);

        Toast toast = new Toast(context);
        toast.setView(view);
        // Gravity.CENTER with zero x and y offsets puts the toast in the middle of the screen; the
        // bottom variant sets no gravity and keeps the system default.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}

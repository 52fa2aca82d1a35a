/*
 * Handles taps on push notifications with the push library's default behaviour, except that a
 * custom action shows the message's custom payload as a long toast.
 */
package cn.valnetia.electronic.app.personal.push;

import android.content.Context;
import android.widget.Toast;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

/**
 * 友盟token点击处理
 *
 */
public class PushClickHandler extends UmengNotificationClickHandler {
    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
        Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
    }

    /**
     * Launch, URL and activity actions pass straight through to the superclass unchanged.
     */
    @Override
    public void launchApp(Context context, UMessage msg) {
        super.launchApp(context, msg);
    }

    @Override
    public void openUrl(Context context, UMessage msg) {
        super.openUrl(context, msg);
    }

    @Override
    public void openActivity(Context context, UMessage msg) {
        super.openActivity(context, msg);
    }
}

/*
 * Controls how pushed messages are displayed. Messages with builder id 1 get a notification built
 * from the push library's common RemoteViews layout, and other ids use the library default. Custom
 * non-notification messages are tracked as clicked and shown as a bottom toast. The constructor
 * captures the context and a Handler on its main looper, and later callbacks reuse both.
 */
package cn.valnetia.electronic.app.personal.push;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import cn.valnetia.widget.ToastUtil;

import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.message.lib.R;

/**
 * 友盟token推送处理
 *
 */
public class PushMessageHandler extends UmengMessageHandler {
    /**
     * 上下文参数，用于构建自定义通知
     */
    private Context context;

    private Handler handler;

    public PushMessageHandler(Context context) {
        this.context = context;
        // Bound to the main looper so that work posted from library callbacks runs on the UI
        // thread, where toasts can be shown.
        handler = new Handler(context.getMainLooper());
    }

    public Notification buildNotification(UMessage msg) {
        Notification mNotification = null;
        //需要使用support包下的Builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "default");
        // Fills the layout with the message's title, text and large icon; it uses the
        // constructor's context, not a callback's.
        RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_common);
        myNotificationView.setTextViewText(R.id.notification_title, msg.title);
        myNotificationView.setTextViewText(R.id.notification_text, msg.text);
        myNotificationView.setImageViewBitmap(R.id.notification_large_icon, getLargeIcon(context, msg));

        builder.setContent(myNotificationView);
        builder.setSmallIcon(getSmallIconId(context, msg));
        builder.setTicker(msg.ticker);
        builder.setAutoCancel(true);
        mNotification = builder.build();
        return mNotification;
    }

    @Override
    public void dealWithCustomMessage(final Context context, final UMessage msg) {
        // Click tracking and the toast run together on the main thread through the handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                UTrack.getInstance(context).trackMsgClick(msg);
                ToastUtil.showBottomToast(context, msg.custom);
            }
        });
    }

    @Override
    public void dealWithNotificationMessage(Context context, UMessage msg) {
        super.dealWithNotificationMessage(context, msg);
    }

    @Override
    public Notification getNotification(Context context, UMessage msg) {

        // Only builder id 1 selects the custom layout; for example, id 0 falls through to the
        // superclass.
        switch (msg.builder_id) {
            case 1:
                return buildNotification(msg);
            default:
                return super.getNotification(context, msg);
        }
    }
}

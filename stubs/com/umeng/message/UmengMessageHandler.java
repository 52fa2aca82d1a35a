// Stand-in for Umeng push's message handler: by default a notification message is posted to the NotificationManager
// on channel "default"; custom messages are left to subclasses. PushAgent.deliver calls it.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    public void dealWithNotificationMessage(Context context, UMessage msg) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel("default", "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        nm.notify(String.valueOf(msg.msg_id).hashCode(), getNotification(context, msg));
    }

    public Notification getNotification(Context context, UMessage msg) {
        return new NotificationCompat.Builder(context, "default").setContentTitle(msg.title).setContentText(msg.text)
                .setTicker(msg.ticker).setSmallIcon(getSmallIconId(context, msg)).setLargeIcon(getLargeIcon(context, msg))
                .setAutoCancel(true).build();
    }

    public Bitmap getLargeIcon(Context context, UMessage msg) {
        Drawable icon = context.getApplicationInfo().loadIcon(context.getPackageManager());
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, 64, 64);
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }

    public int getSmallIconId(Context context, UMessage msg) {
        int icon = context.getApplicationInfo().icon;
        return icon != 0 ? icon : android.R.drawable.sym_def_app_icon;
    }
}

// Stand-in for Umeng push's UTrack: records message clicks in the "umeng_track" preferences.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {
    public interface ICallBack {
        void onMessage(boolean success, String message);
    }

    private final Context context;

    private UTrack(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UTrack getInstance(Context context) {
        return new UTrack(context);
    }

    /**
     * The click is only recorded locally; the library reports it to Umeng's servers.
     */
    public void trackMsgClick(UMessage msg) {
        context.getSharedPreferences("umeng_track", Context.MODE_PRIVATE).edit()
                .putLong("click_" + msg.msg_id, System.currentTimeMillis()).apply();
    }
}

// Stand-in for Umeng push's PushAgent. No push service can be reached: register derives a device token from the app key
// (UMConfigure.init) and an install id kept in the "umeng_push" preferences; aliases are kept there too. A test or a run
// hands a message to the app's handlers with PushAgent.deliver(msg) and a tap on its notification with PushAgent.click(msg).
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.entity.UMessage;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private final SharedPreferences prefs;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();

    private PushAgent(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context.getApplicationContext());
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        if (UMConfigure.appKey == null) {
            callback.onFailure("-1", "UMConfigure.init was not called");
            return;
        }
        String installId = prefs.getString("install_id", UUID.randomUUID().toString());
        String token;
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((UMConfigure.appKey + installId).getBytes("UTF-8"));
            token = String.format("%064x", new BigInteger(1, hash));
        } catch (Exception e) {
            callback.onFailure("-1", e.toString());
            return;
        }
        prefs.edit().putString("install_id", installId).putString("device_token", token).apply();
        callback.onSuccess(token);
    }

    public void enable(IUmengCallback callback) {
        if (prefs.getString("device_token", null) == null) {
            callback.onFailure("-1", "not registered");
        } else {
            callback.onSuccess();
        }
    }

    public void setAlias(String alias, String type, UTrack.ICallBack callback) {
        boolean registered = prefs.getString("device_token", null) != null;
        if (registered) {
            prefs.edit().putString("alias_" + type, alias).apply();
        }
        callback.onMessage(registered, registered ? alias : "not registered");
    }

    public void onAppStart() {
        prefs.edit().putInt("app_starts", prefs.getInt("app_starts", 0) + 1).apply();
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    /** Delivers a message as the push service would; false when this device never registered. */
    public static boolean deliver(UMessage msg) {
        PushAgent agent = instance;
        if (agent == null || agent.prefs.getString("device_token", null) == null) return false;
        if ("custom".equals(msg.display_type)) {
            agent.messageHandler.dealWithCustomMessage(agent.context, msg);
        } else {
            agent.messageHandler.dealWithNotificationMessage(agent.context, msg);
        }
        return true;
    }

    /** A tap on the notification of msg. */
    public static void click(UMessage msg) {
        PushAgent agent = instance;
        UmengNotificationClickHandler h = agent.clickHandler;
        if ("go_url".equals(msg.after_open)) {
            h.openUrl(agent.context, msg);
        } else if ("go_activity".equals(msg.after_open)) {
            h.openActivity(agent.context, msg);
        } else if ("go_custom".equals(msg.after_open)) {
            h.dealWithCustomAction(agent.context, msg);
        } else {
            h.launchApp(agent.context, msg);
        }
    }
}

/*
 * Receives the push registration result. On success it logs the device token, asks the push agent
 * to enable delivery and reports the token to the backend through DeviceApi; on failure it only
 * logs the two error strings. The report is sent without waiting for the enable callback. The
 * outcomes of enable and of the report are logged and otherwise ignored.
 */
package cn.valnetia.electronic.app.personal.push;

import cn.valnetia.electronic.app.personal.SpiderApp;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.network.response.CommonResponse;
import cn.valnetia.electronic.app.personal.api.DeviceApi;
import cn.valnetia.electronic.app.personal.response.parser.CommonAltParser;

import com.google.gson.JsonObject;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;

import okhttp3.Call;

/**
 * 友盟推送注册回调
 *
 */
public class PushRegisterCallback implements IUmengRegisterCallback {
    @Override
    public void onSuccess(String deviceToken) {
        //注册成功会返回device token
        Logger.e("deviceToken = " + deviceToken);

        com.umeng.message.PushAgent.getInstance(SpiderApp.getInstance()).enable(new IUmengCallback() {
            @Override
            public void onSuccess() {
                Logger.e("推送服务开启成功");
            }

            @Override
            public void onFailure(String s, String s1) {
                Logger.e("推送服务开启失败--->" + s + "\t" + s1);
            }
        });
        reportDeviceToken(deviceToken);

    }

    @Override
    public void onFailure(String s, String s1) {
        Logger.e("register failed: " + s + " " + s1);
    }

    private void reportDeviceToken(String deviceToken) {
        // The token is saved to the session store first, so it is kept even when no report is
        // sent.
        StoreProvider.getSessionStore().setDeviceToken(deviceToken);

        final String token = StoreProvider.getSessionStore().getAccessToken();
        // Without an access token the report is skipped entirely.
        if (token == null) {
            return;
        }
        // Request body, for example {"deviceToken":"abc","phoneSystem":"android"}.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceToken", deviceToken);
        jsonObject.addProperty("phoneSystem", "android");

        // Errors and responses are only logged, and nothing is retried.
        DeviceApi.getInstance().reportDevice(null, token, jsonObject.toString(), new CommonAltParser() {
            @Override
            public void onError(Call call, Exception exception, int id) {
                Logger.e("" + exception.getMessage());

            }

            @Override
            public void onResponse(CommonResponse response, int id) {
                Logger.e("device report result:" + response.getMessage());
            }
        });
    }
}

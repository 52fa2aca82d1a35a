/*
 * Requests SMS verification codes in two ways. sendSms serves a logged-in user with a caller-built
 * JSON body and token headers. sendLoginSms builds its body from phone and type and passes no
 * token. Both follow the same network check, default-tag rule and -1/-100 error reporting as the
 * other API singletons.
 */
package cn.valnetia.electronic.app.personal.api;

import cn.valnetia.baselibrary.utils.NetworkUtils;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.SpiderApp;
import cn.valnetia.electronic.app.personal.util.RequestHeaderUtil;
import cn.valnetia.zensatra.base.library.http.HttpManager;
import cn.valnetia.zensatra.base.library.network.callback.ResponseCallback;
import cn.valnetia.zensatra.base.library.http.builder.PostStringBuilder;

import com.google.gson.JsonObject;

import okhttp3.MediaType;

public class SmsApi {

    private static class SingletonHolder {
        private static final SmsApi INSTANCE = new SmsApi();
    }

    private SmsApi() { }

    public static SmsApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void sendSms(String tag, String token, String paramString, ResponseCallback callback) {
        // paramString is sent unchanged, and the caller's token goes into the headers.
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.net_error)), -1);
            return;
        }
        if (tag == null) {
            tag = "sendSms";
        }
        try {
            PostStringBuilder request = HttpManager.postString();
            request.url("https://api.service.example/api/up/sign/biz/sms/code/send");
            request.content(paramString);
            request.headers(RequestHeaderUtil.buildHeaders(token));
            request.mediaType(MediaType.parse("application/json; charset=utf-8"));
            request.tag(tag);
            request.build().execute(callback);
        } catch (Exception e) {
            callback.onError(null, e, -100);
        }
    }

    public void sendLoginSms(String tag, String phone, String type, ResponseCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.net_error)), -1);
            return;
        }
        if (tag == null) {
            // Both methods default to the tag sendSms, so their requests can't be told apart by
            // tag unless the caller passes one.
            tag = "sendSms";
        }
        // The body always holds exactly the two properties phone and type, each added with
        // addProperty, and is serialized with toString below.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("phone", phone);
        jsonObject.addProperty("type", type);
        try {
            PostStringBuilder request = HttpManager.postString();
            request.url("https://api.service.example/api/up/userprofile/login/sms/send");
            request.content(jsonObject.toString());
            // The method takes no token, so headers are built from null.
            request.headers(RequestHeaderUtil.buildHeaders(null));
            request.mediaType(MediaType.parse("application/json; charset=utf-8"));
            request.tag(tag);
            request.build().execute(callback);
        } catch (Exception e) {
            callback.onError(null, e, -100);
        }
    }
}

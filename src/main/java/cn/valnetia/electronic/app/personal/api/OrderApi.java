/*
 * Deletes an order by certificate id. The id is wrapped in a small JSON object and posted with
 * token headers, using the same network check, default tag and error codes as the other API
 * singletons.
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

public class OrderApi {

    private static class SingletonHolder {
        private static final OrderApi INSTANCE = new OrderApi();
    }

    private OrderApi() { }

    public static OrderApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void deleteOrder(String tag, String certId, String token, ResponseCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.net_error)), -1);
            return;
        }
        if (tag == null) {
            tag = "deleteOrder";
        }
        // The body is built here and not by the caller: for certId "42" it serializes to
        // {"certId":"42"}, with no other fields.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("certId", certId);
        try {
            PostStringBuilder request = HttpManager.postString();
            request.url("https://api.service.example/api/biz/sign/biz/order/delete");
            request.content(jsonObject.toString());
            // Headers come from the caller's token, and the media type marks the generated string
            // as UTF-8 JSON.
            request.headers(RequestHeaderUtil.buildHeaders(token));
            request.mediaType(MediaType.parse("application/json; charset=utf-8"));
            request.tag(tag);
            request.build().execute(callback);
        } catch (Exception e) {
            callback.onError(null, e, -100);
        }
    }
}

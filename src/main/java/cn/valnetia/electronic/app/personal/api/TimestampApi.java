/*
 * Sends a timestamp token and its digest as a JSON POST to a remote check endpoint and hands the
 * outcome to the caller's ResponseCallback. One instance, created on first use through a holder
 * class, serves all callers. checkTimestamp checks connectivity first, then builds and executes
 * the request.
 */
package cn.valnetia.electronic.app.personal.api;

import cn.valnetia.baselibrary.utils.NetworkUtils;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.SpiderApp;
import cn.valnetia.electronic.app.personal.util.RequestHeaderUtil;
import cn.valnetia.zensatra.base.library.http.HttpUtils;
import cn.valnetia.zensatra.base.library.http.builder.PostStringBuilder;
import cn.valnetia.zensatra.base.library.network.callback.ResponseCallback;

import com.google.gson.JsonObject;

import okhttp3.MediaType;

public class TimestampApi{

    public static TimestampApi getInstance(){
        return TimestampApiHolder.INSTANCE;
    }

    /**
     * 检查时间戳
     * 在线验证时间戳和DIGEST是否有效
     * @param tag
     * @param tsp
     * @param digest
     * @param callback
     */
    public void checkTimestamp(String tag, String tsp, String digest, ResponseCallback callback) {
        // Offline, no request is built: the callback gets an exception with the localized
        // network-error text and code -1, and the method returns.
        if(!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())){
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.bl_network_error)), -1);
            return;
        }
        String urlTag = tag;
        if(urlTag == null) {
            urlTag = "checkTsa";
        }
        // The body is one JSON object with the fields digest and tsp, serialized to text for the
        // string POST.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("digest", digest);
        jsonObject.addProperty("tsp", tsp);
        try {
            PostStringBuilder request = HttpUtils.postString()
                    .headers(RequestHeaderUtil.buildHeaders(null))
                    .url("https://clouduser.example/api/app/log/tsp/check")
                    .content(jsonObject.toString())
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .tag(urlTag);
            request.build().execute(callback);
        } catch (Exception e) {
            callback.onError(null, e, -100);
        }
    }

    private TimestampApi(){}

    private static class TimestampApiHolder {
        private static final TimestampApi INSTANCE = new TimestampApi();
    }

}

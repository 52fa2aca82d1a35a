/*
 * Fetches the user's currently effective messages as a page by posting a caller-built JSON body
 * with token headers. Like the other API singletons, it checks connectivity first and reports no
 * network as -1, and exceptions during building or sending as -100, through the callback.
 */
package cn.valnetia.electronic.app.personal.api;

import cn.valnetia.baselibrary.utils.NetworkUtils;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.SpiderApp;
import cn.valnetia.electronic.app.personal.util.RequestHeaderUtil;
import cn.valnetia.zensatra.base.library.http.HttpManager;
import cn.valnetia.zensatra.base.library.network.callback.ResponseCallback;
import cn.valnetia.zensatra.base.library.http.builder.PostStringBuilder;

import okhttp3.MediaType;

public class MessageApi {

    /**
     * A single instance, created lazily once, on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final MessageApi INSTANCE = new MessageApi();
    }

    private MessageApi() { }

    public static MessageApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void getMessages(String tag, String paramString, String token, ResponseCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.net_error)), -1);
            return;
        }
        // The default tag getMessage applies only when tag is null.
        if (tag == null) {
            tag = "getMessage";
        }
        try {
            PostStringBuilder request = HttpManager.postString();
            // Page and filter fields come entirely from paramString; the URL carries none.
            request.url("https://api.service.example/api/biz/ca/mkt/message/get-message-effective-page");
            request.content(paramString);
            request.mediaType(MediaType.parse("application/json; charset=utf-8"));
            request.headers(RequestHeaderUtil.buildHeaders(token));
            request.tag(tag);
            request.build().execute(callback);
        } catch (Exception e) {
            callback.onError(null, e, -100);
        }
    }

}

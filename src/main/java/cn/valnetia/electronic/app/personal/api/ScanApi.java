/*
 * Posts the result of a scan back to a server. The caller supplies both the full target URL and
 * the JSON body, and the method takes no user token. Connectivity is checked first (code -1), a
 * null tag becomes scanCallback, and exceptions are reported with code -100.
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

public class ScanApi {

    private static class SingletonHolder {
        private static final ScanApi INSTANCE = new ScanApi();
    }

    private ScanApi() { }

    public static ScanApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 扫码签名
     *
     * @param tag URL标签
     * @param path 请求地址
     * @param param String json参数
     * @param callback 请求回调
     */
    public void scanCallback(String tag, String path, String param, ResponseCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.net_error)), -1);
            return;
        }
        if (tag == null) {
            tag = "scanCallback";
        }
        try {
            PostStringBuilder postRequest = HttpManager.postString();
            // The target is the caller's path verbatim, not a fixed endpoint. Any exception raised
            // while building from an unusable path is caught and reported with code -100.
            postRequest.url(path);
            postRequest.content(param);
            // The method has no token parameter, so headers come from buildHeaders(null).
            postRequest.headers(RequestHeaderUtil.buildHeaders(null));
            postRequest.mediaType(MediaType.parse("application/json; charset=utf-8"));
            postRequest.tag(tag);
            postRequest.build().execute(callback);
        } catch (Exception e) {
            callback.onError(null, e, -100);
        }
    }
}

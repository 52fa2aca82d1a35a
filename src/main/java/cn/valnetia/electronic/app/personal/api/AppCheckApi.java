/*
 * Sends the two app-check requests, an upgrade check and a shelf-status check, through one lazily
 * created shared instance. Each method first checks connectivity against the application context.
 * If offline, it reports failure to the callback with code -1 and a localized message, without
 * sending anything. Otherwise it posts the caller's JSON string, using a default tag when none is
 * given, and hands the callback to the HTTP layer. An exception thrown while building or starting
 * the request is reported with code -100.
 */
package cn.valnetia.electronic.app.personal.api;

import cn.valnetia.baselibrary.utils.NetworkUtils;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.SpiderApp;
import cn.valnetia.electronic.app.personal.util.RequestHeaderUtil;
import cn.valnetia.zensatra.base.library.http.HttpUtil;
import cn.valnetia.zensatra.base.library.network.callback.ResponseCallback;

import okhttp3.MediaType;

/**
 * @title: 应用校验相关接口
 */
public class AppCheckApi {

    /**
     * Returns the single instance held by the nested holder class, which the JVM creates on the
     * first call and reuses afterwards.
     */
    public static AppCheckApi getInstance() {
        return AppCheckApi.AppCheckHolder.INSTANCE;
    }

    /**
     * 在线更新检测接口
     */
    public void checkAppUpgrade(String tag, String requestParams, ResponseCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.currentNetError)), -1);
            return;
        }
        try {
            if (tag == null) {
                tag = "checkAppUpgrade";
            }
            // Passes null to the header builder, where the shelf-status check passes the caller's
            // authorization value, so this request carries whatever headers the builder makes
            // without one.
            HttpUtil.postString().url("https://api.esign.example/api/biz/ca/support/manager/versioncontrol/verify")
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(requestParams)
                    .tag(tag)
                    .headers(RequestHeaderUtil.buildHeaders(null))
                    .build().execute(callback);
        } catch (Exception e) {
            callback.onError(null, e, -100);
        }
    }

    /**
     * 应用上架校验
     */
    public void checkShelfStatus(String tag, String authorization, String requestParams, ResponseCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.currentNetError)), -1);
            return;
        }
        try {
            if (tag == null) {
                tag = "checkApp";
            }
            HttpUtil.postString().url("https://api.esign.example/api/biz/sign/biz/shelf/judge")
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(requestParams)
                    .tag(tag)
                    .headers(RequestHeaderUtil.buildHeaders(authorization))
                    .build().execute(callback);
        } catch (Exception e) {
            callback.onError(null, e, -100);
        }
    }

    private AppCheckApi() {
    }

    private static class AppCheckHolder {
        private static final AppCheckApi INSTANCE = new AppCheckApi();
    }
}

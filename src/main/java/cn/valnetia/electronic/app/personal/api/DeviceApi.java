/*
 * Reports device information to the server through one lazily created shared instance. The single
 * method checks connectivity first, answering the callback with code -1 and a localized message
 * when offline. It then posts the caller's JSON body with headers built from the authorization
 * value, using a default tag when none is given. Any exception raised while building or starting
 * the request reaches the callback with code -100.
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
 * @title 设备操作
 */
public class DeviceApi {

    public static DeviceApi getInstance() {
        return DeviceApi.DeviceApiHolder.INSTANCE;
    }

    /**
     * 上报设备信息
     */
    public void reportDevice(String tag, String authorization, String requestBody, ResponseCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.currentNetError)), -1);
            return;
        }
        try {
            if (tag == null) {
                tag = "reportDeviceInfo";
            }
            HttpUtil.postString().url("https://api.esign.example/api/biz/sign/biz/device/add")
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(requestBody)
                    .tag(tag)
                    .headers(RequestHeaderUtil.buildHeaders(authorization))
                    .build().execute(callback);
        } catch (Exception e) {
            callback.onError(null, e, -100);
        }
    }

    private DeviceApi() {
    }

    /**
     * Holder class whose static field the JVM initializes on first use, giving exactly one
     * instance.
     */
    private static class DeviceApiHolder {
        private static final DeviceApi INSTANCE = new DeviceApi();
    }
}

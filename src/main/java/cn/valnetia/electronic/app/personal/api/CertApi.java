/*
 * Wraps the certificate, seal-binding and signature requests behind one lazily created shared
 * instance. Every method follows the same order: check connectivity, fall back to a per-method
 * default tag when the caller passes null, build a GET or a JSON POST with headers made from the
 * caller's authorization value, and hand the callback to the HTTP layer. Failures reach the same
 * callback, with code -1 when offline (before any request is built) and code -100 for an exception
 * thrown while building or starting the request. Request bodies arrive as ready-made JSON strings
 * and are sent unchanged.
 */
package cn.valnetia.electronic.app.personal.api;

import cn.valnetia.baselibrary.utils.NetworkUtils;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.SpiderApp;
import cn.valnetia.electronic.app.personal.util.RequestHeaderUtil;
import cn.valnetia.widget.ToastUtil;
import cn.valnetia.zensatra.base.library.http.HttpUtil;
import cn.valnetia.zensatra.base.library.network.callback.ResponseCallback;

import okhttp3.MediaType;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 证书接口
 */
public class CertApi {

    /**
     * Returns the single instance from the nested holder, created by the JVM on the first call and
     * reused afterwards.
     */
    public static CertApi getInstance() {
        return CertApi.CertApiHolder.INSTANCE;
    }

    /**
     * 企业注册证书服务
     */
    public void registerEnterprise(String tag, String authorization, String requestParams, ResponseCallback callback) {
        // Unlike the other methods here, the offline branch also shows a bottom toast with the
        // localized message, while the exception handed to the callback carries a fixed English
        // text instead.
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            ToastUtil.showBottomToast(SpiderApp.getInstance(), SpiderApp.getInstance().getString(R.string.currentNetError));
            callback.onError(null, new Exception("network can not available"), -1);
            return;
        }
        try {
            if (tag == null) {
                tag = "commitRegisterInfo";
            }
            HttpUtil.postString().url("https://api.esign.example/api/biz/sign/biz/certificate/enterprise/register").mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(requestParams)
                    .tag(tag)
                    .headers(RequestHeaderUtil.buildHeaders(authorization))
                    .build().execute(callback);
        } catch (Exception e) {
            callback.onError(null, e, -100);
        }
    }

    /**
     * 注册证书服务
     */
    public void registerCert(String tag, String authorization, ResponseCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.currentNetError)), -1);
            return;
        }
        try {
            if (tag == null) {
                tag = "certRegister";
            }
            // Sends a GET with no body or query parameters; only the tag and the headers built
            // from authorization go with it.
            HttpUtil.get().url("https://api.esign.example/api/biz/sign/biz/certificate/register").tag(tag).headers(RequestHeaderUtil.buildHeaders(authorization))
                    .build().execute(callback);
        } catch (Exception e) {
            // Covers only exceptions thrown synchronously by the builder chain; how failures after
            // the request starts reach the callback is decided by the HTTP layer.
            callback.onError(null, e, -100);
        }
    }

    /**
     * 证书延期
     */
    public void postponeCert(String tag, String token, String requestBody, ResponseCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.currentNetError)), -1);
            return;
        }
        try {
            if (tag == null) {
                tag = "certPostpone";
            }
            // The token parameter goes to the header builder exactly as authorization does in the
            // other methods.
            HttpUtil.postString().url("https://api.esign.example/api/biz/sign/biz/certificate/postpone")
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(requestBody)
                    .tag(tag)
                    .headers(RequestHeaderUtil.buildHeaders(token))
                    .build().execute(callback);
        } catch (Exception e) {
            callback.onError(null, e, -100);
        }
    }

    /**
     * 重签证书
     */
    public void replaceCert(String tag, String authorization, String requestBody, ResponseCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.currentNetError)), -1);
            return;
        }
        try {
            if (tag == null) {
                tag = "displaceCert";
            }
            // Posts to the cert/issue path, not the certificate/issue path used by issueCert, so
            // the two methods reach different endpoints even though both take a JSON body.
            HttpUtil.postString().url("https://api.esign.example/api/biz/sign/biz/cert/issue")
                    .headers(RequestHeaderUtil.buildHeaders(authorization))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(requestBody)
                    .tag(tag)
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            callback.onError(null, e, -100);
        }
    }

    /**
     * 发证
     */
    public void issueCert(String tag, String authorization, String requestBody, ResponseCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.currentNetError)), -1);
            return;
        }
        try {
            if (tag == null) {
                tag = "issueCert";
            }
            HttpUtil.postString().url("https://api.esign.example/api/biz/sign/biz/certificate/issue")
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(requestBody)
                    .tag(tag)
                    .headers(RequestHeaderUtil.buildHeaders(authorization))
                    .build().execute(callback);
        } catch (Exception e) {
            callback.onError(null, e, -100);
        }
    }

    /**
     * 吊销证书
     *
     * @param certId 证书id
     */
    public void revokeCert(String tag, String authorization, String certId, ResponseCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.currentNetError)), -1);
            return;
        }
        try {
            if (tag == null) {
                tag = "revokeCert";
            }
            // Sends certId as a query parameter named certId on a GET; a null certId is handed to
            // the builder unchanged, and what happens to it then is up to the HTTP layer.
            HttpUtil.get().url("https://api.esign.example/api/biz/sign/biz/certificate/revoke").addParam("certId", certId)
                    .tag(tag)
                    .headers(RequestHeaderUtil.buildHeaders(authorization))
                    .build().execute(callback);
        } catch (Exception e) {
            callback.onError(null, e, -100);
        }
    }

    /**
     * 获取证书列表
     */
    public void getCertList(String tag, String requestBody, String authorization, ResponseCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.currentNetError)), -1);
            return;
        }
        try {
            if (tag == null) {
                tag = "getCertListFromServer";
            }
            // The parameters here come in the order tag, requestBody, authorization, unlike the
            // tag, authorization, body order of the other POST methods, so swapped arguments would
            // still compile since both are strings.
            HttpUtil.postString().url("https://api.esign.example/api/biz/sign/biz/certificate/page/my")
                    .content(requestBody)
                    .headers(RequestHeaderUtil.buildHeaders(authorization))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .tag(tag)
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            callback.onError(null, e, -100);
        }
    }

    /**
     * 绑定证书与印章
     */
    public void bindCertImage(String tag, String authorization, String requestJson, ResponseCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.currentNetError)), -1);
            return;
        }
        try {
            if (tag == null) {
                tag = "bindSignature";
            }
            // Sends requestJson unchanged as the body; this class neither reads nor checks its
            // contents.
            HttpUtil.postString().url("https://api.esign.example/api/biz/sign/biz/stamp/rel/bind/cert-img/base64")
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(requestJson)
                    .tag(tag)
                    .headers(RequestHeaderUtil.buildHeaders(authorization))
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            callback.onError(null, e, -100);
        }
    }

    /**
     * 获取盖章签名
     */
    public void getStampSignature(String tag, String authorization, String certId, ResponseCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.currentNetError)), -1);
            return;
        }
        try {
            if (tag == null) {
                tag = "getSignature";
            }
            // Builds a one-entry map for the certId query parameter, where revokeCert passes its
            // certId through addParam instead.
            Map<String, String> params = new HashMap<>(1);
            params.put("certId", certId);
            HttpUtil.get().url("https://api.esign.example/api/biz/sign/biz/stamp/rel/stamp/certificate")
                    .params(params)
                    .tag(tag)
                    .headers(RequestHeaderUtil.buildHeaders(authorization))
                    .build().execute(callback);
        } catch (Exception e) {
            callback.onError(null, e, -100);
        }
    }

    /**
     * Private so that the holder's instance is the only one created.
     */
    private CertApi() {
    }

    /**
     * Loaded only when getInstance first touches it, which defers creating the instance until
     * then.
     */
    private static class CertApiHolder {
        private static final CertApi INSTANCE = new CertApi();
    }
}

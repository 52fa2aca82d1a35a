/*
 * Sends the signing-document requests: paged lists of waiting, signed and rejected files, the
 * user's distribution records with batch delete and reject-all, and a PDF signature check. Each
 * public method follows the same path. It checks connectivity through the app instance, falls back
 * to a fixed tag when none is given, then builds a POST through HttpManager with headers from
 * RequestHeaderUtil and hands the caller's ResponseCallback to execute. The class keeps no state
 * beyond its single instance, so the methods can be called in any order.
 */
package cn.valnetia.electronic.app.personal.api;

import cn.valnetia.baselibrary.utils.NetworkUtils;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.SpiderApp;
import cn.valnetia.electronic.app.personal.util.RequestHeaderUtil;
import cn.valnetia.zensatra.base.library.http.HttpManager;
import cn.valnetia.zensatra.base.library.network.callback.ResponseCallback;
import cn.valnetia.zensatra.base.library.http.builder.PostFormBuilder;
import cn.valnetia.zensatra.base.library.http.builder.PostStringBuilder;

import okhttp3.MediaType;

public class BizFileApi {

    /**
     * Holder idiom: the JVM initializes this nested class only when getInstance first reads
     * INSTANCE, so the one BizFileApi is built lazily and exactly once.
     */
    private static class SingletonHolder {
        private static final BizFileApi INSTANCE = new BizFileApi();
    }

    /**
     * The constructor is private, so outside callers go through getInstance.
     */
    private BizFileApi() { }

    public static BizFileApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 获取待签名单据
     *
     * @param tag URL请求标签
     * @param token 用户token
     * @param paramString json字符串参数
     * @param callback 回调对象
     */
    public void getUnsignedFiles(String tag, String paramString, String token, ResponseCallback callback) {
        // Without a connection no request is built. The callback gets onError with a null first
        // argument, an exception carrying the localized net_error text, and code -1, and the
        // method returns. Callers can compare -1 with -100 to tell a missing network from a
        // request failure.
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.net_error)), -1);
            return;
        }
        // A caller-supplied tag is used as given and only null is replaced, so an empty string
        // stays the tag. The tag is attached to the request through tag() below.
        if (tag == null) {
            tag = "getUnSignedBills";
        }
        try {
            PostStringBuilder request = HttpManager.postString();
            request.url("https://api.service.example/api/biz/sign/biz/waiting/file/page");
            // The JSON body is sent exactly as the caller built it. Nothing here parses or checks
            // it, so paging fields and filters are the caller's job.
            request.content(paramString);
            request.mediaType(MediaType.parse("application/json; charset=utf-8"));
            // Headers are rebuilt from the token on every call, so a changed token applies to the
            // next request without other changes.
            request.headers(RequestHeaderUtil.buildHeaders(token));
            request.tag(tag);
            request.build().execute(callback);
        } catch (Exception e) {
            // Any exception thrown while building or starting the request goes to the same
            // callback with code -100 instead of propagating, so callers handle every failure
            // through onError.
            callback.onError(null, e, -100);
        }
    }

    /**
     * 获取已签名单据
     *
     * @param tag URL请求标签
     * @param token 用户token
     * @param paramString json字符串参数
     * @param callback 回调对象
     */
    public void getSignedFiles(String tag, String paramString, String token, ResponseCallback callback) {
        // Same flow as getUnsignedFiles; only the default tag and the endpoint differ, here the
        // page of files already signed.
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.net_error)), -1);
            return;
        }
        if (tag == null) {
            tag = "getSignedBills";
        }
        try {
            PostStringBuilder request = HttpManager.postString();
            request.url("https://api.service.example/api/biz/sign/biz/already/file/page");
            request.content(paramString);
            request.mediaType(MediaType.parse("application/json; charset=utf-8"));
            request.headers(RequestHeaderUtil.buildHeaders(token));
            request.tag(tag);
            request.build().execute(callback);
        } catch (Exception e) {
            callback.onError(null, e, -100);
        }
    }

    /**
     * 获取被拒绝的Files
     *
     * @param tag URL请求标签
     * @param token 用户token
     * @param paramString json字符串参数
     * @param callback 回调对象
     */
    public void getRefusedFiles(String tag, String paramString, String token, ResponseCallback callback) {
        // Same flow again, against the rejected-file page endpoint, with getRefusedFile as the
        // default tag.
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.net_error)), -1);
            return;
        }
        if (tag == null) {
            tag = "getRefusedFile";
        }
        try {
            PostStringBuilder request = HttpManager.postString();
            request.url("https://api.service.example/api/biz/sign/biz/rejected/file/rejected/page");
            request.content(paramString);
            request.mediaType(MediaType.parse("application/json; charset=utf-8"));
            request.headers(RequestHeaderUtil.buildHeaders(token));
            request.tag(tag);
            request.build().execute(callback);
        } catch (Exception e) {
            callback.onError(null, e, -100);
        }
    }

    /**
     * 获取我的发起签名
     */
    public void getMySponsorFiles(String tag, String token, String paramString, ResponseCallback callback) {
        // Parameter order differs from the other list methods: token comes second and paramString
        // third. Both are Strings, so a call written in the other order still compiles and sends
        // the token as the body.
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.net_error)), -1);
            return;
        }
        if (tag == null) {
            tag = "getMySponsorFile";
        }
        try {
            PostStringBuilder request = HttpManager.postString();
            // The setters run in a different order than in the other methods; every value is still
            // set before build() runs.
            request.headers(RequestHeaderUtil.buildHeaders(token));
            request.mediaType(MediaType.parse("application/json; charset=utf-8"));
            request.url("https://api.service.example/api/biz/sign/biz/distribution/record/page");
            request.content(paramString);
            request.tag(tag);
            request.build().execute(callback);
        } catch (Exception e) {
            callback.onError(null, e, -100);
        }
    }

    /**
     * 删除我的发起签名
     */
    public void deleteSponsorFiles(String tag, String paramString, String token, ResponseCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.net_error)), -1);
            return;
        }
        if (tag == null) {
            tag = "deleteSponsorFiles";
        }
        try {
            PostStringBuilder request = HttpManager.postString();
            // Batch delete of distribution records. The JSON in paramString decides which records
            // are targeted, and this method adds nothing to it.
            request.url("https://api.service.example/api/biz/sign/biz/distribution/record/batch/delete");
            request.headers(RequestHeaderUtil.buildHeaders(token));
            request.mediaType(MediaType.parse("application/json; charset=utf-8"));
            request.content(paramString);
            request.tag(tag);
            request.build().execute(callback);
        } catch (Exception e) {
            callback.onError(null, e, -100);
        }
    }

    /**
     * 拒绝我的发起签名
     */
    public void rejectAllSponsorFiles(String tag, String paramString, String token, ResponseCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.net_error)), -1);
            return;
        }
        // With a null tag this request carries its own fixed tag, distinct from deleteSponsorFiles,
        // so the two can be told apart by tag.
        if (tag == null) {
            tag = "rejectAllSponsorFiles";
        }
        try {
            PostStringBuilder request = HttpManager.postString();
            request.url("https://api.service.example/api/biz/sign/biz/distribution/record/all/reject");
            request.headers(RequestHeaderUtil.buildHeaders(token));
            request.mediaType(MediaType.parse("application/json; charset=utf-8"));
            request.content(paramString);
            request.tag(tag);
            request.build().execute(callback);
        } catch (Exception e) {
            callback.onError(null, e, -100);
        }
    }

    /**
     * 校验pdf签名
     */
    public void verifyFileSignature(String tag, String fileId, String token, ResponseCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.net_error)), -1);
            return;
        }
        if (tag == null) {
            tag = "verifySignature";
        }
        try {
            // Unlike the other methods, this one sends a form instead of a JSON string: a single
            // fileId field, with no media type set here.
            PostFormBuilder request = HttpManager.postForm();
            request.url("https://api.service.example/api/up/sign/biz/pdf/verify");
            request.addParam("fileId", fileId);
            request.headers(RequestHeaderUtil.buildHeaders(token));
            request.tag(tag);
            request.build().execute(callback);
        } catch (Exception e) {
            callback.onError(null, e, -100);
        }
    }
}

/*
 * Sends the signing workflow requests: fetching a PDF digest, appending a signature to a PDF,
 * refusing a file, sending a waiting file to others, and uploading a user file as a multipart
 * form. Every method checks connectivity first (code -1), substitutes a default tag when tag is
 * null, and turns exceptions during build or send into onError with code -100. The methods share
 * no state, so this class enforces no order between the digest, append and send calls.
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

import java.io.File;

public class SignApi {

    /**
     * Lazily built single instance, created once when getInstance first touches the holder.
     */
    private static class SingletonHolder {
        private static final SignApi INSTANCE = new SignApi();
    }

    private SignApi() { }

    public static SignApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 获取pdf摘要
     *
     * @param tag url tag
     * @param token 用户token
     * @param paramString json body string
     * @param callback 回调
     */
    public void generateHash(String tag, String token, String paramString, ResponseCallback callback) {
        // Parameter order here is token then paramString, the reverse of most BizFileApi methods.
        // Both are Strings, so swapped arguments still compile.
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.net_error)), -1);
            return;
        }
        if (tag == null) {
            tag = "generateHash";
        }
        try {
            PostStringBuilder request = HttpManager.postString();
            request.headers(RequestHeaderUtil.buildHeaders(token));
            request.url("https://api.service.example/api/up/sign/biz/pdf/sh/gen");
            // The caller's JSON is forwarded unchanged to the digest endpoint, and the callback
            // alone handles the response.
            request.content(paramString);
            request.mediaType(MediaType.parse("application/json; charset=utf-8"));
            request.tag(tag);
            request.build().execute(callback);
        } catch (Exception e) {
            callback.onError(null, e, -100);
        }
    }

    /**
     * 拒绝签名
     *
     * @param tag url tag
     * @param token 用户token
     * @param paramString json body string
     * @param callback 回调
     */
    public void refuseSign(String tag, String token, String paramString, ResponseCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.net_error)), -1);
            return;
        }
        if (tag == null) {
            tag = "refuseSign";
        }
        try {
            PostStringBuilder request = HttpManager.postString();
            request.headers(RequestHeaderUtil.buildHeaders(token));
            // A refusal goes to the rejected-file endpoint group, the same one whose page
            // BizFileApi.getRefusedFiles reads.
            request.url("https://api.service.example/api/biz/sign/biz/rejected/file/reject");
            request.content(paramString);
            request.mediaType(MediaType.parse("application/json; charset=utf-8"));
            request.tag(tag);
            request.build().execute(callback);
        } catch (Exception e) {
            callback.onError(null, e, -100);
        }
    }

    /**
     * 拼接签名
     *
     * @param tag url tag
     * @param token 用户token
     * @param paramString json body string
     * @param callback 回调
     */
    public void appendSignature(String tag, String token, String paramString, ResponseCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.net_error)), -1);
            return;
        }
        if (tag == null) {
            // The default tag here is signature, not the method name, so code that matches tags
            // must use that exact string.
            tag = "signature";
        }
        try {
            PostStringBuilder request = HttpManager.postString();
            request.headers(RequestHeaderUtil.buildHeaders(token));
            request.url("https://api.service.example/api/up/sign/biz/pdf/p1/append");
            request.content(paramString);
            request.mediaType(MediaType.parse("application/json; charset=utf-8"));
            request.tag(tag);
            request.build().execute(callback);
        } catch (Exception e) {
            callback.onError(null, e, -100);
        }
    }

    /**
     * 发起代签
     *
     * @param tag url tag
     * @param token 用户token
     * @param paramString json body string
     * @param callback 回调
     */
    public void sendWaitingFile(String tag, String token, String paramString, ResponseCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.net_error)), -1);
            return;
        }
        if (tag == null) {
            // The default tag is sponsorSignature. Everything about what is sent comes from
            // paramString; this method adds only headers and the tag.
            tag = "sponsorSignature";
        }
        try {
            PostStringBuilder request = HttpManager.postString();
            request.headers(RequestHeaderUtil.buildHeaders(token));
            request.url("https://api.service.example/api/biz/sign/biz/waiting/file/sent");
            request.content(paramString);
            request.mediaType(MediaType.parse("application/json; charset=utf-8"));
            request.tag(tag);
            request.build().execute(callback);
        } catch (Exception e) {
            callback.onError(null, e, -100);
        }
    }

    /**
     * 上传我的文件
     *
     * @param tag url tag
     * @param token 用户token
     * @param callback 回调
     */
    public void uploadFile(String tag, String token, String remarks, String fileName, File file, ResponseCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.net_error)), -1);
            return;
        }
        if (tag == null) {
            tag = "uploadFile";
        }
        try {
            // A multipart upload. The file part is named file and keeps the on-disk name from
            // file.getName(), while fileName is sent as a separate field, so the name the server
            // gets may differ from the local one.
            PostFormBuilder request = HttpManager.postForm();
            request.headers(RequestHeaderUtil.buildHeaders(token));
            request.url("https://api.service.example/api/biz/sign/biz/file/myFile/upload");
            // A null file throws here inside the try, so it is reported as onError with code -100
            // instead of reaching the caller as an exception.
            request.addFile("file", file.getName(), file);
            request.addParam("remark", remarks);
            request.addParam("fileName", fileName);
            request.tag(tag);
            request.build().execute(callback);
        } catch (Exception e) {
            callback.onError(null, e, -100);
        }
    }
}

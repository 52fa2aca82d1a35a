/*
 * Wraps each user-account call of the personal client as a POST built with the library's HTTP
 * builders. These calls cover the token check, the phone check, challenge codes, reading and
 * changing the profile, login by name or certificate, registration, password change, the face
 * check and the avatar upload. Every request method follows the same order: check connectivity,
 * pick a request tag (a fixed default when the caller passes null), build headers through
 * RequestHeaderUtil from a user token or null, then execute with the caller's callback. Failures
 * before dispatch reach that callback with code -1 for no network or -100 for a thrown exception.
 */
package cn.valnetia.electronic.app.personal.api;

import cn.valnetia.baselibrary.utils.NetworkUtils;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.SpiderApp;
import cn.valnetia.electronic.app.personal.util.RequestHeaderUtil;
import cn.valnetia.zensatra.base.library.http.HttpUtils;
import cn.valnetia.zensatra.base.library.http.builder.PostFormBuilder;
import cn.valnetia.zensatra.base.library.http.builder.PostStringBuilder;
import cn.valnetia.zensatra.base.library.network.callback.ResponseCallback;

import com.google.gson.JsonObject;

import okhttp3.MediaType;

/**
 * 个人端User相关的API
 */
public class UserApi{

    /**
     * All callers share this one object; it has no fields, so no state carries over between calls.
     */
    public static UserApi getInstance(){
        return UserApiHolder.INSTANCE;
    }

    /**
     * 前端验证用户是否登录
     *
     * @param tag
     * @param token
     * @param callback
     */
    public void checkTokenValid(final String tag, String token, ResponseCallback callback) {
        // Offline, no request is made: the callback receives an exception with the localized
        // network-error text and code -1, and the method returns. callback must be non-null, or
        // this line throws NullPointerException.
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.bl_network_error)), -1);
            return;
        }
        try {
            // A null tag falls back to a per-method default, here checkLoginStatus, so every
            // request leaves with a tag.
            String urlTag = tag;
            if(urlTag == null) {
                urlTag = "checkLoginStatus";
            }
            // The body is an empty JSON string, so the token reaches the server only through the
            // headers that buildHeaders derives from it.
            PostStringBuilder request = HttpUtils.postString()
                    .content("")
                    .url("https://api.esign.example/api/up/userprofile/token/valid")
                    .headers(RequestHeaderUtil.buildHeaders(token))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .tag(urlTag);
            // The response is neither read nor checked here; everything after dispatch is left to
            // the callback.
            request.build().execute(callback);
        } catch (Exception e) {
            // Anything thrown while building or starting the request is passed to the callback
            // with code -100 rather than propagating to the caller.
            callback.onError(null, e, -100);
        }
    }


    /**
     * 根据手机号验证联系人是否存在
     *
     * @param tag
     * @param callback
     */
    public void checkUserExists(final String tag, String phone, ResponseCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.bl_network_error)), -1);
            return;
        }
        try {
            String urlTag = tag;
            if(urlTag == null) {
                urlTag = "checkUser";
            }
            // A form POST whose only parameter is phone; its headers are built with a null token.
            PostFormBuilder request = HttpUtils.postForm()
                    .headers(RequestHeaderUtil.buildHeaders(null))
                    .url("https://api.esign.example/api/up/userprofile/login/exsitance")
                    .addParam("phone", phone)
                    .tag(urlTag);
            request.build().execute(callback);
        } catch (Exception e) {
            callback.onError(null, e, -100);
        }
    }

    /**
     * 生成验证码
     *
     * @param tag
     * @param callback
     */
    public void generateChallengeCode(final String tag, ResponseCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.bl_network_error)), -1);
            return;
        }
        try {
            String urlTag = tag;
            if(urlTag == null) {
                urlTag = "getChallengeCode";
            }
            // No form parameters are added, so the request carries only headers built without a
            // token.
            PostFormBuilder request = HttpUtils.postForm()
                    .headers(RequestHeaderUtil.buildHeaders(null))
                    .url("https://api.esign.example/api/up/userprofile/chcode/generator")
                    .tag(urlTag);
            request.build().execute(callback);
        } catch (Exception e) {
            callback.onError(null, e, -100);
        }
    }

    /**
     * 通过MARK获取邮寄物件的TAG字符串说明
     *
     * @param tag
     * @param mark
     * @param callback
     */
    public void pickLogisticsTag(final String tag, String mark, String userToken, ResponseCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.bl_network_error)), -1);
            return;
        }
        try {
            String urlTag = tag;
            if(urlTag == null) {
                urlTag = "getDelivery";
            }
            // mark is the only form parameter, and userToken goes into the headers.
            PostFormBuilder request = HttpUtils.postForm()
                    .headers(RequestHeaderUtil.buildHeaders(userToken))
                    .url("https://api.esign.example/api/biz/logistics/manage/tag/pick")
                    .addParam("mark", mark)
                    .tag(urlTag);
            request.build().execute(callback);
        } catch (Exception e) {
            callback.onError(null, e, -100);
        }
    }

    /**
     * 获取账号基本信息
     *
     * @param tag
     * @param userToken
     * @param callback
     */
    public void getProfile(final String tag, String userToken, ResponseCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.bl_network_error)), -1);
            return;
        }
        try {
            String urlTag = tag;
            if(urlTag == null) {
                urlTag = "getProfile";
            }
            // A form POST with no parameters: the account is named only by the headers built from
            // userToken.
            PostFormBuilder request = HttpUtils.postForm()
                    .url("https://api.esign.example/api/up/userprofile/common/profile/info")
                    .headers(RequestHeaderUtil.buildHeaders(userToken))
                    .tag(urlTag);
            request.build().execute(callback);
        } catch (Exception e) {
            callback.onError(null, e, -100);
        }
    }

    /**
     * 长轮询验证 id 是否生效
     *
     * @param tag
     * @param userToken
     * @param chcode
     * @param callback
     */
    public void getChallengeCodeByTimer(final String tag, String userToken, String chcode, ResponseCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.bl_network_error)), -1);
            return;
        }
        try {
            String urlTag = tag;
            if(urlTag == null) {
                urlTag = "getTimer";
            }
            // Posts chcode as a form field with the user's token headers; nothing here repeats the
            // call, so any polling is driven by the caller.
            PostFormBuilder request = HttpUtils.postForm()
                    .headers(RequestHeaderUtil.buildHeaders(userToken))
                    .url("https://api.esign.example/api/up/userprofile/chcode/generator")
                    .addParam("chcode", chcode)
                    .tag(urlTag);
            request.build().execute(callback);
        } catch (Exception e) {
            callback.onError(null, e, -100);
        }
    }

    /**
     * 根据姓名和联系电话匹配联系人
     *
     * @param tag
     * @param userToken
     * @param name
     * @param callback
     */
    public void getCustomerByNameNumber(final String tag, String userToken, String name, ResponseCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.bl_network_error)), -1);
            return;
        }
        try {
            String urlTag = tag;
            if(urlTag == null) {
                urlTag = "getUser";
            }
            // name is the only form parameter, sent with headers built from userToken.
            PostFormBuilder request = HttpUtils.postForm()
                    .headers(RequestHeaderUtil.buildHeaders(userToken))
                    .url("https://api.esign.example/api/biz/customer/name-number")
                    .addParam("name", name)
                    .tag(urlTag);
            request.build().execute(callback);
        } catch (Exception e) {
            callback.onError(null, e, -100);
        }
    }

    /**
     * 姓名和联系人方式登录
     *
     * @param tag
     * @param callback
     */
    public void loginByName(final String tag, String params, ResponseCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.bl_network_error)), -1);
            return;
        }
        try {
            String urlTag = tag;
            if(urlTag == null) {
                urlTag = "login";
            }
            // params is sent unchanged as the JSON body, so the caller must already have
            // serialized it; the headers are built with a null token.
            PostStringBuilder request = HttpUtils.postString()
                    .url("https://api.esign.example/api/up/userprofile/common/login/name")
                    .content(params)
                    .headers(RequestHeaderUtil.buildHeaders(null))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .tag(urlTag);
            request.build().execute(callback);
        } catch (Exception e) {
            callback.onError(null, e, -100);
        }
    }

    /**
     * 证书方式登录
     *
     * @param tag
     * @param callback
     */
    public void loginByCert(final String tag, String params, ResponseCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.bl_network_error)), -1);
            return;
        }
        try {
            String urlTag = tag;
            if(urlTag == null) {
                urlTag = "loginByCert";
            }
            // Built the same way as loginByName, differing only in the endpoint and the default
            // tag; params must already be JSON text.
            PostStringBuilder request = HttpUtils.postString()
                    .url("https://api.esign.example/api/up/userprofile/common/login/cert")
                    .content(params)
                    .headers(RequestHeaderUtil.buildHeaders(null))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .tag(urlTag);
            request.build().execute(callback);
        } catch (Exception e) {
            callback.onError(null, e, -100);
        }
    }

    /***
     * 修改联系人名称和电话号码
     *
     * @param userToken
     * @param callback*/
    public void modifyProfile(final String tag, String userToken, String params, ResponseCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.bl_network_error)), -1);
            return;
        }
        try {
            String urlTag = tag;
            if(urlTag == null) {
                urlTag = "modifyUserInfo";
            }
            // The caller's JSON in params is posted unchanged, with headers built from userToken.
            PostStringBuilder request = HttpUtils.postString()
                    .url("https://api.esign.example/api/up/userprofile/profile/info/modify")
                    .content(params)
                    .headers(RequestHeaderUtil.buildHeaders(userToken))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .tag(urlTag);
            request.build().execute(callback);
        } catch (Exception e) {
            callback.onError(null, e, -100);
        }
    }

    /**
     * 人脸比对服务
     *
     * @param userToken
     * @param callback*/
    public void verifyRealNameFace(final String tag, String userToken, String params, ResponseCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.bl_network_error)), -1);
            return;
        }
        try {
            String urlTag = tag;
            if(urlTag == null) {
                urlTag = "realNameAuth";
            }
            // Nothing is built from the comparison data here; params is posted as-is as JSON with
            // headers built from userToken.
            PostStringBuilder request = HttpUtils.postString()
                    .url("https://api.esign.example/api/up/userprofile/realidentity/face/valid")
                    .content(params)
                    .headers(RequestHeaderUtil.buildHeaders(userToken))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .tag(urlTag);
            request.build().execute(callback);
        } catch (Exception e) {
            callback.onError(null, e, -100);
        }
    }

    /***
     * 用户注册
     *
     * @param callback
     */
    public void registerUser(final String tag, String params, ResponseCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.bl_network_error)), -1);
            return;
        }
        try {
            String urlTag = tag;
            if(urlTag == null) {
                urlTag = "register";
            }
            // Registration posts the caller's JSON with headers built without a token; a null tag
            // becomes register.
            PostStringBuilder request = HttpUtils.postString()
                    .url("https://api.esign.example/api/up/userprofile/common/register")
                    .content(params)
                    .headers(RequestHeaderUtil.buildHeaders(null))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .tag(urlTag);
            request.build().execute(callback);
        } catch (Exception e) {
            callback.onError(null, e, -100);
        }
    }

    /**
     * 修改密码
     *
     * @param callback
     */
    public void changePassword(final String tag, String params, ResponseCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.bl_network_error)), -1);
            return;
        }
        try {
            String urlTag = tag;
            if(urlTag == null) {
                urlTag = "resetPassword";
            }
            // The caller's JSON params are posted with headers built from a null token.
            PostStringBuilder request = HttpUtils.postString()
                    .url("https://api.esign.example/api/up/userprofile/profile/change/password")
                    .content(params)
                    .headers(RequestHeaderUtil.buildHeaders(null))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .tag(urlTag);
            request.build().execute(callback);
        } catch (Exception e) {
            callback.onError(null, e, -100);
        }
    }

    /**
     * @param tag
     * @param userToken
     * @param chcode    根据验证码生成扫码token
     * @param callback
     */
    public void generateScanToken(final String tag, String userToken, String chcode, ResponseCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.bl_network_error)), -1);
            return;
        }
        try {
            String urlTag = tag;
            if(urlTag == null) {
                urlTag = "scanVerifyUser";
            }
            // chcode is posted as a form field to obtain a scan token, with headers built from
            // userToken.
            PostFormBuilder request = HttpUtils.postForm()
                    .headers(RequestHeaderUtil.buildHeaders(userToken))
                    .url("https://api.esign.example/api/up/userprofile/chcode/generator/token")
                    .addParam("chcode", chcode)
                    .tag(urlTag);
            request.build().execute(callback);
        } catch (Exception e) {
            callback.onError(null, e, -100);
        }
    }

    /**
     * 上传头像
     *
     * @param tag
     * @param base64
     * @param callback
     */
    public void uploadAvatar(String tag, String base64, String userToken, ResponseCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(SpiderApp.getInstance())) {
            callback.onError(null, new Exception(SpiderApp.getInstance().getString(R.string.bl_network_error)), -1);
            return;
        }
        // Unlike most methods here, the tag default and the body are prepared before the try
        // block, so only builder and execute failures are reported with -100.
        String urlTag = tag;
        if(urlTag == null) {
            urlTag = "uploadAvatar";
        }
        // The base64 string is wrapped as a single-field JSON object and serialized once; a null
        // base64 is stored as JSON null by addProperty.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("base64", base64);
        String params = jsonObject.toString();
        try {
            PostStringBuilder request = HttpUtils.postString()
                    .url("https://api.esign.example/api/up/userprofile/protrait/upload")
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(params)
                    .tag(urlTag)
                    .headers(RequestHeaderUtil.buildHeaders(userToken));
            request.build().execute(callback);
        } catch (Exception e) {
            callback.onError(null, e, -100);
        }
    }


    /**
     * Private constructor: instances come only from getInstance.
     */
    private UserApi(){}

    /**
     * The holder keeps creation lazy: the JVM initializes INSTANCE once, when getInstance first
     * touches this class.
     */
    private static class UserApiHolder {
        private static final UserApi INSTANCE = new UserApi();
    }

}

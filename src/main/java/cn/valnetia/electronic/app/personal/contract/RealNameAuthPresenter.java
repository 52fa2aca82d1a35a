/*
 * Drives real-name verification through two separate flows, both reporting to a RealNameAuthView.
 * In the ID-card flow, compressImage shrinks a photo and the compressed file is Base64-encoded on
 * a pool thread. The result returns on the main thread as a private event; an OCR access token is
 * then fetched, and the OCR reply fills the name and ID number through view.setData. In the face
 * flow, startFaceLiveness stores the name and ID number in fields and opens the liveness screen,
 * and a later WebPage event triggers submitRealNameAuth with those stored values. Both event
 * handlers are EventBus subscribers, so they run only while this presenter is registered with the
 * default bus.
 */
package cn.valnetia.electronic.app.personal.contract;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.valnetia.baselibrary.utils.BitmapUtil;
import cn.valnetia.baselibrary.utils.GeneralUtils;
import cn.valnetia.baselibrary.utils.ThreadPool;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.bean.UserInfo;
import cn.valnetia.electronic.app.personal.config.FileConfig;
import cn.valnetia.electronic.app.personal.api.UserApi;
import cn.valnetia.electronic.app.personal.response.parser.RealNameAuthParser;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.event.ActiveState;
import cn.valnetia.electronic.app.personal.event.WebPage;
import cn.valnetia.electronic.app.personal.network.response.AccessTokenResponse;
import cn.valnetia.electronic.app.personal.network.response.RealNameAuthResponse;
import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.electronic.app.personal.view.activity.FaceLivenessExpActivity;
import cn.valnetia.electronic.app.personal.view.activity.RealNameWithFaceAuthActivity;
import cn.valnetia.widget.ToastUtil;
import cn.valnetia.zensatra.base.library.http.HttpManager;
import cn.valnetia.zensatra.base.library.http.builder.PostFormBuilder;
import cn.valnetia.zensatra.base.library.http.callback.StringCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

import okhttp3.Call;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

public class RealNameAuthPresenter extends BasePresenter<RealNameAuthView> {
    /**
     * Used to start the liveness screen and to read the success text; detachView sets it to null.
     */
    private RealNameWithFaceAuthActivity activity;
    /**
     * Set only by startFaceLiveness and read when the WebPage event arrives, so that call must
     * come first, or the submission sends a null name and ID number.
     */
    private String userName;
    private String idCardNumber;

    /**
     * Passes true to the base constructor. The activity is kept separately because startActivity
     * and getString are called on it directly.
     */
    public RealNameAuthPresenter(RealNameWithFaceAuthActivity activity) {
        super(true);
        this.activity = activity;
    }

    /**
     * 根据图片的绝对路径转化成Base64位的字符串
     *
     * @param imgPath 图片路径
     */
    private void encodeImageToBase64(final String imgPath) {

        // Decoding and encoding run on a pool thread so that file and bitmap work stay off the
        // caller's thread; the result comes back only through the posted event.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                ImageEncodeEvent event = new ImageEncodeEvent();
                FileInputStream inputStream = null;
                Bitmap bitmap = null;

                try {
                    // The inner try handles a missing file and frees the stream and bitmap. The
                    // outer try catches any other failure, such as one thrown while decoding or
                    // encoding, so the event is still marked as failed.
                    try {
                        inputStream = new FileInputStream(imgPath);
                        bitmap = BitmapFactory.decodeStream(inputStream);
                        String imageBase64 = BitmapUtil.bitmapToBase64(bitmap);
                        event.setSuccess(true);
                        event.setImageBase64(imageBase64);

                    } catch (FileNotFoundException e) {
                        event.setSuccess(false);
                        e.printStackTrace();
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Recycled only after the Base64 string has been built from it, so the
                        // encoded text no longer depends on the pixels.
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                    }
                } catch (Exception e) {
                    event.setSuccess(false);
                    e.printStackTrace();
                } finally {
                    // Posted whatever the outcome, so each encoding call yields one event and the
                    // main-thread handler can hide the loading indicator on failure.
                    EventBus.getDefault().post(event);
                }

            }
        });

    }

    /**
     * 压缩图片
     *
     * @param srcImgPath 图片路径
     */
    public void compressImage(String srcImgPath) {

        // Luban compresses in the background and reports through the compress listener; nothing is
        // returned here directly.
        Luban.Builder luban = Luban.with(context);
        luban.load(srcImgPath);
        // Luban passes files under 100 KB through without re-encoding them.
        luban.ignoreBy(100);
        luban.setFocusAlpha(false);
        luban.setTargetDir(FileConfig.getImagePath(context));
        // Empty paths and GIFs are excluded from compression, in any letter case, so PHOTO.GIF is
        // excluded as well.
        luban.filter(new CompressionPredicate() {
            @Override
            public boolean apply(String path) {
                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
            }
        });
        luban.setRenameListener(new OnRenameListener() {
            @Override
            public String rename(String filePath) {

                // Names the output file by the MD5 of the source path written in base 32, so the
                // same source path always gives the same name. Because BigInteger drops leading
                // zeros, the name is at most 26 characters (128 bits at 5 bits per digit) but may
                // be shorter.
                try {
                    MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                    messageDigest.update(filePath.getBytes());
                    BigInteger bigInt = new BigInteger(1, messageDigest.digest());
                    return bigInt.toString(32);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }

                return "";
            }
        });
        luban.setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                // The compressed file goes straight into OCR. Because onStart does nothing, the
                // loading indicator first appears in recognizeIdCardImage.
                recognizeIdCardImage(file.getAbsolutePath());
            }

            @Override
            public void onError(Throwable e) {
                // On a compression failure only a toast is shown; no loading indicator has been
                // started yet, so none needs hiding.
                ToastUtil.showBottomToast(context, context.getString(R.string.wtf_try_again_later));
            }
        });
        luban.launch();

    }

    /**
     * 加载用户信息
     */
    public void loadUserName() {
        // Reads the name from the local session store rather than from the server.
        String username = StoreProvider.getSessionStore().getUserName();
        view.setUserName(username);
    }

    /**
     * 启动人脸识别界面
     *
     * @param userName     用户姓名
     * @param idCardNumber 身份证号码
     */
    public void startFaceLiveness(String userName, String idCardNumber) {
        this.userName = userName;
        this.idCardNumber = idCardNumber;
        Intent intent = new Intent(activity, FaceLivenessExpActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 将图片转为Base64后进行OCR识别
     *
     * @param path 图片路径
     */
    public void recognizeIdCardImage(String path) {
        // The loading indicator stays visible across encoding, the token request and OCR; each
        // later step hides it on its own exit paths.
        view.showLoading("正在识别...");
        encodeImageToBase64(path);
    }

    /**
     * 识别身份证正面照片
     *
     * @param params Map类型的参数信息
     */
    public void recognizeIdCardFront(String accessToken, Map<String, String> params) {
        // The token travels as a query parameter, while params carry the card side and the Base64
        // image as form fields.
        final String API_ID_CARD =
                "https://aip.baidubce.com/rest/2.0/ocr/v1/idcard?access_token=" + accessToken;

        PostFormBuilder request = HttpManager.postForm();
        request.url(API_ID_CARD);
        PostFormBuilder verifyView = request;
        verifyView.addHeader("Content-Type", "application/x-www-form-urlencoded");
        verifyView.params(params);
        verifyView.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                view.hideLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    view.hideLoading();
                    JSONObject jsonObject = JSON.parseObject(response);
                    JSONObject wordsResult = jsonObject.getJSONObject("words_result");
                    // Image_status is checked before any field, so a photo that is not an ID card
                    // shows one toast and never reaches setData.
                    if (jsonObject.containsKey("image_status") && "non_idcard".equals(jsonObject.getString("image_status"))) {
                        ToastUtil.showBottomToast(context, "未识别到身份证，请拍下身份证有人脸的一面");
                        return;
                    }
                    if (wordsResult != null) {
                        // Each field is looked up under its OCR label (citizen ID number, name)
                        // and its words value is read. A missing or empty field shows a toast, but
                        // setData is still called, with null for whichever value was not found.
                        String idCard = null;
                        String userName = null;
                        JSONObject jsonObjectIdCard = wordsResult.getJSONObject("公民身份号码");
                        if (jsonObjectIdCard != null) {
                            idCard = jsonObjectIdCard.getString("words");
                            if (GeneralUtils.isNullOrEmpty(idCard)) {
                                ToastUtil.showBottomToast(context, "未识别出身份证号码");
                            }
                        } else {
                            ToastUtil.showBottomToast(context, "未识别出身份证号码");
                        }
                        JSONObject jsonObjectName = wordsResult.getJSONObject("姓名");
                        if (jsonObjectName != null) {
                            userName = jsonObjectName.getString("words");
                            if (GeneralUtils.isNullOrEmpty(userName)) {
                                ToastUtil.showBottomToast(context, "未识别出姓名");
                            }
                        } else {
                            ToastUtil.showBottomToast(context, "未识别出姓名");
                        }
                        view.setData(userName, idCard);
                    } else {
                        ToastUtil.showBottomToast(context, "身份证信息读取失败");
                    }
                } catch (Exception ignored) {
                    // Any parse or structure error, such as a reply that is not JSON, ends in the
                    // same toast as a missing words_result.
                    ToastUtil.showBottomToast(context, "身份证信息读取失败");
                }
            }
        });
    }

    /**
     * 提交实名认证信息
     *
     * @param name        姓名
     * @param idCardNum   身份证号码
     * @param faceDetails 人脸识别图片
     */
    public void submitRealNameAuth(final String name, final String idCardNum, String faceDetails) {

        // The body is a JSON string with name, idCard and base64Img. FaceDetails arrives from the
        // event handler as the WebPage URL.
        view.showLoading(context.getString(R.string.submitting_information));
        String userToken = StoreProvider.getSessionStore().getAccessToken();
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("name", name);
        jsonObj.addProperty("idCard", idCardNum);
        jsonObj.addProperty("base64Img", faceDetails);
        String data = jsonObj.toString();

        // The first argument is the same string that detachView cancels by, which ties this
        // request to the presenter's lifetime.
        UserApi.getInstance().verifyRealNameFace("real_name_auth", userToken, data, new RealNameAuthParser() {

            @Override
            public void onResponse(RealNameAuthResponse response, int id) {
                try {
                    view.hideLoading();
                    // Code 0 with a valid result is the only success. Code 0 with valid false
                    // shows the server's reason, and code 0 with no data shows a generic face-auth
                    // failure.
                    if (response.getCode() == 0) {
                        if (response.getData() != null) {
                            if (response.getData().isValid()) {
                                ToastUtil.showBottomToast(context, activity
                                        .getString(R.string.real_name_auth_success));

                                //更新用户实名状态
                                String sessionId = StoreProvider.getSessionStore().getUserId();
                                // The local record is updated without a refetch: status 1 plus the
                                // submitted name and ID number. A fresh UserInfo is created if
                                // none is stored under the session user id.
                                UserInfo userInfo = StoreProvider.getSessionStore().getUserInfo(sessionId);
                                if (userInfo == null) {
                                    userInfo = new UserInfo();
                                }
                                userInfo.setStatus(1);
                                userInfo.setIdCard(idCardNum);
                                userInfo.setName(name);
                                StoreProvider.getSessionStore().setUserInfo(sessionId, userInfo);

                                //实名认证成功后发送事件
                                ActiveState activeState = new ActiveState();
                                // ActiveState with enabled set to true tells other subscribers
                                // that verification succeeded, before the screen closes.
                                activeState.setEnabled(true);
                                EventBus.getDefault().post(activeState);

                                view.finishActivity();
                            } else {
                                ToastUtil.showCenterToast(context, response.getData().getReason());
                            }
                        } else {
                            ToastUtil.showCenterToast(context, context.getString(R.string.fail_to_auth_face));
                        }
                    } else if (response.getCode() == 401) {
                        // A 401 code sends the user to login instead of showing the message.
                        view.skipToLogin();
                    } else {
                        ToastUtil.showCenterToast(context, "" + response.getMessage());
                    }
                } catch (Exception ignored) {
                    view.hideLoading();
                    ToastUtil.showCenterToast(context, context.getString(R.string.submit_failed));
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                view.hideLoading();
                // An id of -1 gets the generic submit-failure text; any other id gets the
                // auth-failure text.
                if (-1 == id) {
                    ToastUtil.showCenterToast(context, context.getString(R.string.submit_failed));
                } else {
                    ToastUtil.showCenterToast(context, R.string.real_name_auth_fail);
                }
            }
        });
    }

    /**
     * 获取百度AI开放平台的access token，成功后识别身份证图片
     */
    private void requestAccessToken(final String imageBase64) {

        String GRANT_TYPE = "grant_type=client_credentials";
        // Uses a client-credentials grant: the key and secret ride in the query string and no form
        // body is added.
        String tokenUrl = "https://aip.baidubce.com/oauth/2.0/token?" + GRANT_TYPE + "&client_id=" + "YOUR_API_KEY" + "&client_secret=" + "YOUR_SECRET_KEY";

        PostFormBuilder request = HttpManager.postForm();
        request.url(tokenUrl);
        PostFormBuilder verifyView = request;
        verifyView.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                view.hideLoading();
            }

            @Override
            public void onResponse(String response, final int id) {
                try {
                    final AccessTokenResponse tokenResponse = JSON.parseObject(response, AccessTokenResponse.class);
                    // A reply without access_token ends the flow with hideLoading alone, and no
                    // toast is shown.
                    if (tokenResponse.getAccess_token() != null) {
                        // OCR is started from a pool thread with a two-entry map: the front card
                        // side and the Base64 image.
                        ThreadPool.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                Map<String, String> map = new HashMap<>(2);
                                map.put("id_card_side", "front");
                                map.put("image", imageBase64);
                                recognizeIdCardFront(tokenResponse.getAccess_token(), map);
                            }
                        });
                    } else {
                        view.hideLoading();
                    }
                } catch (Exception ignored) {
                    view.hideLoading();
                }
            }
        });
    }

    /**
     * 人脸采集返回结果后，成功则提交实名认证，否则提示信息
     *
     * @param webPage
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WebPage webPage) {
        // When the page is loaded, its URL is passed on as the face data; otherwise its title is
        // shown as the failure message.
        if (webPage.isLoaded()) {
            submitRealNameAuth(userName, idCardNumber, webPage.getUrl());
        } else {
            ToastUtil.showBottomToast(context, webPage.getTitle());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImageEncodeEvent imageEncodeEvent) {
        // On success the Base64 text moves on to the token request; on failure loading ends here
        // with a retry toast.
        if (imageEncodeEvent.isSuccess()) {
            String imageBase64 = imageEncodeEvent.getImageBase64();
            requestAccessToken(imageBase64);
        } else {
            view.hideLoading();
            ToastUtil.showBottomToast(context, context.getString(R.string.wtf_try_again_later));
        }
    }

    @Override
    public void detachView() {
        activity = null;
        // Cancels only requests tagged real_name_auth. The token and OCR requests set no tag here,
        // so they can still complete after detach.
        HttpManager.getInstance().cancelTag("real_name_auth");
        super.detachView();
    }

    /**
     * Private event that carries the encoding result from the pool thread to the main-thread
     * subscriber. Success defaults to false, and imageBase64 stays null on failure.
     */
    private static class ImageEncodeEvent {
        private String imageBase64;
        private boolean success;

        public String getImageBase64() {
            return imageBase64;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setImageBase64(String imageBase64) {
            this.imageBase64 = imageBase64;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }
    }
}

/*
 * Drives the home screen: it checks whether the stored access token is still valid, loads the user
 * profile, pending-file count, news banner and app visibility flag, and pushes each result into a
 * HomeView. A successful profile load stores the user id in the session store, and three later
 * steps read that stored id: the push alias binding, the certificate service init, and the
 * certificate list load that follows a successful init. The logged-in flag, cached user info,
 * messages and certificates live in fields read through getters. EventBus events on the main
 * thread can switch the login state, replace the avatar or trigger a certificate reload.
 */
package cn.valnetia.electronic.app.personal.contract2;

import android.os.Handler;

import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.SpiderApp;
import cn.valnetia.electronic.app.personal.api.AppCheckApi;
import cn.valnetia.electronic.app.personal.api.BizFileApi;
import cn.valnetia.electronic.app.personal.api.DeviceApi;
import cn.valnetia.electronic.app.personal.api.MessageApi;
import cn.valnetia.electronic.app.personal.api.UserApi;
import cn.valnetia.electronic.app.personal.event.FlagState;
import cn.valnetia.electronic.app.personal.event.FlagModel;
import cn.valnetia.electronic.app.personal.event.ListRow;
import cn.valnetia.electronic.app.personal.event.TextHolder;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.electronic.app.personal.response.parser.CommonAltParser;
import cn.valnetia.electronic.app.personal.response.parser.LoginStatusParser;
import cn.valnetia.electronic.app.personal.response.parser.MessageParser;
import cn.valnetia.electronic.app.personal.response.parser.SignatureParser;
import cn.valnetia.electronic.app.personal.response.parser.UserParser;
import cn.valnetia.electronic.app.personal.bean.MessageInfo;
import cn.valnetia.electronic.app.personal.bean.QuestionInfo;
import cn.valnetia.electronic.app.personal.bean.UserInfo;
import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.network.response.CommonResponse;
import cn.valnetia.electronic.app.personal.network.response.LoginStatusResponse;
import cn.valnetia.electronic.app.personal.network.response.MessageResponse;
import cn.valnetia.electronic.app.personal.network.response.SignatureResponse;
import cn.valnetia.electronic.app.personal.network.response.UserResponse;
import cn.valnetia.mcm.sdk.api.CertificateService;
import cn.valnetia.mcm.sdk.api.MobileCertificateManager;
import cn.valnetia.mcm.sdk.data.entity.Certificate;
import cn.valnetia.mcm.sdk.data.response.InitResult;
import cn.valnetia.mcm.sdk.listener.DataListener;
import cn.valnetia.mcm.sdk.listener.InitResultListener;
import cn.valnetia.widget.ToastUtil;
import cn.valnetia.zensatra.base.library.http.HttpManager;
import cn.valnetia.zensatra.base.library.http.callback.StringCallback;

import com.google.gson.JsonObject;
import com.umeng.message.UTrack;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself as both listeners: initService reports back through onResult, and
 * getSignatureCerList delivers the certificate list through onData or onError.
 */
public class HomePresenter extends BasePresenter<HomeView> implements InitResultListener, DataListener {
    /**
     * 是否已经登录的标记
     */
    private boolean loggedIn = false;
    /**
     * When true, a changed portrait URL from a reporting profile load (isReport true with a cached
     * portrait) is not pushed to the view; other avatar paths ignore this flag.
     */
    private boolean suppressAvatar;
    /**
     * Only used so detachView can drop any pending callbacks or messages posted to it.
     */
    private Handler handler = new Handler();
    /**
     * 当前登录的用户信息
     */
    private UserInfo userInfo;
    /**
     * 消息对象列表数据
     */
    private List<MessageInfo> messages;
    /**
     * 当前用户证书列表数据
     */
    private List<Certificate> certificates;
    /**
     * Holds the user id most recently read from the session store by initCertService or the
     * profile error fallback.
     */
    private String appId;

    public HomePresenter() {
        super(true);
    }

    /**
     * 异步加载当前用户信息
     *
     * @param isReport 为 true 且本地已有头像时，仅在头像变化时更新
     */
    private void loadProfile(final boolean isReport) {
        String token = StoreProvider.getSessionStore().getAccessToken();
        // The request is tagged "get_profile_tag", so detachView can cancel it.
        UserApi.getInstance().getProfile("get_profile_tag", token, new UserParser() {

            @Override
            public void onResponse(UserResponse statusResponse, int id) {
                try {
                    if (statusResponse.getCode() == 0) {
                        loggedIn = true;
                        // The user id is stored before initCertService and bindPushAlias run,
                        // because both read it back from the session store rather than taking it
                        // as an argument.
                        StoreProvider.getSessionStore().setUserId(statusResponse.getData().getId());
                        String userId = statusResponse.getData().getId();
                        // The old portrait URL is read from the cached user info before
                        // setUserInfo overwrites it, so the change check below can compare old
                        // against new.
                        String oldPicUrl = null;
                        userInfo = StoreProvider.getSessionStore().getUserInfo(userId);
                        if (userInfo != null) {
                            oldPicUrl = userInfo.getPortraitUrl();
                        }

                        initCertService();

                        // userInfo is re-read after saving, so the field holds whatever the
                        // session store returns and not the raw response object.
                        StoreProvider.getSessionStore().setUserInfo(userId, statusResponse.getData());
                        userInfo = StoreProvider.getSessionStore().getUserInfo(userId);

                        bindPushAlias();

                        // With no cached portrait, or when isReport is false, the avatar is always
                        // set. Otherwise the URL is cut at the first "token": for a new URL
                        // "img/a.png?token=9" the prefix is "img/a.png?", and if the old URL
                        // contains that prefix the avatar is left alone.
                        if (oldPicUrl != null && isReport) {
                            String newPicUrl = statusResponse.getData().getPortraitUrl();
                            if (newPicUrl != null && !oldPicUrl.contains(newPicUrl.split("token")[0]) && !suppressAvatar) {
                                view.setAvatar(statusResponse.getData().getPortraitUrl());
                            }
                        } else {
                            view.setAvatar(statusResponse.getData().getPortraitUrl());
                        }
                    }
                } catch (Exception e) {
                } finally {
                    // hideLoading runs in finally, so the spinner is cleared even when the code is
                    // non-zero or parsing throws.
                    try {
                        view.hideLoading();
                    } catch (Exception e1) {
                    }
                }
            }

            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                try {
                    view.hideLoading();
                    // On failure the avatar is cleared, but push binding and certificate init
                    // still run using whatever user id an earlier session left in the store.
                    view.setAvatar(null);
                    bindPushAlias();
                    initCertService();
                    // Falls back to the cached user info for the stored id, so getUserInfo can
                    // still return data while offline.
                    if (userInfo == null) {
                        appId = StoreProvider.getSessionStore().getUserId();
                        userInfo = StoreProvider.getSessionStore().getUserInfo(appId);
                    }
                    Logger.e(e, "", "");
                } catch (Exception e1) {
                }
            }
        });
    }

    /**
     * 异步上报设备信息
     */
    private void reportDevice() {
        String token = StoreProvider.getSessionStore().getAccessToken();
        String deviceToken = StoreProvider.getSessionStore().getDeviceToken();

        JsonObject object = new JsonObject();
        // The body sent is a JSON string with the device token from the session store and the
        // fixed system name "android"; the result is only logged.
        object.addProperty("deviceToken", deviceToken);
        object.addProperty("phoneSystem", "android");
        DeviceApi.getInstance().reportDevice(null, token, object.toString(), new CommonAltParser() {

            @Override
            public void onResponse(CommonResponse commonResponse, int id) {
                Logger.e("device report result:" + commonResponse.getMessage());
            }

            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                Logger.e(e.getMessage() + "");
            }
        });
    }

    private void bindPushAlias() {
        String pushAlias = StoreProvider.getSessionStore().getUserId();
        // Skipped when no user id is stored; the alias type is the fixed string "Common" and the
        // callback ignores the result.
        if (pushAlias != null) {
            String appPlat = "Common";
            com.umeng.message.PushAgent.getInstance(SpiderApp.getInstance()).setAlias(pushAlias, appPlat, new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean b, String s) {
                }
            });
        }
    }

    public void checkAppVisible() {
        String token = StoreProvider.getSessionStore().getAccessToken();
        JsonObject obj = new JsonObject();
        // Request body is {"systemSymbol":0}; the tag "CHECK_APP_TAG" lets the request be
        // cancelled by tag.
        obj.addProperty("systemSymbol", 0);
        String queryStr = obj.toString();
        AppCheckApi.getInstance().checkShelfStatus("CHECK_APP_TAG", token, queryStr, new StringCallback() {

            @Override
            public void onResponse(String s, int id) {
                try {
                    // fastjson's getBooleanValue yields false when "data" is absent, so a missing
                    // field hides the app view rather than throwing.
                    boolean dataValue = com.alibaba.fastjson.JSON.parseObject(s).getBooleanValue("data");
                    view.showAppView(dataValue);
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {

            }
        });
    }

    /**
     * 检查登录状态
     */
    public void checkLoginStatus() {
        String token = StoreProvider.getSessionStore().getAccessToken();
        // With no token the user is treated as logged out at once, with no network call.
        if (token == null) {
            view.setLoginStatus(false);
            loggedIn = false;
            StoreProvider.getSessionStore().setAccessToken(null);
        } else {
            UserApi.getInstance().checkTokenValid("LOGIN_STATUS_TAG", token,
                    new LoginStatusParser() {

                @Override
                public void onResponse(LoginStatusResponse statusResponse, int id) {
                    try {
                        if (statusResponse.getCode() == 0) {
                            // A code of 0 alone is not enough: the data must be present and report
                            // validity, otherwise the stored token is cleared.
                            if (statusResponse.getData() == null || !statusResponse.getData().isValidity()) {
                                // token 已失效
                                StoreProvider.getSessionStore().setAccessToken(null);
                                view.setLoginStatus(false);
                                loggedIn = false;
                            } else {
                                loggedIn = true;
                                view.setLoginStatus(true);
                                // isReport false means the fetched avatar is always pushed to the
                                // view.
                                loadProfile(false);
                            }
                        } else {
                            view.setLoginStatus(false);
                            loggedIn = false;
                            StoreProvider.getSessionStore().setAccessToken(null);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(okhttp3.Call call, Exception e, int id) {
                    try {
                        view.setLoginStatus(false);
                        loggedIn = false;
                        StoreProvider.getSessionStore().setAccessToken(null);
                    } catch (Exception e1) {
                    }
                }
            });
        }
    }

    /**
     * 异步加载当前登录用户的证书列表
     */
    public void loadCertificates() {
        CertificateService certificateService = new CertificateService();
        // Results arrive asynchronously in onData, so getCertificates returns the previous list,
        // or null, until then.
        certificateService.getSignatureCerList(this);
    }

    public List<Certificate> getCertificates() {
        return certificates;
    }

    public List<MessageInfo> getMessages() {
        return messages;
    }

    /**
     * 异步加载当前门户新闻
     */
    public void loadNews() {
        String token = StoreProvider.getSessionStore().getAccessToken();

        JsonObject obj = new JsonObject();
        // Requests only the first page of three items with business code "spiderId_news" for the
        // banner.
        obj.addProperty("currentPage", 1);
        obj.addProperty("pageSize", 3);
        obj.addProperty("businessCode", "spiderId_news");  //业务编号
        String queryString = obj.toString();
        MessageApi.getInstance().getMessages("REQUEST_NEWS_TAG1", queryString, token, new MessageParser() {

            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                try {
                    // An id of -1 is treated as no network; any other id shows the generic server
                    // error toast.
                    if (-1 == id) {
                        ToastUtil.showBottomToast(context, R.string.string_network_can_not_available);
                    } else {
                        ToastUtil.showBottomToast(context, R.string.string_server_error);
                    }
                } catch (Exception e1) {
                }
            }

            @Override
            public void onResponse(MessageResponse messageResponse, int id) {
                try {
                    view.hideLoading();
                    // The banner list is the inner data list of the response; if the response or
                    // its data is null, the exception is caught and messages keeps its old value.
                    messages = messageResponse.getData().getData();
                    view.setInfoBanner(messages);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加载帮助问题列表
     */
    public List<QuestionInfo> getQuestions() {
        // Builds a new fixed list of three help questions with ids "1" to "3" on every call;
        // nothing is fetched from the network.
        List<QuestionInfo> questions = new ArrayList<>(3);
        QuestionInfo question = new QuestionInfo();
        question.setId("1");
        question.setQuestion("什么是电子签名？");
        questions.add(question);
        question = new QuestionInfo();
        question.setId("2");
        question.setQuestion("电子签名的具备法律效力吗？");
        questions.add(question);
        question = new QuestionInfo();
        question.setId("3");
        question.setQuestion("电子身份标识有何作用？");
        questions.add(question);
        return questions;
    }

    /**
     * 异步加载当前用户待处理文件总数
     */
    public void loadHandleCount() {
        String token = StoreProvider.getSessionStore().getAccessToken();
        JsonObject obj = new JsonObject();
        obj.addProperty("currentPage", 1);
        // The count shown is the size of the first page requested with page size 99, not a
        // separate total from the server.
        obj.addProperty("pageSize", 99);
        String queryString = obj.toString();
        BizFileApi.getInstance().getUnsignedFiles("SUPPLY_PHONE_TAG2", queryString, token, new SignatureParser() {

            @Override
            public void onResponse(SignatureResponse signatureResponse, int id) {
                try {
                    view.hideLoading();
                    if (signatureResponse.getCode() == 0) {
                        // The count is passed as a decimal string, for example a page of 12 items
                        // gives "12".
                        view.setHandleThings(signatureResponse.getData().getData().size() + "");
                    } else if (signatureResponse.getCode() == 401) {
                        view.setHandleThings(null);
                    } else {
                        ToastUtil.showBottomToast(context, signatureResponse.getMessage());
                        view.setHandleThings(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                try {
                    view.hideLoading();
                    view.setHandleThings(null);
                    if (-1 == id) {
                        ToastUtil.showBottomToast(context, R.string.string_network_can_not_available);
                    } else {
                        ToastUtil.showBottomToast(context, R.string.string_server_error);
                    }
                } catch (Exception e1) {
                }
            }
        });
    }

    /**
     * 获取当前登录用户信息对象
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public void onError(String error) {
    }

    public void initCertService() {
        // Reads the user id that loadProfile stored; with no id the certificate service is not
        // started and onResult never fires.
        appId = StoreProvider.getSessionStore().getUserId();
        if (appId == null) {
            return;
        }
        // The outcome arrives in onResult on this presenter.
        MobileCertificateManager.getInstance().initService(appId, this);
    }

    @Override
    public void onResult(InitResult initResult) {
        // Only a successful init leads to loading the certificate list; a failure shows the SDK's
        // message as a toast.
        if (initResult.isSuccess()) {
            // 初始化成功，获取证书列表
            loadCertificates();
        } else {
            // 初始化失败，提示：initResult.getMessage()
            ToastUtil.showBottomToast(context, initResult.getMessage());
        }
    }

    /**
     * 判断是否已经登录标识
     */
    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * 重加载所有数据模型
     */
    public void loadAll() {
        // isReport true applies the avatar change check against the cached portrait.
        loadProfile(true);
        // Loads certificates directly as well, independent of the init path through
        // initCertService and onResult.
        loadCertificates();
        loadHandleCount();
        loadNews();
        checkAppVisible(); // 控制平台可见

    }

    @Override
    public void onData(List<Certificate> list) {
        // Replaces the list reference as delivered; getCertificates returns the same object.
        this.certificates = list;
    }

    public void setSuppressAvatar(boolean suppressAvatar) {
        // Affects only later profile loads that run the change check.
        this.suppressAvatar = suppressAvatar;
    }

    @Override
    public void detachView() {
        // Removes every pending callback and message on the handler before the view is detached.
        handler.removeCallbacksAndMessages(null);
        HttpManager.getInstance().cancelTag("get_profile_tag");
        HttpManager.getInstance().cancelTag("LOGIN_STATUS_TAG");
        HttpManager.getInstance().cancelTag("SUPPLY_PHONE_TAG2");
        HttpManager.getInstance().cancelTag("REQUEST_NEWS_TAG1");
        super.detachView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FlagModel flagModel) {
        // An enabled FlagModel sets the presenter to logged in, reloads profile and pending count,
        // and reports the device; a null or disabled one clears the count.
        if (flagModel != null && flagModel.isEnabled()) {
            loggedIn = true;
            view.setLoginStatus(true);
            loadProfile(false);
            loadHandleCount();
            reportDevice();
        } else {
            loggedIn = false;
            view.setHandleThings(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FlagState flagState) {
        // Only an enabled FlagState changes anything, setting the logged-out state; a disabled one
        // is ignored.
        if (flagState != null && flagState.isEnabled()) {
            view.setLoginStatus(false);
            loggedIn = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TextHolder textHolder) {
        // A non-null text is used directly as the new avatar URL, regardless of suppressAvatar.
        if (textHolder != null && textHolder.getText() != null) {
            view.setAvatar(textHolder.getText());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ListRow listRow) {
        // Reloads certificates only when the row reports loading; the event is dereferenced
        // without a null check.
        if (listRow.isLoading()) {
            loadCertificates();
        }
    }
}

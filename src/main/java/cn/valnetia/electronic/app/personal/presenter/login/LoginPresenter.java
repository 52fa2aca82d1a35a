/*
 * Drives the login screen through two routes: account and password posted as JSON, or certificate
 * login that signs a server challenge with a PIN. The certificate route runs requestChallengeCode,
 * then a background certificate lookup, then the PIN dialog, then signing on a pool thread. The
 * signing result comes back as an ApplicantInfo event on the main thread and is sent by
 * loginByCert. On success, both routes store the token and user id in the session store, post an
 * enabled FlagModel and finish the screen. The constructor starts the certificate service keyed by
 * the stored user id, and its onResult callback decides whether requestChallengeCode may proceed.
 * The last certificate and challenge are cached in fields so the fingerprint fallback can reopen
 * the PIN dialog, and detachView cancels the pending work, dialogs and tagged requests.
 */
package cn.valnetia.electronic.app.personal.presenter.login;

import android.content.Intent;
import android.os.Handler;

import cn.valnetia.baselibrary.utils.GeneralUtils;
import cn.valnetia.baselibrary.utils.ThreadPool;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.api.UserApi;
import cn.valnetia.electronic.app.personal.event.ApplicantInfo;
import cn.valnetia.electronic.app.personal.event.FlagModel;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.network.response.ChallengeCodeResponse;
import cn.valnetia.electronic.app.personal.network.response.LoginResponse;
import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.electronic.app.personal.response.parser.ChallengeCodeParser;
import cn.valnetia.electronic.app.personal.response.parser.LoginParser;
import cn.valnetia.electronic.app.personal.e.p.FingerprintManager;
import cn.valnetia.electronic.app.personal.view.activity.LoginActivity;
import cn.valnetia.electronic.app.personal.view.activity.WebViewActivity;
import cn.valnetia.electronic.app.personal.view.dialog.FingerprintDialog;
import cn.valnetia.electronic.app.personal.view.dialog.PinInputDialog;
import cn.valnetia.electronic.app.personal.widget.CertificateSelectDialog;
import cn.valnetia.mcm.sdk.api.MobileCertificateManager;
import cn.valnetia.mcm.sdk.business.CertificateManager;
import cn.valnetia.mcm.sdk.data.entity.Certificate;
import cn.valnetia.mcm.sdk.data.response.DataProcessResult;
import cn.valnetia.mcm.sdk.data.response.InitResult;
import cn.valnetia.mcm.sdk.listener.InitResultListener;
import cn.valnetia.widget.ToastUtil;

import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.JsonObject;

import okhttp3.Call;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the certificate service's init listener and receives the fingerprint dialog and
 * fingerprint manager callbacks implemented below.
 */
public class LoginPresenter extends BasePresenter<LoginView> implements InitResultListener, FingerprintDialog.OnListener, FingerprintManager.FingerprintListener{
    private LoginActivity activity;
    /**
     * User id captured at construction; null means the certificate service was never started, and
     * requestChallengeCode then stops with a no-certificate toast.
     */
    private String serviceKey;
    /**
     * Set only by onResult; stays false until the certificate service reports a successful init.
     */
    private boolean initialized;
    /**
     * Created by showKeyboardDelayed; detachView clears its pending callbacks.
     */
    private Handler handler;
    private PinInputDialog pinDialog;
    private CertificateSelectDialog fingerprintDialog;
    private FingerprintDialog fingerprintView;
    private FingerprintManager fingerprintManager;
    /**
     * Certificate picked by loadCertificates, kept so onFallbackToPin can reopen the PIN dialog
     * for it.
     */
    private Certificate certificate;
    /**
     * At most one lookup is active at a time, because loadCertificates cancels the previous task
     * before starting a new one.
     */
    private ThreadUtils.Task<List<Certificate>> certificateTask;
    /**
     * Last challenge returned by requestChallengeCode; it is assigned before the null check, so it
     * may hold null.
     */
    private String challengeCode;
    public LoginPresenter(LoginActivity activity) {
        super(true);
        this.activity = activity;

        // region Certificate service initial
        initCertificateService();
        // endregion

        // region Fingerprint manager
        fingerprintManager = new FingerprintManager(context);
        // Registers this presenter so the fingerprint manager's callbacks are delivered here.
        fingerprintManager.setListener(this);
        // endregion
    }

    @Override
    public void onAuthenticated(boolean flag) {
        // Only a failed authentication is reported; a success shows nothing here.
        if (!flag) {
            ToastUtil.showBottomToast(context, R.string.string_fingerprint_open_failed);
        }
    }

    // Get saved accounts
    public List<String> getSavedAccounts(){
        // Returns null when the store has no name set; an empty set yields an empty list.
        Set<String> phoneSet = StoreProvider.getSessionStore().getUserNames();
        if(phoneSet == null) return null;
        // Copies the names in the set's iteration order, so a set of two names gives a list of
        // size 2 in that same order.
        List<String> phoneList = new ArrayList<>(phoneSet.size());
        Iterator<String> iterator = phoneSet.iterator();
        while(iterator.hasNext()){
            phoneList.add(iterator.next());
        }
        return phoneList;
    }

    // 登录逻辑
    public void login(final String account, String password) {
        // region Validate inputs
        if(GeneralUtils.isNullOrEmpty(account)) {
            // Checks run in the order account, password, agreement; the first failure shows its
            // message and stops the login.
            ToastUtil.showBottomToast(context, context.getString(R.string.string_input_username));
            return;
        }
        if(GeneralUtils.isNullOrEmpty(password)) {
            ToastUtil.showBottomToast(context, context.getString(R.string.string_input_password));
            return;
        }
        // Until the session store reports authorization, a login attempt opens the agreement page
        // in a web view with its menu hidden and sends no request.
        if( !StoreProvider.getSessionStore().isAuthorized()){
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("hide_menu",true);
            intent.putExtra("name_key","用户协议及隐私申明");
            intent.putExtra("url","http://protocol.example/user/protocol");
            activity.startActivity(intent);
            return;
        }
        // endregion

        // region Send request to remote server via net
        view.showLoading(context.getString(R.string.string_logining));
        // The request body is a JSON object with phone and password fields, serialized to a
        // string.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("phone", account);
        jsonObject.addProperty("password", password);
        String data = jsonObject.toString();

        // The tag lets detachView cancel this request.
        UserApi.getInstance().loginByName("login_tag", data, new LoginParser() {
            @Override
            public void onError(Call httpCall, Exception e, int errorType) {
                try {
                    // errorType -1 maps to the network-unavailable message and any other value to
                    // the server-error message; exceptions thrown by the view are swallowed.
                    if (-1 == errorType) {
                        view.showError(context.getString(R.string.string_network_can_not_available));
                    } else {
                        view.showError(context.getString(R.string.string_server_error));
                    }
                } catch (Exception e2) {

                }
            }

            @Override
            public void onResponse(LoginResponse messageResponse, int i) {
                try {
                    view.hideLoading();
                    // Code 0 means success; any other code shows the server's message or, when
                    // that is null, the generic login-failed text.
                    if (messageResponse.getCode() == 0) {
                        //region save login info
                        StoreProvider.getSessionStore().setAccessToken(messageResponse.getData().getToken());
                        StoreProvider.getSessionStore().setUserId(messageResponse.getData().getUserId());
                        // Only the password route stores the account name; loginByCert saves only
                        // the token and user id.
                        StoreProvider.getSessionStore().setUserName(account);
                        //endregion

                        //region post event to notify UI changes
                        ToastUtil.showBottomToast(context, context.getString(R.string.string_login_success));
                        // An enabled FlagModel on the default EventBus tells subscribers that
                        // login succeeded, before the screen closes.
                        FlagModel model = new FlagModel();
                        model.setEnabled(true);
                        EventBus.getDefault().post(model);
                        //endregion

                        view.finishActivity();
                    } else {
                        ToastUtil.showBottomToast(context, messageResponse.getMessage() != null ? messageResponse.getMessage() : context.getString(R.string.string_login_failed));
                    }
                } catch (Exception e) {
                    Logger.e(e, "", "");
                }
            }
        });
        // endregion
    }

    // 获取挑战码
    public void requestChallengeCode() {
        // Certificate login needs both a user id at construction and a successful service init; if
        // either is missing, it stops here with a toast.
        if(serviceKey == null) {
            ToastUtil.showBottomToast(context, R.string.string_no_avaliable_cert);
            return;
        }
        if(!initialized) {
            ToastUtil.showBottomToast(context,"init failed");
            return;
        }

        // On the success path this indicator stays up until the certificate lookup hides it.
        view.showLoading(context.getString(R.string.string_logining));
        UserApi.getInstance().generateChallengeCode("get_challenge_code_tag", new ChallengeCodeParser() {
            @Override
            public void onError(Call httpCall, Exception e, int errorType) {
                try {
                    if (-1 == errorType) {
                        view.showError(context.getString(R.string.string_network_can_not_available));
                    } else {
                        view.showError(context.getString(R.string.string_server_error));
                    }
                } catch (Exception e2) {

                }
            }

            @Override
            public void onResponse(ChallengeCodeResponse messageResponse, int i) {
                try {
                    if (messageResponse.getCode() == 0) {
                        String challengeCode = messageResponse.getData();
                        // Written to the field before the null check so a later onFallbackToPin
                        // uses the latest challenge.
                        LoginPresenter.this.challengeCode = challengeCode;
                        if(challengeCode == null) {
                            view.showError("challenge code is null");
                            return;
                        }
                        // A non-null challenge continues the chain by starting the background
                        // certificate lookup.
                        loadCertificates(challengeCode);
                    } else {
                        view.showError(messageResponse.getMessage());
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Tears down in order: the pending keyboard post, the cached certificate and challenge, any
     * open dialogs, fingerprint authentication, the certificate task and the tagged requests,
     * before the base detach runs.
     */
    @Override
    public void detachView() {
        // region destroy
        handler.removeCallbacksAndMessages(null);
        challengeCode = null;
        certificate = null;
        if(null != pinDialog && pinDialog.isShowing()) pinDialog.cancel();
        pinDialog = null;
        if(null != fingerprintDialog && fingerprintDialog.isShowing()) fingerprintDialog.cancel();
        fingerprintDialog = null;
        if(fingerprintManager != null) {
            // Authentication is stopped before the manager is released.
            fingerprintManager.stopAuthentication();
            fingerprintManager.release();
        }
        ThreadUtils.cancel(certificateTask);
        // Each tag matches one request this presenter issues: password login, challenge fetch and
        // certificate login.
        cn.valnetia.zensatra.base.library.http.RequestManager.getInstance().cancelTag("login_tag");
        cn.valnetia.zensatra.base.library.http.RequestManager.getInstance().cancelTag("get_challenge_code_tag");
        cn.valnetia.zensatra.base.library.http.RequestManager.getInstance().cancelTag("login_by_cert_tag");
        activity = null;
        super.detachView();
        // endregion
    }

    @Override
    public void onFallbackToPin(int flag) {
        // Falls back to the PIN dialog with the cached certificate and challenge; the certificate
        // stays null until loadCertificates has picked one, and signChallenge then reports a
        // failure.
        ToastUtil.showCenterToast(context, context.getString(R.string.string_fingerprint_not_match));
        showPinDialog(certificate, challengeCode);
    }

    @Override
    public void onError(int flag) {
        ToastUtil.showCenterToast(context, context.getString(R.string.string_fingerprint_not_match));
    }

    @Override
    public void onCancelled() {
        // Cancels the fingerprint view only when one exists.
        if(fingerprintView != null) {
            fingerprintView.cancel();
        }
    }

    public void showKeyboardDelayed() {
        // Each call creates a new Handler bound to the calling thread's looper and posts the
        // keyboard request 500 ms later.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.showSoftKeyboard();
            }
        },500);
    }


    /**
     * Sends the signature, the Base64 certificate and the challenge it signed as one JSON body; on
     * success it saves the token and user id as the password route does, but no user name.
     */
    private void loginByCert(String certInfo, String cert, String challengeCode) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("signature", certInfo);
        jsonObject.addProperty("base64Cert", cert);
        jsonObject.addProperty("challengeCode", challengeCode);
        UserApi.getInstance().loginByCert("login_by_cert_tag", jsonObject.toString(), new LoginParser() {
            @Override
            public void onError(Call httpCall, Exception e, int errorType) {
                try {
                    if (-1 == errorType) {
                        view.showError(context.getString(R.string.string_network_can_not_available));
                    } else {
                        view.showError(context.getString(R.string.string_server_error));
                    }
                } catch (Exception e2) {

                }
            }

            @Override
            public void onResponse(LoginResponse messageResponse, int i) {
                try {
                    // Non-zero codes show the server message through the view instead of a toast.
                    if (messageResponse.getCode() == 0) {
                        //region save login info
                        StoreProvider.getSessionStore().setAccessToken(messageResponse.getData().getToken());
                        StoreProvider.getSessionStore().setUserId(messageResponse.getData().getUserId());
                        //endregion

                        //region post event to notify UI changes
                        ToastUtil.showBottomToast(context, context.getString(R.string.string_login_success));
                        FlagModel model = new FlagModel();
                        model.setEnabled(true);
                        EventBus.getDefault().post(model);
                        //endregion

                        view.finishActivity();
                    }else{
                        view.showError(messageResponse.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initCertificateService() {
        // The stored user id doubles as the service key; without one the service is not started
        // and initialized stays false.
        serviceKey = StoreProvider.getSessionStore().getUserId();
        if(serviceKey == null) return;
        // The service reports back through onResult on this presenter.
        MobileCertificateManager.getInstance().initService(serviceKey, this);
    }

    @Override
    public void onResult(InitResult initResult) {
        // Each call overwrites the flag; a failure also toasts the service's message.
        if(initResult.isSuccess()) {
            initialized = true;
        } else {
            initialized = false;
            ToastUtil.showBottomToast(context, initResult.getMessage());
        }
    }

    private void showPinDialog(final Certificate certificate, final String challengeCode) {
        // Loading stays shown while the dialog is open; within this method only the dialog's
        // cancel path hides it.
        view.showLoading(context.getString(R.string.string_logining));
        // The dialog is built on the activity, which detachView sets to null.
        pinDialog = new PinInputDialog(activity, activity.getString(R.string.string_input_pin), false);
        pinDialog.setListener(new PinInputDialog.AlertDialogListener() {
            @Override
            public void onCancel() {
                pinDialog.cancel();
                view.hideLoading();
            }

            @Override
            public void onData(String pin) {
                try {
                    // The dialog closes before signing starts; signing runs on a pool thread, so
                    // onData returns at once.
                    pinDialog.cancel();
                    // region sign challenge code
                   signChallenge(pin, certificate, challengeCode);
                    // endregion
                } catch (Exception ex) {

                }
            }
        });
        pinDialog.show();
    }

    /**
     * Signs the challenge on a pool thread and reports through an ApplicantInfo event: name
     * carries the Base64 certificate, idNumber the signature, phone the challenge, agreed the
     * outcome and address any error message; onEventMainThread receives it on the main thread.
     */
    private void signChallenge(final String pin, final Certificate certificate, final String challenge) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Get signature based on input PIN
                ApplicantInfo event = new ApplicantInfo();
                if(certificate != null) {
                    // init
                    String key = StoreProvider.getSessionStore().getUserId();
                    // A session is opened for the stored user id before each signature; on failure
                    // the event is posted here and the method returns, so it is not posted twice.
                    InitResult result = CertificateManager.getInstance().initSession(key);
                    if (!result.isSuccess()) {
                        event.setAgreed(false);
                        event.setAddress(result.getMessage());
                        EventBus.getDefault().post(event);
                        return;
                    }
                    // call sdk sign api
                    DataProcessResult dataResult = CertificateManager.getInstance().signTextById(certificate.getId(), challenge, pin);
                    // ret 0 marks a successful signature; any other value puts the SDK's message
                    // into the event.
                    if (dataResult.getRet() == 0) {
                        try {
                            // If encoding the certificate throws, setAgreed(true) is skipped and
                            // the event is posted without success set.
                            event.setName(certificate.getX509Certificate().getEncodedBase64());
                            event.setIdNumber(dataResult.getResult());
                            event.setPhone(challenge);
                            event.setAgreed(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        event.setAgreed(false);
                        event.setAddress(dataResult.getMessage());
                        Logger.e("签名失败");
                    }
                } else {
                    // A null certificate yields a failed event with no message.
                    event.setAgreed(false);
                }
                // Posted from the pool thread; the subscriber's MAIN thread mode moves handling to
                // the UI thread.
                EventBus.getDefault().post(event);

            }

        });

    }

    /**
     * Looks up dual certificates on a CPU thread, takes the first one and, if its private key is
     * accessible, caches it and opens the PIN dialog for the given challenge.
     */
    private void loadCertificates(final String challengeCode) {
        // A lookup still in flight is cancelled first, so only the latest challenge reaches the
        // PIN dialog.
        if(certificateTask != null) {
            ThreadUtils.cancel(certificateTask);
            certificateTask = null;
        }
        certificateTask = new ThreadUtils.Task<List<Certificate>>() {
            @Override
            public List<Certificate> doInBackground() throws Throwable {
                // Starts empty, so a missing user id, a failed session init or any exception all
                // return an empty list instead of throwing.
                List<Certificate> certificateList = new ArrayList<>(2);
                try {
                    String key = StoreProvider.getSessionStore().getUserId();
                    if(key != null) {
                        // init session
                        InitResult result = CertificateManager.getInstance().initSession(key);
                        // get certificate list
                        CertificateManager manager = CertificateManager.getInstance();
                        if (result.isSuccess() && manager != null) {
                            certificateList = manager.getDualCertificates();
                        }
                    }
                }catch (Exception e){

                }
                return certificateList;
            }

            @Override
            public void onSuccess(List<Certificate> result) {
                // A null or empty result ends the flow with a no-certificate toast.
                if(result == null || result.isEmpty()) {
                    view.hideLoading();
                    ToastUtil.showBottomToast(context, context.getString(R.string.string_you_have_no_cert));
                    return;
                }
                view.hideLoading();
                // Only the first certificate is considered, even when several are returned.
                Certificate certificate = result.get(0);
                if(certificate.isPrivateKeyAccessible()) {
                    LoginPresenter.this.certificate = certificate;
                    showPinDialog(certificate, challengeCode);
                } else {
                    view.hideLoading();
                    ToastUtil.showBottomToast(context, context.getString(R.string.string_cert_can_not_use));
                }
            }

            @Override
            public void onCancel() {
                // Cancellation and failure only hide the loading indicator and show no message.
                view.hideLoading();
            }

            @Override
            public void onFail(Throwable t) {
                view.hideLoading();
            }
        };
        // Runs on the ThreadUtils CPU pool; results come back through onSuccess, onCancel or
        // onFail.
        ThreadUtils.executeByCpu(certificateTask);
    }

    @Override
    public void cancelFingerprint() {
        // Stops authentication only while it is in progress.
        if(fingerprintManager != null && fingerprintManager.isAuthenticating()) {
            fingerprintManager.stopAuthentication();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ApplicantInfo applicantInfo) {
        // On success, loginByCert gets the signature from idNumber, the Base64 certificate from
        // name and the challenge from phone; on failure the message in address is shown, which is
        // null when the certificate was null.
        if (applicantInfo.isAgreed()) {
            String signature = applicantInfo.getName();
            loginByCert(applicantInfo.getIdNumber(),signature, applicantInfo.getPhone());
        } else {
            view.showError(applicantInfo.getAddress());
        }
    }
}

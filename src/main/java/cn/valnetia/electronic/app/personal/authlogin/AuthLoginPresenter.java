/*
 * Runs a certificate-based login check. It starts the certificate SDK for the stored user id,
 * checks the stored access token with the server, and on a valid token starts signing a random
 * challenge. SDK work runs on a thread pool and reports back through EventBus, handled on the main
 * thread: CertificateInfo2 events carry the certificate list and AddressInfo events carry the
 * signing result. The list handler picks a certificate (by dialog when there are two or more),
 * then asks for a PIN, which starts signing; the signing event ends the screen through
 * finishForResult. A failed or invalid token check sends the user to login.
 */
package cn.valnetia.electronic.app.personal.authlogin;

import android.app.Dialog;

import cn.valnetia.baselibrary.utils.ThreadPool;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.config.PkiType;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.event.AddressInfo;
import cn.valnetia.electronic.app.personal.event.CertificateInfo2;
import cn.valnetia.electronic.app.personal.network.response.LoginStatusResponse;
import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.electronic.app.personal.api.UserApi;
import cn.valnetia.electronic.app.personal.response.parser.LoginStatusParser;
import cn.valnetia.electronic.app.personal.view.activity.third.AuthLoginActivity;
import cn.valnetia.electronic.app.personal.view.dialog.PinInputDialog;
import cn.valnetia.electronic.app.personal.widget.CertificateListDialog;
import cn.valnetia.mcm.sdk.api.MobileCertificateManager;
import cn.valnetia.mcm.sdk.business.CertificateManager;
import cn.valnetia.mcm.sdk.data.entity.Certificate;
import cn.valnetia.mcm.sdk.data.response.DataProcessResult;
import cn.valnetia.mcm.sdk.data.response.InitResult;
import cn.valnetia.mcm.sdk.listener.InitResultListener;
import cn.valnetia.widget.ToastUtil;
import cn.valnetia.zensatra.base.library.http.RequestManager;
import okhttp3.Call;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AuthLoginPresenter extends BasePresenter<AuthLoginView> implements InitResultListener {

    /**
     * Set only when initService reports success in onResult; checkLoginStatus branches on it.
     */
    private boolean initialized = false;
    private String sdkKey;
    /**
     * Created on the first result with two or more certificates and reused afterwards with a
     * refreshed list; cancelled and dropped in detachView while showing.
     */
    private CertificateListDialog certificateDialog;
    /**
     * The dialog listener is created once, so it reads the current request from here rather than
     * from the event it was first built with.
     */
    private CertificateInfo2 pendingInfo;
    /**
     * Owner for the PIN and certificate dialogs; cleared in detachView.
     */
    private AuthLoginActivity activity;
    private boolean loggedIn;

    public AuthLoginPresenter(AuthLoginActivity activity) {
        super(true);
        this.activity = activity;
    }

    // Loads the certificates on a worker thread and posts the result back as an event.
    private void authenticate(final CertificateInfo2 info) {

        // Loading stays up until the CertificateInfo2 event arrives, whose handler hides it first.
        view.showLoading(context.getString(R.string.retry_sending));
        ThreadPool.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // A session is opened on each call with the stored user id as the SDK key.
                String sdkKey = StoreProvider.getSessionStore().getUserId();
                try {
                    CertificateManager manager = CertificateManager.getInstance();

                    InitResult initResult = manager.initSession(sdkKey);
                    // On failed init the SDK message travels in commonName, which the event
                    // handler shows as the alert text whenever valid is false.
                    if (!initResult.isSuccess()) {
                        info.setValid(false);
                        info.setCommonName(initResult.getMessage());
                        EventBus.getDefault().post(info);
                        return;
                    }

                    List<Certificate> certificates = new ArrayList<>();
                    if (manager != null) {
                        // The list result is cast unchecked; a non-list object throws and is
                        // caught below as a failure, while a null object gives a valid event with
                        // no certificates, which the handler reports as no certificate.
                        certificates = (List<Certificate>) CertificateManager.getInstance()
                                .listCertificates(true).getObject();
                    }

                    info.setCertificates(certificates);
                    info.setValid(true);
                } catch (Exception e) {
                    info.setValid(false);
                    info.setCommonName(e.getMessage());

                }

                // Posted from the worker thread; the MAIN-mode subscriber receives it on the UI
                // thread.
                EventBus.getDefault().post(info);
            }
        });


    }

    // Signs the data with the chosen certificate on a worker thread and posts the result back as an event.
    private void signData(final CertificateInfo2 info) {
        ThreadPool.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // Result fields are reused: address holds a status or error text, name the signer
                // subject, city the signature.
                AddressInfo addressInfo = new AddressInfo();
                Certificate certificate = info.getCertificate();

                // Defaults are the challenge and the pki type name; name keeps the pki type name
                // on every path except a successful signature.
                addressInfo.setAddress(info.getValidity());
                addressInfo.setName(info.getIssuer());

                String sdkKey;

                if (certificate != null) {
                    sdkKey = StoreProvider.getSessionStore().getUserId();
                    InitResult initResult = CertificateManager
                            .getInstance()
                            .initSession(sdkKey);
                    if (!initResult.isSuccess()) {
                        addressInfo.setValid(false);
                        addressInfo.setAddress(initResult.getMessage());
                        EventBus.getDefault().post(addressInfo);
                        return;
                    }
                    // Signs the challenge held in validity with the chosen certificate, using the
                    // PIN held in serialNumber.
                    DataProcessResult dataProcessResult = CertificateManager
                            .getInstance()
                            .signText(certificate, info.getValidity(),
                                    info.getSerialNumber());
                    // A null result is posted at once as a failure with a fixed message.
                    if (dataProcessResult == null) {
                        addressInfo.setValid(false);
                        addressInfo.setAddress("不支持的数据类型");
                        EventBus.getDefault().post(addressInfo);
                        return;
                    }
                    // Ret 0 is success; any other value posts the SDK message as the failure text.
                    if (dataProcessResult.getRet() == 0) {
                        try {
                            addressInfo.setAddress("success");
                            // Reading the subject can throw, which turns a successful signature
                            // into a failure event.
                            addressInfo.setName(certificate.getX509Certificate().getSubjectName());
                            addressInfo.setCity(dataProcessResult.getResult());
                            addressInfo.setValid(true);

                        } catch (Exception e) {
                            // The error is printed and the event below is posted as a failure.
                            e.printStackTrace();
                            addressInfo.setValid(false);
                            addressInfo.setAddress(e.getMessage());
                            addressInfo.setCity(null);
                        }
                    } else {
                        addressInfo.setValid(false);
                        addressInfo.setAddress(dataProcessResult.getMessage());
                        Logger.e("签名失败");
                    }

                } else {
                    addressInfo.setAddress("certificate get failed");
                    addressInfo.setValid(false);
                }

                // Every path except the two early returns ends at this single post, which the
                // AddressInfo handler turns into finishForResult.
                EventBus.getDefault().post(addressInfo);
            }
        });

    }

    /**
     * The token is the challenge to sign, kept in validity; tagging the request with the
     * AUTH_LOGIN name makes promptPin route it to signData.
     */
    private void startAuth(String token) {
        CertificateInfo2 info = new CertificateInfo2();
        info.setValidity(token);
        info.setIssuer(PkiType.AUTH_LOGIN.name());
        authenticate(info);
    }

    /**
     * Cancelling only hides loading, so the screen stays open with no result.
     */
    private void promptPin(final CertificateInfo2 info) {
        final PinInputDialog dialog = new PinInputDialog(activity, activity.getString(R.string.pin_label_verify_activate_certificate), false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setListener(new PinInputDialog.AlertDialogListener() {
            @Override
            public void onCancel() {
                dialog.cancel();
                view.hideLoading();
            }

            @Override
            public void onData(String pin) {
                try {
                    dialog.cancel();
                    view.showLoading(context.getString(R.string.retry_sending));
                    info.setSerialNumber(pin);

                    // Only AUTH_LOGIN requests are signed; any other issuer ends the screen with a
                    // failure.
                    if (PkiType.AUTH_LOGIN.name().equals(info.getIssuer())) {
                        signData(info);
                    } else {
                        view.finishForResult(false, "unknown pki type", null, null);
                    }
                } catch (Exception e) {
                    dialog.cancel();
                    view.hideLoading();
                }

            }
        });
        dialog.show();
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void detachView() {

        // Only a showing dialog is cancelled and dropped; a hidden one stays referenced.
        if (certificateDialog != null && certificateDialog.isShowing()) {
            certificateDialog.cancel();
            certificateDialog = null;
        }
        activity = null;

        // Drops a token check still in flight, using the tag set in checkLoginStatus.
        RequestManager.getInstance().cancelTag("LOGIN_STATUS_TAG");
        super.detachView();
    }

    /**
     * Routes the certificate list. Invalid shows commonName; null or empty shows no certificate;
     * exactly one is used directly; two or more open the chooser. For example, three certificates
     * open the dialog, and one certificate with an accessible private key goes straight to the PIN
     * prompt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final CertificateInfo2 info) {
        view.hideLoading();
        if (info.isValid()) {
            if (info.getCertificates() != null && info.getCertificates().size() > 0) {
                if (info.getCertificates().size() > 1) {
                    pendingInfo = info;
                    if (certificateDialog == null) {
                        certificateDialog = new CertificateListDialog(activity, info.getCertificates());
                        certificateDialog.setCancelable(false);
                        certificateDialog.setCanceledOnTouchOutside(false);
                        certificateDialog.setListener(new CertificateListDialog.CertificateChosenListener() {
                            @Override
                            public void onCertificateChosen(Dialog dialog, Certificate certificate) {
                                // Signing needs the private key, so a certificate without an
                                // accessible one only raises an alert.
                                if (certificate.isPrivateKeyAccessible()) {
                                    pendingInfo.setCertificate(certificate);
                                    promptPin(pendingInfo);
                                } else {
                                    view.showAlert(1, context.getString(R.string.cert_key_not_accessible));
                                }

                            }

                            @Override
                            public void cancel() {
                                view.hideLoading();
                            }
                        });
                    } else {
                        // The reused dialog gets the new list; its listener still acts on
                        // pendingInfo, updated above.
                        certificateDialog.setCertificates(info.getCertificates());
                    }
                    certificateDialog.show();
                } else {
                    Certificate certificate = info.getCertificates().get(0);
                    info.setCertificate(certificate);
                    if (certificate.isPrivateKeyAccessible()) {
                        promptPin(info);
                    } else {
                        view.showAlert(1, context.getString(R.string.cert_key_not_accessible));
                    }
                }

            } else {
                view.showAlert(1, context.getString(R.string.no_certificate));
            }

        } else {
            view.showAlert(1, info.getCommonName());
        }
    }

    /**
     * Callback from initService: on success checkLoginStatus runs again and now takes the token
     * branch.
     */
    @Override
    public void onResult(InitResult initResult) {
        if (initResult.isSuccess()) {
            initialized = true;
            checkLoginStatus();
        } else {
            ToastUtil.showBottomToast(context, initResult.getMessage());
        }
    }

    /**
     * Works in two passes. The first starts the SDK and returns, and onResult calls back in. The
     * second checks the token with the server. A missing user id or token sends the user to login.
     */
    public void checkLoginStatus() {
        if (!initialized) {
            String sdkKey = StoreProvider.getSessionStore().getUserId();
            if (sdkKey == null) {
                view.skipToLogin();
            } else {
                MobileCertificateManager.getInstance()
                        .initService(sdkKey, this);
            }
        } else {
            String token = StoreProvider.getSessionStore().getAccessToken();
            if (token == null) {
                StoreProvider.getSessionStore().setAccessToken(null);
                view.skipToLogin();
            } else {
                // Tagged so detachView can cancel it.
                UserApi.getInstance().checkTokenValid("LOGIN_STATUS_TAG", token, new LoginStatusParser() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network error counts as logged out and clears the token.
                        try {
                            loggedIn = false;
                            StoreProvider.getSessionStore().setAccessToken(null);
                            view.skipToLogin();
                        } catch (Exception ignore) {

                        }
                    }

                    @Override
                    public void onResponse(LoginStatusResponse response, int id) {
                        try {

                            // Only code 0 with data marked valid starts signing; every other
                            // response clears the token and goes to login.
                            if (response.getCode() == 0) {
                                if (response.getData() != null && response.getData().isValidity()) {
                                    loggedIn = true;
                                    // A random challenge is the data that gets signed.
                                    startAuth(UUID.randomUUID().toString());
                                } else {
                                    loggedIn = false;
                                    StoreProvider.getSessionStore().setAccessToken(null);
                                    view.skipToLogin();
                                }
                            } else {
                                loggedIn = false;
                                StoreProvider.getSessionStore().setAccessToken(null);
                                view.skipToLogin();
                            }
                        } catch (Exception ignore) {
                            loggedIn = false;
                            view.skipToLogin();
                        }
                    }
                });
            }

        }

    }


    /**
     * Same start as the first pass of checkLoginStatus, but without a user id it simply returns;
     * success still reaches onResult and then the token check.
     */
    public void initSdk() {
        sdkKey = StoreProvider.getSessionStore().getUserId();
        if (sdkKey == null) {
            return;
        }
        MobileCertificateManager.getInstance()
                .initService(sdkKey, this);
    }

    /**
     * Both branches pass the same fields; after a successful signature they are "success", the
     * signature and the signer subject.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AddressInfo info) {
        if (info.isValid()) {
            view.finishForResult(true, info.getAddress(), info.getCity(), info.getName());
        } else {
            view.finishForResult(false, info.getAddress(), info.getCity(), info.getName());
        }
    }
}

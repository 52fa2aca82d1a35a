/*
 * Runs a certificate-based text signing flow for an activity. It first checks the access token
 * with the server. On a background thread it then opens a certificate session and lists the device
 * certificates, lets the user pick one when there are several, asks for a PIN, and signs with
 * PKCS1 or PKCS7. Background steps hand their results back by posting CertificateInfo2 and
 * AddressInfo events on EventBus, and the two MAIN-thread subscribers carry the flow on in the UI
 * thread. Through the flow the text travels in validity, the PKI type name in issuer and the PIN
 * in serialNumber.
 */
package cn.valnetia.electronic.app.personal.authlogin;

import android.app.Dialog;

import cn.valnetia.baselibrary.utils.ThreadPool;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.event.AddressInfo;
import cn.valnetia.electronic.app.personal.event.CertificateInfo2;
import cn.valnetia.electronic.app.personal.response.parser.LoginStatusParser;
import cn.valnetia.electronic.app.personal.api.UserApi;
import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.config.PkiType;
import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.network.response.LoginStatusResponse;
import cn.valnetia.electronic.app.personal.view.activity.third.PkiSignatureActivity;
import cn.valnetia.electronic.app.personal.view.dialog.PinInputDialog;
import cn.valnetia.electronic.app.personal.widget.CertificateListDialog;
import cn.valnetia.mcm.sdk.api.MobileCertificateManager;
import cn.valnetia.mcm.sdk.business.CertificateManager;
import cn.valnetia.mcm.sdk.data.entity.Certificate;
import cn.valnetia.mcm.sdk.data.response.DataProcessResult;
import cn.valnetia.mcm.sdk.data.response.InitResult;
import cn.valnetia.mcm.sdk.listener.InitResultListener;
import cn.valnetia.widget.ToastUtil;
import cn.valnetia.zensatra.base.library.http.HttpManager;

import okhttp3.Call;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * PKI签名表示器，读取证书、选择证书、输入PIN后完成签名
 */
public class PkiSignaturePresenter extends BasePresenter<AuthStatusView> implements InitResultListener {

    /**
     * Owner of every dialog created here; detachView sets it to null, so the dialogs must only be
     * built while the presenter is attached.
     */
    private PkiSignatureActivity activity;

    /**
     * Set to true only by a successful init callback and never reset here; it is read through
     * isServiceReady, and the signing path does not consult it.
     */
    private boolean serviceReady = false;
    /**
     * Created on the first multi-certificate event and then reused; detachView cancels it and
     * drops the reference.
     */
    private CertificateListDialog certificateDialog;
    /**
     * Request that the certificate list dialog acts on. The chosen-listener reads it when the user
     * picks, so it is assigned before the dialog is shown.
     */
    private CertificateInfo2 pendingInfo;

    public PkiSignaturePresenter(PkiSignatureActivity activity){
        super(true);
        this.activity = activity;
        // Service init needs the user id; with no id the init call is skipped and serviceReady
        // stays false.
        String session = StoreProvider.getSessionStore().getUserId();
        if(session == null){
            return;
        }

        // Passes this presenter as the listener, so the outcome arrives in onResult.
        MobileCertificateManager.getInstance().initService(session, this);
    }

    /**
     * 初始化结果回调
     * @param result 初始化结果
     */
    @Override
    public void onResult(InitResult result) {
        // A failed init only shows the SDK's message as a toast and leaves serviceReady false.
        if(result.isSuccess()){
            serviceReady = true;
        }else{
            ToastUtil.showBottomToast(context, result.getMessage());
        }
    }


    public boolean isServiceReady() {
        return serviceReady;
    }

    /**
     * 检查用户登录状态是否有效
     */
    public void checkLoginAndSign(final String validity, final String pkiType, final boolean isTrusted){
        // The token is sent as read, even when it is null; the server's answer then decides the
        // outcome.
        String token = StoreProvider.getSessionStore().getAccessToken();

        ((AuthStatusView)view).showLoading(context.getString(R.string.loading));

        // The fixed tag lets detachView cancel this request if the screen goes away before it
        // answers.
        UserApi.getInstance().checkTokenValid("LOGIN_STATUS_TAG", token, new LoginStatusParser() {
            @Override
            public void onError(Call call, Exception error, int id) {
                // A network error clears the stored token and shows the view again. Any exception
                // raised while updating the view is ignored.
                try {
                    StoreProvider.getSessionStore().setAccessToken(null);
                    ((AuthStatusView)view).hideLoading();
                    ((AuthStatusView) view).showView();
                }catch (Exception e){
                }
            }

            @Override
            public void onResponse(LoginStatusResponse response, int i) {
                try {
                    // Signing starts only when code is 0 and data reports validity true; pkiType
                    // is then matched against the enum names. A pkiType matching neither name
                    // makes no further view call.
                    if(response.getCode() == 0){
                        if(response.getData() != null && response.getData().isValidity()){
                            if(PkiType.PKCS1.name().equals(pkiType)){
                                startPkcs1Sign(validity);
                            }else if(PkiType.PKCS7.name().equals(pkiType)){
                                startPkcs7Sign(validity, isTrusted);
                            }
                        }else{
                            // A false or missing validity and a non-zero code are handled alike:
                            // the token is cleared and the view is shown.
                            StoreProvider.getSessionStore().setAccessToken(null);
                            ((AuthStatusView) view).showView();
                        }
                    }else{
                        StoreProvider.getSessionStore().setAccessToken(null);
                        ((AuthStatusView) view).showView();
                    }
                }catch (Exception e){
                    ((AuthStatusView) view).showView();
                }
            }
        });
    }

    /**
     * Cancels the open certificate dialog and the pending token check before clearing the activity
     * and calling the base detach, so late callbacks find no request to deliver.
     */
    @Override
    public void detachView() {
        if(certificateDialog != null && certificateDialog.isShowing()){
            certificateDialog.cancel();
            certificateDialog = null;
        }

        HttpManager.getInstance().cancelTag("LOGIN_STATUS_TAG");
        activity = null;
        super.detachView();
    }

    //-----------------------------------------证书签名处理，读取证书->弹出选择框->选中证书->弹出PIN对话框->签名----------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CertificateInfo2 info) {
        // Invalid events carry their error text in commonName, which loadCertificateList fills
        // from the session init or from an exception.
        if(info.isValid()){
            // A null or empty list gives the no-certificate alert. Exactly one certificate is used
            // directly; more than one goes through the selection dialog.
            if(info.getCertificates() != null && info.getCertificates().size() > 0){
                if(info.getCertificates().size() > 1){
                    // The dialog is created once and reused. Later events replace its certificate
                    // list and the request it acts on.
                    if (certificateDialog == null) {
                        certificateDialog = new CertificateListDialog(activity, info.getCertificates());
                        certificateDialog.setCancelable(false);
                        certificateDialog.setCanceledOnTouchOutside(false);
                        certificateDialog.setListener(new CertificateListDialog.CertificateChosenListener() {
                            @Override
                            public void cancel() {
                                ((AuthStatusView)view).hideLoading();
                            }

                            @Override
                            public void onCertificateChosen(Dialog dialog, Certificate certificate) {
                                // The private key is checked before asking for a PIN; an
                                // inaccessible key gives an alert and the dialog stays open for
                                // another choice.
                                if(certificate.isPrivateKeyAccessible()){
                                    pendingInfo.setCertificate(certificate);
                                    showPinAndSign(pendingInfo);
                                }else{
                                    ((AuthStatusView)view).showAlert(1,
                                            context.getString(R.string.private_key_not_accessible));
                                }
                            }
                        });
                    } else {
                        certificateDialog.setCertificates(info.getCertificates());
                    }
                    // Replaced on every multi-certificate event, so the reused listener always
                    // signs the latest request.
                    pendingInfo = info;
                    certificateDialog.show();
                }else{
                    // A lone certificate is selected without showing the dialog, then goes through
                    // the same private-key check.
                    Certificate certificate = (Certificate) info.getCertificates().get(0);
                    info.setCertificate(certificate);
                    if(certificate.isPrivateKeyAccessible()){
                        showPinAndSign(info);
                    }else{
                        ((AuthStatusView)view).showAlert(1,
                                context.getString(R.string.private_key_not_accessible));
                    }
                }
            }else{
                ((AuthStatusView)view).showAlert(1,
                        context.getString(R.string.t_no_certificate));
            }
        }else{
            ((AuthStatusView)view).showAlert(1, info.getCommonName());
        }
    }

    /**
     * 开始PKCS7签名
     * @param validity 签名原文
     */
    private void startPkcs7Sign(String validity, boolean isTrusted){
        // The PKCS7 path also records the trusted flag, which signWithPkcs7 later passes to the
        // signer; issuer holds the type name that showPinAndSign dispatches on.
        CertificateInfo2 info = new CertificateInfo2();
        info.setValidity(validity);
        info.setTrusted(isTrusted);
        info.setIssuer(PkiType.PKCS7.name());
        loadCertificateList(info);
    }

    /**
     * 开始PKCS1签名
     * @param validity 签名原文
     */
    private void startPkcs1Sign(String validity){
        // The PKCS1 path leaves the trusted flag unset because signWithPkcs1 never reads it.
        CertificateInfo2 info = new CertificateInfo2();
        info.setValidity(validity);
        info.setIssuer(PkiType.PKCS1.name());
        loadCertificateList(info);
    }

    /**
     * 读取设备上的证书列表
     * @param certificateInfo 证书签名参数
     */
    private void loadCertificateList(final CertificateInfo2 certificateInfo){
        // The SDK calls run off the main thread; the filled-in info reaches
        // onEventMainThread(CertificateInfo2) through EventBus.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String session = StoreProvider.getSessionStore().getUserId();

                CertificateManager certMgr;
                try {
                    certMgr = CertificateManager.getInstance();
                    // Each background job opens its own session with the current user id before
                    // touching certificates.
                    InitResult initResult = certMgr.initSession(session);
                    if(!initResult.isSuccess()){
                        certificateInfo.setValid(false);
                        certificateInfo.setCommonName(initResult.getMessage());
                        // Posts and returns early so that this failure is not posted a second time
                        // at the end of run.
                        EventBus.getDefault().post(certificateInfo);
                        return;
                    }

                    List<Certificate> certificateList = new ArrayList<>();
                    if(certMgr != null){
                        certificateList = (List<Certificate>) CertificateManager.getInstance().listCertificates(true).getObject();
                    }
                    // On success the list is stored and the event is marked valid; the subscriber
                    // then decides between the dialog and direct signing by list size.
                    certificateInfo.setCertificates(certificateList);
                    certificateInfo.setValid(true);
                } catch (Exception e) {
                    certificateInfo.setValid(false);
                    certificateInfo.setCommonName(e.getMessage());
                }
                EventBus.getDefault().post(certificateInfo);
            }
        });
    }

    /**
     * 弹出PIN框，输入完毕之后开始签名
     * @param certificateInfo 证书和签名参数
     */
    private void showPinAndSign(final CertificateInfo2 certificateInfo){
        // Uses the activity for the dialog and its prompt text, so it needs the presenter to still
        // be attached.
        final PinInputDialog pinDialog = new PinInputDialog(activity,
                activity.getString(R.string.input_secret_password), false);
        pinDialog.setCanceledOnTouchOutside(false);
        pinDialog.setListener(new PinInputDialog.AlertDialogListener() {

            @Override
            public void onCancel() {
                // Cancelling the PIN entry hides the loading indicator and ends the flow without
                // calling finishForResult.
                pinDialog.cancel();
                ((AuthStatusView)view).hideLoading();
            }

            @Override
            public void onData(String data) {
                try{
                    pinDialog.cancel();
                    ((AuthStatusView)view).showLoading(context.getString(R.string.loading));
                    // The entered PIN is stored in serialNumber, and both signers pass it to the
                    // SDK as the third argument.
                    certificateInfo.setSerialNumber(data);
                    // The issuer string set in startPkcs1Sign or startPkcs7Sign selects the
                    // signer; any other value finishes with a failure result.
                    if(PkiType.PKCS1.name().equals(certificateInfo.getIssuer())){
                        signWithPkcs1(certificateInfo);
                    }else if(PkiType.PKCS7.name().equals(certificateInfo.getIssuer())){
                        signWithPkcs7(certificateInfo);
                    }else{
                        ((AuthStatusView)view).finishForResult(false, "unknown pki type", null, null);
                    }
                }catch (Exception e){
                    // Any exception while starting the signature closes the dialog and hides
                    // loading, with no result reported.
                    pinDialog.cancel();
                    ((AuthStatusView)view).hideLoading();
                }
            }
        });
        pinDialog.show();
    }

    /**
     * 通过PKCS1算法签名
     * @param certificateInfo 证书和签名参数
     */
    private void signWithPkcs1(final CertificateInfo2 certificateInfo){
        // Signing runs on the thread pool; the outcome reaches onEventMainThread(AddressInfo)
        // through EventBus.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // AddressInfo carries the outcome. address starts as the text and is replaced by
                // "success" or an error message; name starts as the type and becomes the subject
                // DN on success; city receives the signature.
                AddressInfo addressInfo = new AddressInfo();
                Certificate certificate = certificateInfo.getCertificate();
                addressInfo.setAddress(certificateInfo.getValidity());
                addressInfo.setName(certificateInfo.getIssuer());
                // A null selected certificate skips the SDK entirely and reports "certificate get
                // failed".
                if(certificate != null){
                    String session = StoreProvider.getSessionStore().getUserId();
                    CertificateManager certMgr = CertificateManager.getInstance();
                    InitResult initResult = certMgr.initSession(session);
                    if(!initResult.isSuccess()){
                        addressInfo.setValid(false);
                        addressInfo.setAddress(initResult.getMessage());
                        EventBus.getDefault().post(addressInfo);
                        return;
                    }

                    // signText receives the certificate, the text and the PIN; a null result is
                    // reported as a failure with its own message.
                    DataProcessResult processResult =
                            CertificateManager.getInstance().signText(certificate, certificateInfo.getValidity(),
                                    certificateInfo.getSerialNumber());
                    if(processResult == null){
                        addressInfo.setValid(false);
                        addressInfo.setAddress("不支持的数据类型");
                        EventBus.getDefault().post(addressInfo);
                        return;
                    }
                    // A ret of 0 is success; any other value reports the SDK message as the
                    // failure text.
                    if(processResult.getRet() == 0){
                        try {
                            addressInfo.setAddress("success");
                            // Reading the subject DN can throw; the catch then turns a successful
                            // signature into a failure carrying the exception message.
                            String userDN = certificate.getX509Certificate().getSubjectDn();
                            addressInfo.setName(userDN);
                            addressInfo.setCity(processResult.getResult());
                            addressInfo.setValid(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            addressInfo.setValid(false);
                            addressInfo.setAddress(e.getMessage());
                        }
                    }else{
                        addressInfo.setValid(false);
                        addressInfo.setAddress(processResult.getMessage());
                        Logger.e("签名失败");
                    }
                }else{
                    addressInfo.setAddress("certificate get failed");
                    addressInfo.setValid(false);
                }

                // The single post for every path that did not return early.
                EventBus.getDefault().post(addressInfo);

            }
        });
    }

    /**
     * 通过PKCS7算法签名
     * @param certificateInfo 证书和签名参数
     */
    private void signWithPkcs7(final CertificateInfo2 certificateInfo){
        // Same sequence as signWithPkcs1, except that the SDK call also receives the trusted flag.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AddressInfo addressInfo = new AddressInfo();
                Certificate certificate = certificateInfo.getCertificate();
                addressInfo.setAddress(certificateInfo.getValidity());
                addressInfo.setName(certificateInfo.getIssuer());
                if(certificate != null){
                    String session = StoreProvider.getSessionStore().getUserId();
                    CertificateManager certMgr = CertificateManager.getInstance();
                    InitResult initResult = certMgr.initSession(session);
                    if(!initResult.isSuccess()){
                        addressInfo.setValid(false);
                        addressInfo.setAddress(initResult.getMessage());
                        EventBus.getDefault().post(addressInfo);
                        return;
                    }

                    // signTextWithFlag gets the trusted flag recorded by startPkcs7Sign, in
                    // addition to the certificate, text and PIN.
                    DataProcessResult processResult =
                            CertificateManager.getInstance().signTextWithFlag(certificate, certificateInfo.getValidity(),
                                    certificateInfo.getSerialNumber(), certificateInfo.isTrusted());
                    if(processResult == null){
                        addressInfo.setValid(false);
                        addressInfo.setAddress("不支持的数据类型");
                        EventBus.getDefault().post(addressInfo);
                        return;
                    }
                    if(processResult.getRet() == 0){
                        try {
                            addressInfo.setAddress("success");
                            String userDN = certificate.getX509Certificate().getSubjectDn();
                            addressInfo.setName(userDN);
                            addressInfo.setCity(processResult.getResult());
                            addressInfo.setValid(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            addressInfo.setValid(false);
                            addressInfo.setAddress(e.getMessage());
                        }
                    }else{
                        addressInfo.setValid(false);
                        addressInfo.setAddress(processResult.getMessage());
                        Logger.e("签名失败");
                    }
                }else{
                    addressInfo.setAddress("certificate get failed");
                    addressInfo.setValid(false);
                }
                // The single post for every path that did not return early.
                EventBus.getDefault().post(addressInfo);
            }
        });
    }

    /**
     * Final step on the main thread. Both branches pass the same address, city and name; only the
     * boolean differs. On failure address holds the error text, and city stays unset unless a
     * successful signature was later turned into a failure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AddressInfo address) {
        if(address.isValid()){
            ((AuthStatusView)view).finishForResult(true, address.getAddress(),
                    address.getCity(), address.getName());
        }else{
            ((AuthStatusView)view).finishForResult(false, address.getAddress(),
                    address.getCity(), address.getName());
        }
    }


}

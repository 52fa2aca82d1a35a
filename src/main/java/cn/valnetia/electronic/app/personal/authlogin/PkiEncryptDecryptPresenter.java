/*
 * Runs public-key encryption, decryption, envelope sealing and envelope opening with device
 * certificates, once a server check confirms the access token. verifyLoginAndRun dispatches by
 * PkiType name to a start method, which packs the input into a CertificateInfo2 and lists
 * certificates on a ThreadPool thread. EventBus returns that list to a main-thread handler, which
 * picks a certificate (by dialog when there are several) and asks for a PIN before decryption or
 * opening. The run methods call the SDK on the pool and post an AddressInfo, whose handler passes
 * the outcome to finishForResult. The constructor starts the certificate service, and onResult
 * records whether that succeeded.
 */
package cn.valnetia.electronic.app.personal.authlogin;

import android.app.Dialog;

import cn.valnetia.baselibrary.utils.ThreadPool;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.api.UserApi;
import cn.valnetia.electronic.app.personal.config.PkiType;
import cn.valnetia.electronic.app.personal.event.AddressInfo;
import cn.valnetia.electronic.app.personal.event.CertificateInfo2;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.network.response.LoginStatusResponse;
import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.electronic.app.personal.response.parser.LoginStatusParser;
import cn.valnetia.electronic.app.personal.view.activity.third.PkiEncryptDecryptEnvelopActivity;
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

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also the init callback for MobileCertificateManager: the constructor passes itself to
 * initService, so onResult receives that outcome.
 */
public class PkiEncryptDecryptPresenter extends BasePresenter<LoginResultView> implements InitResultListener {
    /**
     * Needed for the dialogs and their strings; cleared in detachView.
     */
    private PkiEncryptDecryptEnvelopActivity activity;
    /**
     * Built on the first load that finds several certificates and reused afterwards; detachView
     * cancels and drops it only while it is showing.
     */
    private CertificateListDialog certificateDialog;
    /**
     * The request the certificate dialog acts on; replaced on each multi-certificate load just
     * before the dialog is shown, and read when the user picks.
     */
    private CertificateInfo2 chooserInfo;
    /**
     * Set true only by a successful init result.
     */
    private boolean initialized = false;

    public boolean isInitialized() {
        return initialized;
    }

    public PkiEncryptDecryptPresenter(PkiEncryptDecryptEnvelopActivity activity) {
        super(true);
        this.activity = activity;
        // The stored user id serves as the init code for the certificate service.
        String initCode = StoreProvider.getSessionStore().getUserId();
        // Without a stored user id, initService is skipped and initialized stays false.
        if(initCode == null) {
            return;
        }

        MobileCertificateManager.getInstance().initService(initCode, this);
    }

    /**
     * plainText feeds encryption and sealing, cipherText feeds decryption and opening; pkiType
     * must equal one of the four PkiType names handled below, otherwise no operation starts after
     * the token check.
     */
    public void verifyLoginAndRun(final String plainText, final String cipherText, final String pkiType){
        String userToken = StoreProvider.getSessionStore().getAccessToken();
        ((LoginResultView)view).showLoading(context.getString(R.string.pki_operating));
        UserApi.getInstance().checkTokenValid("LOGIN_STATUS_TAG", userToken, new LoginStatusParser() {
            @Override
            public void onResponse(LoginStatusResponse data, int position) {
                try {
                    // A non-zero code or an invalid token clears the stored token and shows the
                    // view instead of running an operation.
                    if(data.getCode()==0){
                        if(data.getData()!=null && data.getData().isValidity()){
                            if(PkiType.PUBLIC_ENCRYPT.name().equals(pkiType)){
                                startPublicEncrypt(plainText);
                            }else if(PkiType.DECRYPT.name().equals(pkiType)){
                                startDecrypt(cipherText);
                            }else if(PkiType.SEAL_ENVELOPE.name().equals(pkiType)){
                                startSealEnvelope(plainText);
                            }else if(PkiType.OPEN_ENVELOPE.name().equals(pkiType)){
                                startOpenEnvelope(cipherText);
                            }
                        }else{
                            StoreProvider.getSessionStore().setAccessToken(null);
                            ((LoginResultView)view).showView();
                        }
                    }else{
                        StoreProvider.getSessionStore().setAccessToken(null);
                        ((LoginResultView)view).showView();
                    }
                }catch (Exception e){
                    ((LoginResultView)view).showView();
                }
            }

            @Override
            public void onError(okhttp3.Call call, Exception e, int position) {
                try{
                    // A failed token request is treated as an invalid token, and here the loading
                    // indicator is also hidden.
                    StoreProvider.getSessionStore().setAccessToken(null);
                    ((LoginResultView)view).hideLoading();
                    ((LoginResultView)view).showView();
                }catch (Exception e1){

                }
            }
        });
    }

    @Override
    public void detachView() {
        // Only a dialog that is still showing is cancelled and dropped; a hidden one is kept and
        // reused.
        if(certificateDialog!=null && certificateDialog.isShowing()){
            certificateDialog.cancel();
            certificateDialog = null;
        }

        // Cancels any pending token check sent under the same tag used in verifyLoginAndRun.
        RequestManager.getInstance().cancelTag("LOGIN_STATUS_TAG");
        activity = null;
        super.detachView();
    }

    @Override
    public void onResult(InitResult result) {
        // A failed init leaves initialized false and shows the SDK's message as a toast.
        if (result.isSuccess()) {
            initialized = true;
        }else{
            ToastUtil.showBottomToast(context, result.getMessage());
        }
    }

    /**
     * Encrypts with the chosen certificate, without a PIN. The posted AddressInfo has the same
     * layout for all four run methods: valid is the outcome, address the status or error message,
     * city the SDK result, and name the Base64 certificate on success, otherwise the PkiType name
     * set below.
     */
    private void runPublicEncrypt(final CertificateInfo2 info){
        if(info==null) return;
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AddressInfo addressInfo = new AddressInfo();
                Certificate cert = info.getCertificate();
                // address and name start as the input text and the PkiType name; every path below
                // overwrites address, while name is replaced only on success.
                addressInfo.setAddress(info.getValidity());
                addressInfo.setName(info.getIssuer());
                if(cert!=null){
                    // Passes the certificate id and the plain text; a null result posts the fixed
                    // unsupported-data-type message and returns early, skipping the final post.
                    DataProcessResult dataProcessResult = CertificateManager.getInstance().encryptText(info.getCertificate().getId(),info.getValidity());
                    if(dataProcessResult==null){
                        addressInfo.setValid(false);
                        addressInfo.setAddress("不支持的数据类型");
                        EventBus.getDefault().post(addressInfo);
                        return;
                    }

                    if(dataProcessResult.getRet()==0){
                        try {
                            addressInfo.setAddress("success");
                            // If encoding throws, the catch replaces the "success" address with an
                            // encode-failure message and marks the result invalid.
                            addressInfo.setName(cert.getX509Certificate().getEncodedBase64());
                            addressInfo.setCity(dataProcessResult.getResult());
                            addressInfo.setValid(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            addressInfo.setValid(false);
                            addressInfo.setAddress("certificate encode failed");
                        }
                    }else{
                        addressInfo.setValid(false);
                        addressInfo.setAddress(dataProcessResult.getMessage());
                        Logger.e("加密失败");
                    }
                }else{
                    addressInfo.setAddress("certificate get failed");
                    addressInfo.setValid(false);
                }
                // Posted from the pool thread; the AddressInfo handler receives it on the main
                // thread.
                EventBus.getDefault().post(addressInfo);
            }
        });
    }

    private void startPublicEncrypt(final String plainText){
        CertificateInfo2 info = new CertificateInfo2();
        // CertificateInfo2 serves as the request carrier: validity holds the input text and issuer
        // the PkiType name, and the four start methods differ only in these two values.
        info.setValidity(plainText);
        info.setIssuer(PkiType.PUBLIC_ENCRYPT.name());
        loadCertificates(info);
    }

    // Asks for the certificate PIN before running a private-key operation.
    private void showPinAndProcess(final CertificateInfo2 info){
        // The dialog needs the activity, so this must run before detachView clears it.
        final PinInputDialog dialog = new PinInputDialog(activity,activity.getString(R.string.pki_input_pin),false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setListener(new PinInputDialog.AlertDialogListener() {
            @Override
            public void onCancel() {
                // Cancelling the PIN entry only hides the loading indicator; no result is sent to
                // the view.
                dialog.cancel();
                ((LoginResultView)view).hideLoading();
            }

            @Override
            public void onData(String pin) {
                try{
                    dialog.cancel();
                    ((LoginResultView)view).showLoading(context.getString(R.string.pki_operating));
                    // The PIN travels in serialNumber and is read back by runDecrypt and
                    // runOpenEnvelope.
                    info.setSerialNumber(pin);
                    // Only decryption and envelope opening reach this dialog; any other issuer
                    // value reports an unknown type.
                    if(PkiType.DECRYPT.name().equals(info.getIssuer())){
                        runDecrypt(info);
                    }else if(PkiType.OPEN_ENVELOPE.name().equals(info.getIssuer())){
                        runOpenEnvelope(info);
                    }else{
                        ((LoginResultView)view).finishForResult(false,"unknown pki type",null,null);
                    }
                }catch (Exception e){
                    // Any failure after the PIN is entered closes the dialog and hides the loading
                    // indicator without sending a result.
                    dialog.cancel();
                    ((LoginResultView)view).hideLoading();
                }
            }
        });
        dialog.show();
    }

    /**
     * Same result handling as runPublicEncrypt, but decrypts by certificate id with the PIN taken
     * from serialNumber.
     */
    private void runDecrypt(final CertificateInfo2 info){
        if(info==null) return;
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AddressInfo addressInfo = new AddressInfo();
                Certificate cert = info.getCertificate();
                addressInfo.setAddress(info.getValidity());
                addressInfo.setName(info.getIssuer());
                if(cert!=null){
                    DataProcessResult dataProcessResult = CertificateManager.getInstance().decryptTextById(info.getCertificate().getId(),info.getValidity(),info.getSerialNumber());
                    if(dataProcessResult==null){
                        addressInfo.setValid(false);
                        addressInfo.setAddress("不支持的数据类型");
                        EventBus.getDefault().post(addressInfo);
                        return;
                    }

                    if(dataProcessResult.getRet()==0){
                        try {
                            addressInfo.setAddress("success");
                            addressInfo.setName(cert.getX509Certificate().getEncodedBase64());
                            addressInfo.setCity(dataProcessResult.getResult());
                            addressInfo.setValid(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            addressInfo.setValid(false);
                            addressInfo.setAddress("certificate encode failed");
                        }
                    }else{
                        addressInfo.setValid(false);
                        addressInfo.setAddress(dataProcessResult.getMessage());
                        Logger.e("解密失败");
                    }
                }else{
                    addressInfo.setAddress("certificate get failed");
                    addressInfo.setValid(false);
                }
                EventBus.getDefault().post(addressInfo);
            }
        });
    }

    private void startDecrypt(final String cipherText){
        CertificateInfo2 info = new CertificateInfo2();
        info.setValidity(cipherText);
        info.setIssuer(PkiType.DECRYPT.name());
        loadCertificates(info);
    }

    /**
     * Same result handling as runPublicEncrypt; no PIN is asked.
     */
    private void runSealEnvelope(final CertificateInfo2 info){
        if(info==null) return;
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AddressInfo addressInfo = new AddressInfo();
                Certificate cert = info.getCertificate();
                addressInfo.setAddress(info.getValidity());
                addressInfo.setName(info.getIssuer());
                if(cert!=null){
                    // Sealed to the encryption certificate paired with the chosen one: the device opens envelopes with that key.
                    Certificate encCert = (Certificate) CertificateManager.getInstance().queryEncCertificate(cert.getId(), false).getObject();
                    // Falls back to the chosen certificate when no paired encryption certificate
                    // is found.
                    DataProcessResult dataProcessResult = CertificateManager.getInstance().encryptRaw(encCert != null ? encCert : info.getCertificate(),info.getValidity());
                    if(dataProcessResult==null){
                        addressInfo.setValid(false);
                        addressInfo.setAddress("不支持的数据类型");
                        EventBus.getDefault().post(addressInfo);
                        return;
                    }

                    if(dataProcessResult.getRet()==0){
                        try {
                            addressInfo.setAddress("success");
                            // The Base64 returned is that of the chosen certificate, even when the
                            // paired one sealed the data.
                            addressInfo.setName(cert.getX509Certificate().getEncodedBase64());
                            addressInfo.setCity(dataProcessResult.getResult());
                            addressInfo.setValid(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            addressInfo.setValid(false);
                            addressInfo.setAddress("certificate encode failed");
                        }
                    }else{
                        addressInfo.setValid(false);
                        addressInfo.setAddress(dataProcessResult.getMessage());
                        Logger.e("封包失败");
                    }
                }else{
                    addressInfo.setAddress("certificate get failed");
                    addressInfo.setValid(false);
                }
                EventBus.getDefault().post(addressInfo);
            }
        });
    }

    /**
     * Same result handling as runPublicEncrypt, but passes the whole certificate and the PIN to
     * decryptData.
     */
    private void runOpenEnvelope(final CertificateInfo2 info){
        if(info==null) return;
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AddressInfo addressInfo = new AddressInfo();
                Certificate cert = info.getCertificate();
                addressInfo.setAddress(info.getValidity());
                addressInfo.setName(info.getIssuer());
                if(cert!=null){
                    DataProcessResult dataProcessResult = CertificateManager.getInstance().decryptData(info.getCertificate(),info.getValidity(),info.getSerialNumber());
                    if(dataProcessResult==null){
                        addressInfo.setValid(false);
                        addressInfo.setAddress("不支持的数据类型");
                        EventBus.getDefault().post(addressInfo);
                        return;
                    }

                    if(dataProcessResult.getRet()==0){
                        try {
                            addressInfo.setAddress("success");
                            addressInfo.setName(cert.getX509Certificate().getEncodedBase64());
                            addressInfo.setCity(dataProcessResult.getResult());
                            addressInfo.setValid(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            addressInfo.setValid(false);
                            addressInfo.setAddress("certificate encode failed");
                        }
                    }else{
                        addressInfo.setValid(false);
                        addressInfo.setAddress(dataProcessResult.getMessage());
                        Logger.e("解包失败");
                    }
                }else{
                    addressInfo.setAddress("certificate get failed");
                    addressInfo.setValid(false);
                }
                EventBus.getDefault().post(addressInfo);
            }
        });
    }

    private void startSealEnvelope(final String plainText){
        CertificateInfo2 info = new CertificateInfo2();
        info.setValidity(plainText);
        info.setIssuer(PkiType.SEAL_ENVELOPE.name());
        loadCertificates(info);
    }

    private void startOpenEnvelope(final String cipherText){
        CertificateInfo2 info = new CertificateInfo2();
        info.setValidity(cipherText);
        info.setIssuer(PkiType.OPEN_ENVELOPE.name());
        loadCertificates(info);
    }

    // Reads the local certificates off the main thread and posts them back as an event.
    private void loadCertificates(final CertificateInfo2 info){
        ((LoginResultView)view).showLoading(context.getString(R.string.pki_operating));
        // showLoading runs before the pool task, so the indicator covers the whole listing.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CertificateManager manager = CertificateManager.getInstance();
                    List<Certificate> certificates = new ArrayList<>();
                    // When no manager instance is returned, the empty list is posted and the
                    // handler reports it as no certificate.
                    if(manager!=null){
                        // The wrapped result is cast to a raw List, so element types are not
                        // checked here.
                        certificates = (List)CertificateManager.getInstance().listCertificates(true).getObject();
                    }
                    info.setCertificates(certificates);
                    info.setValid(true);
                } catch (Exception e) {
                    info.setValid(false);
                    info.setCommonName(e.getMessage());
                }
                EventBus.getDefault().post(info);
            }
        });
    }

    /**
     * Runs on the main thread for each CertificateInfo2 posted to the default bus while this
     * presenter is subscribed. With no certificates it shows an alert, with several it asks
     * through the dialog, and with exactly one it uses that certificate directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final CertificateInfo2 info) {

        if (info.isValid()) {
            // A null list and an empty list both count as no certificate.
            if(info.getCertificates()==null || info.getCertificates().size()<1){
                ((LoginResultView)view).showAlert(1, context.getString(R.string.pki_no_certificate));
            }else if(info.getCertificates().size()>1){
                // Several certificates: let the user pick one
                if(certificateDialog==null){
                    // The listener is attached once, when the dialog is built; later loads
                    // replace its list and the request it acts on.
                    certificateDialog = new CertificateListDialog(activity,info.getCertificates());
                    certificateDialog.setCancelable(false);
                    certificateDialog.setCanceledOnTouchOutside(false);
                    certificateDialog.setListener(new CertificateListDialog.CertificateChosenListener() {
                        @Override
                        public void onCertificateChosen(Dialog dialog, Certificate certificate) {
                            // Reads chooserInfo at choice time, so the dialog acts on the most
                            // recent load rather than the one that built it.
                            final CertificateInfo2 info = chooserInfo;
                            // Every operation, including encryption and sealing, needs a
                            // certificate whose private key is accessible; otherwise the
                            // unsupported-certificate alert is shown.
                            if(certificate.isPrivateKeyAccessible()){
                                info.setCertificate(certificate);
                                if(PkiType.PUBLIC_ENCRYPT.name().equals(info.getIssuer())){
                                    runPublicEncrypt(info);
                                }else if(PkiType.DECRYPT.name().equals(info.getIssuer())){
                                    // Decryption and envelope opening go through the PIN dialog;
                                    // encryption and sealing run at once.
                                    showPinAndProcess(info);
                                }else if(PkiType.SEAL_ENVELOPE.name().equals(info.getIssuer())){
                                    runSealEnvelope(info);
                                }else if(PkiType.OPEN_ENVELOPE.name().equals(info.getIssuer())){
                                    showPinAndProcess(info);
                                }else{
                                    ((LoginResultView)view).finishForResult(false,"unknown pki type",null,null);
                                }
                            }else{
                                ((LoginResultView)view).showAlert(1, context.getString(R.string.pki_no_certificate_support_errcode));
                            }
                        }

                        // Dismissing the list only hides the loading indicator; the request is
                        // dropped without a result.
                        @Override
                        public void cancel() {
                            ((LoginResultView)view).hideLoading();
                        }
                    });
                }else{
                    certificateDialog.setCertificates(info.getCertificates());
                }

                // Must be set before show, so that a choice made from this showing uses this
                // request.
                chooserInfo = info;
                certificateDialog.show();
            }else{
                // Single certificate: no dialog is shown, but the same private-key check and
                // dispatch as in the chooser apply.
                Certificate certificate = info.getCertificates().get(0);
                info.setCertificate(certificate);
                if(certificate.isPrivateKeyAccessible()){
                    if(PkiType.PUBLIC_ENCRYPT.name().equals(info.getIssuer())){
                        runPublicEncrypt(info);
                    }else if(PkiType.DECRYPT.name().equals(info.getIssuer())){
                        showPinAndProcess(info);
                    }else if(PkiType.SEAL_ENVELOPE.name().equals(info.getIssuer())){
                        runSealEnvelope(info);
                    }else if(PkiType.OPEN_ENVELOPE.name().equals(info.getIssuer())){
                        showPinAndProcess(info);
                    }else{
                        ((LoginResultView)view).finishForResult(false,"unknown pki type",null,null);
                    }
                }else{
                    ((LoginResultView)view).showAlert(1, context.getString(R.string.pki_no_certificate_support_errcode));
                }
            }
        } else {
            ((LoginResultView)view).showAlert(1, info.getCommonName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final AddressInfo addressInfo) {

        // Both branches pass address as the message, city as the data and name as the certificate
        // or PkiType name; only the success flag differs.
        if (addressInfo.isValid()) {
            ((LoginResultView)view).finishForResult(true,addressInfo.getAddress(),addressInfo.getCity(),addressInfo.getName());
        } else {
            ((LoginResultView)view).finishForResult(false,addressInfo.getAddress(),addressInfo.getCity(),addressInfo.getName());
        }
    }
}

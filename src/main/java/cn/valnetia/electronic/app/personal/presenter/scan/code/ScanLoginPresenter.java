/*
 * Drives the phone side of a QR-code scan: a scanned JSON object starts a certificate signing
 * flow, and any other text is sent as a challenge code in a GET request. Certificate lookup and
 * signing run on ThreadPool workers. They report back by posting CertificateQueryResult and
 * SignatureFileInfo events, which the two EventBus subscribers handle on the main thread. The
 * lookup event leads through an optional certificate picker and a PIN dialog to the sign step. The
 * sign event then either submits a scan login or posts the signature to a callback URL. Both
 * dialogs are held as fields, reused across scans and cleared in detachView.
 */
package cn.valnetia.electronic.app.personal.presenter.scan.code;

import android.app.Dialog;
import android.util.Base64;

import cn.valnetia.baselibrary.utils.ThreadPool;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.event.CertificateQueryResult;
import cn.valnetia.electronic.app.personal.event.SignatureFileInfo;
import cn.valnetia.electronic.app.personal.network.response.CommonResponse;
import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.electronic.app.personal.api.ScanApi;
import cn.valnetia.electronic.app.personal.response.parser.CommonAltParser;
import cn.valnetia.electronic.app.personal.util.RequestHeaderUtil;
import cn.valnetia.electronic.app.personal.view.activity.PkiActivity;
import cn.valnetia.electronic.app.personal.view.dialog.PinInputWithPkiDialog;
import cn.valnetia.electronic.app.personal.widget.CertificateListDialog;
import cn.valnetia.mcm.sdk.business.CertificateManager;
import cn.valnetia.mcm.sdk.data.entity.Certificate;
import cn.valnetia.mcm.sdk.data.response.DataProcessResult;
import cn.valnetia.mcm.sdk.data.response.InitResult;
import cn.valnetia.widget.ToastUtil;
import cn.valnetia.zensatra.base.library.http.HttpClient;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.alibaba.fastjson.JSONObject;

import okhttp3.Call;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The worker Runnables touch no view or dialog. They hand results back through EventBus events, so
 * every dialog and view call in the async flow happens in the main-thread subscribers or in the
 * HTTP callbacks.
 */
public class ScanLoginPresenter extends BasePresenter<ScanLoginView> {

    /**
     * Host activity. It is the Context for both dialogs and for some string lookups; other strings
     * come from the base class's context.
     */
    private PkiActivity activity;

    /**
     * Created lazily on the first PIN prompt and reused afterwards. detachView cancels and clears
     * it, so a later prompt builds a fresh one.
     */
    private PinInputWithPkiDialog pinDialog;

    /**
     * Certificate picker, shown only when more than one certificate is found. It is created once,
     * refreshed with setCertificates on later lookups, and cleared in detachView.
     */
    private CertificateListDialog certDialog;

    public ScanLoginPresenter(PkiActivity activity) {
        super(true);
        this.activity = activity;
    }

    /**
     * Sends the scan-login signature to ScanApi under the SCAN_LOGIN action. Note how the
     * arguments map: qrStatus (the signed original data) goes into the JSON challengeCode
     * property. The challengeCode argument (the event's callback value, taken from the QR cb
     * field) is passed as the call's own argument. Code 0 shows the success alert; any other code
     * shows the server message.
     */
    private void submitScanLogin(String qrStatus, String signatureValue, String challengeCode, String cert) {
        JsonObject object = new JsonObject();
        object.addProperty("signature", signatureValue);
        object.addProperty("certificate", cert);
        object.addProperty("challengeCode", qrStatus);
        ScanApi.getInstance().scanCallback("SCAN_LOGIN", challengeCode, object.toString(), new CommonAltParser() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Exceptions thrown while showing the alert are swallowed so they do not propagate
                // out of the network callback.
                try {
                    view.showAlert(1, context.getString(R.string.msg_bad_network));
                } catch (Exception e2) {
                    // ignore
                }
            }

            @Override
            public void onResponse(CommonResponse response, int id) {
                try {
                    if (response.getCode() == 0) {
                        view.showAlert(2, activity.getString(R.string.notice));
                    } else {
                        view.showAlert(1, response.getMessage());
                    }
                } catch (Exception e2) {
                    // ignore
                }
            }
        });
    }

    /**
     * Returns true only when the text parses as a JSON object. For example, {"value":"x"} passes.
     * An array such as [1], a bare primitive, or text whose parsing throws returns false, and
     * handleScanResult then treats it as a plain challenge code.
     */
    private boolean isJsonString(String message) {
        JsonElement element;
        try {
            element = new JsonParser().parse(message);
        } catch (Exception e) {
            return false;
        }

        if (element == null) {
            return false;
        }

        if (!element.isJsonObject()) {
            return false;
        }

        return true;
    }

    /**
     * Looks up the user's certificates off the main thread and posts the same request object back
     * through EventBus. A session is opened with the stored user id first. If that fails, success
     * is false and the failure message goes into the serialNumber slot, which the subscriber shows
     * as the alert text.
     */
    private void loadCertificates(final CertificateQueryResult result) {
        view.showLoading(context.getString(R.string.loading));
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String serialNumber = StoreProvider.getSessionStore().getUserId();
                InitResult initResult = CertificateManager.getInstance().initSession(serialNumber);
                if (!initResult.isSuccess()) {
                    result.setSuccess(false);
                    result.setSerialNumber(initResult.getMessage());
                    EventBus.getDefault().post(result);
                    return;
                }

                try {
                    CertificateManager certificateManager = CertificateManager.getInstance();
                    ArrayList<Certificate> certificates = new ArrayList<>();
                    // A null manager leaves the empty list, which the subscriber reports as having
                    // no certificates.
                    if (certificateManager != null) {
                        certificates = certificateManager.getDualCertificates();
                    }
                    result.setCertificates(certificates);
                    result.setSuccess(true);
                } catch (Exception e) {
                    result.setSuccess(false);
                    result.setSerialNumber(e.getMessage());
                }

                // Posting from the worker thread works because the receiving subscriber is
                // declared with ThreadMode.MAIN.
                EventBus.getDefault().post(result);
            }
        });
    }

    /**
     * Handles a non-JSON scan by sending the scanned text as the chcode query parameter in a GET
     * to url. Code 0 shows the success alert, 401 sends the user to login, and any other code
     * shows the server message.
     */
    private void postChallengeCode(String text, String url) {
        view.showLoading(context.getString(R.string.processing));
        // The session access token read here is what RequestHeaderUtil.buildHeaders builds the
        // request headers from.
        String serialNumber = StoreProvider.getSessionStore().getAccessToken();

        try {
            HttpClient.get()
                    .url(url)
                    .addParam("chcode", text)
                    .headers(RequestHeaderUtil.buildHeaders(serialNumber))
                    .build()
                    .execute(new CommonAltParser() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    try {
                        view.showAlert(1, context.getString(R.string.msg_bad_network));
                    } catch (Exception e2) {
                        // ignore
                    }
                }

                @Override
                public void onResponse(CommonResponse response, int id) {
                    try {
                        if (response.getCode() == 0) {
                            view.showAlert(2, activity.getString(R.string.notice));
                        } else if (response.getCode() == 401) {
                            view.skipToLogin();
                        } else {
                            view.showAlert(1, response.getMessage());
                        }
                    } catch (Exception e2) {
                        // ignore
                    }
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown synchronously while building or dispatching the request;
            // network failures arrive through onError instead.
            view.showAlert(1, "failed");
        }
    }

    /**
     * Signs the selected data on a worker thread and posts a SignatureFileInfo. The request fields
     * are copied first, so every outcome, failures included, carries id, data type, original data,
     * callback value and selectedIndex back to the subscriber. The PIN entered in the dialog
     * travels in the issuer field and is the last argument of each sign call.
     */
    private void signWithCertificate(final CertificateQueryResult inquireCertificateCallbackParam) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SignatureFileInfo ret = new SignatureFileInfo();
                ret.setDataType(inquireCertificateCallbackParam.getPageIndex());
                Certificate certId = inquireCertificateCallbackParam.getCertificate();
                ret.setId(inquireCertificateCallbackParam.getId());
                ret.setOriginalData(inquireCertificateCallbackParam.getStatus());
                ret.setCallbackUrl(inquireCertificateCallbackParam.getCommonName());
                ret.setSelectedIndex(inquireCertificateCallbackParam.getSelectedIndex());

                // Without a chosen certificate nothing is signed, and a failure with a fixed
                // message is posted.
                if (certId != null) {
                    ret.setId(inquireCertificateCallbackParam.getId());
                    String serialCertificate = StoreProvider.getSessionStore().getUserId();
                    // The session is opened again with the stored user id before signing. On
                    // failure its message is posted and signing is skipped.
                    InitResult initResult = CertificateManager.getInstance().initSession(serialCertificate);
                    if (!initResult.isSuccess()) {
                        ret.setSuccess(false);
                        ret.setMessage(initResult.getMessage());
                        EventBus.getDefault().post(ret);
                        return;
                    }

                    // types 2 and 3 carry Base64 data, 1 and 5 plain text
                    int pageType = inquireCertificateCallbackParam.getPageIndex();
                    DataProcessResult result = null;
                    // Type 4 also decodes Base64 but signs through the SM3 digest variant. Any
                    // type outside 1 to 5 leaves result null.
                    switch (pageType) {
                        case 1: {
                            result = CertificateManager.getInstance().signText(certId,
                                    inquireCertificateCallbackParam.getStatus(),
                                    inquireCertificateCallbackParam.getIssuer());
                            break;
                        }
                        case 2:
                        case 3: {
                            // Decodes the Base64 text held in status into the raw bytes to sign.
                            // Base64.decode throws IllegalArgumentException on malformed input.
                            byte[] signData = Base64.decode(inquireCertificateCallbackParam.getStatus(), Base64.NO_WRAP);
                            result = CertificateManager.getInstance().signBytes(certId,
                                    signData,
                                    inquireCertificateCallbackParam.getIssuer());
                            break;
                        }
                        case 4: {
                            byte[] signData = Base64.decode(inquireCertificateCallbackParam.getStatus(), Base64.NO_WRAP);
                            result = CertificateManager.getInstance().signBytesWithAlgorithm(certId,
                                    signData,
                                    "SM3",
                                    inquireCertificateCallbackParam.getIssuer());
                            break;
                        }
                        case 5: {
                            result = CertificateManager.getInstance().signText(certId,
                                    inquireCertificateCallbackParam.getStatus(),
                                    inquireCertificateCallbackParam.getIssuer());
                            break;
                        }
                    }
                    // Reached for any type other than 1 to 5. For example, a QR payload without
                    // "type" is read by fastjson as 0.
                    if (result == null) {
                        ret.setSuccess(false);
                        ret.setMessage("不支持的数据类型");
                        EventBus.getDefault().post(ret);
                        return;
                    }
                    // Ret 0 means the sign succeeded. The certificate is attached as Base64 X.509
                    // and the sign output is stored for the callback.
                    if (result.getRet() == 0) {
                        try {
                            ret.setCallbackUrl(inquireCertificateCallbackParam.getCommonName());
                            ret.setCert(certId.getX509Certificate().getEncodedBase64());
                            ret.setSignature(result.getResult());
                            ret.setSuccess(true);
                        } catch (Exception e) {
                            // If encoding the certificate throws, setSuccess(true) is skipped and
                            // the event below is still posted.
                            e.printStackTrace();
                        }
                    } else {
                        ret.setSuccess(false);
                        ret.setMessage(result.getMessage());
                        Logger.e("签名失败");
                    }
                } else {
                    ret.setMessage("certificate get failed");
                    ret.setSuccess(false);
                }
                // One post covers the success, sign-failure and missing-certificate paths; the
                // early returns above post their own event.
                EventBus.getDefault().post(ret);
            }
        });
    }

    /**
     * Follows the same flow and posts the same event as signWithCertificate. It calls the
     * flag-taking sign variants with false and has no type 4 branch, so type 4 is reported as
     * unsupported here. The output still goes into the signature field, so the subscriber handles
     * it like any sign result.
     */
    private void decryptWithCertificate(final CertificateQueryResult queryCertificateCallbackParam) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SignatureFileInfo ret = new SignatureFileInfo();
                ret.setId(queryCertificateCallbackParam.getId());
                ret.setDataType(queryCertificateCallbackParam.getPageIndex());
                ret.setOriginalData(queryCertificateCallbackParam.getStatus());
                ret.setSelectedIndex(queryCertificateCallbackParam.getSelectedIndex());
                ret.setCallbackUrl(queryCertificateCallbackParam.getCommonName());
                Certificate certId = queryCertificateCallbackParam.getCertificate();

                if (certId != null) {
                    String serialCertificate = StoreProvider.getSessionStore().getUserId();
                    InitResult initResult = CertificateManager.getInstance().initSession(serialCertificate);
                    if (!initResult.isSuccess()) {
                        ret.setSuccess(false);
                        ret.setMessage(initResult.getMessage());
                        EventBus.getDefault().post(ret);
                        return;
                    }

                    int pageType = queryCertificateCallbackParam.getPageIndex();
                    DataProcessResult result = null;
                    switch (pageType) {
                        case 1: {
                            result = CertificateManager.getInstance().signTextWithFlag(certId,
                                    queryCertificateCallbackParam.getStatus(),
                                    queryCertificateCallbackParam.getIssuer(),
                                    false);
                            break;
                        }
                        case 2:
                        case 3: {
                            byte[] signData = Base64.decode(queryCertificateCallbackParam.getStatus(), Base64.NO_WRAP);
                            result = CertificateManager.getInstance().signBytesWithFlag(certId,
                                    signData,
                                    queryCertificateCallbackParam.getIssuer(),
                                    false);
                            break;
                        }
                        case 5: {
                            result = CertificateManager.getInstance().signTextWithFlag(certId,
                                    queryCertificateCallbackParam.getStatus(),
                                    queryCertificateCallbackParam.getIssuer(),
                                    false);
                            break;
                        }
                    }
                    if (result == null) {
                        ret.setSuccess(false);
                        ret.setMessage("不支持的数据类型");
                        EventBus.getDefault().post(ret);
                        return;
                    }
                    if (result.getRet() == 0) {
                        try {
                            ret.setCallbackUrl(queryCertificateCallbackParam.getCommonName());
                            ret.setCert(certId.getX509Certificate().getEncodedBase64());
                            ret.setSignature(result.getResult());
                            ret.setSuccess(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ret.setSuccess(false);
                        ret.setMessage(result.getMessage());
                        Logger.e("签名失败");
                    }
                } else {
                    ret.setMessage("certificate get failed");
                    ret.setSuccess(false);
                }
                EventBus.getDefault().post(ret);
            }
        });
    }

    /**
     * Prompts for the PIN and dispatches the chosen operation once it is entered. The listener is
     * replaced on each call, so it closes over the current request even though the dialog instance
     * is reused.
     */
    private void showPinDialog(final CertificateQueryResult result) {
        if (pinDialog == null) {
            pinDialog = new PinInputWithPkiDialog(activity, activity.getString(R.string.input_user_pin));
            pinDialog.setCanceledOnTouchOutside(false);
        }

        pinDialog.setListener(new PinInputWithPkiDialog.AlertDialogListener() {
            @Override
            public void onCancel() {
                // Cancelling only hides loading; nothing is posted, so the flow ends here.
                view.hideLoading();
                pinDialog.cancel();
            }

            @Override
            public void onData(String data) {
                pinDialog.cancel();
                view.showLoading(context.getString(R.string.loading));
                // The PIN is stored in the issuer field, which the sign methods pass to the
                // certificate manager.
                result.setIssuer(data);

                // 根据不同操作进行区分
                int selectedIndex = result.getSelectedIndex();
                // Indices 0 and 1 go to signWithCertificate and 2 to decryptWithCertificate; every
                // other index just hides loading.
                switch (selectedIndex) {
                    case 0:
                    case 1: {
                        signWithCertificate(result);
                        break;
                    }
                    case 2: {
                        decryptWithCertificate(result);
                        break;
                    }

                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8: {
                        view.hideLoading();
                        break;
                    }
                    default: {
                        view.hideLoading();
                    }
                }
            }
        });

        // The description is set after showing. Indices 0, 1, 2 and 4 set a text, and any other
        // index keeps whatever the reused dialog showed last.
        pinDialog.show();

        int selectedIndex = result.getSelectedIndex();
        switch (selectedIndex) {
            case 0: {
                pinDialog.setDesc("您当前正在进行授权登录操作");
                break;
            }

            case 1: {
                pinDialog.setDesc("您当前正在进行扫码签名操作");
                break;
            }

            case 2: {
                pinDialog.setDesc("您当前正在进行扫码签名操作");
                break;
            }

            case 4: {
                pinDialog.setDesc("您当前正在进行扫码解密操作");
                break;
            }
        }
    }

    /**
     * Entry point for a scanned string; a null message is ignored. A JSON object supplies value
     * (the data), cb (carried as the callback value) and type (the data type, 0 if absent). It
     * starts a request with selectedIndex 0 and no id, which ends in submitScanLogin. Any other
     * text goes to postChallengeCode with url.
     */
    public void handleScanResult(String message, String url) {
        if (message != null) {
            if (isJsonString(message)) {
                // json格式
                JSONObject json = JSONObject.parseObject(message);
                String value = json.getString("value");
                String sign = json.getString("cb");
                int signType = json.getIntValue("type");
                startSignRequest(value, null, 0, signType, sign);
            } else {
                postChallengeCode(message, url);
            }
        }
    }

    /**
     * Packs the arguments into a CertificateQueryResult and starts the certificate lookup. data
     * becomes status, cert becomes id, signType becomes pageIndex, and rawData becomes commonName,
     * which later serves as the callback URL or scan-login value. selectedIndex picks the
     * operation after the PIN is entered.
     */
    public void startSignRequest(String data,
                                 String cert,
                                 int selectedIndex,
                                 int signType,
                                 String rawData) {
        final CertificateQueryResult param = new CertificateQueryResult();
        param.setPageIndex(signType);
        param.setStatus(data);
        param.setStatus(data);
        param.setSelectedIndex(selectedIndex);
        param.setCommonName(rawData);
        param.setId(cert);
        loadCertificates(param);
    }

    /**
     * Builds the same request as startSignRequest. Only the selectedIndex passed by the caller
     * decides which branch the PIN step takes.
     */
    public void startDecryptRequest(String data,
                                    String cert,
                                    int selectedIndex,
                                    int signType,
                                    String rawData) {
        final CertificateQueryResult param = new CertificateQueryResult();
        param.setPageIndex(signType);
        param.setStatus(data);
        param.setSelectedIndex(selectedIndex);
        param.setCommonName(rawData);
        param.setId(cert);
        loadCertificates(param);
    }

    /**
     * Posts the finished signature as JSON to the event's callback URL, with headers built from
     * the access token. Example: dataType 3 with selectedIndex 1 sends dataType BASE64 and pkiType
     * PKCS1. dataType 1 with selectedIndex 2 sends NORMAL and PKCS7.
     */
    public void postSignResult(SignatureFileInfo param) {
        String url = param.getCallbackUrl();
        String serialNumber = StoreProvider.getSessionStore().getAccessToken();

        try {
            JsonObject object = new JsonObject();
            object.addProperty("id", param.getId());
            object.addProperty("signatureData", param.getSignature());
            object.addProperty("cert", param.getCert());
            object.addProperty("certFinger", "");
            // Types 2, 3 and 4 were Base64-decoded before signing, so the server is told the
            // original data is BASE64; every other type is NORMAL.
            if (param.getDataType() != 2 && param.getDataType() != 3 && param.getDataType() != 4) {
                object.addProperty("dataType", "NORMAL");
            } else {
                object.addProperty("dataType", "BASE64");
            }
            object.addProperty("originalData", param.getOriginalData());

            int signType = param.getSelectedIndex();
            // Only indices 1 and 2 map to a pkiType; other indices omit the field.
            switch (signType) {
                case 1: {
                    object.addProperty("pkiType", "PKCS1");
                    break;
                }
                case 2: {
                    object.addProperty("pkiType", "PKCS7");
                    break;
                }
            }

            String content = object.toString();

            HttpClient.postString()
                    .url(url)
                    .mediaType(okhttp3.MediaType.parse("application/json; charset=utf-8"))
                    .content(content)
                    .headers(RequestHeaderUtil.buildHeaders(serialNumber))
                    .build()
                    .execute(new CommonAltParser() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    try {
                        view.showAlert(1, context.getString(R.string.msg_bad_network));
                    } catch (Exception e2) {
                        // ignore
                    }
                }

                @Override
                public void onResponse(CommonResponse response, int id) {
                    try {
                        // A null response is treated as a parse failure: loading is hidden and a
                        // toast is shown instead of an alert.
                        if (response == null) {
                            view.hideLoading();
                            ToastUtil.showBottomToast(context, "解析失败");
                            return;
                        }
                        if (response.getCode() == 0) {
                            view.showAlert(2, activity.getString(R.string.handle_result));
                        } else if (response.getCode() == 401) {
                            view.skipToLogin();
                        } else {
                            view.showAlert(1, response.getMessage());
                        }
                    } catch (Exception e2) {
                        // ignore
                    }
                }
            });
        } catch (Exception e) {
            // Covers synchronous failures while building the body or the request.
            view.showAlert(1, "failed");
        }
    }

    /**
     * Cancels any visible dialog and drops both references so they are rebuilt on next use. It
     * cancels HTTP requests under the two sign tags, then lets the base class detach the view.
     */
    @Override
    public void detachView() {
        if (pinDialog != null && pinDialog.isShowing()) {
            pinDialog.cancel();
        }
        pinDialog = null;

        if (certDialog != null && certDialog.isShowing()) {
            certDialog.cancel();
        }
        certDialog = null;

        HttpClient.getInstance().cancelTag("SMS_SIGN_TAG");
        HttpClient.getInstance().cancelTag("SMS_SIGN_VERIFY_TAG");

        super.detachView();
    }

    /**
     * Receives the certificate lookup on the main thread. A failed lookup shows the stored
     * message, no certificates shows cert_none, several open the picker, and exactly one is used
     * directly. The chosen certificate must have an accessible private key before the PIN prompt
     * opens; otherwise cert_insufficient is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final CertificateQueryResult result) {
        if (result.isSuccess()) {
            if (result.getCertificates() == null || result.getCertificates().size() <= 0) {
                view.showAlert(1, context.getString(R.string.cert_none));
            } else {
                if (result.getCertificates().size() > 1) {
                    if (certDialog == null) {
                        certDialog = new CertificateListDialog(activity, result.getCertificates());
                        certDialog.setCancelable(false);
                        certDialog.setCanceledOnTouchOutside(false);
                    } else {
                        certDialog.setCertificates(result.getCertificates());
                    }
                    // The listener is reset on each lookup so the chosen certificate is written
                    // into this lookup's request.
                    certDialog.setListener(new CertificateListDialog.CertificateChosenListener() {
                        @Override
                        public void onCertificateChosen(Dialog dialog, Certificate certificate) {
                            if (certificate.isPrivateKeyAccessible()) {
                                result.setCertificate(certificate);
                                showPinDialog(result);
                            } else {
                                view.showAlert(1, context.getString(R.string.cert_insufficient));
                            }
                        }

                        @Override
                        public void cancel() {
                            // Closing the picker only hides loading; no event follows.
                            view.hideLoading();
                        }
                    });

                    certDialog.show();
                } else {
                    Certificate one = (Certificate) result.getCertificates().get(0);
                    result.setCertificate(one);
                    if (one.isPrivateKeyAccessible()) {
                        showPinDialog(result);
                    } else {
                        view.showAlert(1, context.getString(R.string.cert_insufficient));
                    }
                }
            }
        } else {
            // On failure the message was stored in serialNumber by loadCertificates.
            view.showAlert(1, result.getSerialNumber());
        }
    }

    /**
     * Receives the sign outcome on the main thread. selectedIndex 0 marks the scan-login flow and
     * goes to submitScanLogin. Other indices post to the callback URL when one is present, or show
     * only the success alert when it is null. Failures show their message, or "failed" when none
     * was set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final SignatureFileInfo result) {
        if (result.isSuccess()) {
            try {
                if (result.isSuccess() && result.getSelectedIndex() == 0) {
                    // 授权请求
                    submitScanLogin(result.getOriginalData(), result.getSignature(), result.getCallbackUrl(), result.getCert());
                } else {
                    if (result.getCallbackUrl() != null) {
                        postSignResult(result);
                    } else {
                        view.showAlert(2, activity.getString(R.string.handle_result));
                    }
                }
            } catch (Exception e) {
                // Exceptions while building or sending the follow-up request hide loading and show
                // a toast.
                view.hideLoading();
                ToastUtil.showBottomToast(context, "参数构造失败");
            }
        } else {
            view.showAlert(1, result.getMessage() != null ? result.getMessage() : "failed");
        }
    }
}

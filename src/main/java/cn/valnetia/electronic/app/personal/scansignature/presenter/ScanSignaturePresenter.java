/*
 * Drives signing of a scanned file with a device certificate. loadCertificates stores the file id,
 * dates and note, then opens a certificate session on a pool thread and posts a
 * CertificateQueryResult. The main-thread handler for that result picks a certificate, asking
 * through a chooser when there are several, and requestBill fetches the hash to sign. startSigning
 * checks the user's stamp picture and then shows the PIN dialog; signWithCertificate signs on a
 * pool thread and posts a SignatureFileInfo, and that handler submits the signature. The fields
 * below carry state between these asynchronous steps, and detachView cancels the dialogs and
 * tagged requests.
 */
package cn.valnetia.electronic.app.personal.scansignature.presenter;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;

import cn.valnetia.baselibrary.utils.ThreadPool;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.event.CertificateQueryResult;
import cn.valnetia.electronic.app.personal.event.SignatureFileInfo;
import cn.valnetia.electronic.app.personal.response.parser.CommonAltParser;
import cn.valnetia.electronic.app.personal.response.parser.SignatureFileParser;
import cn.valnetia.electronic.app.personal.response.parser.SignatureInfoParser;
import cn.valnetia.electronic.app.personal.api.SignApi;
import cn.valnetia.electronic.app.personal.api.CertApi;
import cn.valnetia.electronic.app.personal.bean.UserInfo;
import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.network.response.CommonResponse;
import cn.valnetia.electronic.app.personal.network.response.SignatureFileResponse;
import cn.valnetia.electronic.app.personal.network.response.SignatureInfo;
import cn.valnetia.electronic.app.personal.view.activity.ScanSignatureActivity;
import cn.valnetia.electronic.app.personal.view.activity.SignatureActivity;
import cn.valnetia.electronic.app.personal.view.dialog.PinInputWithPkiDialog;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.widget.CertificateListDialog;
import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.mcm.sdk.business.CertificateManager;
import cn.valnetia.mcm.sdk.data.entity.Certificate;
import cn.valnetia.mcm.sdk.data.response.DataProcessResult;
import cn.valnetia.mcm.sdk.data.response.InitResult;
import cn.valnetia.widget.ToastUtil;
import cn.valnetia.zensatra.base.library.http.RequestManager;

import com.google.gson.JsonObject;

import okhttp3.Call;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScanSignaturePresenter extends BasePresenter<ScanSignatureView> {
    private ScanSignatureActivity activity;
    private CertificateListDialog certificateDialog;
    private PinInputWithPkiDialog pinInputDialog;
    /**
     * Last successful bill response, set in requestBill's onResponse. It stays null until a bill
     * arrives, and checkSignatureTag passes it to the PIN dialog.
     */
    private SignatureFileResponse signatureFile;
    /**
     * Current certificate, set by the chooser or the single-certificate branch. requestBill,
     * startSigning and resumeBillRequest reuse it.
     */
    private Certificate certificate;
    /**
     * fileId, the two dates and note are set together by loadCertificates. They are read again by
     * requestBill calls and by the submit parameters built in the SignatureFileInfo handler.
     */
    private String fileId;
    private String startDate;
    private String endDate;
    private String note;
    /**
     * Set by the chooser's cancel and by resumeBillRequest. The next code-0 bill response consumes
     * it and opens the PIN dialog straight away.
     */
    private boolean pinRequested = false;

    public ScanSignaturePresenter(ScanSignatureActivity activity) {
        super(true);
        this.activity = activity;
    }

    //事件回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CertificateQueryResult result) {
        // On failure, loadCertificates puts the error message into serialNumber, which is why the
        // failure branch below shows that field.
        if (result.isSuccess()) {
            if (result.getCertificates() != null && result.getCertificates().size() > 0) {
                if (result.getCertificates().size() > 1) {
                    // The chooser is built once and reused; later results only replace its list,
                    // so the listener set here stays in place.
                    if (certificateDialog == null) {
                        certificateDialog = new CertificateListDialog(activity, result.getCertificates());
                        certificateDialog.setCancelable(false);
                        certificateDialog.setCanceledOnTouchOutside(false);
                        certificateDialog.setListener(new CertificateListDialog.CertificateChosenListener() {
                            @Override
                            public void onCertificateChosen(Dialog dialog, Certificate certs) {
                                // Only a certificate whose private key is accessible becomes
                                // current and triggers a bill. Otherwise an error is shown and the
                                // previous certificate is kept.
                                if (certs.isPrivateKeyAccessible()) {
                                    certificate = certs;
                                    requestBill(certificate, fileId, startDate, endDate, note);
                                } else {
                                    view.showErrorAlert(context.getString(R.string.user_no_private_key));
                                }
                            }

                            @Override
                            public void cancel() {
                                // Cancelling the chooser sets pinRequested. The next successful
                                // bill clears it and opens the PIN dialog once.
                                pinRequested = true;
                                view.hideLoading();
                            }
                        });
                    } else {
                        certificateDialog.setCertificates(result.getCertificates());
                    }
                    certificateDialog.show();
                } else {
                    // With exactly one certificate no chooser appears. It becomes current before
                    // the key check, and the bill is requested only if its private key is
                    // accessible.
                    Certificate certs = (Certificate) result.getCertificates().get(0);
                    certificate = certs;
                    if (certs.isPrivateKeyAccessible()) {
                        requestBill(certificate, fileId, startDate, endDate, note);
                    } else {
                        view.showErrorAlert(context.getString(R.string.user_no_private_key));
                    }
                }
            } else {
                // Reached for a null or empty list, for example when the session opened but no
                // dual certificates were returned.
                view.showErrorAlert(context.getString(R.string.user_cert_none));
            }
        } else {
            view.showErrorAlert(result.getSerialNumber());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SignatureFileInfo result) {
        // signWithCertificate sets isSigned only after signing and encoding the certificate both
        // succeeded. On the other paths filePath carries the message.
        if (result.isSigned()) {
            try {
                JsonObject params = new JsonObject();
                params.addProperty("fileId", result.getSignatureFile().getData().getFileId());
                params.addProperty("hashKey", result.getSignatureFile().getData().getHashKey());
                // signWithCertificate stores the certificate's base64 encoding in fileName and the
                // signature result in uploadId; they are sent here as certBase64 and p1.
                params.addProperty("certBase64", result.getFileName());
                params.addProperty("p1", result.getUploadId());
                params.addProperty("stampId", result.getSignatureFile().getData().getStampId());
                params.addProperty("templateId", result.getSignatureFile().getData().getTemplateId());
                // The note and dates come from the fields set by loadCertificates, not from the
                // event.
                params.addProperty("note", note);
                params.addProperty("start", startDate);
                params.addProperty("end", endDate);
                submitSignature(params.toString());
            } catch (Exception e) {
                view.hideLoading();
                ToastUtil.showBottomToast(context, "参数构造失败");
            }
        } else {
            view.showErrorAlert(result.getFilePath());
        }

    }

    /**
     * Requires a current certificate from an earlier choice, because checkSignatureTag reads its
     * name.
     */
    public void startSigning() {
        checkSignatureTag(certificate);
    }

    private void checkSignatureTag(Certificate certificate) {
        final String uuid = StoreProvider.getSessionStore().getUserId();
        UserInfo userInfo = StoreProvider.getSessionStore().getUserInfo(uuid);
        // Takes the part of the certificate name before the first '@'. For example, "abc@x" gives
        // "abc", which is compared with the stored user's name.
        String userName = certificate.getName().split("@")[0];
        // When no user info is stored or the names differ, the stamp lookup is skipped and the PIN
        // dialog opens directly.
        if (null == userInfo || !userName.equals(userInfo.getName())) {
            showPinDialog(this.certificate, signatureFile);
            return;
        }
        String sessionId = StoreProvider.getSessionStore().getAccessToken();
        CertApi.getInstance().getStampSignature("REQUEST_GET_SIGNATURE_TAG", sessionId, certificate.getId(), new SignatureInfoParser() {
            @Override
            public void onError(Call call, Exception e, int code) {
                try {
                    // In these error callbacks, code -1 is treated as a connection failure; any
                    // other code shows the generic failure tip.
                    if (-1 == code) {
                        view.showErrorAlert(context.getString(R.string.connect_server_failed));
                    } else {
                        view.showErrorAlert(context.getString(R.string.get_code_tips_failed));
                    }
                } catch (Exception e1) {
                }
            }

            @Override
            public void onResponse(SignatureInfo response, int code) {
                try {
                    if (response.getCode() == 0) {
                        // Without a seal picture, loading is hidden and SignatureActivity opens
                        // for a result with request code 4121. With a picture, the flow goes on to
                        // the PIN dialog.
                        if (response.getData() == null || response.getData().getSealPicture() == null) {
                            view.hideLoading();
                            Intent intent = new Intent(activity, SignatureActivity.class);
                            activity.startActivityForResult(intent, 4121);
                        } else {
                            showPinDialog(ScanSignaturePresenter.this.certificate, signatureFile);
                        }
                    } else if (response.getCode() == 401) {
                        view.skipToLogin();
                    } else {
                        view.showErrorAlert(response.getMessage() != null ? response.getMessage() : "check signature failed");
                    }
                } catch (Exception e) {
                    view.hideLoading();
                }
            }
        });
    }

    /**
     * params is the JSON built in the SignatureFileInfo handler. On code 0 the screen shows a
     * toast and finishes, which ends the flow.
     */
    private void submitSignature(final String params) {
        final String sessionId = StoreProvider.getSessionStore().getAccessToken();
        SignApi.getInstance().appendSignature("signature_tag", sessionId, params, new CommonAltParser() {
            @Override
            public void onError(Call call, Exception e, int code) {
                try {
                    if (-1 == code) {
                        view.showErrorAlert(context.getString(R.string.connect_server_failed));
                    } else {
                        view.showErrorAlert(context.getString(R.string.get_code_tips_failed));
                    }
                } catch (Exception e1) {
                }
            }

            @Override
            public void onResponse(CommonResponse response, int code) {
                try {
                    if (response.getCode() == 0) {
                        view.hideLoading();
                        ToastUtil.showBottomToast(context, activity.getString(R.string.send_sign_success));
                        activity.finish();
                    } else if (response.getCode() == 401) {
                        view.skipToLogin();
                    } else {
                        view.showErrorAlert(response.getMessage() != null ? response.getMessage() : context.getString(R.string.service_connect_failed));
                    }
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * 请求签名对象，用于生成HASH值
     */
    private void requestBill(final Certificate certs, String fileId, String start, String end, String note) {
        // The request body holds fileId and, when it can be encoded, certBase64. The server
        // answers with the data to sign, including the base64 hash field sh.
        JsonObject params = new JsonObject();
        params.addProperty("fileId", fileId);
        try {
            String certBase64 = certs.getX509Certificate().getEncodedBase64();
            params.addProperty("certBase64", certBase64);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String sessionId = StoreProvider.getSessionStore().getAccessToken();
        SignApi.getInstance().generateHash("bill_tag", sessionId, params.toString(), new SignatureFileParser() {
            @Override
            public void onError(Call call, Exception e, int code) {
                try {
                    if (-1 == code) {
                        view.showErrorAlert(context.getString(R.string.connect_server_failed));
                    } else {
                        view.showErrorAlert(context.getString(R.string.get_code_tips_failed));
                    }
                } catch (Exception e1) {
                }
            }

            @Override
            public void onResponse(SignatureFileResponse response, int code) {
                try {
                    if (response.getCode() == 0) {
                        view.hideLoading();
                        // Kept so that startSigning can later show the PIN dialog for this bill.
                        signatureFile = response;
                        view.showInfo(response);

                        // Consumed once: the flag is cleared before the dialog opens, so a second
                        // bill response does not reopen it.
                        if (pinRequested) {
                            pinRequested = false;
                            showPinDialog(certificate, response);
                        }
                    } else if (response.getCode() == 401) {
                        view.skipToLogin();
                    } else {
                        view.showErrorAlert(response.getMessage() != null ? response.getMessage() : "bill generate failed");
                    }
                } catch (Exception e) {
                    view.hideLoading();
                }
            }
        });
    }

    private void showPinDialog(final Certificate certificate, final SignatureFileResponse file) {
        // The dialog is created lazily and reused. Its listener is replaced on every call, so
        // onData always signs with the certificate and file passed this time.
        if (pinInputDialog == null) {
            pinInputDialog = new PinInputWithPkiDialog(activity, activity.getString(R.string.sign_verify_tips));
            pinInputDialog.setCanceledOnTouchOutside(false);
        }

        pinInputDialog.setListener(new PinInputWithPkiDialog.AlertDialogListener() {

            @Override
            public void onData(String pin) {
                // The dialog closes and loading stays visible until the SignatureFileInfo handler
                // finishes the submission.
                pinInputDialog.cancel();
                view.showLoading(context.getString(R.string.processing));
                signWithCertificate(pin, certificate, file);
            }

            @Override
            public void onCancel() {
                view.hideLoading();
                pinInputDialog.cancel();
            }
        });
        pinInputDialog.show();
        String tips = String.format(activity.getString(R.string.input_pin_tips), file.getData().getFileInfo().getFileName());
        SpannableStringBuilder style = new SpannableStringBuilder(tips);
        // Colours from index 7 up to 9 characters before the end. The formatted text must be at
        // least 16 characters long; at exactly 16 the span is empty (7 to 7), and if it is shorter
        // the end falls before the start and setSpan throws.
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_007AFF)), 7, tips.length() - 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        pinInputDialog.setDesc(style);
    }

    /**
     * Runs on the thread pool, so nothing here touches the view. Every outcome is reported by
     * posting a SignatureFileInfo that the main-thread handler receives.
     */
    private void signWithCertificate(final String pin, final Certificate certificate, final SignatureFileResponse response) {

        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SignatureFileInfo info = new SignatureFileInfo();
                if (certificate != null) {
                    String uuid = StoreProvider.getSessionStore().getUserId();
                    // A session is opened for the current user before every signing, just as
                    // loadCertificates does before listing certificates.
                    InitResult initResult = CertificateManager.getInstance().initSession(uuid);
                    if (!initResult.isSuccess()) {
                        info.setSigned(false);
                        info.setFilePath(initResult.getMessage());
                        EventBus.getDefault().post(info);
                        return;
                    }
                    // The hash to sign arrives base64-encoded in the bill's sh field and is
                    // decoded without line wrapping before signBytes receives it with the PIN.
                    byte[] data = Base64.decode(response.getData().getSh(), Base64.NO_WRAP);
                    DataProcessResult result = CertificateManager.getInstance().signBytes(certificate, data, pin);
                    // A return code of 0 means signing succeeded; the signature result is sent on
                    // as p1.
                    if (result.getRet() == 0) {
                        try {
                            String certBase64 = certificate.getX509Certificate().getEncodedBase64();
                            info.setFileName(certBase64);
                            info.setUploadId(result.getResult());
                            info.setSignatureFile(response);
                            info.setSigned(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        info.setSigned(false);
                        info.setFilePath(result.getMessage());
                        Logger.e("签名失败");
                    }
                } else {
                    info.setFilePath("certificate get failed");
                    info.setSigned(false);
                }
                // The early return above posts its own event, so each run posts exactly one
                // SignatureFileInfo.
                EventBus.getDefault().post(info);
            }
        });

    }


    /**
     * The fields are stored before the background work starts, so the bill request triggered by
     * the CertificateQueryResult handler sees these values.
     */
    public void loadCertificates(final String fileId, String start, String end, String note) {
        this.startDate = start;
        this.endDate = end;
        this.note = note;
        this.fileId = fileId;
        view.showLoading(activity.getString(R.string.social_initing));
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String uuid = StoreProvider.getSessionStore().getUserId();
                CertificateQueryResult result = new CertificateQueryResult();
                try {
                    // If the session fails to open, the result is posted early with the SDK
                    // message in serialNumber.
                    InitResult initResult = CertificateManager.getInstance().initSession(uuid);
                    if (!initResult.isSuccess()) {
                        result.setSuccess(false);
                        result.setSerialNumber(initResult.getMessage());
                        EventBus.getDefault().post(result);
                        return;
                    }
                    CertificateManager manager = CertificateManager.getInstance();
                    List<Certificate> certificates = new ArrayList<>();
                    // Falls back to the empty list when no manager instance is returned, which the
                    // handler reports as having no certificate.
                    certificates = manager != null ? manager.getDualCertificates() : certificates;
                    result.setCertificates(certificates);
                    result.setSuccess(true);
                } catch (Exception e) {
                    result.setSuccess(false);
                    result.setSerialNumber(e.getMessage());
                }
                EventBus.getDefault().post(result);
            }
        });
    }

    @Override
    public void detachView() {
        // Both dialogs are cancelled if showing and then dropped, and the activity reference is
        // cleared before the requests are cancelled.
        if (pinInputDialog != null && pinInputDialog.isShowing()) {
            pinInputDialog.cancel();
        }
        pinInputDialog = null;
        activity = null;
        if (certificateDialog != null && certificateDialog.isShowing()) {
            certificateDialog.cancel();
        }
        certificateDialog = null;
        // Cancels pending requests by tag, including the three tags used by this presenter, so
        // their callbacks do not reach the detached view.
        RequestManager.getInstance().cancelTag("REQUEST_GET_SIGNATURE_TAG");
        RequestManager.getInstance().cancelTag("bill_tag");
        RequestManager.getInstance().cancelTag("signature_tag");
        RequestManager.getInstance().cancelTag("SMS_SIGN_VERIFY_TAG");
        RequestManager.getInstance().cancelTag("SMS_SIGN_TAG");
        super.detachView();
    }

    /**
     * Re-requests the bill for the stored certificate and file with pinRequested set, so the
     * response opens the PIN dialog. It does nothing before both a certificate and a file id
     * exist.
     */
    public void resumeBillRequest() {
        if (certificate != null && fileId != null) {
            view.showLoading(context.getString(R.string.processing));
            pinRequested =true;
            requestBill(certificate, fileId, startDate, endDate, note);
        }
    }
}

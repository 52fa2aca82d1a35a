/*
 * Drives signing, rejecting, verifying and sharing a PDF shown in a preview activity, with results
 * delivered back on the main thread through network callbacks and EventBus. The normal signing
 * path is: startSign initialises the certificate service if needed; loadCertificates reads
 * certificates on a pool thread and posts a CertificateQueryResult; the main-thread handler picks
 * a certificate (directly or via a chooser); checkSignatureThenSign fetches the stamp;
 * generateSignBill gets a hash to sign; the PIN dialog feeds signWithCertificate, which posts a
 * SignatureFileInfo; and that handler calls submitSignature, which reloads the PDF. The fields
 * certificate, fileId, posX/posY, pageNumber, signAtDefaultPosition and pendingOperation are
 * shared state that the confirm dialog and retryGenerateBill read later. setFileId and
 * setFileStatus must be called before signing or loadPdf for their values to be used.
 */
package cn.valnetia.electronic.app.personal.pdf.sign;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;

import cn.valnetia.baselibrary.utils.BitmapUtil;
import cn.valnetia.baselibrary.utils.ThreadPool;
import cn.valnetia.dialog.CustomAlertDialog;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.event.CertificateQueryResult;
import cn.valnetia.electronic.app.personal.event.ExpiredState;
import cn.valnetia.electronic.app.personal.event.ReadyState;
import cn.valnetia.electronic.app.personal.event.SignatureFileInfo;
import cn.valnetia.electronic.app.personal.api.BizFileApi;
import cn.valnetia.electronic.app.personal.api.CertApi;
import cn.valnetia.electronic.app.personal.api.SignApi;
import cn.valnetia.electronic.app.personal.bean.UserInfo;
import cn.valnetia.electronic.app.personal.config.FileConfig;
import cn.valnetia.electronic.app.personal.config.FileStatus;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.network.response.CommonResponse;
import cn.valnetia.electronic.app.personal.network.response.SignatureFileResponse;
import cn.valnetia.electronic.app.personal.network.response.SignatureInfo;
import cn.valnetia.electronic.app.personal.network.response.VerifyResponse;
import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.electronic.app.personal.response.parser.CommonAltParser;
import cn.valnetia.electronic.app.personal.response.parser.SignatureFileParser;
import cn.valnetia.electronic.app.personal.response.parser.SignatureInfoParser;
import cn.valnetia.electronic.app.personal.response.parser.VerifyParser;
import cn.valnetia.electronic.app.personal.view.activity.PdfPreviewActivity;
import cn.valnetia.electronic.app.personal.view.activity.SignatureActivity;
import cn.valnetia.electronic.app.personal.view.dialog.PinInputWithPkiDialog;
import cn.valnetia.electronic.app.personal.widget.CertificateListDialog;
import cn.valnetia.electronic.app.personal.widget.MessageDialog;
import cn.valnetia.mcm.sdk.api.MobileCertificateManager;
import cn.valnetia.mcm.sdk.business.CertificateManager;
import cn.valnetia.mcm.sdk.data.entity.Certificate;
import cn.valnetia.mcm.sdk.data.response.DataProcessResult;
import cn.valnetia.mcm.sdk.data.response.InitResult;
import cn.valnetia.mcm.sdk.listener.InitResultListener;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import cn.valnetia.widget.ToastUtil;
import cn.valnetia.zensatra.base.library.http.HttpManager;
import cn.valnetia.zensatra.base.library.http.callback.FileCallback;
import cn.valnetia.zensatra.base.library.http.builder.GetBuilder;
import cn.valnetia.zensatra.base.library.http.builder.RequestBuilder;

import com.blankj.utilcode.util.AppUtils;
import com.google.gson.JsonObject;

import okhttp3.Call;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SignaturePdfPresenter extends BasePresenter<SignatureVerifyView> implements InitResultListener {
    /**
     * Used to show dialogs, start activities and finish the screen; detachView sets it to null.
     */
    private PdfPreviewActivity activity;
    private String fileId;
    private Certificate certificate;
    /**
     * Position of a dragged signature, sent with unitType "percentage" when signAtDefaultPosition
     * is false; only updated when a certificate and file id already exist.
     */
    private float posX = 0, posY = 0;
    /**
     * One-based when set by signAtPosition and sent to the bill request; replaced by the server's
     * page minus one after a successful bill, which is the value loadPdf later uses.
     */
    private int pageNumber = 0;
    private String pdfFileUrl;
    /**
     * Selects what the confirm dialog's OK does: 1 generates a sign bill at the dragged position,
     * 2 rejects the file; other values do nothing.
     */
    private int pendingOperation;
    private String waitingSignFileId;
    /**
     * Compared with WAITING_FOR_SIGNATURE in loadPdf to decide whether to verify signatures;
     * cleared after a successful signature so the reload does not verify again.
     */
    private String fileStatus;
    /**
     * Base64 seal image from the stamp lookup or setSealPicture, decoded into a bitmap in the
     * keyword-signature branch for the user's own certificate.
     */
    private String sealPicture;
    /**
     * True omits the coordinate object from the bill request; signAtPosition sets it false and
     * startSign sets it back to true.
     */
    private boolean signAtDefaultPosition = true;
    /**
     * Logged-in user's name, read from the session store on first use and then cached for
     * comparing with certificate owner names.
     */
    private String userName;

    /**
     * Keeps the preview activity so later dialogs and activity launches can use it as their
     * context.
     */
    public SignaturePdfPresenter(PdfPreviewActivity activity) {
        super(true);
        this.activity = activity;
    }

    /**
     * Only a certificate owned by the logged-in user needs a stamp: its name before "@" is
     * compared with the user's name, e.g. "name@suffix" gives "name". A match fetches the stamp
     * and then either generates the bill or first asks the user to draw a signature; any other
     * certificate goes straight to generateSignBill.
     */
    private void checkSignatureThenSign(final Certificate certificate) {
        if (userName == null) {
            String userId = StoreProvider.getSessionStore().getUserId();
            UserInfo userInfo = StoreProvider.getSessionStore().getUserInfo(userId);
            userName = userInfo.getName();
        }
        String certName = certificate.getName().split("@")[0];
        if (userName != null && certName.equals(userName)) {
            String accToken = StoreProvider.getSessionStore().getAccessToken();
            // The request tag is cancelled in detachView, so this callback is not delivered after
            // the screen goes away.
            CertApi.getInstance().getStampSignature("get_signature_tag", accToken, certificate.getId(), new SignatureInfoParser() {
                @Override
                public void onError(Call call, Exception exception, int id) {
                    try {
                        // An id of -1 in the error callback is reported as no network; every other
                        // id is reported as a service error.
                        if (-1 == id) {
                            ((SignatureVerifyView) view).showErrorAlert(context.getString(R.string.network_unavailable));
                        } else {
                            ((SignatureVerifyView) view).showErrorAlert(context.getString(R.string.service_exception));
                        }
                    } catch (Exception ex) {
                    }
                }

                @Override
                public void onResponse(SignatureInfo info, int id) {
                    try {
                        // Code 0 is success and 401 means the session ended; the same scheme is
                        // used by every request in this class.
                        if (info.getCode() == 0) {
                            // Saved even when null, so a later keyword-signature branch shows the
                            // stamp fetched here rather than an older one.
                            sealPicture = info.getData() != null ? info.getData().getSealPicture() : null;
                            //根据sealPicture判断是否显示图章
                            if (info.getData() != null && info.getData().getSealPicture() != null) {
                                // A stamp already exists, so the bill is built from the stored
                                // file id, position and mode.
                                generateSignBill(certificate, fileId, posX, posY, signAtDefaultPosition);
                            } else {
                                ((SignatureVerifyView) view).hideLoading();
                                //跳转到到合同签名界面获取签名数据
                                activity.startActivityForResult(new Intent(activity, SignatureActivity.class), 4121);
                            }
                        } else if (info.getCode() == 401) {
                            ((SignatureVerifyView) view).skipToLogin();
                        } else {
                            ((SignatureVerifyView) view).showErrorAlert(info.getMessage() != null ? info.getMessage() : "check signature failed");
                        }
                    } catch (Exception e) {
                        //隐藏进度条
                        ((SignatureVerifyView) view).hideLoading();
                    }
                }
            });
        } else {
            // Certificates of other owners skip the stamp lookup and keep the current loading
            // indicator until the bill request answers.
            generateSignBill(certificate, fileId, posX, posY, signAtDefaultPosition);
        }
    }

    /**
     * Called from loadPdf only for files waiting for signature; the loading indicator is hidden on
     * every outcome, and codes other than 0 and 401 show nothing more.
     */
    private void verifySignature() {
        String accessToken = StoreProvider.getSessionStore().getAccessToken();
        BizFileApi.getInstance().verifyFileSignature("VerifySignaturePresenter", fileId, accessToken, new VerifyParser() {
            @Override
            public void onError(Call call, Exception exception, int id) {
                try {
                    ((SignatureVerifyView) view).hideLoading();
                    if (-1 == id) {
                        ToastUtil.showBottomToast(context, R.string.network_unavailable);
                    } else {
                        ToastUtil.showBottomToast(context, R.string.service_exception);
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onResponse(VerifyResponse response, int id) {
                try {
                    ((SignatureVerifyView) view).hideLoading();
                    if (response.getCode() == 0) {
                        ((SignatureVerifyView) view).showVerifyResult(response);
                    } else if (response.getCode() == 401) {
                        ((SignatureVerifyView) view).skipToLogin();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Offered only when more than one certificate exists; it cannot be dismissed by back or
     * outside touch, so the user must pick one or press cancel.
     */
    private void showCertificateChooser(CertificateQueryResult result) {
        CertificateListDialog dialog = new CertificateListDialog(activity, result.getCertificates());
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setListener(new CertificateListDialog.CertificateChosenListener() {
            @Override
            public void onCertificateChosen(Dialog dialog, Certificate cert) {
                // Stored so the confirm dialog and retryGenerateBill can reuse the chosen
                // certificate.
                certificate = cert;

                // A certificate whose private key cannot be used cannot produce a signature, so
                // the flow stops with an error instead of fetching a stamp.
                if (cert.isPrivateKeyAccessible()) {
                    //生成签章
                    ((SignatureVerifyView) view).showLoading(context.getString(R.string.loading));
                    checkSignatureThenSign(cert);
                } else {
                    ((SignatureVerifyView) view).showErrorAlert(context.getString(R.string.certificate_bad_status));
                }
            }

            // Cancelling the chooser only hides the loading indicator; the stored certificate is
            // left as it was.
            @Override
            public void cancel() {
                //隐藏进度条
                ((SignatureVerifyView) view).hideLoading();
            }
        });
        dialog.show();
    }

    /**
     * Sends a JSON body such as {"waitingSignFileId":"id","operation":"REJECTED"} using the id
     * stored by rejectSignature. On success it shows a toast, posts an enabled ReadyState so other
     * subscribers can react, and closes the activity; on failure it shows the server message only
     * when one is given.
     */
    private void refuseSignature() {
        JsonObject mObj = new JsonObject();
        mObj.addProperty("waitingSignFileId", waitingSignFileId);
        mObj.addProperty("operation", "REJECTED");
        String accessToken = StoreProvider.getSessionStore().getAccessToken();
        SignApi.getInstance().refuseSign("refuse_signature_tag", accessToken, mObj.toString(), new CommonAltParser() {
            @Override
            public void onError(Call call, Exception exception, int id) {
                try {
                    if (-1 == id) {
                        ((SignatureVerifyView) view).showErrorAlert(context.getString(R.string.network_unavailable));
                    } else {
                        ((SignatureVerifyView) view).showErrorAlert(context.getString(R.string.service_exception));
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onResponse(CommonResponse response, int id) {
                try {
                    ((SignatureVerifyView) view).hideLoading();
                    if (response.getCode() == 0) {
                        ToastUtil.showBottomToast(context, "已拒签");
                        ReadyState state = new ReadyState();
                        state.setEnabled(true);
                        EventBus.getDefault().post(state);
                        activity.finish();
                    } else {
                        String message = response.getMessage();
                        if (message != null) {
                            ToastUtil.showBottomToast(context, message);
                        }
                    }
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * Asks the server for the hash to sign. The body always has fileId and, when available, the
     * certificate in Base64; a positioned signature adds a coordinate object, e.g.
     * {"fileId":"f","coordinate":{"cx":x,"cy":y,"unitType":"percentage","templateType":"PAGE_SINGLE","pageNumber":3},"certBase64":"..."}.
     */
    private void generateSignBill(Certificate cert, String fileId, float posX, float posY, boolean signAtDefaultPosition) {
        JsonObject mObj = new JsonObject();
        mObj.addProperty("fileId", fileId);
        if (!signAtDefaultPosition) {
            JsonObject coord = new JsonObject();
            coord.addProperty("cx", posX);
            coord.addProperty("cy", posY);
            coord.addProperty("unitType", "percentage");
            coord.addProperty("templateType", "PAGE_SINGLE");
            // Reads the field, not a parameter, so it carries the one-based page set by
            // signAtPosition or the value left by an earlier bill response.
            coord.addProperty("pageNumber", pageNumber);
            mObj.add("coordinate", coord);
        }
        // If the certificate cannot be encoded, the trace is printed and the request is still sent
        // without certBase64.
        try {
            mObj.addProperty("certBase64", cert.getX509Certificate().getEncodedBase64());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String accessToken = StoreProvider.getSessionStore().getAccessToken();
        // Code 0 continues to the PIN dialog, 91005 switches the view into keyword-signature
        // placement, 401 goes to login, and any other code shows the error and removes the placed
        // signature.
        SignApi.getInstance().generateHash("bill_tag", accessToken, mObj.toString(), new SignatureFileParser() {
            @Override
            public void onError(Call call, Exception exception, int id) {
                try {
                    if (-1 == id) {
                        ((SignatureVerifyView) view).showErrorAlert(context.getString(R.string.network_unavailable));
                    } else {
                        ((SignatureVerifyView) view).showErrorAlert(context.getString(R.string.service_exception));
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onResponse(SignatureFileResponse response, int id) {
                try {
                    if (response.getCode() == 0) {
                        // The server page is one-based and the stored page is used zero-based by
                        // loadPdf, e.g. signPageNum 3 stores 2, so the reload after signing opens
                        // that page.
                        pageNumber = response.getData().getSignPageNum() - 1;
                        showPinInput(cert, response);
                    } else if (91005 == response.getCode()) {//关键字签名
                        ((SignatureVerifyView) view).hideLoading();
                        ((SignatureVerifyView) view).closeKeywordSignature(true);

                        // Filled here too because this branch can be reached from retries and the
                        // confirm dialog, not only from checkSignatureThenSign.
                        if (userName == null) {
                            String userId = StoreProvider.getSessionStore().getUserId();
                            UserInfo userInfo = StoreProvider.getSessionStore().getUserInfo(userId);
                            userName = userInfo.getName();
                        }
                        String certName = cert.getName().split("@")[0];

                        // Only the user's own certificate gets the stored seal image as the
                        // draggable signature; others are marked with setCertType(false) and get
                        // no bitmap.
                        if (userName.equals(certName)) {//用户本人证书

                            ((SignatureVerifyView) view).setCertType(true);
                            ((SignatureVerifyView) view).setSignatureBitmap(BitmapUtil.base64ToBitmap(sealPicture));
                        } else { //其他证书

                            ((SignatureVerifyView) view).setCertType(false);
                        }
                        ((SignatureVerifyView) view).showSignature();

                        ((SignatureVerifyView) view).showSignatureTip(activity.getString(R.string.tip_keyword_signatuer));
                    } else if (401 == response.getCode()) {
                        ((SignatureVerifyView) view).skipToLogin();
                    } else {
                        ((SignatureVerifyView) view).showErrorAlert(response.getMessage() != null ? response.getMessage() : "bill generate failed");
                        ((SignatureVerifyView) view).removeSignature();
                    }
                } catch (Exception ex) {
                    ((SignatureVerifyView) view).hideLoading();
                }
            }
        });
    }

    /**
     * Runs on a pool thread because the certificate store is read synchronously; the outcome is
     * posted as a CertificateQueryResult and handled on the main thread by onEventMainThread.
     */
    private void loadCertificates() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CertificateQueryResult result = new CertificateQueryResult();
                String userId = StoreProvider.getSessionStore().getUserId();
                //初始化
                CertificateManager.getInstance().initSession(userId);
                InitResult initResult = CertificateManager.getInstance().initSession(userId);
                // On failure the init message is carried in the serial-number field, which the
                // main-thread handler shows as the error text.
                if (!initResult.isSuccess()) {
                    result.setSuccess(false);
                    result.setSerialNumber(initResult.getMessage());
                    EventBus.getDefault().post(result);
                    return;
                }
                try {
                    CertificateManager manager = CertificateManager.getInstance();
                    List<Certificate> certificates = new ArrayList<>();
                    // A missing manager yields an empty list, which the handler reports as an
                    // empty certificate list.
                    certificates = manager != null ? manager.getDualCertificates() : certificates;
                    result.setCertificates(certificates);
                    result.setSuccess(true);
                } catch (Exception ex) {
                    result.setSuccess(false);
                    result.setSerialNumber(ex.getMessage());
                }
                EventBus.getDefault().post(result);
            }
        });
    }

    /**
     * Sends the signed value built by the SignatureFileInfo handler. On success it blocks further
     * signing, posts an enabled ExpiredState, clears fileStatus so the reload skips verification,
     * reloads the PDF at the stored page and switches the menu to SIGNED.
     */
    private void submitSignature(String jsonString) {
        String accessToken = StoreProvider.getSessionStore().getAccessToken();
        SignApi.getInstance().appendSignature("signature_tag", accessToken, jsonString, new CommonAltParser() {
            @Override
            public void onError(Call call, Exception exception, int id) {
                try {
                    // In positioned mode a failure brings the drag tip back so the user can place
                    // and try again; the same rule holds in each failure path below.
                    if (!signAtDefaultPosition) {
                        ((SignatureVerifyView) view).reShowTip();
                    }
                    if (-1 == id) {
                        ((SignatureVerifyView) view).showErrorAlert(context.getString(R.string.network_unavailable));
                    } else {
                        ((SignatureVerifyView) view).showErrorAlert(context.getString(R.string.service_exception));
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onResponse(CommonResponse response, int id) {
                try {
                    if (response.getCode() == 0) {
                        ((SignatureVerifyView) view).forbidSign();
                        ((SignatureVerifyView) view).hideLoading();
                        ToastUtil.showBottomToast(context, activity.getString(R.string.signature_success));
                        ExpiredState state = new ExpiredState();
                        state.setEnabled(true);
                        EventBus.getDefault().post(state);
                        fileStatus = null;
                        loadPdf(pdfFileUrl, pageNumber);
                        ((SignatureVerifyView) view).setMenu(FileStatus.SIGNED.name());
                    } else if (response.getCode() == 401) {
                        ((SignatureVerifyView) view).skipToLogin();
                    } else {
                        ((SignatureVerifyView) view).showErrorAlert(response.getMessage() != null ? response.getMessage() : context.getString(R.string.signature_failed));
                        if (!signAtDefaultPosition) {
                            ((SignatureVerifyView) view).reShowTip();
                        }
                    }
                } catch (Exception ex) {
                    if (!signAtDefaultPosition) {
                        ((SignatureVerifyView) view).reShowTip();
                    }
                }
            }
        });
    }

    /**
     * One dialog serves both signing and rejecting, with pendingOperation chosen by the caller
     * before it is shown.
     */
    private void showConfirmDialog(String desc) {
        CustomAlertDialog dialog = new CustomAlertDialog(activity);
        dialog.setAlertDialogListener(new CustomAlertDialog.AlertDialogListener() {
            @Override
            public void clickCancel(int id) {
                ((SignatureVerifyView) view).hideLoading();
                // Only a cancelled positioned signature restores the drag tip; a cancelled
                // rejection just hides the loading indicator.
                if (pendingOperation == 1) {
                    ((SignatureVerifyView) view).reShowTip();
                }
            }

            @Override
            public void clickOk(String text, int id) {
                ((SignatureVerifyView) view).showLoading(context.getString(R.string.loading));
                switch (pendingOperation) {
                    case 1:
                        generateSignBill(certificate, fileId, posX, posY, signAtDefaultPosition);
                        break;
                    case 2:
                        refuseSignature();
                        break;
                }
            }

            @Override
            public void singleOk(String text, int id) {
                ((SignatureVerifyView) view).hideLoading();
            }
        });
        dialog.showDialog();
        dialog.setTitle(context.getString(R.string.dialog_default_title));
        dialog.setContent(desc);
    }

    /**
     * Collects the certificate PIN for the hash in the bill response; cancelling hides loading and
     * restores the drag layout so the signature can be placed again.
     */
    private void showPinInput(final Certificate certificate, final SignatureFileResponse response) {
        PinInputWithPkiDialog dialog = new PinInputWithPkiDialog(activity, activity.getString(R.string.dialog_default_title));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setListener(new PinInputWithPkiDialog.AlertDialogListener() {
            @Override
            public void onCancel() {
                ((SignatureVerifyView) view).hideLoading();
                //显示拖拽布局
                ((SignatureVerifyView) view).reShowTip();
            }

            @Override
            public void onData(String PIN) {
                signWithCertificate(PIN, certificate, response);
            }
        });
        dialog.show();
        // The file name from the bill response is inserted into the dialog description string.
        String message = String.format(activity.getString(R.string.dialog_default_desc), response.getData().getFileInfo().getFileName());
        SpannableStringBuilder builder = new SpannableStringBuilder(message);
        ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_pen_blue));
        // Colours from index 7 to 9 characters before the end, e.g. a 30-character message gets
        // indices 7 to 20 in blue, so the description string must be longer than 16 characters.
        builder.setSpan(span, 7, message.length() - 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialog.setDesc(builder);
    }

    /**
     * The share-sheet item tag 0, 1 or 2 selects the confirm button's background, icon, text and
     * style type 1, 2 or 3; on confirm the style type picks which app package to launch, and if
     * that app is missing a toast says it is not installed. Other tags leave the dialog unstyled.
     */
    private void shareToApp(int type, String url) {
        final MessageDialog dialog = new MessageDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setListener(new MessageDialog.MessageConfirmListener() {
            @Override
            public void onConfirm() {
                try {
                    switch (dialog.getStyleType()) {
                        case 1:
                            AppUtils.launchApp("com.tencent.mm");//微信
                            break;
                        case 2:
                            AppUtils.launchApp("com.tencent.mobileqq");//qq
                            break;
                        case 3:
                            AppUtils.launchApp("com.alibaba.android.rimet");//钉钉
                            break;
                    }
                } catch (ActivityNotFoundException ex) {
                    switch (dialog.getStyleType()) {
                        case 1:
                            ToastUtil.showCenterToast(context, "检测到您手机未安装微信");
                            break;
                        case 2:
                            ToastUtil.showCenterToast(context, "检测到您手机未安装QQ");
                            break;
                        case 3:
                            ToastUtil.showCenterToast(context, "检测到您手机未安装钉钉");
                            break;
                    }
                } catch (Exception ex) {
                }
            }
        });
        dialog.show();
        // The URL is shown in the dialog, matching the clipboard contents set by copyFileUrl.
        dialog.setMessage(url);

        switch (type) {
            case 0:
                dialog.setConfirmBackground(1);
                dialog.setConfirmIcon(1);
                dialog.setConfirmText("去微信粘贴给好友");
                dialog.setStyleType(1);
                break;
            case 1:
                dialog.setConfirmBackground(2);
                dialog.setConfirmIcon(2);
                dialog.setConfirmText("去QQ粘贴给好友");
                dialog.setStyleType(2);
                break;
            case 2:
                dialog.setConfirmBackground(3);
                dialog.setConfirmIcon(3);
                dialog.setConfirmText("去钉钉粘贴给好友");
                dialog.setStyleType(3);
                break;
        }
    }

    /**
     * Runs on a pool thread because the signing call is synchronous. The session is initialised,
     * the Base64 "sh" hash from the bill response is decoded and signed with the PIN, and the
     * outcome is posted as a SignatureFileInfo for the main-thread handler. Each path that
     * finishes normally posts exactly one event.
     */
    private void signWithCertificate(final String PIN, final Certificate certificate, final SignatureFileResponse response) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SignatureFileInfo signatureFileInfo = new SignatureFileInfo();
                if (certificate != null) {
                    String userId = StoreProvider.getSessionStore().getUserId();
                    //初始化
                    InitResult initResult = CertificateManager.getInstance().initSession(userId);
                    // Init failure posts at once with the message in the file-path field, which
                    // the handler shows as the error text.
                    if (!initResult.isSuccess()) {
                        signatureFileInfo.setSigned(false);
                        signatureFileInfo.setFilePath(initResult.getMessage());
                        EventBus.getDefault().post(signatureFileInfo);
                        return;
                    }
                    DataProcessResult result = CertificateManager.getInstance().signBytes(certificate, Base64.decode(response.getData().getSh(), Base64.NO_WRAP), PIN);
                    if (result.getRet() == 0) {
                        try {
                            // These fields are reused: the file name carries the certificate in
                            // Base64 and the upload id carries the signature result that is later
                            // sent as "p1".
                            signatureFileInfo.setFileName(certificate.getX509Certificate().getEncodedBase64());
                            signatureFileInfo.setUploadId(result.getResult());
                            signatureFileInfo.setSignatureFile(response);
                            signatureFileInfo.setSigned(true);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        // Signing failures, such as a rejected PIN, carry their message in the
                        // file-path field for the error dialog.
                        signatureFileInfo.setSigned(false);
                        signatureFileInfo.setFilePath(result.getMessage());
                    }
                } else {
                    signatureFileInfo.setFilePath("certificate get failed");
                    signatureFileInfo.setSigned(false);
                }
                EventBus.getDefault().post(signatureFileInfo);
            }
        });
    }

    /**
     * Repeats the last bill request with the stored certificate, file id, position and mode;
     * without a certificate or file id it does nothing and shows no loading.
     */
    public void retryGenerateBill() {
        if (this.certificate != null && fileId != null) {
            ((SignatureVerifyView) view).showLoading(context.getString(R.string.loading));
            generateSignBill(certificate, fileId, posX, posY, signAtDefaultPosition);
        }
    }

    /**
     * Downloads the PDF and shows it at the given zero-based page; a null URL just hides the
     * loading indicator. The URL is kept for reloading after signing and for copying.
     */
    public void loadPdf(String fileUrl, final int pageNumber) {
        if (fileUrl == null) {
            ((SignatureVerifyView) view).hideLoading();
            return;
        }
        pdfFileUrl = fileUrl;
        ((SignatureVerifyView) view).showLoading(context.getString(R.string.downloading_file));
        // Each download goes to the same file name under the PDF save path, so a new download
        // replaces the previous file.
        RequestBuilder request = HttpManager.get();
        request.url(fileUrl);
        request.tag("REQUEST_PDF_TAG");
        ((GetBuilder) request).build().execute(new FileCallback(FileConfig.getPdfSavePath(context), "example_file_tmp.pdf") {
            @Override
            public void onError(Call call, Exception exception, int id) {
                try {
                    ((SignatureVerifyView) view).hideLoading();
                    ((SignatureVerifyView) view).showErrorAlert(context.getString(R.string.service_exception));
                } catch (Exception ex) {
                }
            }

            @Override
            public void onResponse(File file, int id) {
                try {
                    ((SignatureVerifyView) view).showPdf(file, pageNumber);
                    // Verification runs only for files waiting for signature and hides the loading
                    // indicator itself when done; other files hide it here.
                    if (FileStatus.WAITING_FOR_SIGNATURE.name().equals(fileStatus)) {
                        verifySignature();
                    } else {
                        ((SignatureVerifyView) view).hideLoading();
                    }
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * Cancels the tagged requests started by this class, so their callbacks do not reach the view
     * after the screen is gone, and drops the activity reference.
     */
    @Override
    public void detachView() {
        activity = null;
        HttpManager.getInstance().cancelTag("bill_tag");
        HttpManager.getInstance().cancelTag("signature_tag");
        HttpManager.getInstance().cancelTag("REQUEST_PDF_TAG");
        HttpManager.getInstance().cancelTag("SMS_SIGN_TAG");
        HttpManager.getInstance().cancelTag("get_signature_tag");
        HttpManager.getInstance().cancelTag("refuse_signature_tag");
        HttpManager.getInstance().cancelTag("VerifySignaturePresenter");
        super.detachView();
    }

    /**
     * Stores the id used by refuseSignature and asks for confirmation first; nothing is sent until
     * OK is pressed.
     */
    public void rejectSignature(String waitingSignFileId) {
        this.waitingSignFileId = waitingSignFileId;
        pendingOperation = 2;
        showConfirmDialog("您正在执行拒签操作，请确认您是否需要执行此操作");
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileStatus(String fileStatus) {
        this.fileStatus = fileStatus;
    }

    public void setSealPicture(String sealPicture) {
        this.sealPicture = sealPicture;
    }

    /**
     * Puts the current PDF URL on the clipboard and then opens the share sheet; any failure shows
     * a toast and no sheet.
     */
    public void copyFileUrl() {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", pdfFileUrl);
            clipboard.setPrimaryClip(clip);
            showShareDialog(pdfFileUrl);
        } catch (Exception ex) {
            ToastUtil.showCenterToast(context, "复制失败，无法分享");
        }
    }

    /**
     * Receives the list posted by loadCertificates. An empty or null list is an error, more than
     * one opens the chooser, and exactly one is used directly if its private key can be used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CertificateQueryResult result) {
        if (result.isSuccess()) {
            if (result.getCertificates() == null || result.getCertificates().size() <= 0) {
                ((SignatureVerifyView) view).showErrorAlert(context.getString(R.string.cert_list_empty));
                return;
            }
            if (result.getCertificates().size() > 1) {
                showCertificateChooser(result);
            } else {
                // With a single certificate no choice is needed, but it is still stored for later
                // retries and the confirm dialog.
                certificate = result.getCertificates().get(0);

                if (certificate.isPrivateKeyAccessible()) {
                    ((SignatureVerifyView) view).showLoading(context.getString(R.string.loading));
                    checkSignatureThenSign(certificate);
                } else {
                    ((SignatureVerifyView) view).showErrorAlert(context.getString(R.string.certificate_bad_status));
                }
            }
        } else {
            ((SignatureVerifyView) view).showErrorAlert(result.getSerialNumber());
        }
    }

    /**
     * Callback of initService started in startSign; on success the certificate list is loaded,
     * otherwise the init message is shown as a toast.
     */
    @Override
    public void onResult(InitResult initResult) {
        if (initResult.isSuccess()) {
            loadCertificates();
        } else {
            ToastUtil.showBottomToast(context, initResult.getMessage());
        }
    }

    /**
     * 显示分享用的弹出框
     */
    public void showShareDialog(String url) {
        // Each item's tag (0, 1 or 2) is passed to shareToApp to choose the target app.
        QMUIBottomSheet.BottomGridSheetBuilder builder = new QMUIBottomSheet.BottomGridSheetBuilder(activity);
        builder.addItem(R.drawable.icon_wechat, "分享到微信", 0, 0);
        builder.addItem(R.drawable.icon_qq, "分享到QQ", 1, 0);
        builder.addItem(R.drawable.icon_dingding, "分享到钉钉", 2, 0);
        builder.setAddCancelBtn(true);
        builder.setSkinManager(QMUISkinManager.defaultInstance(activity));
        builder.setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {

            @Override
            public void onClick(QMUIBottomSheet dialog, View itemView) {
                dialog.dismiss();
                // The tag set by addItem is read back as an int, so items added here must keep
                // integer tags.
                int tag = (int) itemView.getTag();
                shareToApp(tag, url);
            }
        });
        builder.build().show();
    }

    /**
     * pageNum is one-based, as generateSignBill sends it. The page and mode are stored even without a
     * certificate or file id, but the position is kept and the confirm dialog shown only when both
     * exist.
     */
    public void signAtPosition(float posX, float posY, int pageNum) {
        this.pageNumber = pageNum;
        this.signAtDefaultPosition = false;
        pendingOperation = 1;
        // Without a certificate or file id no confirm dialog appears and the earlier position
        // stays in place.
        if (certificate != null && fileId != null) {
            this.posX = posX;
            this.posY = posY;
            showConfirmDialog(context.getString(R.string.drag_signature_instruction));
        }
    }

    /**
     * Default-position signing: keyword mode is closed, and the certificate service is initialised
     * first if needed, in which case onResult continues to loadCertificates. A missing user id
     * ends the call silently.
     */
    public void startSign() {
        signAtDefaultPosition = true;
        ((SignatureVerifyView) view).closeKeywordSignature(false);
        if (!CertificateManager.getInstance().isInitialized()) {
            String userId = StoreProvider.getSessionStore().getUserId();
            if (userId == null) {
                return;
            }
            MobileCertificateManager.getInstance().initService(userId, this);
        } else {
            loadCertificates();
        }
    }

    /**
     * Receives the event posted by signWithCertificate and builds a body such as
     * {"hashKey":"k","p1":"signed"} from the bill response and the signing result. Failures show
     * the message carried in the file-path field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SignatureFileInfo info) {
        if (info.isSigned()) {
            try {
                JsonObject mObj = new JsonObject();
                mObj.addProperty("hashKey", info.getSignatureFile().getData().getHashKey());
                mObj.addProperty("p1", info.getUploadId());
                //提交签章
                submitSignature(mObj.toString());
            } catch (Exception ex) {
                ((SignatureVerifyView) view).hideLoading();
                ToastUtil.showBottomToast(this.context, "参数构造失败");
            }
        } else {
            ((SignatureVerifyView) view).showErrorAlert(info.getFilePath());
        }
    }
}

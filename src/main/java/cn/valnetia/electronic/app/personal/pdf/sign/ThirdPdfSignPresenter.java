/*
 * Opens a PDF handed to the app and signs it with a certificate held by the mobile certificate
 * SDK. Opening first resolves a content uri to a file path on a worker thread and, if that fails,
 * copies the stream into the app's PDF folder. Each background step posts a small result object
 * through EventBus, and the matching main-thread subscriber carries the flow on. Signing is a
 * chain of callbacks: login check, SDK init, certificate lookup and choice, seal lookup, optional
 * upload, server hash generation, PIN entry, local signing of that hash, and a final append
 * request that reloads the preview. Fields such as pdfFile, fileId, previewUrl, the sign position,
 * pageNumber, certificate and signByKeyword are written by earlier steps and read by later ones.
 */
package cn.valnetia.electronic.app.personal.pdf.sign;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;

import cn.valnetia.baselibrary.utils.BitmapUtil;
import cn.valnetia.baselibrary.utils.ThreadPool;
import cn.valnetia.dialog.CustomAlertDialog;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.bean.UserInfo;
import cn.valnetia.electronic.app.personal.config.FileConfig;
import cn.valnetia.electronic.app.personal.event.CertificateQueryResult;
import cn.valnetia.electronic.app.personal.event.ExpiredState;
import cn.valnetia.electronic.app.personal.event.SignatureFileInfo;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.network.response.CommonResponse;
import cn.valnetia.electronic.app.personal.network.response.FileUploadResponse;
import cn.valnetia.electronic.app.personal.network.response.LoginStatusResponse;
import cn.valnetia.electronic.app.personal.network.response.SignatureFileResponse;
import cn.valnetia.electronic.app.personal.network.response.SignatureInfo;
import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.electronic.app.personal.api.CertApi;
import cn.valnetia.electronic.app.personal.api.SignApi;
import cn.valnetia.electronic.app.personal.api.UserApi;
import cn.valnetia.electronic.app.personal.response.parser.CommonAltParser;
import cn.valnetia.electronic.app.personal.response.parser.FileUploadParser;
import cn.valnetia.electronic.app.personal.response.parser.LoginStatusParser;
import cn.valnetia.electronic.app.personal.response.parser.SignatureFileParser;
import cn.valnetia.electronic.app.personal.response.parser.SignatureInfoParser;
import cn.valnetia.electronic.app.personal.view.activity.LoginActivity;
import cn.valnetia.electronic.app.personal.view.activity.SignatureActivity;
import cn.valnetia.electronic.app.personal.view.activity.ThirdPdfPreviewActivity;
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
import cn.valnetia.zensatra.base.library.http.HttpClient;
import cn.valnetia.zensatra.base.library.http.builder.GetBuilder;
import cn.valnetia.zensatra.base.library.http.builder.RequestBuilder;
import cn.valnetia.zensatra.base.library.http.callback.FileCallback;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.google.gson.JsonObject;

import okhttp3.Call;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also serves as the SDK init listener, so the asynchronous initService started in initCertService
 * continues in onResult. The activity reference is used to build every dialog and the share sheet
 * and to launch other screens.
 */
public class ThirdPdfSignPresenter extends BasePresenter<SignatureActivityView> implements InitResultListener {
    /**
     * When set, loadCertificates returns only the certificate with this fingerprint and the query
     * subscriber signs with it at once. When null, the full list is returned for choosing.
     */
    private String fingerPrint;
    /**
     * Server id of the uploaded file. Once it is non-null, uploadFileAndSign skips the upload and
     * goes straight to hash generation.
     */
    private String fileId;
    /**
     * Kept so that the fallback copy in openPdfFromUri can reuse the same uri after path
     * resolution fails.
     */
    private Uri pdfUri;
    /**
     * Local file that is shown and signed. It is set by path resolution, by the stream copy, or by
     * the first preview download when still null.
     */
    private File pdfFile;
    private String previewUrl;
    /**
     * Sign position from setSignPosition or showSignConfirmDialog. It is sent as page percentages
     * in position mode and handed to SignatureActivity when no seal exists yet.
     */
    private float signX;
    private float signY;
    /**
     * True means keyword mode: a sign name is asked for and no coordinate is sent. False means
     * position mode: the user places the seal and the coordinate block is added. Many error paths
     * restore the placement tip only when this is false.
     */
    private boolean signByKeyword = true;
    private CertificateListDialog certSelectDialog;
    private PinInputWithPkiDialog pinDialog;
    private CustomAlertDialog signNameDialog;
    private CustomAlertDialog signConfirmDialog;
    private Certificate certificate;
    private MessageDialog shareDialog;
    private String fileName;
    private String savePath;
    /**
     * Once true, checkLoginStatus calls loadCertificates directly instead of initializing the SDK
     * again. A failed init leaves it false, so the next attempt retries.
     */
    private boolean sdkInitialized = false;
    /**
     * Page passed along with the position, then overwritten from the server's sign page. It is
     * used when the preview is reloaded after signing.
     */
    private int pageNumber = 0;
    /**
     * Cleared in detachView.
     */
    private ThirdPdfPreviewActivity activity;

    public ThirdPdfSignPresenter(ThirdPdfPreviewActivity activity) {
        super(true);
        this.activity = activity;
    }


    /**
     * Cancels each visible dialog and drops its reference, so a new one is built if it is needed
     * again. It also clears the activity reference and cancels in-flight HTTP requests by tag
     * before the base class detaches. The tags include every one used by this presenter's
     * requests.
     */
    @Override
    public void detachView() {

        if (pinDialog != null && pinDialog.isShowing()) {
            pinDialog.cancel();
        }
        pinDialog = null;
        activity = null;

        if (certSelectDialog != null && certSelectDialog.isShowing())
            certSelectDialog.cancel();
        certSelectDialog = null;

        if (signNameDialog != null && signNameDialog.isShowing())
            signNameDialog.cancel();
        signNameDialog = null;

        if (signConfirmDialog != null && signConfirmDialog.isShowing())
            signConfirmDialog.cancel();
        signConfirmDialog = null;

        if (shareDialog != null && shareDialog.isShowing())
            shareDialog.cancel();
        shareDialog = null;
        HttpClient.getInstance().cancelTag("bill_tag");
        HttpClient.getInstance().cancelTag("signature_tag");
        HttpClient.getInstance().cancelTag("REQUEST_PDF_TAG");
        HttpClient.getInstance().cancelTag("SMS_SIGN_TAG");
        HttpClient.getInstance().cancelTag("SMS_SIGN_VERIFY_TAG");
        HttpClient.getInstance().cancelTag("get_signature_tag");
        HttpClient.getInstance().cancelTag("get_signature_tag");
        HttpClient.getInstance().cancelTag("LOGIN_STATUS_TAG");
        HttpClient.getInstance().cancelTag("REQUEST_FILE_UPLOAD_TAG");
        super.detachView();
    }

    /**
     * A null uri sends the user back to the main screen. Otherwise the uri is stored and a worker
     * thread looks up the DATA column for it. The UriResolveResult subscriber then either shows
     * the file or falls back to copying the stream.
     */
    public void loadPdfFromUri(Uri uri) {
        if (uri == null) {
            view.goToMainActivity();
            return;
        }
        pdfUri = uri;
        view.showLoading("\u52a0\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u7b49...");
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UriResolveResult resolveResult = new UriResolveResult();
                Cursor cursor = null;
                try {
                    // Resolve the file path stored behind the content uri
                    ContentResolver contentResolver = context.getContentResolver();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    cursor = contentResolver.query(uri, proj, null, null, null);
                    // If the provider has no DATA column, or query returns null, an exception is
                    // thrown here. The catch marks the result as failed, which triggers the
                    // fallback copy.
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // The moveToFirst result is not checked. On an empty cursor, getString throws
                    // and the catch marks the result as failed.
                    cursor.moveToFirst();
                    String path = cursor.getString(column_index);
                    if (path != null) {
                        // Written on the worker thread. The main-thread subscriber reads it only
                        // after the result is posted below.
                        pdfFile = new File(path);
                        resolveResult.setSuccess(true);
                    } else {
                        resolveResult.setSuccess(false);
                    }
                } catch (Exception e) {
                    resolveResult.setSuccess(false);
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                    // Posting from finally means a result goes out on both the success and the
                    // exception path, so the subscriber always gets to show the file or fall back.
                    EventBus.getDefault().post(resolveResult);
                }
            }
        });
    }

    /**
     * On a worker thread, opens an SDK session with the stored user id and reads the dual
     * certificates. With a fingerprint set, only the matching certificate is placed in the result
     * (none if nothing matches) and the list stays unset. Otherwise the whole list is returned. A
     * session failure or an exception puts the message in the result with success false. Each run
     * that completes posts one CertificateQueryResult.
     */
    public void loadCertificates() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CertificateQueryResult result = new CertificateQueryResult();
                String token = StoreProvider.getSessionStore().getUserId();
                CertificateManager.getInstance().initSession(token);
                InitResult initResult = CertificateManager.getInstance().initSession(token);
                if (!initResult.isSuccess()) {
                    result.setSuccess(false);
                    result.setSerialNumber(initResult.getMessage());
                    EventBus.getDefault().post(result);
                    return;
                }
                try {
                    CertificateManager manager = CertificateManager.getInstance();

                    List<Certificate> userCertificates = new ArrayList<>();

                    // If the manager is null, the list stays empty. The result still reports
                    // success, and the subscriber then shows the no-certificate alert.
                    if (manager != null) {
                        userCertificates = manager.getDualCertificates();
                    }
                    if (fingerPrint != null) {
                        for (Certificate certificate : userCertificates) {
                            if (fingerPrint.equals(certificate.getFingerPrint())) {
                                result.setCertificate(certificate);
                                break;
                            }
                        }
                    } else {
                        result.setCertificates(userCertificates);
                    }
                    result.setSuccess(true);
                } catch (Exception e) {
                    result.setSuccess(false);
                    result.setSerialNumber(e.getMessage());
                }
                EventBus.getDefault().post(result);
            }
        });
    }

    /**
     * A file id set here before signing makes uploadFileAndSign skip the upload.
     */
    public void setFileId2(String fileId2) {
        this.fileId = fileId2;
    }

    public void setFingerPrint(String fingerPrint) {
        this.fingerPrint = fingerPrint;
    }

    public void setSignByKeyword(boolean signByKeyword) {
        this.signByKeyword = signByKeyword;
    }

    public void setSignPosition(float signX, float signY) {
        this.signY = signY;
        this.signX = signX;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    /**
     * Puts previewUrl on the clipboard as plain text, then opens the share sheet. Any exception,
     * including a missing clipboard service, shows a toast and the sheet is not opened.
     */
    public void copyPreviewLink() {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", previewUrl);
            clipboard.setPrimaryClip(clip);
            showShareChooser(previewUrl);
        } catch (Exception e) {
            ToastUtil.showCenterToast(context, "\u590d\u5236\u5931\u8d25\uff0c\u65e0\u6cd5\u5206\u4eab");
        }
    }

    /**
     * The third argument of each addItem (1, 2 or 3) is the tag read back from the clicked view.
     * shareToApp uses the same three numbers.
     */
    public void showShareChooser(String previewUrl) {
        QMUIBottomSheet.BottomGridSheetBuilder builder = new QMUIBottomSheet.BottomGridSheetBuilder(activity);
        builder.addItem(R.drawable.ic_wechat, "\u5206\u4eab\u5230\u5fae\u4fe1", 1, 0)
                .addItem(R.drawable.ic_qq, "\u5206\u4eab\u5230QQ", 2, 0)
                .addItem(R.drawable.ic_dingding, "\u5206\u4eab\u5230\u9489\u9489", 3, 0)
                .setAddCancelBtn(true)
                .setSkinManager(QMUISkinManager.defaultInstance(activity))
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView) {
                        dialog.dismiss();
                        // The tag is unboxed to int, so every item added here must carry an
                        // integer tag.
                        int tag = (int) itemView.getTag();
                        shareToApp(tag, previewUrl);
                    }
                })
                .build().show();
    }

    /**
     * The dialog and its confirm listener are built once and reused. The listener reads the style
     * type stored on the dialog when confirm is pressed, so each call only needs to set the style
     * matching the chosen tag. The URL is shown as the dialog message.
     */
    private void shareToApp(int tag, String previewUrl) {
        if (shareDialog == null) {
            shareDialog = new MessageDialog(activity);
            shareDialog.setCanceledOnTouchOutside(false);
            shareDialog.setListener(new MessageDialog.MessageConfirmListener() {
                @Override
                public void onConfirm() {
                    try {
                        int styleType = shareDialog.getStyleType();
                        // Styles 1, 2 and 3 each launch a different app package. Any other value
                        // launches nothing.
                        switch (styleType) {
                            case 1:
                                AppUtils.launchApp("com.tencent.mm");
                                break;
                            case 2:
                                AppUtils.launchApp("com.tencent.mobileqq");
                                break;
                            case 3:
                                AppUtils.launchApp("com.alibaba.android.rimet");
                                break;
                        }

                    } catch (ActivityNotFoundException e) {
                        int styleType = shareDialog.getStyleType();
                        switch (styleType) {
                            case 1:
                                ToastUtil.showCenterToast(context, "\u68c0\u6d4b\u5230\u60a8\u624b\u673a\u672a\u5b89\u88c5\u5fae\u4fe1");
                                break;
                            case 2:
                                ToastUtil.showCenterToast(context, "\u68c0\u6d4b\u5230\u60a8\u624b\u673a\u672a\u5b89\u88c5QQ");
                                break;
                            case 3:
                                ToastUtil.showCenterToast(context, "\u68c0\u6d4b\u5230\u60a8\u624b\u673a\u672a\u5b89\u88c5\u9489\u9489");
                                break;
                        }

                    } catch (Exception e) {
                    }
                }
            });
        }
        // The dialog is shown before its content is set. A tag outside 1 to 3 keeps the message
        // text but leaves the button and style from the previous call.
        shareDialog.show();
        shareDialog.setMessage(previewUrl);
        switch (tag) {
            case 1:
                shareDialog.setConfirmBackground(1);
                shareDialog.setConfirmIcon(1);
                shareDialog.setConfirmText("\u53bb\u5fae\u4fe1\u7c98\u8d34\u7ed9\u597d\u53cb");
                shareDialog.setStyleType(1);
                break;
            case 2:
                shareDialog.setConfirmBackground(2);
                shareDialog.setConfirmIcon(2);
                shareDialog.setConfirmText("\u53bbQQ\u7c98\u8d34\u7ed9\u597d\u53cb");
                shareDialog.setStyleType(2);
                break;
            case 3:
                shareDialog.setConfirmBackground(3);
                shareDialog.setConfirmIcon(3);
                shareDialog.setConfirmText("\u53bb\u9489\u9489\u7c98\u8d34\u7ed9\u597d\u53cb");
                shareDialog.setStyleType(3);
                break;
        }
    }

    /**
     * Stores the position and page for requestBillSign, rejects large files, and then asks for
     * confirmation. pdfFile must already be set here.
     */
    public void showSignConfirmDialog(float x, float y, int pageNum) {
        this.signX = x;
        this.signY = y;
        this.pageNumber = pageNum;

        // Integer division by 1 MiB: a 5,000,000-byte file gives 4 and passes, while 5,242,880
        // bytes gives 5 and is rejected. In effect, files of 5 MiB or more are refused.
        if ((pdfFile.length() / (1024 * 1024L)) > 4) {
            ToastUtil.showBottomToast(context, "\u6587\u4ef6\u8fc7\u5927\uff0c\u8bf7\u5728PC\u7aef\u64cd\u4f5c");
            return;
        }
        // Built once. The listener reads certificate and pdfFile when the click happens, not when
        // the dialog is created.
        if (signConfirmDialog == null) {
            signConfirmDialog = new CustomAlertDialog(activity);
            signConfirmDialog.setAlertDialogListener(new CustomAlertDialog.AlertDialogListener() {

                @Override
                public void clickOk(String inputStr, int isCheck) {
                    // Confirming without a chosen certificate does nothing. The upload is sent
                    // with no sign name, which is what marks this as the position path downstream.
                    if (certificate != null) {
                        uploadFileAndSign(pdfFile, null);
                    }
                }

                @Override
                public void clickCancel(int isChecked) {
                    // Cancelling restores the placement tip, so the user can tap a new position.
                    view.reShowTip();
                }

                @Override
                public void singleOk(String inputStr, int isChecked) {

                }
            });
        }
        // Title and content are set after showing, on every call.
        signConfirmDialog.showDialog();
        signConfirmDialog.setTitle(context.getString(R.string.pin_inputer_title));
        String format = context.getString(R.string.sign_no_click_tip);
        signConfirmDialog.setContent(format);
    }

    /**
     * Starts the signing chain. It records the mode and, if a stored access token exists, asks the
     * server whether the token is still valid. A valid token leads to SDK init on first use or
     * straight to loadCertificates, and loading stays visible until the certificate subscriber or
     * onResult hides it. An invalid token or a non-zero code sends the user to login.
     */
    public void checkLoginStatus(boolean isSignByKeyword) {
        view.showLoading(context.getString(R.string.net_loading));
        this.signByKeyword = isSignByKeyword;
        String uid = StoreProvider.getSessionStore().getAccessToken();
        // Without a token there is nothing to check: hide loading, clear the token, show a toast,
        // and go to login.
        if (uid == null) {
            view.hideLoading();
            StoreProvider.getSessionStore().setAccessToken(null);
            ToastUtil.showBottomToast(context, R.string.user_expection);
            view.skipToLogin();
            return;
        }
        UserApi.getInstance().checkTokenValid("LOGIN_STATUS_TAG", uid, new LoginStatusParser() {
            @Override
            public void onError(Call call, Exception e, int ecode) {
                try {
                    // ecode -1 is treated as a network failure and any other value as a server
                    // failure. The other request callbacks in this presenter use the same rule.
                    if (-1 == ecode) {
                        view.showErrorAlert(context.getString(R.string.network_exception));
                    } else {
                        view.showErrorAlert(context.getString(R.string.server_exception));
                    }
                } catch (Exception e1) {
                }
            }

            @Override
            public void onResponse(LoginStatusResponse response, int pcode) {
                try {
                    if (response.getCode() == 0) {
                        // Only code 0 with data present and isValidity true counts as logged in.
                        if (response.getData() != null && response.getData().isValidity()) {
                            if (!sdkInitialized) {
                                initCertService();
                            } else {
                                loadCertificates();
                            }
                        } else {
                            view.hideLoading();
                            ToastUtil.showBottomToast(context, R.string.user_expection);
                            // Here the login screen is started directly through the activity and
                            // the token is kept. The non-zero code branch below uses skipToLogin
                            // and clears the token.
                            activity.startActivity(new Intent(activity, LoginActivity.class));
                        }
                    } else {
                        view.hideLoading();
                        ToastUtil.showBottomToast(context, R.string.user_expection);
                        view.skipToLogin();
                        StoreProvider.getSessionStore().setAccessToken(null);
                    }
                } catch (Exception e) {
                    view.hideLoading();
                }
            }
        });
    }

    /**
     * Asks the SDK whether it is already initialized. If it is, certificates load at once. If not,
     * asynchronous init starts with the user id and the flow continues in onResult.
     */
    private void initCertService() {
        sdkInitialized = CertificateManager.getInstance().isInitialized();
        if (!sdkInitialized) {
            String token = StoreProvider.getSessionStore().getUserId();
            MobileCertificateManager.getInstance().initService(token, this);
        } else {
            loadCertificates();
        }
    }

    /**
     * Success marks the SDK ready and loads certificates. Failure hides loading and shows a toast,
     * leaving sdkInitialized false so that the next login check tries init again.
     */
    @Override
    public void onResult(InitResult result) {
        if (result.isSuccess()) {
            sdkInitialized = true;
            loadCertificates();
        } else {
            sdkInitialized = false;
            view.hideLoading();
            ToastUtil.showBottomToast(context, "\u5bb9\u5668\u521d\u59cb\u5316\u5931\u8d25");
        }
    }

    public File getPdfFile() {
        return pdfFile;
    }

    /**
     * Downloads the preview URL into the app PDF folder under a fixed file name and shows it at
     * the given page. pdfFile is taken from the download only when no file was loaded yet. A
     * reload after signing therefore displays the download but leaves pdfFile pointing at the
     * earlier file.
     */
    public void loadPdfPreview(String previewUrl, int pageNumber) {
        // A null URL returns without showing the loading indicator.
        if (previewUrl == null)
            return;
        this.previewUrl = previewUrl;
        view.showLoading(context.getString(R.string.file_loading));
        RequestBuilder downloader = HttpClient.get();
        downloader.url(previewUrl);
        downloader.tag("REQUEST_PDF_TAG");
        ((GetBuilder) downloader).build()
                .execute(new FileCallback(FileConfig.getPdfSavePath(context), "examplecorp_file_tmp.pdf") {
                    @Override
                    public void onError(Call call, Exception e, int ecode) {
                        try {
                            view.hideLoading();
                            view.showErrorAlert(context.getString(R.string.server_exception));
                        } catch (Exception e1) {
                        }
                    }

                    @Override
                    public void onResponse(File response, int pcode) {
                        try {
                            if (pdfFile == null) {
                                pdfFile = response;
                            }
                            view.showPdf(response, pageNumber);
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Fallback used when no path could be resolved. It reads the content stream, rejects empty or
     * oversized streams, and copies the stream into the app PDF folder on a worker thread, posting
     * a FileWriteResult. If the target path equals the uri path, the file is already in place and
     * is shown directly.
     */
    private void openPdfFromUri(final Uri uri) {
        if (uri == null) {
            view.finishActivity();
            return;
        }
        InputStream opened = null;
        try {
            final InputStream inputStream = context.getContentResolver().openInputStream(uri);
            opened = inputStream;
            if (inputStream != null && inputStream.available() > 0) {
                // Same 4 MiB integer cutoff as in showSignConfirmDialog, applied to available():
                // 5,000,000 gives 4 and passes, 5,242,880 gives 5 and is rejected. A stream
                // reporting 0 goes to the failure branch below.
                if (inputStream.available() / 1048576 > 4) {
                    inputStream.close();
                    ToastUtil.showBottomToast(context, "\u6587\u4ef6\u8fc7\u5927\uff0c\u8bf7\u5728PC\u7aef\u6253\u5f00");
                    view.finishActivity();
                    return;
                }
                // Keeps the last path segment, for example "/docs/a/contract.pdf" gives
                // "contract.pdf". A null path throws, and the general catch closes the stream and
                // finishes the screen.
                fileName = uri.getPath().substring(uri.getPath().lastIndexOf("/") + 1);
                savePath = FileConfig.getPdfSavePath(context) + File.separator + fileName;
                if (savePath.equals(uri.getPath())) {
                    closeQuietly(inputStream);
                    view.hideLoading();
                    pdfFile = new File(savePath);
                    view.showPdf(pdfFile, 0);
                    return;
                }
                // Copy the shared file into the app's pdf folder off the main thread
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        FileWriteResult result = new FileWriteResult();
                        boolean success = FileIOUtils.writeFileFromIS(savePath, inputStream);
                        pdfFile = new File(savePath);
                        result.setSuccess(success);
                        EventBus.getDefault().post(result);
                    }
                });
            } else {
                closeQuietly(inputStream);
                view.hideLoading();
                view.finishActivity();
                ToastUtil.showBottomToast(context, "\u6587\u4ef6\u6253\u5f00\u5931\u8d25");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            view.hideLoading();
            view.finishActivity();
            ToastUtil.showBottomToast(context, "\u6587\u4ef6\u6253\u5f00\u5931\u8d25");
        } catch (Exception e) {
            e.printStackTrace();
            // opened holds the stream as soon as openInputStream returns, so any later failure can
            // still close it.
            closeQuietly(opened);
            view.hideLoading();
            view.finishActivity();
            ToastUtil.showBottomToast(context, "\u6587\u4ef6\u6253\u5f00\u5931\u8d25");
        }
    }

    /**
     * Does nothing for null and ignores an IOException from close.
     */
    private static void closeQuietly(InputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Delivered on the main thread. It needs both a success flag and a non-null pdfFile to show
     * page 0. Anything else retries through the stream copy using the stored pdfUri.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UriResolveResult result) {
        if (result.isSuccess() && pdfFile != null) {
            view.hideLoading();
            view.showPdf(pdfFile, 0);
        } else {
            openPdfFromUri(pdfUri);
        }
    }

    /**
     * Loading is hidden either way. A failed copy shows a toast and closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FileWriteResult result) {
        view.hideLoading();
        if (result.isSuccess() && pdfFile != null) {
            view.showPdf(pdfFile, 0);
        } else {
            ToastUtil.showBottomToast(context, "\u6587\u4ef6\u6253\u5f00\u5931\u8d25");
            view.finishActivity();
        }
    }

    /**
     * Picks the certificate. A fingerprint with a match signs at once. Otherwise two or more
     * certificates open the chooser, exactly one is used directly, and none shows the
     * no-certificate alert. That alert also covers a fingerprint with no match, because the list
     * is left unset in that case. A certificate whose private key is not accessible gets an alert
     * instead of checkCertificate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CertificateQueryResult result) {
        view.hideLoading();
        if (result.isSuccess()) {
            if (fingerPrint != null && result.getCertificate() != null) {
                certificate = result.getCertificate();
                signCurrentFile();
                return;
            }
            if (result.getCertificates() != null && result.getCertificates().size() > 0) {
                if (result.getCertificates().size() > 1) {
                    // The chooser is built once. Later queries only replace its list.
                    if (certSelectDialog == null) {
                        certSelectDialog = new CertificateListDialog(activity, result.getCertificates());
                        certSelectDialog.setCancelable(false);
                        certSelectDialog.setCanceledOnTouchOutside(false);
                        certSelectDialog.setListener(new CertificateListDialog.CertificateChosenListener() {
                            @Override
                            public void onCertificateChosen(Dialog dialog, Certificate cert) {
                                certificate = cert;
                                if (certificate.isPrivateKeyAccessible()) {
                                    checkCertificate(certificate);
                                } else {
                                    view.showErrorAlert(context.getString(R.string.confirm_storage));
                                }

                            }

                            @Override
                            public void cancel() {
                                view.hideLoading();
                            }
                        });
                    } else {
                        certSelectDialog.setCertificates(result.getCertificates());
                    }
                    certSelectDialog.show();
                } else {
                    certificate = result.getCertificates().get(0);
                    if (certificate.isPrivateKeyAccessible()) {
                        checkCertificate(certificate);
                    } else {
                        view.showErrorAlert(context.getString(R.string.confirm_storage));
                    }
                }
            } else {
                view.showErrorAlert(context.getString(R.string.no_usable_certificate));
            }
        } else {
            // Shows the result's status as the error message.
            view.showErrorAlert(result.getStatus());
        }
    }

    /**
     * Compares the certificate name up to the first '@' with the stored user's name; for example
     * "AB@12" gives "AB", and a name without '@' is compared whole. On a match it fetches the
     * user's seal image. No seal opens SignatureActivity with the full signing context as extras.
     * With a seal, keyword mode signs at once and position mode decodes the seal for placement.
     * Without a match there is no seal lookup.
     */
    private void checkCertificate(Certificate certificate) {
        String sn = StoreProvider.getSessionStore().getUserId();
        UserInfo info = StoreProvider.getSessionStore().getUserInfo(sn);
        String subjectName = certificate.getName();
        subjectName = subjectName.split("@")[0];
        if (info != null && subjectName.equals(info.getName())) {
            // Tells the view the certificate belongs to the logged-in user. The no-match branch
            // passes false.
            view.setCertType(true);
            String uid = StoreProvider.getSessionStore().getAccessToken();
            CertApi.getInstance().getStampSignature("get_signature_tag", uid,
                    certificate.getId(), new SignatureInfoParser() {
                        @Override
                        public void onError(Call call, Exception e, int ecode) {
                            try {
                                if (-1 == ecode) {
                                    view.showErrorAlert(context.getString(R.string.network_exception));
                                } else {
                                    view.showErrorAlert(context.getString(R.string.server_exception));
                                }
                            } catch (Exception e1) {
                            }
                        }

                        @Override
                        public void onResponse(SignatureInfo response, int pcode) {
                            try {
                                if (response.getCode() == 0) {
                                    if (response.getData() == null || response.getData().getSealPicture() == null) {
                                        // No seal yet: let the user draw one first
                                        view.hideLoading();
                                        Intent intent = new Intent(activity, SignatureActivity.class);
                                        intent.putExtra("from_3rd_pdf", true);
                                        intent.putExtra("file_id", fileId);
                                        intent.putExtra("pdf_preview_url", previewUrl);
                                        intent.putExtra("pdf_signature_x", signX);
                                        intent.putExtra("pdf_signature_y", signY);
                                        intent.putExtra("pdf_signature_by_keyword", signByKeyword);
                                        intent.putExtra("pdf_path", pdfFile.getAbsolutePath());
                                        intent.putExtra("pdf_display_page", pageNumber);
                                        // Reads the field, which every caller passes in as the
                                        // certificate argument as well.
                                        intent.putExtra("pdf_cert_fingerprint", ThirdPdfSignPresenter.this.certificate.getFingerPrint());
                                        activity.startActivityForResult(intent, 4121);

                                    } else {
                                        if (signByKeyword) {
                                            signFile(pdfFile);
                                        } else {
                                            view.hideLoading();
                                            String sealPicture = response.getData().getSealPicture();
                                            view.setSignatureBitmap(BitmapUtil.base64ToBitmap(sealPicture));
                                            view.showSignature();
                                            view.showSignatureTip(activity.getString(R.string.no_pdf_click_tip));
                                        }
                                    }
                                } else if (response.getCode() == 401) {
                                    // Code 401 goes straight to login.
                                    view.skipToLogin();
                                } else {
                                    view.showErrorAlert(response.getMessage() != null ? response.getMessage() : "check loadCertificates failed");
                                }
                            } catch (Exception e) {
                                view.hideLoading();
                            }
                        }
                    });
        } else {

            // A certificate that is not the user's own has no seal to place. Position mode shows
            // the signature view with a different tip.
            if (signByKeyword) {
                signFile(pdfFile);
            } else {
                view.setCertType(false);
                view.showSignature();
                view.showSignatureTip(context.getString(R.string.no_self_cert_tip));
                view.hideLoading();
            }
        }
    }

    /**
     * Keyword mode first asks for a sign name. Position mode uploads with no name.
     */
    private void signFile(File file) {
        if (signByKeyword) {
            showSignNameDialog(file);
        } else {
            uploadFileAndSign(file, null);
        }
    }

    /**
     * Does nothing until both a certificate and a file are known. The fingerprint path in the
     * certificate subscriber enters here.
     */
    public void signCurrentFile() {
        if (certificate != null && pdfFile != null) {
            if (signByKeyword) {
                signFile(pdfFile);
            } else {
                view.showSignatureTip(activity.getString(R.string.no_pdf_click_tip));
            }
        }
    }

    /**
     * Built once. The listener keeps the file passed on the first call, and later calls reuse that
     * file.
     */
    private void showSignNameDialog(File file) {
        if (signNameDialog == null) {
            signNameDialog = new CustomAlertDialog(activity, context.getString(R.string.signature_name_title),
                    context.getString(R.string.signature_name_tip), CustomAlertDialog.DIALOG_THEME.HAS_TITLE_TWO_INPUT);
            signNameDialog.setCancelable(false);
            signNameDialog.setCanceledOnTouchOutside(false);
            signNameDialog.setAlertDialogListener(new CustomAlertDialog.AlertDialogListener() {
                @Override
                public void clickOk(String inputStr, int isCheck) {
                    // Names of up to 10 characters are accepted. An 11-character name shows a
                    // toast and nothing is sent.
                    if (inputStr.length() > 10) {
                        ToastUtil.showBottomToast(context, R.string.sign_name_length_tip);
                    } else {
                        uploadFileAndSign(file, inputStr);
                    }
                }

                @Override
                public void clickCancel(int isChecked) {
                    // Cancelling removes the placed signature from the view.
                    view.removeSignature();
                }

                @Override
                public void singleOk(String inputStr, int isChecked) {

                }
            });
        }
        signNameDialog.showDialog();
        // Clears the previous input each time the dialog opens.
        signNameDialog.setEditText("");
    }

    /**
     * Skips the upload when fileId is already known. Otherwise it uploads the file with the
     * optional sign name. The response supplies fileId and previewUrl, stored for the preview
     * reload after success and so that a retry skips the upload, before hash generation starts.
     */
    private void uploadFileAndSign(File file, String signName) {
        view.showLoading(context.getString(R.string.net_loading));
        if (fileId != null) {
            requestBillSign(certificate, fileId, signX, signY, signByKeyword);
            return;
        }
        String uid = StoreProvider.getSessionStore().getAccessToken();
        SignApi.getInstance().uploadFile("REQUEST_FILE_UPLOAD_TAG", uid, signName, null, file, new FileUploadParser() {
            @Override
            public void onError(Call call, Exception e, int ecode) {
                try {

                    // A null sign name comes from the position-mode paths, so the placement tip is
                    // restored there.
                    if (signName == null) {
                        view.reShowTip();
                    }

                    if (-1 == ecode) {
                        view.showErrorAlert(context.getString(R.string.network_exception));
                    } else {
                        view.showErrorAlert(context.getString(R.string.server_exception));
                    }
                } catch (Exception e1) {
                }
            }

            @Override
            public void onResponse(FileUploadResponse response, int pcode) {
                try {
                    // A non-zero code or missing data ends the chain with the server's message.
                    if (response.getCode() != 0 || response.getData() == null) {
                        view.hideLoading();
                        view.showErrorAlert(response.getMessage());
                        return;
                    }
                    fileId = response.getData().getId();
                    previewUrl = response.getData().getPreviewUrl();
                    requestBillSign(certificate, fileId, signX, signY, signByKeyword);
                } catch (Exception e) {
                    view.hideLoading();
                    if (!signByKeyword) {
                        view.reShowTip();
                    }
                }
            }
        });
    }

    /**
     * The dialog is built once, but its listener is replaced on every call, so the PIN is always
     * used with this call's certificate and hash response. Cancel restores the tip and hides
     * loading. Entering a PIN closes the dialog and starts signing.
     */
    private void showPinDialog(Certificate certificate, SignatureFileResponse signatureFile) {
        if (pinDialog == null) {
            pinDialog = new PinInputWithPkiDialog(activity, activity.getString(R.string.pin_inputer_title));
            pinDialog.setCanceledOnTouchOutside(false);
        }
        pinDialog.setListener(new PinInputWithPkiDialog.AlertDialogListener() {
            @Override
            public void onCancel() {
                view.reShowTip();
                view.hideLoading();
                pinDialog.cancel();
            }

            @Override
            public void onData(String password) {
                pinDialog.cancel();
                signWithCertificate(password, certificate, signatureFile);
            }
        });
        pinDialog.show();
        // The description is formatted with the file name and colored from index 7 up to nine
        // characters before its end. The text must be long enough that the end does not fall
        // before the start.
        String content = String.format(activity.getString(R.string.pin_desc),
                signatureFile.getData().getFileInfo().getFileName());
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.sfsdk_theme_primary_dark)),
                7, content.length() - 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        pinDialog.setDesc(builder);
    }

    /**
     * On a worker thread, reopens the SDK session, base64-decodes the server's sh value, and signs
     * those bytes with the PIN. On success, the certificate's base64 form goes into fileName, the
     * signature into uploadId, and the hash response is kept. Failures carry their message in
     * filePath with signed false. Each run that completes posts one SignatureFileInfo.
     */
    private void signWithCertificate(String password, Certificate certificate,
                                     SignatureFileResponse signatureFile) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SignatureFileInfo fileInfo = new SignatureFileInfo();
                if (certificate != null) {
                    String token = StoreProvider.getSessionStore().getUserId();
                    InitResult result = CertificateManager.getInstance().initSession(token);
                    if (!result.isSuccess()) {
                        fileInfo.setSigned(false);
                        fileInfo.setFilePath(result.getMessage());
                        EventBus.getDefault().post(fileInfo);
                        return;
                    }
                    DataProcessResult dprocess = CertificateManager.getInstance().signBytes(certificate, Base64.decode(signatureFile.getData().getSh(), Base64.NO_WRAP), password);
                    // A return code of 0 means the SDK produced a signature.
                    if (dprocess.getRet() == 0) {
                        try {
                            fileInfo.setFileName(certificate.getX509Certificate().getEncodedBase64());
                            fileInfo.setUploadId(dprocess.getResult());
                            fileInfo.setSignatureFile(signatureFile);
                            fileInfo.setSigned(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        fileInfo.setSigned(false);
                        fileInfo.setFilePath(dprocess.getMessage());
                    }
                } else {
                    fileInfo.setFilePath("certificate get failed");
                    fileInfo.setSigned(false);
                }
                EventBus.getDefault().post(fileInfo);
            }
        });
    }

    /**
     * Builds the hash request: fileId always, a coordinate block only when isLocation is false,
     * and the certificate in base64. The server replies with the data to sign and its sign page.
     * The page is stored minus one, for example 3 becomes 2, and is later used to reload the
     * preview. Then the PIN dialog opens.
     */
    private void requestBillSign(Certificate certificate, String fileId, float cx, float cy, boolean isLocation) {
        JsonObject billBody = new JsonObject();
        billBody.addProperty("fileId", fileId);
        // Callers pass signByKeyword as isLocation, so coordinates are sent only in position mode.
        if (!isLocation) {
            JsonObject coordinate = new JsonObject();
            // In position mode, cx and cy are sent as percentages of the page, and pageNumber is
            // the 1-based page given to showSignConfirmDialog.
            coordinate.addProperty("cx", cx);
            coordinate.addProperty("cy", cy);
            coordinate.addProperty("unitType", "percentage");
            coordinate.addProperty("templateType", "PAGE_SINGLE");
            coordinate.addProperty("pageNumber", pageNumber);
            billBody.add("coordinate", coordinate);
        }
        try {
            // If encoding fails, the request is still sent without certBase64.
            billBody.addProperty("certBase64", certificate.getX509Certificate().getEncodedBase64());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String uid = StoreProvider.getSessionStore().getAccessToken();
        SignApi.getInstance().generateHash("bill_tag", uid, billBody.toString(), new SignatureFileParser() {
            @Override
            public void onError(Call call, Exception e, int ecode) {
                try {
                    if (!isLocation) {
                        view.reShowTip();
                    }
                    if (-1 == ecode) {
                        view.showErrorAlert(context.getString(R.string.network_exception));
                    } else {
                        view.showErrorAlert(context.getString(R.string.server_exception));
                    }
                } catch (Exception e1) {
                }
            }

            @Override
            public void onResponse(SignatureFileResponse response, int pcode) {
                try {
                    if (response.getCode() != 0) {
                        if (!isLocation) {
                            view.reShowTip();
                        }
                        view.showErrorAlert(response.getMessage() != null ? response.getMessage() : "bill generate failed");
                        return;
                    }
                    pageNumber = response.getData().getSignPageNum() - 1;
                    showPinDialog(certificate, response);
                } catch (Exception e) {
                    view.hideLoading();
                    if (!isLocation) {
                        view.reShowTip();
                    }
                }
            }
        });
    }

    /**
     * Sends a key built from hashKey and p1 to the append endpoint. Success hides loading, blocks
     * further signing, posts an enabled ExpiredState, reloads the preview at pageNumber, and hands
     * fileId to the view with the menu turned on.
     */
    private void submitSignature(String key) {
        String uid = StoreProvider.getSessionStore().getAccessToken();
        SignApi.getInstance().appendSignature("signature_tag", uid, key, new CommonAltParser() {
            @Override
            public void onError(Call call, Exception e, int ecode) {
                try {
                    if (!signByKeyword) {
                        view.reShowTip();
                    }
                    if (-1 == ecode) {
                        view.showErrorAlert(context.getString(R.string.network_exception));
                    } else {
                        view.showErrorAlert(context.getString(R.string.server_exception));
                    }
                } catch (Exception e1) {
                }
            }

            @Override
            public void onResponse(CommonResponse response, int pcode) {
                try {
                    if (response.getCode() == 0) {
                        view.hideLoading();
                        ToastUtil.showBottomToast(context, activity.getString(R.string.sign_success));
                        view.forbidSign();
                        ExpiredState es = new ExpiredState();
                        es.setEnabled(true);
                        EventBus.getDefault().post(es);
                        // previewUrl here is the one stored from the upload response, or the one
                        // set earlier when the upload was skipped.
                        loadPdfPreview(previewUrl, pageNumber);
                        view.setFileId(fileId);
                        view.setMenu(true);
                    } else {
                        if (!signByKeyword) {
                            view.reShowTip();
                        }
                        // Falls back to the generic sign-failed text when the server sends no
                        // message.
                        view.showErrorAlert(response.getMessage() != null ?
                                response.getMessage() : context.getString(R.string.sign_faild));

                    }
                } catch (Exception e) {

                    if (!signByKeyword) {
                        view.reShowTip();
                    }
                }
            }
        });
    }

    /**
     * A signed result becomes a body of the server's hashKey and the signature under p1. An
     * unsigned result shows the message carried in filePath.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SignatureFileInfo fileInfo) {
        if (fileInfo.isSigned()) {

            try {
                JsonObject signBody = new JsonObject();
                signBody.addProperty("hashKey", fileInfo.getSignatureFile().getData().getHashKey());
                signBody.addProperty("p1", fileInfo.getUploadId());
                submitSignature(signBody.toString());
            } catch (Exception e) {
                // Missing response data while building the body ends up here. Loading is hidden
                // and a toast is shown.
                if (!signByKeyword) {
                    view.reShowTip();
                }
                view.hideLoading();
                ToastUtil.showBottomToast(context, "\u53c2\u6570\u6784\u9020\u5931\u8d25");

            }
        } else {

            view.showErrorAlert(fileInfo.getFilePath());
            if (!signByKeyword) {
                view.reShowTip();
            }
        }
    }


    /**
     * Event reporting only whether path resolution found a non-null path. The file itself is left
     * in pdfFile.
     */
    public static class UriResolveResult {
        private boolean success;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }
    }

    /**
     * Event reporting the outcome of the stream copy. The copied file is in pdfFile.
     */
    public static class FileWriteResult {
        private boolean success;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }
    }
}

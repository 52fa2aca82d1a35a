/*
 * Drives a certificate detail screen: it loads the signing certificate and an optional encryption
 * certificate from the SDK's CertificateManager, changes the PIN, and revokes the certificate.
 * Revocation is a chain of background steps that report back through the default EventBus.
 * checkPinLocked posts an AgreementState, whose handler either offers revocation for a locked PIN
 * or asks for the PIN. PIN checking posts a ContactInfo, whose handler calls the server, and a
 * successful reply deletes the certificate locally and posts a SelectableItem, whose handler
 * closes the activity. The certificate field must be loaded before the revoke and PIN paths run.
 */
package cn.valnetia.electronic.app.personal.certificate.manage;

import cn.valnetia.baselibrary.utils.FastClickUtil;
import cn.valnetia.baselibrary.utils.ThreadPool;
import cn.valnetia.dialog.sweet.SweetAlertDialog;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.response.parser.CommonParser;
import cn.valnetia.electronic.app.personal.api.CertApi;
import cn.valnetia.electronic.app.personal.event.AgreementState;
import cn.valnetia.electronic.app.personal.event.ContactInfo;
import cn.valnetia.electronic.app.personal.event.SelectableItem;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.network.response.CommonResponse;
import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.electronic.app.personal.util.CertNameFormatter;
import cn.valnetia.electronic.app.personal.view.activity.CertDetailActivity;
import cn.valnetia.electronic.app.personal.view.dialog.PinInputDialog;
import cn.valnetia.mcm.sdk.business.CertificateManager;
import cn.valnetia.mcm.sdk.business.SkfPkiProcessor;
import cn.valnetia.mcm.sdk.data.entity.Certificate;
import cn.valnetia.mcm.sdk.data.response.BaseResult;
import cn.valnetia.mcm.sdk.data.response.ObjectResult;
import cn.valnetia.mcm.sdk.data.response.PinUpdateResult;
import cn.valnetia.mcm.sdk.view.dialog.BaseDialog;
import cn.valnetia.mcm.sdk.view.dialog.UpdatePinDialog;
import cn.valnetia.widget.ToastUtil;
import cn.valnetia.zensatra.base.library.http.RequestManager;

import com.blankj.utilcode.util.ThreadUtils;

import okhttp3.Call;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the confirm and cancel listener of the locked-PIN dialog built in showRevokeDialog.
 */
public class CertDetailPresenter extends BasePresenter<CertRefreshView> implements SweetAlertDialog.OnSweetClickListener {

    private UpdatePinDialog updatePinDialog;
    private Certificate certificate;
    private String certName;
    private PinInputDialog pinDialog;
    private SweetAlertDialog revokeDialog;
    /**
     * Latest pending load; onSuccess compares itself to this field so that a superseded task drops
     * its result.
     */
    private ThreadUtils.Task<Void> loadTask;
    /**
     * Dialogs are built on the activity, not on the application context inherited from
     * BasePresenter.
     */
    private CertDetailActivity activity;
    /**
     * May be null: either no encryption id was ever loaded, or its query returned a non-zero
     * result.
     */
    private Certificate encCertificate;

    public CertDetailPresenter(CertDetailActivity activity) {
        // Passing true makes attachView register this presenter on EventBus, which the @Subscribe
        // handlers below depend on.
        super(true);
        this.activity = activity;
    }

    /**
     * Runs on the shared ThreadPool and reports only through a posted ContactInfo. Name carries
     * the certificate id (serial), department carries the UniqueIdentifier, and verified decides
     * whether the ContactInfo handler goes on to revokeCert. The loading indicator shown here
     * stays on for the next step.
     */
    private void verifyPinAndRevoke(final String pin, final String serial, final String uniqueId) {

        view.showLoading(context.getString(R.string.cert_loading));

        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ContactInfo contactInfo = new ContactInfo();
                if (certificate.isPrivateKeyAccessible()) {

                    SkfPkiProcessor skfPkiProcessor = (SkfPkiProcessor) certificate.getX509Certificate().getPkiProcessor();
                    // With no PKI processor the PIN cannot be checked, so it counts as verified.
                    // Department stays unset on the no-private-key path.
                    if (skfPkiProcessor == null) {
                        contactInfo.setName(serial);
                        contactInfo.setDepartment(uniqueId);
                        contactInfo.setVerified(true);
                    } else {
                        // 修改PIN，用于PIN校验
                        PinUpdateResult pinUpdateResult = skfPkiProcessor.updatePin(serial, pin, pin);
                        // The entered PIN goes in as both the old and the new value. On failure,
                        // the SDK message rides in the phone field, which the ContactInfo handler
                        // shows as the alert text.
                        if (pinUpdateResult.isSuccess()) {
                            contactInfo.setName(serial);
                            contactInfo.setDepartment(uniqueId);
                            contactInfo.setVerified(true);

                        } else {
                            contactInfo.setVerified(false);
                            contactInfo.setPhone(pinUpdateResult.getMessage());

                        }
                    }
                } else {
                    // Without an accessible private key there is no PIN to check, so only the id
                    // is set and the step counts as verified.
                    contactInfo.setName(serial);
                    contactInfo.setVerified(true);
                }
                EventBus.getDefault().post(contactInfo);
            }
        });

    }

    /**
     * Deletes the certificate from local SDK storage once the server has accepted the revocation;
     * a ret of 0 means success. The outcome, including any exception, goes out as a
     * SelectableItem, so the main-thread handler can either finish the activity or show the label
     * as an error.
     */
    private void revokeCertificate(final String certId) {

        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SelectableItem selectableItem = new SelectableItem();
                try {
                    CertificateManager certificateManager = CertificateManager.getInstance();
                    BaseResult baseResult = certificateManager.deleteCertificate(certId);
                    if (baseResult.getRet() == 0) {
                        selectableItem.setSelected(true);
                    } else {
                        selectableItem.setSelected(false);
                        selectableItem.setLabel(baseResult.getMessage());
                    }
                } catch (Exception e) {
                    selectableItem.setSelected(false);
                    selectableItem.setLabel("failed");
                }
                EventBus.getDefault().post(selectableItem);
            }
        });

    }

    /**
     * Reached from the AgreementState handler when the PIN is not treated as locked. With a usable
     * private key, the PIN is asked for first; otherwise the server revocation starts at once with
     * the certificate id and the subject's UniqueIdentifier.
     */
    private void promptPinAndRevoke() {

        if (certificate.isPrivateKeyAccessible()) {

            final String uniqueId = (String) CertNameFormatter.parseSubject(certificate.getSubject()).get("UniqueIdentifier");
            // The dialog and its listener are built only once, so uniqueId is the value captured
            // on the first call; later calls just show the same dialog again.
            if (pinDialog == null) {
                pinDialog = new PinInputDialog(activity, context.getString(R.string.cert_manage_input_pin), false);
                pinDialog.setListener(new PinInputDialog.AlertDialogListener() {
                    @Override
                    public void onCancel() {
                        // Cancelling PIN entry ends the flow and clears the loading indicator left
                        // on by checkPinLocked.
                        view.hideLoading();
                    }

                    @Override
                    public void onData(String data) {
                        pinDialog.cancel();
                        try {
                            verifyPinAndRevoke(data, certificate.getId(), uniqueId);
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
            pinDialog.show();
        } else {
            try {
                String uniqueId = (String) CertNameFormatter.parseSubject(certificate.getSubject()).get("UniqueIdentifier");
                revokeCert(certificate.getId(), uniqueId);
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * Asks the server to revoke, under the tag that detachView cancels. The second argument, which
     * callers fill with the subject's UniqueIdentifier, is sent together with the session access
     * token. certId is not sent; it is used only for the local delete after a code 0 reply. Code
     * 401 sends the user to login.
     */
    private void revokeCert(String certId, String pin) {
        String accountNumber = StoreProvider.getSessionStore().getAccessToken();
        CertApi.getInstance().revokeCert("revoke_tag", accountNumber, pin, new CommonParser() {

            @Override
            public void onError(Call call, Exception exception, int modelCode) {
                try {
                    // A modelCode of -1 is reported as no network; any other failure is reported
                    // as a server connection error.
                    if (-1 == modelCode) {
                        view.showErrorAlert(context.getString(R.string.no_net));
                    } else {
                        view.showErrorAlert(context.getString(R.string.connect_server_fail));
                    }
                } catch (Exception ignored) {
                }

            }

            @Override
            public void onResponse(CommonResponse resp, int modelCode) {
                try {
                    if (resp.getCode() == 0) {
                        // Local deletion runs only after the server confirms, and its result comes
                        // back through the SelectableItem event.
                        revokeCertificate(certId);
                    } else if (resp.getCode() == 401) {
                        view.skipToLogin();
                    } else {
                        view.showErrorAlert(resp.getMessage());
                    }
                } catch (Exception e) {
                    view.hideLoading();
                }
            }
        });
    }

    /**
     * A synchronous SDK query meant for the background task. When ret is non-zero it logs the SDK
     * message and returns null, so callers must accept a null certificate. loadCertificates passes
     * true for the signing id and false for the encryption id.
     */
    private Certificate loadCertificate(String certId, boolean signerCert) {
        CertificateManager certificateManager = CertificateManager.getInstance();
        ObjectResult objectResult = certificateManager.queryEncCertificate(certId, signerCert);
        Certificate certificate = null;
        if (objectResult.getRet() == 0) {
            certificate = (Certificate) objectResult.getObject();
        } else {

            Logger.e("unitid_mcm_sdk", "证书提取失败：" + objectResult.getMessage());
        }
        return certificate;
    }

    /**
     * Built once and reused; its buttons call onClick and onCancelClick on this presenter. The
     * message asks whether to revoke, because the PIN is locked and the certificate can no longer
     * be used.
     */
    private void showRevokeDialog() {
        if (revokeDialog == null) {
            revokeDialog = new SweetAlertDialog(activity, 3);
            revokeDialog.setTitleText(context.getString(R.string.cert_manage_unwarn_the_cert))
                    .setContentText("PIN码已锁定，该证书将无法使用，是否注销后重新申请？")
                    .setCancelText("暂不注销")
                    .setConfirmText("立即注销")
                    .showCancelButton(true);
            revokeDialog.setOnClickListener(this);
        }

        revokeDialog.show();

    }

    /**
     * Any dialog still showing is cancelled, and a new one replaces it on every call. The PIN
     * change goes through CertificateManager.updatePin with the signing certificate id and the old
     * and new PIN from clickOk(String, String); a non-zero ret is shown as an error alert.
     */
    private void showUpdatePinDialog(final String signCertId, final String encCertId) {
        if (updatePinDialog != null && updatePinDialog.isShowing()) {
            updatePinDialog.cancel();
        }
        updatePinDialog = new UpdatePinDialog(activity, activity.getString(R.string.cert_manage_reset_pin), null);
        updatePinDialog.setCanceledOnTouchOutside(false);
        updatePinDialog.setListener(new BaseDialog.AlertDialogListener() {
            @Override
            public void onItemSelected(Certificate cert) {

            }

            @Override
            public void clickCancel() {
                updatePinDialog.cancel();
                view.hideLoading();

            }

            @Override
            public void clickOk(String old, String data) {
                try {
                    updatePinDialog.cancel();
                    view.showLoading(context.getString(R.string.progress_doing));
                    CertificateManager certificateManager = CertificateManager.getInstance();
                    BaseResult baseResult = certificateManager.updatePin(signCertId, old, data);
                    if (baseResult.getRet() == 0) {
                        ToastUtil.showBottomToast(context, R.string.check_reset_pin_info);
                        view.hideLoading();

                    } else {
                        view.showErrorAlert(baseResult.getMessage());
                    }
                } catch (Exception e) {
                    view.hideLoading();
                    Logger.e("Exception", e.getMessage(), e);

                }
            }

            @Override
            public void clickOk(String pinOld) {

            }
        });
        updatePinDialog.show();
    }

    /**
     * Cancels any earlier load, then after a 500 ms delay queries both certificates on the CPU
     * pool. The task starts from the current certificate and encCertificate. A null encCertId
     * keeps the previous encryption certificate, and an exception keeps whatever had not yet been
     * replaced; a non-zero SDK result yields null instead. The fields are written only in
     * onSuccess.
     */
    public void loadCertificates(final String signCertId, final String encCertId) {
        if (loadTask != null) {
            ThreadUtils.cancel(loadTask);
            loadTask = null;
        }
        view.showLoading("Loading...");
        ThreadUtils.executeByCpuWithDelay(loadTask = new ThreadUtils.Task<Void>() {
            private Certificate signResult = certificate;
            private Certificate encResult = encCertificate;

            @Override
            public Void doInBackground() throws Throwable {
                try {
                    signResult = loadCertificate(signCertId, true);
                    if (encCertId != null) {
                        encResult = loadCertificate(encCertId, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                // A task replaced by a later call to loadCertificates drops its results here.
                if (loadTask != this) return;
                certificate = signResult;
                encCertificate = encResult;
                view.hideLoading();
                // certName is refreshed only when the signing query returned a certificate, but
                // both refresh callbacks receive their values even when these are null.
                if (certificate != null) {
                    certName = certificate.getName();
                }
                view.refreshSignatureCert(certificate);
                view.refreshEncCert(encCertificate);
            }

            @Override
            public void onFail(Throwable t) {
                view.hideLoading();
            }

            @Override
            public void onCancel() {
            }
        }, 500, TimeUnit.MILLISECONDS);

    }

    /**
     * Starts revocation by reading the PIN lock state in the background and posting an
     * AgreementState, whose agreed flag means locked. Without a PKI processor, the PIN is reported
     * as not locked. A null certificate ends the flow with loading hidden.
     */
    public void checkPinLocked() {
        if (certificate == null) {
            view.hideLoading();
            return;
        }
        view.showLoading(context.getString(R.string.load_check));
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AgreementState state = new AgreementState();
                SkfPkiProcessor skfPkiProcessor = (SkfPkiProcessor) certificate.getX509Certificate().getPkiProcessor();
                if (skfPkiProcessor != null && (skfPkiProcessor.isPinLocked(certificate.getX509Certificate().getX509Certificate()))) {
                    state.setAgreed(true);
                } else {
                    state.setAgreed(false);
                }
                EventBus.getDefault().post(state);
            }
        });
    }

    /**
     * Does nothing until a signing certificate has been loaded.
     */
    public void updatePin() {
        if (certificate == null) return;
        showUpdatePinDialog(certificate.getId(), encCertificate != null ? encCertificate.getEncCertId() : null);
    }


    @Override
    public void detachView() {
        // The pending revoke request, dialogs and load task are cancelled before
        // super.detachView() clears view and unregisters from EventBus.
        RequestManager.getInstance().cancelTag("revoke_tag");
        if (updatePinDialog != null && updatePinDialog.isShowing()) {
            updatePinDialog.cancel();
        }
        ThreadUtils.cancel(loadTask);
        updatePinDialog = null;
        if (pinDialog != null && pinDialog.isShowing()) {
            pinDialog.cancel();
        }
        pinDialog = null;
        if (revokeDialog != null && revokeDialog.isShowing()) {
            revokeDialog.cancel();
        }
        revokeDialog = null;
        super.detachView();
    }

    @Override
    public void onCancelClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.cancel();
    }

    /**
     * Confirm button of the locked-PIN dialog: it revokes through the server without asking for
     * the PIN. FastClickUtil drops repeated taps. Any exception from parsing or the request is
     * swallowed, yet the dialog still closes and loading is shown.
     */
    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {

        if (FastClickUtil.isFastClick()) return;

        try {
            String uniqueId = (String) CertNameFormatter.parseSubject(certificate.getSubject()).get("UniqueIdentifier");
            revokeCert(certificate.getId(), uniqueId);
        } catch (Exception ignored) {
        }

        sweetAlertDialog.cancel();
        view.showLoading(context.getString(R.string.cert_loading));
    }

    /**
     * A locked PIN (agreed) that is not marked ready leads to the revoke confirmation. Any other
     * state, including unlocked, goes to PIN entry or to direct revocation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AgreementState event) {
        if (event.isAgreed() && !event.isReady()) {
            view.hideLoading();
            showRevokeDialog();
        } else {
            promptPinAndRevoke();
        }
    }

    /**
     * A verified event carries the certificate id in name and the UniqueIdentifier in department
     * for revokeCert. Otherwise, the phone field holds the failure message, with a fixed fallback
     * when it is null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContactInfo event) {
        if (event.isVerified()) {
            try {
                revokeCert(event.getName(), event.getDepartment());
            } catch (Exception e) {
                e.printStackTrace();
                view.hideLoading();
            }
        } else {
            String msg = event.getPhone() != null ? event.getPhone() : "check pin failed";
            view.showErrorAlert(msg);
        }
    }

    /**
     * Final step. Success hides loading, shows a toast and closes the activity. Failure shows the
     * label, which is the SDK message or "failed" from revokeCertificate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectableItem event) {
        if (event.isSelected()) {
            view.hideLoading();
            ToastUtil.showBottomToast(context, context.getString(R.string.cert_manage_reserve_cert_success));
            view.finishActivity();
        } else {
            String msg = event.getLabel() != null ? event.getLabel() : "check pin failed";
            view.showErrorAlert(msg);
        }
    }
}

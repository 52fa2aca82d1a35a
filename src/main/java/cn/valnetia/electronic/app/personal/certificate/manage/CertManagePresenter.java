/*
 * Presents the certificate management screen. It fetches the user's certificate list from the
 * server, imports the issued entries into the local certificate store, then reads that store and
 * hands the unissued server entries and the local certificates to the view. It also drives
 * applying for a certificate, issuing one from a PKCS#10 request built under the user's pin,
 * renewing an existing pair and deleting an order. Work that touches the certificate store runs on
 * ThreadPool and reports back by posting ListRow, TokenInfo, CsrInfo or CertRequestInfo events,
 * whose MAIN-thread subscribers here continue the flow and update the view. The lists and pending
 * ids are shared between these callbacks, and detachView clears them, drops the activity and
 * cancels the tagged requests.
 */
package cn.valnetia.electronic.app.personal.certificate.manage;

import android.content.Intent;
import android.util.Base64;

import cn.valnetia.baselibrary.utils.FastClickUtil;
import cn.valnetia.baselibrary.utils.ThreadPool;
import cn.valnetia.dialog.sweet.SweetAlertDialog;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.api.CertApi;
import cn.valnetia.electronic.app.personal.api.OrderApi;
import cn.valnetia.electronic.app.personal.bean.CertificateInfo;
import cn.valnetia.electronic.app.personal.bean.UserInfo;
import cn.valnetia.electronic.app.personal.config.CertificateType;
import cn.valnetia.electronic.app.personal.event.ActiveState;
import cn.valnetia.electronic.app.personal.event.CertRequestInfo;
import cn.valnetia.electronic.app.personal.event.CsrInfo;
import cn.valnetia.electronic.app.personal.event.ListRow;
import cn.valnetia.electronic.app.personal.event.SelectableItem;
import cn.valnetia.electronic.app.personal.event.TokenInfo;
import cn.valnetia.electronic.app.personal.event.ToggleSetting;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.network.response.CertInfoResponse;
import cn.valnetia.electronic.app.personal.network.response.CertIssueResponse;
import cn.valnetia.electronic.app.personal.network.response.CommonResponse;
import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.electronic.app.personal.response.parser.CertInfoParser;
import cn.valnetia.electronic.app.personal.response.parser.CertIssueAltParser;
import cn.valnetia.electronic.app.personal.response.parser.CertIssueParser;
import cn.valnetia.electronic.app.personal.response.parser.CommonAltParser;
import cn.valnetia.electronic.app.personal.view.activity.CertActivity;
import cn.valnetia.electronic.app.personal.view.activity.CertDetailActivity;
import cn.valnetia.electronic.app.personal.view.activity.RealNameWithFaceAuthActivity;
import cn.valnetia.electronic.app.personal.view.activity.SignatureActivity;
import cn.valnetia.electronic.app.personal.view.dialog.PinInputDialog;
import cn.valnetia.mcm.sdk.api.CertificateService;
import cn.valnetia.mcm.sdk.business.CertificateManager;
import cn.valnetia.mcm.sdk.business.SkfPkiProcessor;
import cn.valnetia.mcm.sdk.data.entity.Certificate;
import cn.valnetia.mcm.sdk.data.response.BaseResult;
import cn.valnetia.mcm.sdk.data.response.CertIssueResult;
import cn.valnetia.mcm.sdk.data.response.ObjectResult;
import cn.valnetia.mcm.sdk.data.response.PinUpdateResult;
import cn.valnetia.mcm.sdk.listener.DataListener;
import cn.valnetia.widget.ToastUtil;
import cn.valnetia.zensatra.base.library.http.RequestManager;

import com.google.gson.JsonObject;

import okhttp3.Call;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the SDK's DataListener, receiving the local certificate list in onData or a failure in
 * onError, and as the click listener of the signature guide dialog; view and context come from
 * BasePresenter.
 */
public class CertManagePresenter extends BasePresenter<CertificateListView> implements DataListener, SweetAlertDialog.OnSweetClickListener {


    /**
     * When true, loadCertificateList only ends the refresh and loading UI and sends no request;
     * the ListRow and TokenInfo handlers reset it to false.
     */
    private boolean refreshing = false;

    /**
     * Recreated on every requestPinForCsr call; detachView cancels it if it is showing.
     */
    private PinInputDialog pinDialog;

    /**
     * Created lazily by promptPinAndUpdate and then reused, so its listener reads the pending ids
     * at the moment the pin is entered, not when the dialog was built.
     */
    private PinInputDialog updatePinDialog;

    /**
     * Set by startCertApply and read when an ActiveState event arrives: true leads to applyCert,
     * false to the enterprise screen.
     */
    private boolean personalCertMode = false;

    /**
     * Built on the first showSignatureGuide call with this presenter as its listener, then only
     * shown again.
     */
    private SweetAlertDialog confirmDialog;

    private CertActivity activity;

    /**
     * Server entries from the last list response; replaced by the response's own list on each
     * import, and searched by checkCertExists and importIssuedCert.
     */
    private List<CertificateInfo> certificateInfos;
    /**
     * Certificates read from the local SDK store and set in onData; promptPinAndUpdate searches it
     * for the encryption certificate, and checkCertExists falls back to it when the server list is
     * empty.
     */
    private List<Certificate> certificates;
    private Map<String, String> extraMap;
    /**
     * Server entries with status "2012", rebuilt on each list response and passed to the view with
     * the local certificates; detachView sets it to null, hence the null checks elsewhere.
     */
    private List<CertificateInfo> unissuedCertificates;

    /**
     * Ids of the signing and encryption certificate picked for renewal; promptPinAndUpdate opens
     * its dialog only when both are non-null, and the renewal's failure and cancel paths clear
     * both.
     */
    private String pendingSignCertId;
    private String pendingEncCertId;

    /**
     * The unissued list starts empty with room for two entries and grows as needed.
     */
    public CertManagePresenter(CertActivity activity) {
        super(true);
        this.activity = activity;
        unissuedCertificates = new ArrayList<>(2);
    }

    /**
     * 服务器证书列表
     */
    private void loadCertificateList() {
        // The early exit still ends the pull-to-refresh and hides the loading indicator, so the
        // view does not stay busy.
        if (refreshing) {
            view.endRefresh();
            view.hideLoading();
            return;
        }

        // The request asks only for page 1 with 10 entries and excludes status "4000" on the
        // server side; all values go as strings in the JSON body, with the access token passed
        // separately.
        String token = StoreProvider.getSessionStore().getAccessToken();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("currentPage", "1");
        jsonObject.addProperty("pageSize", "10");
        jsonObject.addProperty("statusNotEqual", "4000");

        CertApi.getInstance().getCertList("get_cert_list_tag", jsonObject.toString(), token, new CertInfoParser() {
            @Override
            public void onError(Call httpCall, Exception e, int flag) {
                try {
                    // flag -1 selects the network error text and any other flag the unknown error;
                    // in both cases the local SDK certificates are still loaded, so the list shows
                    // what is stored on the device.
                    if (-1 == flag) {
                        //Network error
                        ToastUtil.showBottomToast(context, R.string.network_error);
                    } else {
                        //Unknown error
                        ToastUtil.showBottomToast(context, R.string.unknown_error);
                    }
                    loadSdkCertificates();
                } catch (Exception ex) {

                }
            }

            @Override
            public void onResponse(CertInfoResponse resp, int id) {
                try {
                    // Cleared before every response so importCertListFromServer rebuilds the
                    // unissued list from scratch; the null check covers a response arriving after
                    // detachView.
                    if (unissuedCertificates != null) {
                        unissuedCertificates.clear();
                    }

                    // Code 0 with data imports the list in the background, and the SDK list loads
                    // once the TokenInfo event comes back. Code 0 without data, and any code other
                    // than 0 or 401, go straight to the SDK list. 401 ends the refresh UI and
                    // sends the user to login without loading anything.
                    if (resp.getCode() == 0) {
                        if (resp.getData() != null) {
                            importCertListFromServer(resp);
                        } else {
                            //加载sdk本地证书
                            loadSdkCertificates();
                        }
                    } else if (resp.getCode() == 401) {
                        //token过期或者失效，跳转登录页面
                        view.endRefresh();
                        view.hideLoading();
                        view.skipToLogin();
                    } else {
                        //其他错误
                        ToastUtil.showBottomToast(context, "" + resp.getMessage());
                        loadSdkCertificates();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Answers asynchronously through this presenter's onData or onError, which end the refresh and
     * pass both lists to the view.
     */
    private void loadSdkCertificates() {
        // 查询证书列表
        new CertificateService().getCertificateList(this);
    }

    /**
     * 导入已颁发证书
     * @param resp 证书信息
     * @param pin pin码
     * @param id 证书主键id
     * @param flag 导入成功后是否显示认证指引
     */
    private void importIssuedCert(final CertIssueResponse resp, final String pin, final String id, final boolean flag) {
        // Runs on ThreadPool because the store import may block. The result goes back as a ListRow
        // event whose MAIN-thread handler reads isLoading as success, isChecked as whether to show
        // the signature guide and getTitle as the error text.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public synchronized void run() {
                ListRow row = new ListRow();
                try {
                    // Wraps the server's encryption certificate, encryption private key and
                    // signing certificate in a CertIssueResult with ret 0, so the certificate
                    // manager can import them under the entered pin.
                    CertIssueResult result = new CertIssueResult();
                    result.setRet(0);
                    result.setEncCert(resp.getData().getEncryptionCert());
                    result.setEncKey(resp.getData().getEncryptionPrivateKey());
                    result.setSignCert(resp.getData().getSignatureCert());

                    BaseResult baseResult = CertificateManager.getInstance().importCertificateWithPrivateKey(result, pin);
                    // Only ret -1 counts as failure; the SDK message is preferred, and the
                    // localized import-failed text is used when it is null.
                    if (-1 == baseResult.getRet()) {
                        row.setLoading(false);
                        row.setTitle(baseResult.getMessage() != null ? baseResult.getMessage() : activity.getString(R.string.cert_import_failed));
                    } else {

                        // On success, the server entry whose id matches is dropped from both the
                        // unissued list and the full server list, so the view stops offering it
                        // for issuing before the reload finishes. For example, with unissued ids
                        // "a" and "b" and id "b", only "a" stays.
                        if (unissuedCertificates != null && !unissuedCertificates.isEmpty()) {
                            CertificateInfo certificate = null;
                            for (CertificateInfo info : unissuedCertificates) {
                                if (id.equals(info.getId())) {
                                    certificate = info;
                                    break;
                                }
                            }
                            if (certificate != null) {
                                unissuedCertificates.remove(certificate);
                                certificateInfos.remove(certificate);
                            }
                        }
                        // The caller's flag is carried in checked, and loading true is what the
                        // ListRow handler treats as a successful import.
                        row.setChecked(flag);
                        row.setLoading(true);
                    }
                } catch (Exception e) {
                    // Any exception, including one from a response without data, ends in a failed
                    // row with a fixed English message.
                    row.setLoading(false);
                    row.setTitle("certificate import failed");
                }
                // Posted in every outcome, so the ListRow handler always hides the loading
                // indicator that createCsr showed.
                EventBus.getDefault().post(row);
            }
        });
    }

    /**
     * To apply certificate
     */
    private void applyCert() {
        // Applying for a new certificate abandons any renewal in progress by clearing both pending
        // ids.
        pendingSignCertId = null;
        pendingEncCertId = null;
        view.showLoading(this.context.getString(R.string.apply_for_certificate));
        String token = StoreProvider.getSessionStore().getAccessToken();
        CertApi.getInstance().registerCert("apply_cert_tag", token, new CommonAltParser() {
            @Override
            public void onError(Call httpCall, Exception e, int flag) {
                try {
                    if (-1 == flag) {
                        //Network error
                        view.showError(context.getString(R.string.network_error));
                    } else {
                        //Unknown error
                        view.showError(context.getString(R.string.unknown_error));
                    }
                } catch (Exception ex) {

                }
            }

            @Override
            public void onResponse(CommonResponse resp, int id) {
                try {
                    if (resp.getCode() == 0) {
                        // After the server registers the application, the list is reloaded and the
                        // view switches to its unissued entries, where the new one can be issued
                        // through requestPinForCsr.
                        loadCertificateList();
                        view.skipToUnissued();
                    } else {
                        //其他错误
                        view.showError(resp.getMessage());
                    }
                } catch (Exception ex) {

                }
            }
        });
    }

    /**
     * 导入服务器获取的证书列表
     * @param response 证书列表
     */
    private void importCertListFromServer(final CertInfoResponse response) {
        // Runs on ThreadPool because each issued entry is imported into the certificate store; the
        // outcome goes back as a TokenInfo event, whose MAIN-thread handler then loads the SDK
        // list.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                TokenInfo tokenInfo = new TokenInfo();
                // The previous list is emptied before the field takes the response's list.
                if (certificateInfos != null) {
                    certificateInfos.clear();
                }

                certificateInfos = response.getData().getData();
                // With no server entries, every cached list is cleared; revoked is still set to
                // true, so the SDK list loads without an error toast.
                if (certificateInfos == null || certificateInfos.isEmpty()) {
                    clearCache();
                    tokenInfo.setRevoked(true);
                } else {
                    try {
                        // revoked starts as true. Any failed import below flips it to false and
                        // puts the error text in the token field, and later entries are still
                        // tried.
                        tokenInfo.setRevoked(true);
                        for (CertificateInfo cert : certificateInfos) {
                            // Status "4000" entries are skipped, "2012" entries only fill the
                            // unissued list and "2000" entries are imported; entries with any
                            // other status are left alone.
                            if ("4000".equals(cert.getStatus())) {
                                continue;
                            }
                            if ("2012".equals(cert.getStatus())) {
                                unissuedCertificates.add(cert);
                                continue;
                            }
                            if ("2000".equals(cert.getStatus())) {
                                //颁发
                                CertIssueResult result = new CertIssueResult();
                                result.setRet(0);
                                result.setEncCert(cert.getEncCertificate());
                                result.setEncKey(cert.getEncryptionPrivateKey());
                                result.setSignCert(cert.getSigCertificate());

                                // The same three parts as in importIssuedCert are set, but
                                // importSignCertificate takes no pin.
                                BaseResult baseResult = CertificateManager.getInstance().importSignCertificate(result);
                                if (-1 == baseResult.getRet()) {
                                    Logger.e("证书更新导入失败:"+baseResult.getMessage());
                                    tokenInfo.setRevoked(false);
                                    tokenInfo.setToken("certificate import failed");
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.e("--->"+e);
                        tokenInfo.setRevoked(false);
                        tokenInfo.setToken("certificate import failed");
                    }
                }
                // Posted in each outcome, so the TokenInfo handler loads the SDK list afterward.
                EventBus.getDefault().post(tokenInfo);
            }
        });
    }

    /**
     * 展开证书认证信息提交指引按钮
     */
    private void showSignatureGuide() {
        // Built once and kept; later calls only show it again. Confirm opens SignatureActivity
        // through onClick, and cancel closes it.
        if (confirmDialog == null) {
            confirmDialog = new SweetAlertDialog(activity, 3)
                    .setTitleText(this.context.getString(R.string.reminder))
                    .setContentText(this.context.getString(R.string.authentication_guide_hint))
                    .setCancelText(this.context.getString(R.string.cancel))
                    .setConfirmText(this.context.getString(R.string.confirm))
                    .showCancelButton(true);
            confirmDialog.setOnClickListener(this);
        }
        confirmDialog.show();
    }

    /**
     * 检查当前用户是否已有该种类的证书
     * @param certificateType 证书种类
     * @return 已存在时返回true
     */
    private boolean checkCertExists(CertificateType certificateType) {
        // Reads the current user's name from the session store; both checks below compare
        // certificate names against it.
        String userName = StoreProvider.getSessionStore().getUserInfo(StoreProvider.getSessionStore().getUserId()).getName();

        if (certificateInfos != null && !certificateInfos.isEmpty()) {

            // Comparing ordinals here is the same as comparing the enum constants.
            if (CertificateType.PERSONAL_CERT.ordinal() == certificateType.ordinal()) {

                for (CertificateInfo cert : certificateInfos) {
                    // A server entry matches when its common name contains the user name anywhere,
                    // so "ab" also matches "xabc". Status "2012" shows the certificate_day_limit
                    // text and "2000" the already-exists text, and both stop the search with true.
                    // Other statuses keep searching.
                    if (cert.getCommonName() != null && cert.getCommonName().contains(userName)) {
                        switch (cert.getStatus()) {
                            case "2012":
                                //未颁发
                                ToastUtil.showBottomToast(context, this.context.getString(R.string.certificate_day_limit));
                                return true;
                            case "2000":
                                //已颁发
                                ToastUtil.showBottomToast(context, this.context.getString(R.string.cert_exits));
                                return true;
                        }
                    }
                }

            } else if (CertificateType.ENTERPRISE_CERT.ordinal() == certificateType.ordinal()) {
                //企业证书不做检查
            }
        } else if (certificates != null && !certificates.isEmpty()) {

            // The local list is consulted only when the server list is null or empty; enterprise
            // requests always pass.
            for (Certificate cert : certificates) {
                switch (certificateType) {
                    case PERSONAL_CERT:
                        // The part before the first "@" must equal the user name exactly; for
                        // example "abc@def" yields "abc", while a name without "@" is compared
                        // whole.
                        String thisName = cert.getName().split("@")[0];
                        if (thisName.equals(userName)) {
                            ToastUtil.showBottomToast(context, this.context.getString(R.string.cert_exits));
                            return true;
                        }
                        break;
                    case ENTERPRISE_CERT:
                        //企业证书不做检查
                        break;
                }
            }
        }
        return false;
    }

    /**
     * 清除证书缓存
     */
    private void clearCache() {
        // Empties each list in place and keeps the objects, so anyone still holding them, such as
        // the view, sees them empty; null fields are skipped.
        if (unissuedCertificates != null) {
            unissuedCertificates.clear();
        }
        if (certificateInfos != null) {
            certificateInfos.clear();
        }
        if (certificates != null) {
            certificates.clear();
        }
        if (extraMap != null) {
            extraMap.clear();
        }
    }

    /**
     * 更新证书私钥pin码并创建CSR(证书请求文件)
     * @param signCertId 待签名证书主键id
     * @param pin 证书私钥pin码
     * @param certificate 证书信息对象
     */
    private void updatePinAndCreateCsr(final String signCertId, final String pin, final Certificate certificate) {
        // Runs on ThreadPool, and the outcome travels as a CertRequestInfo event. submitted marks
        // success, commonName carries signCertId, organizationUnit carries the pin and email the
        // error text, and all of these are read by the CertRequestInfo handler.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CertRequestInfo info = new CertRequestInfo();

                //修改pin码
                SkfPkiProcessor processor = (SkfPkiProcessor) certificate.getX509Certificate().getPkiProcessor();

                // The processor from the certificate's X509 wrapper is cast to SkfPkiProcessor,
                // and updatePin gets the certificate id with the entered pin as both pin
                // arguments; a failed result stops here and reports its message.
                PinUpdateResult updateResult = processor.updatePin(
                        certificate.getId(), pin, pin
                );

                if (!updateResult.isSuccess()) {
                    info.setSubmitted(false);
                    info.setEmail(updateResult.getMessage());
                    EventBus.getDefault().post(info);
                    return;
                }

                //证书请求文件
                ObjectResult csrObjectResult = CertificateManager.getInstance().createCsr(certificate, pin);

                // The CSR is built from the same certificate under the same pin, and the info is
                // marked submitted only for ret 0 with a non-null request.
                if (csrObjectResult.getRet() == 0) {
                    PKCS10CertificationRequest csr = (PKCS10CertificationRequest) csrObjectResult.getObject();
                    if (csr != null) {
                        try {
                            info.setCommonName(signCertId);
                            info.setCsr(csr);
                            //将pin码赋值给organizationUnit
                            info.setOrganizationUnit(pin);
                            info.setSubmitted(true);
                        } catch (Exception e) {
                            info.setSubmitted(false);
                            info.setEmail("PKCS10 create failed");
                            e.printStackTrace();
                        }

                    }
                } else {
                    info.setEmail("PKCS10 create failed");
                }
                EventBus.getDefault().post(info);
            }
        });
    }

    /**
     * 创建CSR
     */
    private void createCsr(final String name, final String pin, final String signCertId, final boolean submitted) {
        // The loading text is shown on the calling thread before the background work starts.
        view.showLoading(this.context.getString(R.string.certificate_save_waiting));
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CsrInfo info = new CsrInfo();
                info.setSubmitted(submitted);
                try {
                    // Builds an SM2 PKCS#10 request for the signing certificate id under the pin,
                    // with the second argument passed as null.
                    ObjectResult result = CertificateManager.getInstance().createPkcs10(signCertId, null, pin, "SM2");
                    PKCS10CertificationRequest csr = (PKCS10CertificationRequest) result.getObject();

                    // Success needs both ret 0 and a non-null request. The pin rides in the
                    // province field and name in commonName, so the CsrInfo handler can send the
                    // request and later import the issued pair under the same pin.
                    if (result.getRet() == 0 && csr != null) {
                        info.setVerified(true);
                        info.setCommonName(name);
                        info.setCsr(csr);
                        info.setProvince(pin);
                    } else {
                        info.setVerified(false);
                        info.setOrganization(result.getMessage());
                    }
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                    info.setOrganization("PKCS10 create failed");
                    info.setVerified(false);
                }
                // The verified flag tells the MAIN-thread handler whether to call
                // issuePersonalCert or to show the organization text as the error.
                EventBus.getDefault().post(info);
            }
        });
    }

    /**
     * 证书延期请求
     */
    private void postponeCert(String token, JsonObject jsonObject, final String pin) {
        CertApi.getInstance().postponeCert("postpone_cert_tag", token, jsonObject.toString(), new CertIssueAltParser() {
            @Override
            public void onError(Call httpCall, Exception e, int flag) {
                try {
                    // Both pending ids are cleared first, on error and on response alike, so the
                    // next renewal has to start again from setPendingIds.
                    pendingSignCertId = null;
                    pendingEncCertId = null;
                    if (-1 == flag) {
                        //Network error
                        view.showError(context.getString(R.string.network_error));
                    } else {
                        //Unknown error
                        view.showError(context.getString(R.string.unknown_error));
                    }
                } catch (Exception ex) {

                }
            }

            @Override
            public void onResponse(CertIssueResponse resp, int id) {
                try {
                    pendingSignCertId = null;
                    pendingEncCertId = null;
                    if (resp.getCode() == 0) {

                        // On code 0 the loading is hidden and a toast confirms the submission
                        // before the returned certificates are imported.
                        view.hideLoading();
                        ToastUtil.showBottomToast(context, context.getString(R.string.cert_delay_submit_status));

                        //证书更新导入
                        CertIssueResult result = new CertIssueResult();
                        result.setRet(0);
                        result.setEncCert(resp.getData().getEncryptionCert());
                        result.setEncKey(resp.getData().getEncryptionPrivateKey());
                        result.setSignCert(resp.getData().getSignatureCert());
                        // Unlike the issue path, the renewed pair goes through
                        // importCertificatePair with the pin from the CertRequestInfo event,
                        // directly inside this callback rather than on ThreadPool.
                        BaseResult baseResult = CertificateManager.getInstance().importCertificatePair(result, pin);
                        if (-1 == baseResult.getRet()) {
                            ToastUtil.showBottomToast(context, activity.getString(R.string.cert_import_failed));
                        }else {
                            // Only a successful import reloads the list; a failed one shows a
                            // toast and leaves the list as it was.
                            refreshCertList();
                        }

                    } else if (resp.getCode() == 401) {
                        //token过期或者失效，跳转登录页面
                        view.skipToLogin();
                    } else {
                        //其他错误
                        view.showError(resp.getMessage());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * 颁发个人证书请求
     * @param name 待颁发证书id
     * @param token 会话标识
     * @param jsonObject 证书id和pkcs10信息
     * @param pin 待签名证书密码
     * @param submitted 导入成功后是否显示认证指引
     */
    private void issuePersonalCert(final String name, String token, JsonObject jsonObject, final String pin, final boolean submitted) {
        // name is the certificate id, also sent as certId in jsonObject; once the import succeeds,
        // it is used to drop the matching unissued entry.
        CertApi.getInstance().issueCert("issue_personal_cert_tag", token, jsonObject.toString(), new CertIssueParser() {
            @Override
            public void onError(Call httpCall, Exception e, int flag) {
                try {
                    if (-1 == flag) {
                        //Network error
                        view.showError(context.getString(R.string.network_error));
                    } else {
                        //Unknown error
                        view.showError(context.getString(R.string.unknown_error));
                    }
                } catch (Exception ex) {

                }
            }

            @Override
            public void onResponse(CertIssueResponse resp, int id) {
                try {
                    if (resp.getCode() == 0) {

                        // pin and submitted travel on to importIssuedCert, which imports the
                        // returned pair under that pin and whose ListRow event decides whether the
                        // signature guide appears.
                        importIssuedCert(resp, pin, name, submitted);

                    } else if (resp.getCode() == 401) {
                        //token过期或者失效，跳转登录页面
                        view.skipToLogin();
                    } else {
                        //其他错误
                        view.showError(resp.getMessage());
                    }
                } catch (Exception ex) {
                    //关闭加载动画
                    view.hideLoading();
                    Logger.e(ex, "", "");
                }
            }
        });
    }

    /**
     * 刷新证书列表
     */
    public void refreshCertList() {
        // Public entry for a full reload through the same path as the internal reloads, including
        // the refreshing check.
        loadCertificateList();
    }

    /**
     * 获取certificate集合
     * @return List<Certificate>
     */
    public List<Certificate> getCertificates() {
        // Returns the field itself, which is null before the first onData and after detachView.
        return certificates;
    }

    /**
     * 获取unissuedCertificates集合
     * @return List<CertificateInfo>
     */
    public List<CertificateInfo> getUnissuedCertificates() {
        // Returns the live list, which the list handlers clear and refill; it is null after
        // detachView.
        return unissuedCertificates;
    }

    /**
     * 获取pin码，请求创建CSR
     * @param name 待颁发证书id
     * @param signCertId 待签名证书id
     * @param submitted 导入成功后是否显示认证指引
     */
    public void requestPinForCsr(final String name, final String signCertId, final boolean submitted) {
        // A new dialog is built on each call and replaces the field; its onCancel callback is
        // empty.
        pinDialog = new PinInputDialog(this.activity, this.activity.getString(R.string.enter_password), true);
        pinDialog.setCanceledOnTouchOutside(false);
        pinDialog.setListener(new PinInputDialog.AlertDialogListener() {
            @Override
            public void onData(String pin) {
                try {
                    // The dialog is closed before createCsr shows its own loading text; an
                    // exception here is swallowed.
                    pinDialog.cancel();
                    //获取pin码，创建csr
                    createCsr(name, pin, signCertId, submitted);
                } catch (Exception e) {
                }
            }

            @Override
            public void onCancel() {

            }
        });
        pinDialog.show();
    }

    /**
     * 证书申请
     * @param certificateType 待申请的证书种类
     */
    public void startCertApply(CertificateType certificateType) {
        // Returns early when checkCertExists has already shown why the user may not apply; any
        // exception in this method is only printed.
        try {
            //验证证书是否存在
            if (checkCertExists(certificateType)) {
                return;
            }

            String userId = StoreProvider.getSessionStore().getUserId();
            UserInfo userInfo = StoreProvider.getSessionStore().getUserInfo(userId);

            switch (certificateType) {
                case PERSONAL_CERT:
                    // Personal applications always go through RealNameWithFaceAuthActivity first;
                    // personalCertMode tells the ActiveState handler to call applyCert once that
                    // step reports enabled.
                    personalCertMode = true;
                    activity.startActivity(RealNameWithFaceAuthActivity.class, null);
                    break;
                case ENTERPRISE_CERT:
                    personalCertMode = false;
                    // A user status of 1 goes straight to the enterprise screen. Any other status
                    // first passes face authentication, after which the ActiveState handler opens
                    // the enterprise screen because personalCertMode is false.
                    if (userInfo.getStatus() == 1) {
                        //跳转到企业证书页面
                        activity.startEnterpriseActivity();
                    } else {
                        //跳转到人脸认证页面
                        activity.startActivity(RealNameWithFaceAuthActivity.class, null);
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void detachView() {
        // Only dialogs that are showing get cancelled, before their fields are set to null.
        if (pinDialog != null && pinDialog.isShowing()) {
            pinDialog.cancel();
        }
        pinDialog = null;

        if (updatePinDialog != null && updatePinDialog.isShowing()) {
            updatePinDialog.cancel();
        }

        // Each list is emptied and set to null, so the clearCache call that follows finds every
        // field already null and does nothing.
        if (certificateInfos != null) {
            certificateInfos.clear();
            certificateInfos = null;
        }

        if (certificates != null) {
            certificates.clear();
            certificates = null;
        }
        if (extraMap != null) {
            extraMap.clear();
            extraMap = null;
        }
        if (unissuedCertificates != null) {
            unissuedCertificates.clear();
            unissuedCertificates = null;
        }

        clearCache();
        updatePinDialog = null;
        activity = null;
        // Cancels requests by the tags passed to the API calls in this class; super.detachView
        // runs last.
        RequestManager.getInstance().cancelTag("get_cert_list_tag");
        RequestManager.getInstance().cancelTag("issue_personal_cert_tag");
        RequestManager.getInstance().cancelTag("issue_cert_tag");
        RequestManager.getInstance().cancelTag("postpone_cert_tag");
        RequestManager.getInstance().cancelTag("apply_cert_tag");
        RequestManager.getInstance().cancelTag("delete_cert_order_tag");
        super.detachView();
    }

    @Override
    public void onCancelClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.cancel();
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        // FastClickUtil stops a double tap from opening SignatureActivity twice.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        this.activity.startActivity(new Intent(activity, SignatureActivity.class));
        sweetAlertDialog.cancel();
    }

    @Override
    public void onData(List<Certificate> data) {
        // The list is stored before the view calls, so promptPinAndUpdate and checkCertExists see
        // it even if a view call throws; such exceptions are swallowed.
        this.certificates = data;
        try {
            this.view.endRefresh();
            this.view.hideLoading();
            String log = "Certificate = " + data.size();
            // The view gets the unissued server entries and the local certificates together; the
            // full server list stays here.
            this.view.refreshCertificate(this.unissuedCertificates, this.certificates);
        } catch (Exception ex) {

        }
    }

    @Override
    public void onError(String message) {
        // On failure the view still gets whatever lists are held, which may be the previous ones,
        // followed by a fixed failure toast.
        this.view.endRefresh();
        this.view.hideLoading();
        this.view.refreshCertificate(this.unissuedCertificates, this.certificates);
        ToastUtil.showBottomToast(this.context, "证书加载失败，请重试");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectableItem item) {
        // Only a selected item triggers a reload, shown with a loading indicator.
        if (item.isSelected()) {
            view.showLoading("Loading...");
            loadCertificateList();
        }
    }

    /**
     * security pwd input for signing cert && encryption cert
     */
    public void promptPinAndUpdate() {
        // Both ids must be set, normally by setPendingIds, or the call is ignored.
        if (this.pendingSignCertId == null || this.pendingEncCertId == null) {
            return;
        }
        if (updatePinDialog == null) {
            updatePinDialog = new PinInputDialog(this.activity, this.activity.getString(R.string.to_sign_password_comment), false);
            updatePinDialog.setCanceledOnTouchOutside(false);
            updatePinDialog.setListener(new PinInputDialog.AlertDialogListener() {
                @Override
                public void onData(String pin) {
                    try {

                        updatePinDialog.cancel();
                        view.showLoading(activity.getString(R.string.please_wait));
                        // Every local certificate whose id equals the pending encryption id starts
                        // a pin update and CSR task, with the signing id passed along as the
                        // certId for renewal. A null certificates list throws here, and the catch
                        // then clears the pending ids and hides the loading.
                        for (Certificate certificate : certificates) {
                            if (pendingEncCertId.equals(certificate.getId())) {
                                updatePinAndCreateCsr(pendingSignCertId, pin, certificate);
                            }
                        }

                    } catch (Exception e) {
                        pendingSignCertId = null;
                        pendingEncCertId = null;
                        view.hideLoading();
                    }
                }

                @Override
                public void onCancel() {
                    // Cancelling the pin entry abandons the renewal.
                    pendingSignCertId = null;
                    pendingEncCertId = null;
                }
            });
        }
        updatePinDialog.show();
    }

    public void setPendingIds(String signCertId, String encCertId) {
        // Clears the ids first, so a call with either id null leaves nothing pending and shows no
        // dialog.
        pendingSignCertId = null;
        pendingEncCertId = null;
        if (signCertId == null || encCertId == null) {
            return;
        }
        pendingSignCertId = signCertId;
        pendingEncCertId = encCertId;
        promptPinAndUpdate();
    }

    /**
     * 证书详情
     */
    public void openCertDetail(String signCertId, String encCertId) {
        // CertDetailActivity receives both ids under the extra keys "signCertId" and "encCertId".
        Intent intent = new Intent(activity, CertDetailActivity.class);
        intent.putExtra("signCertId", signCertId);
        intent.putExtra("encCertId", encCertId);
        activity.startActivity(intent);
    }

    public void confirmDeleteCert(final String signCertId, final String encCertId) {
        // A new dialog is built per call and cannot be dismissed with the back key, so the user
        // must pick one of its two buttons.
        SweetAlertDialog dialog = new SweetAlertDialog(this.activity, 3);
        dialog.setCancelable(false);
        dialog.setTitleText(this.context.getString(R.string.reminder))
                .setContentText(this.context.getString(R.string.cert_delete_info))
                .setCancelText(this.context.getString(R.string.certdetail_delete_cancel))
                .setConfirmText(this.context.getString(R.string.certdetail_delete_title))
                .showCancelButton(true)
                .setOnClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onCancelClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                    }

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        if (FastClickUtil.isFastClick()) {
                            return;
                        }
                        sweetAlertDialog.cancel();
                        view.showLoading(context.getString(R.string.nav_deleting));

                        String token = StoreProvider.getSessionStore().getAccessToken();

                        // Only the signing certificate id is sent to delete the order. Success
                        // hides the loading, shows a toast and reloads the list, while 401 sends
                        // the user to login.
                        OrderApi.getInstance().deleteOrder("delete_cert_order_tag", signCertId, token, new CommonAltParser() {

                            @Override
                            public void onError(Call httpCall, Exception e, int flag) {
                                try {
                                    if (-1 == flag) {
                                        //Network error
                                        view.showError(context.getString(R.string.network_error));
                                    } else {
                                        //Unknown error
                                        view.showError(context.getString(R.string.unknown_error));
                                    }
                                } catch (Exception ex) {

                                }
                            }

                            @Override
                            public void onResponse(CommonResponse commonResponse, int i) {
                                try {
                                    if (commonResponse.getCode() == 0) {
                                        view.hideLoading();
                                        ToastUtil.showBottomToast(context, context.getString(R.string.certdetail_delete_success));
                                        loadCertificateList();
                                    } else if (commonResponse.getCode() == 401) {
                                        //token过期或者失效，跳转登录页面
                                        view.skipToLogin();
                                    } else {
                                        //其他错误
                                        view.showError(commonResponse.getMessage());
                                    }
                                } catch (Exception ex) {

                                }
                            }
                        });
                    }
                }).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActiveState activeState) {
        if (activeState.isEnabled()) {
            // An enabled state continues the apply flow chosen in startCertApply; a disabled one
            // clears any pending renewal ids.
            if (personalCertMode) {
                applyCert();
            } else {
                view.startEnterpriseActivity();
            }
        } else {
            pendingSignCertId = null;
            pendingEncCertId = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ToggleSetting setting) {
        // An enabled setting reloads the list and switches the view to its unissued entries.
        if (setting.isEnabled()) {
            loadCertificateList();
            view.skipToUnissued();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ListRow listRow) {
        // refreshing is reset before the reload so that loadCertificateList sends its request.
        refreshing = false;
        if (listRow.isLoading()) {
            view.hideLoading();
            ToastUtil.showBottomToast(this.context, this.context.getString(R.string.cert_import_success));
            loadCertificateList();
            // checked carries the submitted flag given to requestPinForCsr and decides whether the
            // signature guide dialog appears after an import.
            if (listRow.isChecked()) {
                showSignatureGuide();
            }
            view.skipToIssued();
        } else {
            view.hideLoading();
            ToastUtil.showBottomToast(this.context, listRow.getTitle());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TokenInfo tokenInfo) {
        refreshing = false;
        // revoked=true is the signal to load the SDK certificates. Otherwise the token field holds
        // the error text, shown before the SDK certificates load all the same.
        if (tokenInfo.isRevoked()) {
            loadSdkCertificates();
        } else {
            ToastUtil.showBottomToast(this.context, tokenInfo.getToken());
            loadSdkCertificates();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CsrInfo csrInfo) {
        if (csrInfo.isVerified()) {
            try {
                // The CSR is DER-encoded, then Base64-encoded without line breaks, and sent as
                // pkcs10 with commonName as certId; province holds the pin, which
                // issuePersonalCert passes on to the import.
                String base64Der = Base64.encodeToString(csrInfo.getCsr().getEncoded(), Base64.NO_WRAP);
                String token = StoreProvider.getSessionStore().getAccessToken();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("certId", csrInfo.getCommonName());
                jsonObject.addProperty("pkcs10", base64Der);
                issuePersonalCert(csrInfo.getCommonName(), token, jsonObject, csrInfo.getProvince(), csrInfo.isSubmitted());
            } catch (Exception e) {
                // A failure while encoding or sending only prints the trace and hides the loading,
                // with no error text shown.
                e.printStackTrace();
                view.hideLoading();
            }
        } else {
            // The organization field holds the error text, and a fixed English message is used
            // when it is null.
            view.showError(csrInfo.getOrganization() != null ? csrInfo.getOrganization() : "PKCS10 create failed");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CertRequestInfo certRequestInfo) {
        if (certRequestInfo.isSubmitted()) {
            try {
                // Builds the same request body as the issue path, but certId is the signing
                // certificate id and the pin comes from organizationUnit, for postponeCert.
                String base64Der = Base64.encodeToString(certRequestInfo.getCsr().getEncoded(), Base64.NO_WRAP);
                String token = StoreProvider.getSessionStore().getAccessToken();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("certId", certRequestInfo.getCommonName());
                jsonObject.addProperty("pkcs10", base64Der);

                postponeCert(token, jsonObject, certRequestInfo.getOrganizationUnit());

            } catch (Exception e) {
                e.printStackTrace();
                // An encoding failure abandons the renewal by clearing both pending ids.
                pendingSignCertId = null;
                pendingEncCertId = null;
                view.hideLoading();
            }
        } else {
            // email carries the pin update or CSR error text here.
            view.showError(certRequestInfo.getEmail() != null ? certRequestInfo.getEmail() : "PKCS10 create failed");
        }
    }
}

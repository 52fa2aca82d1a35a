/*
 * Acts on text read by the QR scanner. handleResult parses it as JSON and dispatches on its tag to
 * a signing screen, a PKI screen, two ScanLoginActivity variants or a certificate replacement
 * flow; unparseable or tagless text goes to ScanIllegalActivity. The replacement flow is a fixed
 * chain: a confirm dialog, then a certificate list query that proceeds only when the list is
 * empty, then a PIN dialog. PKCS#10 creation runs on ThreadPool and posts to onEventMainThread
 * through EventBus, which sends replaceCert and imports the issued certificates with the PIN.
 */
package cn.valnetia.electronic.app.personal.scan;

import android.content.Intent;
import android.util.Base64;

import cn.valnetia.baselibrary.utils.ThreadPool;
import cn.valnetia.dialog.sweet.SweetAlertDialog;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.api.CertApi;
import cn.valnetia.electronic.app.personal.event.CsrInfo;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.network.response.CertInfoResponse;
import cn.valnetia.electronic.app.personal.network.response.CertIssueResponse;
import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.electronic.app.personal.response.parser.CertInfoParser;
import cn.valnetia.electronic.app.personal.response.parser.CertIssueParser;
import cn.valnetia.electronic.app.personal.view.activity.PkiActivity;
import cn.valnetia.electronic.app.personal.view.activity.ScanCodeActivity;
import cn.valnetia.electronic.app.personal.view.activity.ScanIllegalActivity;
import cn.valnetia.electronic.app.personal.view.activity.ScanLoginActivity;
import cn.valnetia.electronic.app.personal.view.activity.ScanSignatureActivity;
import cn.valnetia.electronic.app.personal.view.dialog.PinInputDialog;
import cn.valnetia.mcm.sdk.business.CertificateManager;
import cn.valnetia.mcm.sdk.data.response.BaseResult;
import cn.valnetia.mcm.sdk.data.response.CertIssueResult;
import cn.valnetia.mcm.sdk.data.response.ObjectResult;
import cn.valnetia.widget.ToastUtil;
import cn.valnetia.zensatra.base.library.http.RequestManager;

import com.google.gson.JsonObject;

import com.alibaba.fastjson.JSON;

import okhttp3.Call;

import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ScanPresenter extends BasePresenter<ScanView> {

    /**
     * Used to start intents, build dialogs and finish the screen; detachView sets it to null.
     */
    private ScanCodeActivity activity;

    public ScanPresenter(ScanCodeActivity activity) {
        super(true);
        this.activity = activity;
    }

    /**
     * The three values are not sent; they are only carried on to showPinDialog. The query asks for
     * page 1 with 10 entries using the session access token.
     */
    private void queryCertList(String value, String key, String province) {
        String token = StoreProvider.getSessionStore().getAccessToken();
        JsonObject data = new JsonObject();
        data.addProperty("currentPage", "1");
        data.addProperty("pageSize", "10");
        view.showLoading(context.getString(R.string.tip_cert_list_loading));
        CertApi.getInstance().getCertList("get_cert_list_tag", data.toString(), token, new CertInfoParser() {
            @Override
            public void onError(Call call, Exception exception, int code) {
                // Exceptions inside the error path are swallowed, so the tip and finishActivity
                // are best effort.
                try {
                    view.hideLoading();
                    if (-1 == code) {
                        ToastUtil.showBottomToast(context, R.string.tip_login_net_failed);
                    } else {
                        ToastUtil.showBottomToast(context, R.string.tip_login_server_failed);
                    }
                    view.finishActivity();
                } catch (Exception e) {
                }
            }

            @Override
            public void onResponse(CertInfoResponse response, int code) {
                try {
                    // A non-empty list means a certificate already exists, so the flow stops with
                    // a tip. An empty list or null data both continue to the PIN dialog.
                    if (response.getCode() == 0) {
                        if (response.getData() != null) {
                            if (response.getData().getData() != null && response.getData().getData().size() > 0) {
                                ToastUtil.showBottomToast(context, context.getString(R.string.tips_cert_exist_illegal));
                                view.finishActivity();
                            } else {
                                showPinDialog(value, key, province);
                            }
                        } else {
                            showPinDialog(value, key, province);
                        }
                    } else {
                        ToastUtil.showBottomToast(context, "" + response.getMessage());
                        view.finishActivity();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.finishActivity();
                }
            }
        });
    }

    private void createCsr(String value, String password, String key, String province) {
        // Builds the PKCS#10 request off the main thread; the result is delivered to onEventMainThread
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CsrInfo info = new CsrInfo();
                try {
                    // The arguments are the subject, null, the PIN and "SM2". The cast runs before
                    // the result check, so an object of another type throws and lands in the catch
                    // branch.
                    ObjectResult result = CertificateManager.getInstance().createPkcs10(province, null, password, "SM2");
                    PKCS10CertificationRequest request = (PKCS10CertificationRequest) result.getObject();
                    // The CsrInfo fields act as carriers: commonName holds the certId, email the
                    // key, and province the PIN. onEventMainThread reads them back as id, key and
                    // import password.
                    if (result.getRet() == 0 && request != null) {
                        info.setVerified(true);
                        info.setCommonName(value);
                        info.setCsr(request);
                        info.setEmail(key);
                        info.setProvince(password);
                    } else {
                        info.setVerified(false);
                        // On failure the SDK message travels in the organization field, which
                        // onEventMainThread shows as the toast text.
                        info.setOrganization(result.getMessage());
                    }
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                    info.setOrganization("PKCS10 create failed");
                    info.setVerified(false);
                }
                // Posted after both the success and failure branches, so the subscriber gets
                // either a verified request or an error text.
                EventBus.getDefault().post(info);
            }
        });
    }

    /**
     * Cancel hides loading and closes the activity; confirm continues to queryCertList with the
     * same three values.
     */
    private void showConfirmDialog(String value, String key, String province) {
        final SweetAlertDialog dialog = new SweetAlertDialog(activity, 0);
        dialog.setCancelable(false);
        dialog.setTitleText(context.getString(R.string.tip_cert_exist_title))
                .setContentText(context.getString(R.string.tip_cert_exist_content))
                .setCancelText(context.getString(R.string.dialog_neg_button_txt))
                .setConfirmText(context.getString(R.string.dialog_pos_button_txt))
                .showCancelButton(true)
                .setOnClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onCancelClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                        view.hideLoading();
                        activity.finish();
                    }

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                        queryCertList(value, key, province);
                    }
                }).show();
    }

    /**
     * The password is the PIN carried through CsrInfo. It is used only locally, to import the
     * issued key and certificates, and is not part of the request.
     */
    private void displaceCert(String token, JsonObject data, String password) {
        CertApi.getInstance().replaceCert("displace_cert", token, data.toString(), new CertIssueParser() {
            @Override
            public void onError(Call call, Exception exception, int code) {
                try {
                    view.hideLoading();
                    if (-1 == code) {
                        ToastUtil.showBottomToast(context, R.string.tip_login_net_failed);
                    } else {
                        ToastUtil.showBottomToast(context, R.string.tip_login_server_failed);
                    }
                    view.finishActivity();
                } catch (Exception e) {
                }
            }

            @Override
            public void onResponse(CertIssueResponse response, int code) {
                try {
                    // On code 0 the success toast appears before the import. The returned
                    // encryption certificate, encryption private key and signature certificate are
                    // wrapped in a CertIssueResult with ret 0 and imported with the PIN. An import
                    // ret of -1 adds a failure toast, and the screen finishes either way. Code 401
                    // goes to login without finishing here.
                    if (response.getCode() == 0) {
                        view.hideLoading();
                        ToastUtil.showCenterToast(context, context.getString(R.string.cert_update_success));
                        CertIssueResult result = new CertIssueResult();
                        result.setRet(0);
                        result.setEncCert(response.getData().getEncryptionCert());
                        result.setEncKey(response.getData().getEncryptionPrivateKey());
                        result.setSignCert(response.getData().getSignatureCert());
                        BaseResult ret = CertificateManager.getInstance().importCertificateWithPrivateKey(result, password);
                        if (-1 == ret.getRet()) {
                            ToastUtil.showBottomToast(context, ret.getMessage() != null ? ret.getMessage() : activity.getString(R.string.tip_cert_import_failed));
                        }
                        view.finishActivity();
                    } else if (response.getCode() == 401) {
                        view.skipToLogin();
                    } else {
                        ToastUtil.showBottomToast(context, response.getMessage());
                        view.finishActivity();
                    }
                } catch (Exception e) {
                    view.hideLoading();
                    view.finishActivity();
                    Logger.e(e, "", "");
                }
            }
        });
    }

    /**
     * Reached through the delivery tag; passes mark to ScanLoginActivity.
     */
    private void openLoginScreen(String mark) {
        Intent intent = new Intent(activity, ScanLoginActivity.class);
        intent.putExtra("mark", mark);
        activity.startActivity(intent);
        activity.finishActivity();
    }

    /**
     * A null object shows the type-invalid tip, and a missing action becomes -1 and is rejected.
     * Action 0 forwards only data and callback to PkiActivity. Any other action forwards the full
     * set of optional fields, each left null, false or -1 when absent.
     */
    private void openPkiScreen(com.alibaba.fastjson.JSONObject json) {
        if (json != null) {
            try {
                int api = json.containsKey("action") ? json.getIntValue("action") : -1;
                if (api == -1) {
                    ToastUtil.showBottomToast(context, R.string.tip_scan_data_invalid);
                    view.finishActivity();
                } else if (api == 0) {
                    String url = json.containsKey("callback") ? json.getString("callback") : null;
                    String data = json.containsKey("data") ? json.getString("data") : null;
                    Intent intent = new Intent(activity, PkiActivity.class);
                    intent.putExtra("api_operation", api);
                    intent.putExtra("data", data);
                    intent.putExtra("call_back_url", url);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    int type = -1;
                    String desc = null;
                    String fingerPrint = json.containsKey("fingerprint") ? json.getString("fingerprint") : null;
                    boolean confirm = json.containsKey("confirm") ? json.getBooleanValue("confirm") : false;
                    String url = json.containsKey("callback") ? json.getString("callback") : null;
                    int operationType = json.containsKey("operationType") ? json.getIntValue("operationType") : -1;
                    String data = json.containsKey("data") ? json.getString("data") : null;
                    String requestId = json.containsKey("requestid") ? json.getString("requestid") : null;
                    // For operationType 1 the data string is itself a JSON object whose type,
                    // description and value replace the defaults. For example,
                    // {"type":2,"description":"d","value":"v"} yields data_type 2, description d
                    // and data v. Data that is not a JSON object throws and reaches the catch,
                    // which shows the JSON-invalid tip.
                    if (operationType == 1) {
                        JSONObject jsonObject = new JSONObject(data);
                        type = jsonObject.has("type") ? jsonObject.getInt("type") : -1;
                        desc = jsonObject.has("description") ? jsonObject.getString("description") : null;
                        data = jsonObject.has("value") ? jsonObject.getString("value") : null;
                    }
                    Intent intent = new Intent(activity, PkiActivity.class);
                    intent.putExtra("api_operation", api);
                    intent.putExtra("fingerprint", fingerPrint);
                    intent.putExtra("data_type", type);
                    intent.putExtra("description", desc);
                    intent.putExtra("data", data);
                    intent.putExtra("call_back_url", url);
                    intent.putExtra("confirm", confirm);
                    intent.putExtra("operationType", operationType);
                    intent.putExtra("requestId", requestId);
                    activity.startActivity(intent);
                    activity.finish();
                }
            } catch (Exception e) {
                ToastUtil.showBottomToast(context, R.string.tip_scan_json_invalid);
                activity.finish();
            }
        } else {
            ToastUtil.showBottomToast(context, R.string.tip_scan_type_invalid);
            activity.finish();
        }
    }

    /**
     * The dialog cannot be cancelled by touch, so the flow ends through onCancel, which closes the
     * screen, or onData, which starts CSR creation with the entered PIN and swallows any
     * exception.
     */
    private void showPinDialog(String value, String key, String province) {
        final PinInputDialog dialog = new PinInputDialog(activity, activity.getString(R.string.tip_input_cert_pin), false);
        dialog.setCancelable(false);
        dialog.setListener(new PinInputDialog.AlertDialogListener() {
            @Override
            public void onCancel() {
                view.hideLoading();
                view.finishActivity();
            }

            @Override
            public void onData(String password) {
                try {
                    dialog.cancel();
                    createCsr(value, password, key, province);
                } catch (Exception e) {

                }
            }
        });
        dialog.show();
    }

    /**
     * Hands the raw scanned text to ScanIllegalActivity.
     */
    private void openIllegalScreen(String result) {
        Intent intent = new Intent(activity, ScanIllegalActivity.class);
        intent.putExtra("result", result);
        activity.startActivity(intent);
        view.finishActivity();
    }

    /**
     * Reached through the scanlogin tag; passes value as changeCode, along with applicationId.
     */
    private void openChangeCodeScreen(String code, String id) {
        Intent intent = new Intent(activity, ScanLoginActivity.class);
        intent.putExtra("changeCode", code);
        intent.putExtra("applicationId", id);
        activity.startActivity(intent);
        activity.finishActivity();
    }

    /**
     * A null result only restarts the camera preview after a delay.
     */
    public void handleResult(String result) {
        if (result != null) {
            try {
                com.alibaba.fastjson.JSONObject json = JSON.parseObject(result);
                if (json.containsKey("tag")) {
                    String tag = json.getString("tag");
                    int type = -1;
                    // Each known tag maps to a type number, and an unknown tag keeps -1 and falls
                    // to the invalid-QR default. A tag key with a null value makes the string
                    // switch throw. The outer catch turns that into the illegal screen, as it does
                    // for text that is not JSON.
                    switch (tag) {
                        case "dosign":
                            type = 1;
                            break;
                        case "exchange":
                            type = 0;
                            break;
                        case "pki":
                            type = 2;
                            break;
                        case "scanlogin":
                            type = 3;
                            break;
                        case "delivery":
                            type = 4;
                            break;
                    }
                    switch (type) {
                        case 0:
                            String value = json.getString("certId");
                            String key = json.getString("key");
                            String province = json.getString("subject");
                            // All of certId, key and subject must be present; they become value,
                            // key and province for the rest of the replacement flow.
                            if (value == null || key == null || province == null) {
                                ToastUtil.showBottomToast(context, context.getString(R.string.tip_scan_data_empty));
                                view.finishActivity();
                                break;
                            }
                            showConfirmDialog(value, key, province);
                            break;
                        case 1:
                            Intent intent = new Intent(activity, ScanSignatureActivity.class);
                            intent.putExtra("bill_id", json.getString("fileId"));
                            intent.putExtra("start_page", json.getString("start"));
                            intent.putExtra("end_page", json.getString("end"));
                            intent.putExtra("note", json.getString("note"));
                            activity.startActivity(intent);
                            activity.finish();
                            break;
                        case 2:
                            openPkiScreen(json);
                            break;
                        case 3:
                            openChangeCodeScreen(json.getString("value"), json.getString("applicationId"));
                            break;
                        case 4:
                            openLoginScreen(json.getString("mark"));
                            break;
                        default:
                            ToastUtil.showBottomToast(context, activity.getString(R.string.invalid_qrcode));
                            view.finishActivity();
                            break;
                    }

                } else {
                    openIllegalScreen(result);
                }
            } catch (Exception e) {
                openIllegalScreen(result);
            }
        } else {
            view.restartPreviewAfterDelay();
        }
    }

    @Override
    public void detachView() {
        // Drops the screen reference and cancels this presenter's two tagged requests. The tags
        // must match the strings used in queryCertList and displaceCert.
        activity = null;
        RequestManager.getInstance().cancelTag("displace_cert");
        RequestManager.getInstance().cancelTag("get_cert_list_tag");
        super.detachView();
    }

    /**
     * Runs on the main thread for each CsrInfo posted by createCsr. A verified request is encoded
     * and Base64-encoded without line breaks, then sent as pkcs10 with the certId as id and the
     * key. The PIN from the province field goes to displaceCert for the import. An encoding
     * failure or an unverified info shows a toast and finishes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final CsrInfo info) {
        if (info.isVerified()) {
            try {
                String csr = Base64.encodeToString(info.getCsr().getEncoded(), Base64.NO_WRAP);
                String token = StoreProvider.getSessionStore().getAccessToken();
                JsonObject body = new JsonObject();
                body.addProperty("id", info.getCommonName());
                body.addProperty("pkcs10", csr);
                body.addProperty("key", info.getEmail());
                displaceCert(token, body, info.getProvince());
            } catch (Exception e) {
                e.printStackTrace();
                view.hideLoading();
                ToastUtil.showBottomToast(context, "数据转换异常");
                view.finishActivity();
            }
        } else {
            ToastUtil.showBottomToast(context, info.getOrganization() != null ? info.getOrganization() : "PKCS10 create failed");
            view.finishActivity();
        }
    }
}

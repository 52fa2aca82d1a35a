/*
 * Handles a certificate screen that makes two independent server calls. requestDelivery sends a
 * pickup request for deliveryUser with the access token, reports the outcome by toast and closes
 * the activity. loadSignatureCertificates asks CertificateService for signature certificates. Its
 * DataListener callback onData sends a scan-token request for verifyUser only when at least one
 * certificate came back; onError and an empty list just hide loading and show a toast. detachView
 * cancels both request tags.
 */
package cn.valnetia.electronic.app.personal.certificate2;

import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.api.UserApi;
import cn.valnetia.mcm.sdk.api.CertificateService;
import cn.valnetia.mcm.sdk.data.entity.Certificate;
import cn.valnetia.mcm.sdk.listener.DataListener;
import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.widget.ToastUtil;
import cn.valnetia.zensatra.base.library.http.HttpManager;
import cn.valnetia.zensatra.base.library.http.callback.StringCallback;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;

import okhttp3.Call;

import java.util.List;

public class CertificatePresenter extends BasePresenter<CertificateView> implements DataListener {

    /**
     * Read in onData when the certificate list arrives, so setVerifyUser must be called before
     * loadSignatureCertificates.
     */
    private String verifyUser;
    private String deliveryUser;
    private CertificateService certificateService;

    public CertificatePresenter() {
        super(false);
    }

    public void setVerifyUser(String uniqueId) {
        this.verifyUser = uniqueId;
    }

    public void setPendingTicket(String ticketNo) {
    }

    public void setDeliveryUser(String deliveryUser)
    {
        this.deliveryUser = deliveryUser;
    }

    public void requestDelivery() {
        ((CertificateView) view).showLoading(context.getString(R.string.loading));

        String token = StoreProvider.getSessionStore().getAccessToken();

        UserApi.getInstance().pickLogisticsTag("REQUEST_DELIVERY_USER", deliveryUser, token, new StringCallback() {
            @Override
            public void onError(Call call, Exception error, int id) {
                ((CertificateView) view).hideLoading();
                // An id of -1 picks the connection-error text; any other id picks the generic
                // failure text.
                if (-1 == id) {
                    ((CertificateView) view).showAlert(1, context.getString(R.string.request_error_connect));
                } else {
                    ((CertificateView) view).showAlert(1, context.getString(R.string.request_error_fail));
                }
            }

            @Override
            public void onResponse(String json, int id) {
                try {
                    ((CertificateView) view).hideLoading();
                    JSONObject obj = JSON.parseObject(json);
                    int code = obj.getInteger("code").intValue();
                    // Outer code 0 means the call succeeded; a data code of "1" is a completed
                    // pickup, and any other data code is reported as having nothing to collect.
                    // Both close the activity. A non-zero code or a parse exception only shows an
                    // alert, so the screen stays open.
                    if (0 == code) {
                        JSONObject obj2 = obj.getJSONObject("data");
                        String res_code = obj2.getString("code");
                        if ("1".equals(res_code)) {
                            ToastUtil.showBottomToast(context, "取件成功");
                            ((CertificateView) view).finishActivity();
                        } else {
                            ToastUtil.showBottomToast(context, "您无待取快递");
                            ((CertificateView) view).finishActivity();
                        }
                    } else {
                        ((CertificateView) view).showAlert(1, "取件失败");
                    }
                } catch (Exception e) {
                    ((CertificateView) view).showAlert(1, "取件失败");
                }
            }
        });
    }

    //读取签名证书列表
    public void loadSignatureCertificates() {
        ((CertificateView) view).showLoading(context.getString(R.string.loading));
        // The service is created on first use and reused on later loads.
        if(certificateService == null) {
            certificateService = new CertificateService();
        }
        certificateService.getSignatureCerList(this);

    }

    @Override
    public void detachView() {
        // Cancels the tags of both requests this presenter can start, so their callbacks do not
        // reach a detached view.
        HttpManager.getInstance().cancelTag("REQUEST_VERIFY_USER");
        HttpManager.getInstance().cancelTag("REQUEST_DELIVERY_USER");
        super.detachView();
    }

    //读取用户证书回调
    @Override
    public void onData(List<Certificate> certificate) {
        // A null or empty list ends with a toast and no network call, leaving verifyUser unused.
        if(certificate != null && certificate.size() >0){
            String token = StoreProvider.getSessionStore().getAccessToken();
            UserApi.getInstance().generateScanToken("REQUEST_VERIFY_USER", token, verifyUser, new StringCallback() {
                @Override
                public void onError(Call call, Exception error, int id) {
                    try{
                        ((CertificateView) view).hideLoading();
                        if (-1 == id) {
                            ((CertificateView) view).showAlert(1, context.getString(R.string.request_error_connect));
                        } else {
                            ((CertificateView) view).showAlert(1, context.getString(R.string.request_error_fail));
                        }
                        ((CertificateView) view).finishActivity();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                @Override
                public void onResponse(String json, int id) {
                    try {
                        ((CertificateView) view).hideLoading();
                        JSONObject obj = JSON.parseObject(json);
                        int code = obj.getInteger("code").intValue();
                        JSONObject obj2 = obj.getJSONObject("data");
                        // Success needs code 0 and a non-null "cotent" field; a missing data
                        // object is treated as a failure.
                        String cotent = obj2 != null ? obj2.getString("cotent") : null;
                        if(code == 0 && cotent != null){
                            ToastUtil.showBottomToast(context, "授权成功");
                            ((CertificateView) view).finishActivity();
                        }else{
                            String message = obj.getString("message");
                            ((CertificateView) view).showAlert(1, message);
                        }
                    }catch (Exception e){
                        // Exceptions here are only printed; loading has already been hidden when
                        // the failure comes from parsing the JSON.
                        e.printStackTrace();
                    }
                }
            });
        }else {
            if (view != null) {
                ((CertificateView) view).hideLoading();
            }
            ToastUtil.showBottomToast(context, "您还没有数字证书，请您先申请数字证书");
        }

    }

    @Override
    public void onError(String message) {
        // The view may already be detached when the SDK reports back, so it is checked before
        // hiding the loading indicator.
        if (view != null) {
            ((CertificateView) view).hideLoading();
        }
        ToastUtil.showBottomToast(context,"数字证书提取失败");
    }




}

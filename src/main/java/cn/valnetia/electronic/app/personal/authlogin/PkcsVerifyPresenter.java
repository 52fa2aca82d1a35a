/*
 * Checks with the server that the stored access token is still valid and, only then, verifies a
 * signature on the device as PKCS#1 or PKCS#7, returning the outcome through the view's
 * finishForResult. A failed or negative token check clears the stored token and calls showView
 * instead of verifying. The token request carries a tag so that detachView can cancel it.
 */
package cn.valnetia.electronic.app.personal.authlogin;

import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.api.UserApi;
import cn.valnetia.electronic.app.personal.config.PkiType;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.network.response.LoginStatusResponse;
import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.electronic.app.personal.response.parser.LoginStatusParser;
import cn.valnetia.mcm.sdk.business.CertificateManager;
import cn.valnetia.zensatra.base.library.http.RequestManager;

public class PkcsVerifyPresenter extends BasePresenter<SimpleResultView> {


    public PkcsVerifyPresenter() {
        super(true);
    }

    @Override
    public void detachView() {
        // Cancels any pending token check sent under the same tag before the base class detaches
        // the view; the tag must match the one used in verifyWithLoginCheck.
        RequestManager.getInstance().cancelTag("LOGIN_STATUS_TAG");
        super.detachView();
    }

    /**
     * pkiType is compared with PkiType enum names; a value matching neither PKCS1_VERIFY nor
     * PKCS7_VERIFY runs no verification and sends nothing to the view.
     */
    public void verifyWithLoginCheck(final String plainText, final String signedText, final String certBase64, final String pkiType, final boolean detached){
        String userToken = StoreProvider.getSessionStore().getAccessToken();
        ((SimpleResultView)view).showLoading(context.getString(R.string.pki_operating));
        UserApi.getInstance().checkTokenValid("LOGIN_STATUS_TAG", userToken, new LoginStatusParser() {
            @Override
            public void onResponse(LoginStatusResponse data, int position) {
                try {
                    if(data.getCode()==0){
                        if(data.getData()!=null && data.getData().isValidity()){
                            if(PkiType.PKCS1_VERIFY.name().equals(pkiType)){
                                verifyPkcs1(plainText,signedText,certBase64);
                            }else if(PkiType.PKCS7_VERIFY.name().equals(pkiType)){
                                verifyPkcs7(plainText,signedText,detached);
                            }
                        }else{
                            // Both failure branches clear the stored token and show the view
                            // instead of a result.
                            StoreProvider.getSessionStore().setAccessToken(null);
                            ((SimpleResultView)view).showView();
                        }
                    }else{
                        StoreProvider.getSessionStore().setAccessToken(null);
                        ((SimpleResultView)view).showView();
                    }
                }catch (Exception e){
                    ((SimpleResultView)view).showView();
                }
            }

            @Override
            public void onError(okhttp3.Call call, Exception e, int position) {
                try{
                    // A failed request is treated like an invalid token, and unlike onResponse
                    // this path also hides the loading indicator.
                    StoreProvider.getSessionStore().setAccessToken(null);
                    ((SimpleResultView)view).hideLoading();
                    ((SimpleResultView)view).showView();
                }catch (Exception e1){

                }
            }
        });
    }

    public void verifyPkcs1(final String plainText, final String signData, final String certBase64){
        // Passes the signed data first and the plain text second, unlike this method's parameter
        // order; the boolean also picks the message, "success" or "failed".
        boolean result = CertificateManager.getInstance().verifyPkcs1Signature(signData,plainText,certBase64);
        ((SimpleResultView)view).finishForResult(result,result?"success":"failed");
    }

    public void verifyPkcs7(final String plainText, final String signedText, final boolean detached){
        boolean result = false;
        // The message stays "success" unless verifySignature throws; in that case result stays
        // false and the exception's message is reported instead.
        String errmsg = "success";
        try {
            result = CertificateManager.getInstance().verifySignature(plainText,signedText,detached);
        } catch (Exception e) {
            errmsg = e.getMessage();
        }
        ((SimpleResultView)view).finishForResult(result,errmsg);
    }
}

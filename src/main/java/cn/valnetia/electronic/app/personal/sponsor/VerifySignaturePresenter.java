/*
 * Sends a signature to the file-verification API after a 300 ms delay and routes the response to
 * the view. Code 0 shows the result, 401 sends the user to login, and other codes show an alert.
 * The delayed post and the tagged request are both undone in detachView.
 */
package cn.valnetia.electronic.app.personal.sponsor;

import android.os.Handler;

import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.api.BizFileApi;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.electronic.app.personal.response.parser.VerifyParser;
import cn.valnetia.electronic.app.personal.network.response.VerifyResponse;
import cn.valnetia.widget.ToastUtil;

import okhttp3.Call;

public class VerifySignaturePresenter extends BasePresenter<VerifyView> {

    /**
     * Created with the presenter, so it is bound to the looper of the thread that constructs it.
     */
    private Handler mHandler = new Handler();

    public VerifySignaturePresenter() {
        super(false);
    }

    @Override
    public void detachView() {
        cn.valnetia.zensatra.base.library.http.RequestManager.getInstance().cancelTag("VerifySignaturePresenter");
        // Removing callbacks drops a verification still waiting out its delay, so it never starts
        // after detach.
        mHandler.removeCallbacksAndMessages(null);
        super.detachView();
    }

    public void requestVerify(final String signature) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The token is read when the delayed task runs, not when requestVerify is called.
                String token = StoreProvider.getSessionStore().getAccessToken();
                view.showLoading(context.getString(R.string.string_verifing));
                BizFileApi.getInstance().verifyFileSignature("VerifySignaturePresenter", signature, token, new VerifyParser() {
                    @Override
                    public void onError(Call httpCall, Exception e, int errorType) {
                        try {
                            view.hideLoading();
                            // A network failure (errorType -1) and server errors show as toasts,
                            // while error codes in a response use the view's alert.
                            if (-1 == errorType) {
                                ToastUtil.showBottomToast(context, R.string.string_network_can_not_available);
                            } else {
                                ToastUtil.showBottomToast(context, R.string.string_server_error);
                            }
                        } catch (Exception e2) {

                        }
                    }

                    @Override
                    public void onResponse(VerifyResponse response, int i) {
                        try {
                            view.hideLoading();
                            if (response.getCode() == 0) {
                                view.showVerifyResult(response);
                            } else if (response.getCode() == 401) {
                                view.skipToLogin();
                            } else {
                                view.showErrorAlert(response.getMessage());
                            }
                        } catch (Exception e) {

                        }
                    }
                });
            }
        }, 300);
    }
}

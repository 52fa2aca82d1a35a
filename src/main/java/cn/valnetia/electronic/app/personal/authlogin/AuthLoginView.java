/*
 * Screen callbacks for the certificate login flow: loading, alerts, a result with message, data
 * and signed data, and a redirect to login.
 */
package cn.valnetia.electronic.app.personal.authlogin;

import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

public interface AuthLoginView extends BaseView {
    void showLoading(String message);

    void hideLoading();

    void showAlert(int type, String message);

    void finishForResult(boolean result, String message, String data, String signedData);

    void skipToLogin();
}

/*
 * Display contract for a verify screen: loading, error alerts, the verification response, and a
 * redirect to login.
 */
package cn.valnetia.electronic.app.personal.sponsor;

import cn.valnetia.electronic.app.personal.network.response.VerifyResponse;
import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

public interface VerifyView extends BaseView {
    void showLoading(String message);

    void hideLoading();

    void showErrorAlert(String errorMsg);

    void showVerifyResult(VerifyResponse response);

    void skipToLogin();
}

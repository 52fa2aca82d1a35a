/*
 * Same callback set as AuthStatusView: loading, typed alerts, a finish result with message, data
 * and signed data, and showView.
 */
package cn.valnetia.electronic.app.personal.authlogin;

import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

public interface LoginResultView extends BaseView {
    void showLoading(String message);

    void hideLoading();

    void showAlert(int type, String message);

    void finishForResult(boolean result, String message, String data, String signedData);
    void showView();
}

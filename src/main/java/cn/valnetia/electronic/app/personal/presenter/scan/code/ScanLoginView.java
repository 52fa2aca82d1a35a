/*
 * View contract the scan presenter drives: show or hide loading, show mode-numbered alerts,
 * redirect to login.
 */
package cn.valnetia.electronic.app.personal.presenter.scan.code;

import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

public interface ScanLoginView extends BaseView {

    void showLoading(String message);

    void hideLoading();

    void showAlert(int mode, String message);

    void skipToLogin();

}

/*
 * Screen callbacks used by the scan-signature presenter: loading indicator, error alerts, redirect
 * to login and display of the bill response.
 */
package cn.valnetia.electronic.app.personal.scansignature.presenter;

import cn.valnetia.electronic.app.personal.network.response.SignatureFileResponse;

import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

public interface ScanSignatureView extends BaseView {
    void showLoading(String msg);

    void hideLoading();

    void showErrorAlert(String errMsg);

    void skipToLogin();

    void showInfo(SignatureFileResponse response);
}

/*
 * Screen contract: the presenter wraps requests in showLoading and hideLoading, reports errors
 * through showAlert, and closes through finishActivity.
 */
package cn.valnetia.electronic.app.personal.certificate2;

import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

public interface CertificateView extends BaseView {
    void showLoading(String text);
    void hideLoading();

    /**
     * 错误提示
     * @param msgStatus 错误码
     * @param message 错误附加消息
     */
    void showAlert(int msgStatus, String message);

    void finishActivity();
}

/*
 * Callbacks the password-reset presenter uses to drive its screen: loading, errors, success tip,
 * login redirect, and the SMS resend view it locks and counts down on.
 */
package cn.valnetia.electronic.app.personal.passwordreset;

import androidx.appcompat.widget.AppCompatTextView;

import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

public interface PasswordResetView extends BaseView {

    void showLoading(String message);

    void hideLoading();

    void showError(String message);

    AppCompatTextView getSmsCodeView();

    void setSmsCodeViewEnable(boolean isEnable);

    void skipToLogin();


    void showSuccessTip(String message);

}

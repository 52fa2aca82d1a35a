package cn.valnetia.electronic.app.personal.certificate.manage;

import androidx.appcompat.widget.AppCompatTextView;

import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

/**
 * The enterprise certificate application form; the presenter drives its SMS button.
 */
public interface EnterpriseInfoView extends BaseView {
    void showLoading(String msg);

    void hideLoading();

    void showError(String msg);

    void showErrorAlert(String msg);

    AppCompatTextView getSmsCodeView();

    void setSmsCodeViewEnable(boolean enable);

    void skipToLogin();

    void finishActivity();
}

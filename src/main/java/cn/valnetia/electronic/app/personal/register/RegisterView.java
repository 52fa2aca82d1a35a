/*
 * View contract for registration: loading and result messages, plus the SMS code button, which the
 * presenter's countdown reads and toggles.
 */
package cn.valnetia.electronic.app.personal.register;

import androidx.appcompat.widget.AppCompatTextView;

import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

public interface RegisterView extends BaseView {

    void showLoading(String tip);

    void hideLoading();

    void showSuccessTip(String message);

    void showError(String message);

    AppCompatTextView getSmsCodeView();

    void setSmsCodeViewEnable(boolean enable);
}

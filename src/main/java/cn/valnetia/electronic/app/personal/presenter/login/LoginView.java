/*
 * Callbacks the login presenter uses to drive the screen: loading, errors, keyboard and closing
 * it.
 */
package cn.valnetia.electronic.app.personal.presenter.login;

import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

public interface LoginView extends BaseView {
    void finishActivity();
    void showLoading(String message);
    void hideLoading();
    void showError(String msg);
    void showSoftKeyboard();
}

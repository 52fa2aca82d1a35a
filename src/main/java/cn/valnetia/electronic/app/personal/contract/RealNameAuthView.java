/*
 * Callbacks the real-name presenter uses to update its screen: loading state, recognized name and
 * ID number, the user name, closing the screen, and the jump to login.
 */
package cn.valnetia.electronic.app.personal.contract;

import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

public interface RealNameAuthView extends BaseView {
    void setUserName(String userName);

    void showLoading(String msg);

    void hideLoading();

    void setData(String name, String idCard);

    void finishActivity();

    void skipToLogin();
}

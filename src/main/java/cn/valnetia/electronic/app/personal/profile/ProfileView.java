/*
 * Screen callbacks for ProfileEditPresenter: loading state, error alerts, closing after a saved
 * change, and login redirect.
 */
package cn.valnetia.electronic.app.personal.profile;

import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

public interface ProfileView extends BaseView {
    void showErrorAlert(String msg);

    void finishActivity();

    void hideLoading();

    void showLoading(String msg);

    void skipToLogin();
}

/*
 * Screen callbacks for AvatarPresenter: loading state, errors, the new avatar URL, and a jump to
 * login.
 */
package cn.valnetia.electronic.app.personal.profile;

import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

public interface AvatarView extends BaseView {
    void showError(String msg);

    void setAvatar(String data);

    void showLoading(String msg);

    void hideLoading();

    void skipToLogin();
}

/*
 * Display callbacks for a profile screen: loading indicator, user data, avatar URL, an integer
 * authentication status, and login button visibility.
 */
package cn.valnetia.electronic.app.personal.contract2;

import cn.valnetia.electronic.app.personal.bean.UserInfo;
import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

public interface ProfileView extends BaseView {

    void hideLoading();

    void setUserInfo(UserInfo userInfo);

    void setAvatar(String avatarUrl);

    void setAuthenticationStatus(int status);

    void showLoginBtn(boolean visible);
}

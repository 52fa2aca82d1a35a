/*
 * Display callbacks the home presenter drives: news banner, avatar URL or null, pending-file count
 * as a string or null, login state, app visibility and loading.
 */
package cn.valnetia.electronic.app.personal.contract2;

import cn.valnetia.electronic.app.personal.bean.MessageInfo;
import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

import java.util.List;

public interface HomeView extends BaseView {

    void setInfoBanner(List<MessageInfo> messages);

    void setAvatar(String avatar);

    void setHandleThings(String counts);

    void setLoginStatus(boolean loggedIn);

    void showAppView(boolean visible);

    void hideLoading();
}

/*
 * Keeps a profile screen in step with the signed-in user. It reads cached user info from the
 * session store and fetches the latest profile over HTTP with the stored access token. It then
 * writes the result back to the store and pushes it, with the avatar URL, to the view. Main-thread
 * EventBus handlers start a reload, replace the avatar or re-read the cached info, depending on
 * the event. The avatarUrl and userInfo fields are shared between the network callback, the event
 * handlers and the getters, and detachView cancels the pending request by its tag.
 */
package cn.valnetia.electronic.app.personal.contract2;

import cn.valnetia.electronic.app.personal.bean.UserInfo;
import cn.valnetia.electronic.app.personal.event.ActiveState;
import cn.valnetia.electronic.app.personal.event.EnabledState;
import cn.valnetia.electronic.app.personal.event.FlagModel;
import cn.valnetia.electronic.app.personal.event.FlagState;
import cn.valnetia.electronic.app.personal.event.TextHolder;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.api.UserApi;
import cn.valnetia.electronic.app.personal.response.parser.UserParser;
import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.network.response.UserResponse;
import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.zensatra.base.library.http.HttpManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfilePresenter extends BasePresenter<ProfileView> {

    /**
     * Cached user info from the session store; getUserInfo fills it on demand, and refreshUserInfo
     * and the EnabledState handler overwrite it. A successful network response updates the store
     * but not this field.
     */
    private UserInfo userInfo;

    /**
     * Last known avatar URL, set from stored info, a server response or a TextHolder event;
     * onError shows it again so a failed fetch keeps the previous avatar.
     */
    private String avatarUrl;

    public ProfilePresenter() {
        super(true);

    }

    private void loadUserProfile() {
        String token = StoreProvider.getSessionStore().getAccessToken();
        // The request carries the tag "GET_PROFILE_TAG", which detachView uses to cancel it, so
        // both places must use the same string.
        UserApi.getInstance().getProfile("GET_PROFILE_TAG", token, new UserParser() {
            @Override
            public void onError(okhttp3.Call httpCall, Exception e, int id) {
                // Exceptions inside the callbacks are swallowed, so a callback that touches a view
                // no longer usable fails silently.
                try {
                    view.hideLoading();
                    view.setAvatar(avatarUrl);
                    Logger.e(e, "", "");
                } catch (Exception ex) {
                }
            }

            @Override
            public void onResponse(UserResponse response, int id) {
                try {
                    // Only code 0 updates the store and the view; any other code just reaches the
                    // finally block and hides the loading indicator.
                    if (response.getCode() == 0) {
                        // The id from the response is saved first and then read back from the
                        // store, and that value becomes the key under which the fresh info is
                        // stored.
                        StoreProvider.getSessionStore().setUserId(response.getData().getId());
                        avatarUrl = response.getData().getPortraitUrl();
                        String userId = StoreProvider.getSessionStore().getUserId();
                        StoreProvider.getSessionStore().setUserInfo(userId, response.getData());
                        view.setUserInfo(response.getData());
                        view.setAvatar(avatarUrl);
                    }
                } catch (Exception ex) {
                } finally {
                    // Runs for every response, whether successful, non-zero or throwing, so the
                    // loading indicator is always hidden.
                    try {
                        view.hideLoading();
                    } catch (Exception ex) {
                    }
                }
            }
        });
    }

    @Override
    public void detachView() {
        super.detachView();
        HttpManager.getInstance().cancelTag("GET_PROFILE_TAG");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActiveState activeState) {
        // An enabled event passes 1 and starts a profile fetch; otherwise 2 is passed and no
        // request is made.
        if (activeState.isEnabled()) {
            view.setAuthenticationStatus(1);
            loadUserProfile();
        } else {
            view.setAuthenticationStatus(2);
        }
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public UserInfo getUserInfo() {
        // The store is read only while the field is null, so a null result is retried on the next
        // call.
        if(userInfo == null) {
            String userId = StoreProvider.getSessionStore().getUserId();
            userInfo = StoreProvider.getSessionStore().getUserInfo(userId);
        }
        return userInfo;
    }

    public void refreshUserInfo() {

        // Without an access token there is no session, so the method returns without touching the
        // view or the network.
        if (StoreProvider.getSessionStore().getAccessToken() == null) {
            return;
        }

        String userId = StoreProvider.getSessionStore().getUserId();

        // With no stored user id nothing happens, even if a token exists. Cached info is shown at
        // once when present, and the profile is fetched in both branches.
        if(userId != null) {
            this.userInfo = StoreProvider.getSessionStore().getUserInfo(userId);
            if (this.userInfo != null) {
                avatarUrl = this.userInfo.getPortraitUrl();
                view.setUserInfo(this.userInfo);
                loadUserProfile();
            } else {
                loadUserProfile();
            }
        }
    }

    public boolean isLoggedIn() {
        return StoreProvider.getSessionStore().getAccessToken() != null;
    }

    public void logout() {
        // Only posts an enabled FlagState; SettingsPresenter below subscribes to it and shows the
        // logged-out state.
        FlagState flagState = new FlagState();
        flagState.setEnabled(true);
        EventBus.getDefault().post(flagState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FlagModel isLogin) {
        if (isLogin != null && isLogin.isEnabled()) {
            view.showLoginBtn(true);
            loadUserProfile();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TextHolder textHolder) {
        // A null text is ignored so the current avatar URL is not cleared.
        if (textHolder != null && textHolder.getText() != null) {
            avatarUrl = textHolder.getText();
            view.setAvatar(avatarUrl);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EnabledState enabledState) {
        // Only refreshes the cached field; the view is not updated here.
        if (enabledState.isEnabled()) {
            String userId = StoreProvider.getSessionStore().getUserId();
            userInfo = StoreProvider.getSessionStore().getUserInfo(userId);
        }
    }
}

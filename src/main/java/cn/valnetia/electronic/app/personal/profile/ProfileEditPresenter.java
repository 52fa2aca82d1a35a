/*
 * Sends profile edits to the server and keeps the cached user info in step. The constructor loads
 * the current user's UserInfo from SessionStore into a field, or a blank one. The update methods
 * validate input, show loading and pass a change code with a fresh UserInfo to
 * submitProfileChange, which sends only the matching field. On code 0 that field is copied into
 * the cached object and saved back to SessionStore. An enabled EnabledState is then posted and the
 * screen is finished.
 */
package cn.valnetia.electronic.app.personal.profile;

import android.text.TextUtils;

import cn.valnetia.baselibrary.utils.PatternMatchUtils;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.event.EnabledState;
import cn.valnetia.electronic.app.personal.helper.SessionStore;
import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.electronic.app.personal.api.UserApi;
import cn.valnetia.electronic.app.personal.response.parser.CommonAltParser;
import cn.valnetia.electronic.app.personal.bean.UserInfo;
import cn.valnetia.electronic.app.personal.network.response.CommonResponse;
import cn.valnetia.widget.ToastUtil;
import cn.valnetia.zensatra.base.library.http.HttpHelper;

import com.google.gson.JsonObject;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class ProfileEditPresenter extends BasePresenter<ProfileView> {
    //Fields
    private UserInfo userInfo;

    public ProfileEditPresenter() {
        super(false);
        // The field is the base copy that each success updates; the blank fallback keeps later
        // setter calls off null.
        userInfo=SessionStore.getInstance().getUserInfo(SessionStore.getInstance().getUserName());
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
    }

    @Override
    public void detachView() {
        HttpHelper.getInstance().cancelTag("modify_user_tag");
        super.detachView();
    }

    public void updateAddress(final String address) {
        // An empty address only shows a toast; no request is sent.
        if (TextUtils.isEmpty(address)) {
            ToastUtil.showBottomToast(context, R.string.address_null);
            return;
        }
        view.showLoading(context.getString(R.string.changing));
        UserInfo userInfo = new UserInfo();
        userInfo.setUserAddress(address);
        submitProfileChange(2, userInfo);
    }

    public void updateEmail(String email) {
        // The address is checked only for emptiness, but the e-mail must pass
        // PatternMatchUtils.isEmail before loading is shown.
        if (!PatternMatchUtils.isEmail(email)) {
            ToastUtil.showBottomToast(context, R.string.email_illegal);
            return;
        }
        view.showLoading(context.getString(R.string.changing));
        UserInfo userInfo = new UserInfo();
        userInfo.setEmail(email);
        submitProfileChange(3, userInfo);
    }

    /**
     * Code 1 with an empty UserInfo sends the body {}, and a success changes no field of the
     * cached copy.
     */
    public void submitFlagChange(int pos) {
        view.showLoading(context.getString(R.string.changing));
        UserInfo userInfo=new UserInfo();
        submitProfileChange(1, userInfo);
    }

    /**
     * Code 0 also sends {} and leaves the cached fields unchanged on success.
     */
    public void submitNameChange(String name) {
        view.showLoading(context.getString(R.string.changing));
        UserInfo userInfo=new UserInfo();
        submitProfileChange(0, userInfo);
    }

    //region ---修改信息---

    // 2 changes the address, 3 the e-mail; other values send an empty body
    private void submitProfileChange(final int what, final UserInfo userInfo) {
        // The event is created here but enabled and posted only on a code-0 response.
        final EnabledState event=new EnabledState();
        String actToken=SessionStore.getInstance().getAccessToken();
        JsonObject requestBody=new JsonObject();
        switch (what){
            case 2:
                requestBody.addProperty("userAddress",userInfo.getUserAddress());
                // The in-memory copy changes and is saved to SessionStore only when the server
                // answers with code 0.
                break;
            case 3:
                requestBody.addProperty("email",userInfo.getEmail());
                break;
        }
        String json=requestBody.toString();
        UserApi.getInstance().modifyProfile("modify_user_tag", actToken,json, new CommonAltParser() {
            @Override
            public void onResponse(CommonResponse response, int responseCode) {
                try {
                    if(response.getCode()==0){
                        view.hideLoading();
                        ToastUtil.showBottomToast(context, context.getString(R.string.change_success));
                        event.setEnabled(true);
                        // The outer class's field is the cached copy, while the parameter userInfo
                        // only carries the new value.
                        if (what == 2) {
                            ProfileEditPresenter.this.userInfo.setUserAddress(userInfo.getUserAddress());
                        } else if (what == 3) {
                            ProfileEditPresenter.this.userInfo.setEmail(userInfo.getEmail());
                        }

                        //更新本地用户缓存
                        SessionStore.getInstance().setUserInfo(SessionStore.getInstance().getUserName(),ProfileEditPresenter.this.userInfo);
                        // The event is posted after SessionStore has been updated.
                        EventBus.getDefault().post(event);

                        // The screen closes only on success; on an error it stays open with an
                        // alert.
                        view.finishActivity();

                    }else if(response.getCode()==401){
                        view.hideLoading();
                        view.skipToLogin();
                    }else{
                        view.hideLoading();
                        view.showErrorAlert(response.getMessage());
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onError(Call call, Exception e, int what) {
                try{
                    view.hideLoading();
                    // Here what is the callback's error code, which shadows the change code; -1
                    // selects the no-network message.
                    if(-1==what){
                        view.showErrorAlert(context.getString(R.string.alert_no_network));
                    }else{
                        view.showErrorAlert(context.getString(R.string.network_error));
                    }
                }catch (Exception ignored){
                }
            }
        });
    }

    //endregion
}

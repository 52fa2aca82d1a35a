/*
 * Shows the user's profile screen and routes its taps to other screens, with a ProfilePresenter
 * supplying login state and user data. initData creates and attaches the presenter, sets the login
 * and logout buttons from its login state and asks it to refresh. The ProfileView methods
 * setUserInfo, setAvatar, setAuthenticationStatus and showLoginBtn are the entry points that fill
 * the screen and switch it between logged-in and logged-out layouts. Taps on the avatar, real-name
 * and file entries open a screen only when logged in and show a toast otherwise, while email and
 * address taps open ProfileEditActivity. Logging out goes through a confirm dialog, and its
 * confirm callback clears the session, the image cache and the shown fields, then posts a disabled
 * FlagModel on EventBus.
 */
package cn.valnetia.electronic.app.personal.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import org.greenrobot.eventbus.EventBus;

import cn.valnetia.baselibrary.utils.FastClickUtil;
import cn.valnetia.dialog.sweet.SweetAlertDialog;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.bean.UserInfo;
import cn.valnetia.electronic.app.personal.event.FlagModel;
import cn.valnetia.electronic.app.personal.config.ProfileModifyType;
import cn.valnetia.electronic.app.personal.glide.GlideUtil;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.contract2.ProfilePresenter;
import cn.valnetia.electronic.app.personal.contract2.ProfileView;
import cn.valnetia.electronic.app.personal.util.CertNameFormatter;
import cn.valnetia.electronic.app.personal.view.activity.AvatarActivity;
import cn.valnetia.electronic.app.personal.view.activity.LoginActivity;
import cn.valnetia.electronic.app.personal.view.activity.ProfileEditActivity;
import cn.valnetia.electronic.app.personal.view.activity.RealNameWithFaceAuthActivity;
import cn.valnetia.electronic.app.personal.view.activity.SignatureActivity;
import cn.valnetia.electronic.app.personal.view.activity.SponsorFileActivity;
import cn.valnetia.electronic.app.personal.view.base.BaseFragment;
import cn.valnetia.widget.ToastUtil;

/**
 * 个人信息
 */
public class MineFragment extends BaseFragment<ProfilePresenter> implements ProfileView, SweetAlertDialog.OnSweetClickListener {
    /**
     * 头像
     */
    private ImageView avatarIV;

    /**
     * 姓名
     */
    private AppCompatTextView nameTV;
    /**
     * 身份证号码
     */
    private AppCompatTextView credentialsTV;
    /**
     * 手机号
     */
    private AppCompatTextView phoneTV;

    /**
     * 邮箱
     */
    private AppCompatTextView emailTV;

    /**
     * 联系地址
     */
    private AppCompatTextView addressTV;

    /**
     * 实名认证
     */
    private AppCompatTextView realNameStatusTV;

    /**
     * 退出按钮
     */
    private Button logoutBtn;
    /**
     * 登录按钮
     */
    private Button loginBtn;
    /**
     * 签名
     */
    private AppCompatTextView signatureTV;
    /**
     * 我的档案
     */
    private AppCompatTextView myFileTV;
    /**
     * 菜单
     */
    private View menuView;

    /**
     * 提示框
     */
    private SweetAlertDialog alertDialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine_layout;
    }

    @Override
    public int getToolBarId() {
        return R.id.app_toolbar;
    }

    @Override
    public void initViews(Context context, View parentView) {
        avatarIV = parentView.findViewById(R.id.profile_avatar_iv);
        nameTV = parentView.findViewById(R.id.profile_name_tv);
        credentialsTV = parentView.findViewById(R.id.profile_id_tv);
        phoneTV = parentView.findViewById(R.id.profile_phone_tv);
        emailTV = parentView.findViewById(R.id.profile_email_tv);
        realNameStatusTV = parentView.findViewById(R.id.profile_real_name_tv);
        logoutBtn = parentView.findViewById(R.id.profile_logout_btn);
        addressTV = parentView.findViewById(R.id.profile_address_tv);
        loginBtn = parentView.findViewById(R.id.profile_login_btn);
        // The screen starts in the logged-out layout, with the login button shown and the menu
        // hidden but keeping its space, until showOrHideView(true) runs.
        loginBtn.setVisibility(View.VISIBLE);
        signatureTV = parentView.findViewById(R.id.profile_signature_tv);
        myFileTV = parentView.findViewById(R.id.profile_my_file_tv);
        menuView = parentView.findViewById(R.id.profile_menu_ll);
        menuView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initListeners() {
        realNameStatusTV.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
        avatarIV.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        signatureTV.setOnClickListener(this);
        myFileTV.setOnClickListener(this);
        emailTV.setOnClickListener(this);
        addressTV.setOnClickListener(this);
    }

    @Override
    public void initData() {
        presenter = new ProfilePresenter();
        // attachView(this) hands this fragment to the presenter as its ProfileView, and it comes
        // before isLoggedIn and refreshUserInfo so those run with the view already set.
        presenter.attachView(this);

        // Only the two buttons are set here; the name, ID and menu rows stay as initViews left
        // them until setUserInfo or showLoginBtn runs.
        if (!presenter.isLoggedIn()) {
            logoutBtn.setVisibility(View.GONE);
            loginBtn.setVisibility(View.VISIBLE);
        } else {
            logoutBtn.setVisibility(View.VISIBLE);
            loginBtn.setVisibility(View.GONE);
        }
        presenter.refreshUserInfo();
    }


    @Override
    public void onClick(View v) {
        // The tap is dropped when FastClickUtil.isFastClick() returns true, before any screen is
        // started.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        // The avatar, real-name and my-file entries check isLoggedIn and show the login_first_tip
        // toast otherwise; the login, signature, email and address taps are not gated here.
        switch (v.getId()) {
            case R.id.profile_avatar_iv:
                if (presenter.isLoggedIn()) {
                    Intent intent = new Intent(getActivity(), AvatarActivity.class);
                    // The viewer gets the URL from the presenter, not from the ImageView, as the
                    // avatar_url extra.
                    intent.putExtra("avatar_url", presenter.getAvatarUrl());
                    startActivity(intent);
                } else {
                    ToastUtil.showBottomToast(getContext(), R.string.login_first_tip);
                }
                break;
            case R.id.profile_login_btn:
                startActivity(LoginActivity.class, null);
                break;
            case R.id.profile_real_name_tv:
                if (presenter.isLoggedIn()) {
                    startActivity(RealNameWithFaceAuthActivity.class, null);
                } else {
                    ToastUtil.showBottomToast(getContext().getApplicationContext(), R.string.login_first_tip);
                }
                break;
            case R.id.profile_logout_btn:
                // The confirm dialog is shown only when logged in; the logout work itself runs
                // from onClick(SweetAlertDialog) when the user confirms.
                if (presenter.isLoggedIn()) {
                    logout();
                }
                break;
            case R.id.profile_signature_tv:
                startActivity(SignatureActivity.class, null);
                break;
            case R.id.profile_my_file_tv:
                if (presenter.isLoggedIn()) {
                    startActivity(SponsorFileActivity.class, null);
                } else {
                    ToastUtil.showBottomToast(getContext(), R.string.login_first_tip);
                }
                break;
            case R.id.profile_email_tv:
                modifyEmail();
                break;
            case R.id.profile_address_tv:
                modifyAddress();
                break;
            default:
                break;
        }
    }

    /**
     * 注销
     */
    private void logout() {
        // The dialog is built on first use and then reused; setOnClickListener(this) routes
        // confirm to onClick(SweetAlertDialog) and cancel to onCancelClick.
        if (alertDialog == null) {
            alertDialog = new SweetAlertDialog(getContext(), 3);
            alertDialog.setTitleText(getString(R.string.common_tips))
                    .setContentText(getString(R.string.sure_to_logout))
                    .setCancelText(getString(R.string.common_cancel))
                    .setConfirmText(getString(R.string.common_confirm))
                    .showCancelButton(true);
            alertDialog.setOnClickListener(this);
        }
        alertDialog.show();
    }
    //修改邮箱
    private void modifyEmail() {
        Intent intent = new Intent(getActivity(), ProfileEditActivity.class);
        // With no UserInfo loaded yet, the email extra is put as null.
        intent.putExtra("email", presenter.getUserInfo() != null ? presenter.getUserInfo().getEmail() : null);
        intent.putExtra("profile_type", ProfileModifyType.EMAIL.name());
        // Email and address edits share request code 4116; only the profile_type extra, which
        // holds the ProfileModifyType enum name, differs between the two requests.
        startActivityForResult(intent, 4116);
    }
    //修改地址
    private void modifyAddress() {
        Intent intent = new Intent(getActivity(), ProfileEditActivity.class);
        // This follows modifyEmail but puts the address extra and ProfileModifyType.ADDRESS.
        intent.putExtra("address", presenter.getUserInfo() != null ? presenter.getUserInfo().getUserAddress() : null);
        intent.putExtra("profile_type", ProfileModifyType.ADDRESS.name());
        startActivityForResult(intent, 4116);
    }
    /**
     * 清除用户信息
     */
    private void clearUserInfo() {
        // This switches to the logged-out layout, then blanks the name, ID number and phone with
        // empty strings, which setText accepts since it skips only null; the avatar falls back to
        // the default portrait.
        showOrHideView(false);
        setText(nameTV, "");
        setText(credentialsTV, "");
        setText(phoneTV, "");
        avatarIV.setImageResource(R.mipmap.home_portrait);
    }

    /**
     * 设置文本
     */
    private void setText(AppCompatTextView view, String text) {
        // A null text leaves the view's previous content, so a UserInfo field that is null does
        // not clear what was shown before.
        if (view != null && text != null) {
            view.setText(text);
        }
    }

    /**
     * 显示或隐藏控件
     *
     * @param isLogin true：登录，false：未登录
     */
    private void showOrHideView(boolean isLogin) {
        // When logged out, menuView becomes INVISIBLE rather than GONE, so it keeps its place in
        // the layout, while the name and ID rows are removed with GONE.
        if (isLogin) {
            loginBtn.setVisibility(View.GONE);
            logoutBtn.setVisibility(View.VISIBLE);
            nameTV.setVisibility(View.VISIBLE);
            credentialsTV.setVisibility(View.VISIBLE);
            menuView.setVisibility(View.VISIBLE);
        } else {
            loginBtn.setVisibility(View.VISIBLE);
            logoutBtn.setVisibility(View.GONE);
            nameTV.setVisibility(View.GONE);
            credentialsTV.setVisibility(View.GONE);
            menuView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setAvatar(String avatarUrl) {
        // A null URL keeps whatever image is already shown; home_portrait is passed as both of the
        // fallback images.
        if (avatarUrl != null) {
            GlideUtil.loadCircleThumbnailImage(avatarIV.getContext(), avatarUrl, 0.1f, avatarIV, R.mipmap.home_portrait, R.mipmap.home_portrait, true);
        }
    }

    @Override
    public void setUserInfo(UserInfo userInfo) {
        // The logged-in layout is applied even when userInfo is null, and in that case every text
        // field keeps its previous value.
        showOrHideView(true);
        if (userInfo != null) {
            setText(nameTV, userInfo.getName());
            // The ID number and phone go through CertNameFormatter instead of being shown raw.
            setText(credentialsTV, CertNameFormatter.maskIdCard(userInfo.getIdCard()));
            setText(phoneTV, CertNameFormatter.formatPhone(userInfo.getPhone()));

            int status = userInfo.getStatus();

            // Status 1 marks the user as real-named and turns off taps on the row, so the
            // face-auth screen can't be reopened from it; any other value shows the unverified
            // text and turns taps back on.
            if (status == 1) {
                setText(realNameStatusTV, getString(R.string.real_named));
                realNameStatusTV.setClickable(false);
            } else {
                setText(realNameStatusTV, getString(R.string.un_real_name));
                realNameStatusTV.setClickable(true);
            }
        }

    }

    @Override
    public void setAuthenticationStatus(int status) {
        // This uses the same mapping as setUserInfo, for updates that carry the status alone.
        if (status == 1) {
            setText(realNameStatusTV, getString(R.string.real_named));
            realNameStatusTV.setClickable(false);
        } else {
            setText(realNameStatusTV, getString(R.string.un_real_name));
            realNameStatusTV.setClickable(true);
        }
    }

    @Override
    public void showLoginBtn(boolean isLogin) {
        showOrHideView(isLogin);
    }

    /**
     * 跳转到登陆界面
     */
    public void skipToLogin() {
        // This opens LoginActivity with no extras, just as the login button does.
        startActivity(LoginActivity.class, null);
    }

    public void showLoading(String msg) {
        mLayerHelper.showProgressDialog(msg);
    }

    @Override
    public void hideLoading() {
        mLayerHelper.hideProgressDialog();
    }

    public void showError(String msg) {
        // msg goes in as the alert content, with the common_cancel text as a button label.
        mLayerHelper.showAlert(1, null, msg, getString(R.string.common_cancel), null);
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        // This is the confirm callback of the logout dialog, the only dialog this fragment
        // registers for. It closes the dialog, clears the stored session and the Glide cache,
        // tells the presenter to log out, then resets the shown fields.
        sweetAlertDialog.cancel();
        StoreProvider.getSessionStore().clearSession();
        GlideUtil.clearCache(getContext().getApplicationContext());
        //注销
        presenter.logout();
        clearUserInfo();
        logoutBtn.setVisibility(View.GONE);
        // This sets un_real_name_status, a different string from the un_real_name text that
        // setUserInfo uses, and makes the row clickable again.
        realNameStatusTV.setText(R.string.un_real_name_status);
        realNameStatusTV.setClickable(true);

        // A FlagModel with enabled set to false is posted on the default EventBus, so subscribers
        // elsewhere are told of the logout.
        FlagModel flagModel = new FlagModel();
        flagModel.setEnabled(false);
        EventBus.getDefault().post(flagModel);
    }

    @Override
    public void onCancelClick(SweetAlertDialog sweetAlertDialog) {
        // Cancel only closes the dialog; the session and the shown data are kept.
        sweetAlertDialog.cancel();
    }

    @Override
    public String getName() {
        // The tab title comes from the tab_mine_tips string.
        return getString(R.string.tab_mine_tips);
    }

    @Override
    public void leftBtnClick() {

    }

    @Override
    public void rightBtnClick() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

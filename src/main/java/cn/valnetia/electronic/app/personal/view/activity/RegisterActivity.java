/*
 * Registers a user by phone number, SMS code and a password typed twice, with an agreement
 * checkbox. Clicks are passed to RegisterPresenter, which reads and enables the SMS button through
 * getSmsCodeView and setSmsCodeViewEnable. The presenter reports back through showError, the
 * loading methods and showSuccessTip. On success, the trimmed phone number goes back to the caller
 * and the screen closes. One show-password checkbox toggles both password fields together.
 */
package cn.valnetia.electronic.app.personal.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatTextView;

import cn.valnetia.baselibrary.utils.FastClickUtil;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.register.RegisterPresenter;
import cn.valnetia.electronic.app.personal.register.RegisterView;
import cn.valnetia.electronic.app.personal.util.InputMethodUtils;
import cn.valnetia.electronic.app.personal.util.PasswordVisibilityHelper;
import cn.valnetia.electronic.app.personal.view.base.BaseActivity;
import cn.valnetia.widget.ToastUtil;

public class RegisterActivity extends BaseActivity<RegisterPresenter> implements RegisterView, CheckBox.OnCheckedChangeListener {

    private EditText commitPassword;
    private EditText ePassword;
    private CheckBox showPassword;
    private AppCompatTextView sendSmsVCode;
    private EditText vcodeView;
    private Button regButton;
    private EditText phoneView;
    private CheckBox agreeLicense;
    private AppCompatTextView userLicenseTV;

    @Override
    public int getToolBarId() {
        return R.id.toolbar;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getName() {
        return getString(R.string.register);
    }

    @Override
    public AppCompatTextView getSmsCodeView() {
        // This hands the SMS button itself to the presenter, so the presenter can change it
        // directly without going through this view.
        return sendSmsVCode;
    }

    @Override
    public void initData() {
        mHeader.setDrawableLeft(R.drawable.ic_nav_back_dark);
        mHeader.setTitleTextSize(18);
        mHeader.setTitleColor(R.color.colorMainText);
        mHeader.setActionTextTitle(getName());
        mHeader.refresh();
        mHeader.setActionRightVisible(View.INVISIBLE);
        // The presenter is built with no arguments and gets this activity only through attachView,
        // so it must be attached before any click reaches it.
        presenter = new RegisterPresenter();
        presenter.attachView(this);
    }

    @Override
    public void initListeners() {
        regButton.setOnClickListener(this);
        sendSmsVCode.setOnClickListener(this);
        showPassword.setOnCheckedChangeListener(this);

        userLicenseTV.setOnClickListener(this);
    }

    @Override
    public void initViews(final Context mContext, View mRootView) {
        phoneView = findViewById(R.id.phone_view);
        vcodeView = findViewById(R.id.vcode_view);
        regButton = findViewById(R.id.register_button);
        sendSmsVCode = findViewById(R.id.send_sms_vcode);
        ePassword = findViewById(R.id.e_password);
        commitPassword = findViewById(R.id.commit_password);
        showPassword = findViewById(R.id.show_password);
        agreeLicense = findViewById(R.id.flag_agree_license);
        // The agreement box starts checked, so registration passes the agreement check unless the
        // user unchecks it.
        agreeLicense.setChecked(true);
        userLicenseTV = findViewById(R.id.user_license_TV);

        setDarkStatusFont();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both password fields follow the single checkbox, so they are always shown or hidden
        // together.
        PasswordVisibilityHelper.setPasswordVisible(ePassword, isChecked);
        PasswordVisibilityHelper.setPasswordVisible(commitPassword, isChecked);
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) return;

        // The keyboard is hidden on every accepted click, including the agreement link.
        InputMethodUtils.hideInput(this);

        // The phone is read once, before the switch, and both the SMS branch and the register
        // branch use it.
        String phone = phoneView.getText().toString().trim();

        switch (v.getId()) {
            case R.id.send_sms_vcode:
                presenter.sendSmsCode(phone);
                break;
            case R.id.register_button:
                String pwd = ePassword.getText().toString().trim();
                String commitPwd = commitPassword.getText().toString().trim();
                String vCode = vcodeView.getText().toString().trim();

                // 协议 是否同意
                boolean agreeFlag = agreeLicense.isChecked();
                // With the box unchecked, the branch returns after the toast, and neither the
                // session flag nor the presenter is touched.
                if (!agreeFlag) {
                    ToastUtil.showBottomToast(this, "请先阅读《用户协议及隐私申明》并同意");
                    return;
                }
                // The session store's authorized flag is set to true here, before the presenter
                // call and whatever its result.
                StoreProvider.getSessionStore().setAuthorized(true);

                // No phone, code or password-match checks are done in this activity; the trimmed
                // raw inputs go to the presenter as they are.
                presenter.register(phone, vCode, pwd, commitPwd);
                break;
            case R.id.user_license_TV:
                // Opens the agreement page in WebViewActivity with its menu hidden and the
                // agreement title as the page name.
                Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
                intent.putExtra("hide_menu", true);
                intent.putExtra("name_key", "用户协议及隐私申明");
                intent.putExtra("url", "http://user.esign.example/user/protocol");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void showError(String message) {
        // Errors appear as a one-button alert whose button uses the "know" string, with no title
        // and no second button.
        mLayerHelper.showAlert(1, null, message, getString(R.string.know), null);
    }

    @Override
    public void showLoading(String message) {
        mLayerHelper.showProgressDialog(message);
    }

    @Override
    public void hideLoading() {
        mLayerHelper.hideProgressDialog();
    }

    @Override
    public void setSmsCodeViewEnable(boolean isEnable) {
        // Making the view unclickable blocks further sends, and the background drawable is swapped
        // to match the state.
        sendSmsVCode.setClickable(isEnable);
        if (isEnable) {
            sendSmsVCode.setBackgroundResource(R.drawable.ic_get_verification_code_unressed);
        } else {
            sendSmsVCode.setBackgroundResource(R.drawable.ic_get_verification_code_unpressed);
        }
    }

    @Override
    public void showSuccessTip(String message) {
        // The loading dialog is closed before the toast so it does not stay over the finished
        // screen.
        hideLoading();
        ToastUtil.showBottomToast(this, message);

        // 回传手机号码
        Intent intent = new Intent();
        // The caller receives the trimmed phone number under "register_key" with result code 4119,
        // and then the activity finishes.
        intent.putExtra("register_key", phoneView.getText().toString().trim());
        setResult(4119, intent);
        finish();
    }

    @Override
    public void leftBtnClick() {
        // The keyboard is hidden before the base back handling runs.
        InputMethodUtils.hideInput(RegisterActivity.this);
        super.leftBtnClick();
    }
}

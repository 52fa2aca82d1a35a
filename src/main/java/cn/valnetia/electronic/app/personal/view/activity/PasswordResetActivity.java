/*
 * Lets the user reset a forgotten password, or change it when opened with the password_modify
 * extra, from a phone number, an SMS code and a new password typed twice. Button taps collect the
 * trimmed field values and pass them to PasswordResetPresenter. The presenter does the checks and
 * requests and reports back through the PasswordResetView callbacks: toggling the SMS button,
 * showing progress, errors or success, or sending the user to login.
 */
package cn.valnetia.electronic.app.personal.view.activity;

import android.content.Context;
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
import cn.valnetia.electronic.app.personal.passwordreset.PasswordResetPresenter;
import cn.valnetia.electronic.app.personal.passwordreset.PasswordResetView;
import cn.valnetia.electronic.app.personal.util.InputMethodUtils;
import cn.valnetia.electronic.app.personal.util.PasswordVisibilityHelper;
import cn.valnetia.electronic.app.personal.view.base.BaseActivity;
import cn.valnetia.widget.ToastUtil;

import com.blankj.utilcode.util.ActivityUtils;

/**
 * description: passwordReset activity
 **/
public class PasswordResetActivity extends BaseActivity<PasswordResetPresenter>
        implements PasswordResetView, CompoundButton.OnCheckedChangeListener {

    private EditText phoneView;
    private EditText vcodeView;
    private Button btnCommit;
    private AppCompatTextView sendSmsVCode;

    private EditText ePassword;
    private EditText commitPassword;

    private CheckBox showPassword;

    @Override
    public int getLayoutId() {
        return R.layout.activity_password_reset;
    }

    @Override
    public int getToolBarId() {
        return R.id.id_header_view_app;
    }

    @Override
    public String getName() {
        return getString(R.string.string_personal_password_reset);
    }

    @Override
    public void initData() {
        // title config
        mHeader.setDrawableLeft(R.drawable.icon_return);
        mHeader.setTitleTextSize(18);
        mHeader.setTitleColor(R.color.white);
        mHeader.setActionTextTitle(getName());
        mHeader.refresh();
        mHeader.setActionRightVisible(View.INVISIBLE);

        presenter = new PasswordResetPresenter();
        presenter.attachView(this);
        Bundle bundle = getIntent().getExtras();
        boolean isModify = false;
        // Without extras the screen stays in reset mode, since isModify defaults to false.
        if (bundle != null) {
            isModify = bundle.getBoolean("password_modify", false);
        }
        if (isModify) {
            // In change mode the phone field can be neither edited nor focused, so the change
            // applies to the number filled in from the session below.
            phoneView.setEnabled(false);
            phoneView.setFocusable(false);
            phoneView.setFocusableInTouchMode(false);
            mHeader.setActionTextTitle(getString(R.string.string_personal_account_number_password_change));
        }

        // In either mode the phone field is prefilled with the session's user name whenever one is
        // stored.
        String phoneContent = StoreProvider.getSessionStore().getUserName();
        if (null != phoneContent) {
            phoneView.setText(phoneContent);
        }
    }

    @Override
    public void initViews(Context context, View view) {
        phoneView = findViewById(R.id.phone);
        vcodeView = findViewById(R.id.vcode);
        btnCommit = findViewById(R.id.btn_commit);
        sendSmsVCode = findViewById(R.id.send_sms_vcode);

        ePassword = findViewById(R.id.e_password);
        commitPassword = findViewById(R.id.more_password);

        showPassword = findViewById(R.id.show_password);
    }

    @Override
    public void initListeners() {
        btnCommit.setOnClickListener(this);
        sendSmsVCode.setOnClickListener(this);
        showPassword.setOnCheckedChangeListener(this);
    }

    @Override
    public void leftBtnClick() {
        // The keyboard is hidden before the base class handles the back action, so it does not
        // stay open over the previous screen.
        InputMethodUtils.hideInput(PasswordResetActivity.this);
        super.leftBtnClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setSmsCodeViewEnable(boolean enable) {
        // Besides blocking taps, the background swaps between a disabled and a normal drawable, so
        // the state can be seen.
        sendSmsVCode.setClickable(enable);
        if (!enable) {
            sendSmsVCode.setBackgroundResource(R.drawable.button_bg_disable);
        } else {
            sendSmsVCode.setBackgroundResource(R.drawable.myevidence_bg);
        }
    }

    @Override
    public AppCompatTextView getSmsCodeView() {
        // Gives the presenter direct access to the SMS button so it can change the view itself.
        return sendSmsVCode;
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
    public void showError(String message) {
        mLayerHelper.showAlert(
                1, null, message, getString(R.string.close_btn), null);
    }

    @Override
    public void showSuccessTip(String message) {
        // On success the progress dialog closes, a bottom toast shows the message, and the screen
        // finishes, returning to the previous one.
        hideLoading();
        ToastUtil.showBottomToast(PasswordResetActivity.this, message);
        finish();
    }

    @Override
    public void skipToLogin() {
        startActivity(LoginActivity.class, null);
        ActivityUtils.finishAllActivities(true);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // One checkbox shows or hides both password fields together.
        PasswordVisibilityHelper.setPasswordVisible(ePassword, isChecked);
        PasswordVisibilityHelper.setPasswordVisible(commitPassword, isChecked);
    }

    @Override
    public void onClick(View v) {
        // Taps that FastClickUtil counts as too quick are dropped, so a double tap does not submit
        // twice.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        InputMethodUtils.hideInput(PasswordResetActivity.this);
        // The phone is read for both buttons. Every input is trimmed, so leading or trailing
        // spaces never reach the presenter.
        String phone = phoneView.getText().toString().trim();
        switch (v.getId()) {
            case R.id.btn_commit:
                String verificationCode = vcodeView.getText().toString().trim();
                String password = ePassword.getText().toString().trim();
                String confirmPassword = commitPassword.getText().toString().trim();
                // Checking the four values is left entirely to the presenter; nothing is validated
                // here.
                presenter.resetPassword(phone, verificationCode, password, confirmPassword);
                break;
            case R.id.send_sms_vcode:
                // The SMS button does not send a code here. It starts with the presenter's
                // registration check on the phone number.
                presenter.checkUserRegistered(phone);
                break;
            default:
                break;
        }
    }
}

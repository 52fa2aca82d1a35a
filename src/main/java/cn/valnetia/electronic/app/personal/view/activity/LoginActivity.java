/*
 * Login screen offering username and password login or certificate login. It also has
 * saved-account autocomplete, registration, password reset, and routing once login succeeds.
 * Button taps go through onClick to LoginPresenter, which answers through the LoginView callbacks
 * showLoading, hideLoading, showError, showSoftKeyboard and finishActivity. initData fills the
 * remembered username before creating the presenter and the autocomplete adapter, and the text
 * watcher refills that adapter whenever the field is cleared. finishActivity decides where to go
 * next from which activities are already in the stack.
 */
package cn.valnetia.electronic.app.personal.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatTextView;

import cn.valnetia.baselibrary.utils.FastClickUtil;
import cn.valnetia.baselibrary.utils.GeneralUtils;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.adapter.UsernameAutoAdapter;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.presenter.login.LoginPresenter;
import cn.valnetia.electronic.app.personal.presenter.login.LoginView;
import cn.valnetia.electronic.app.personal.util.InputMethodUtils;
import cn.valnetia.electronic.app.personal.util.PasswordVisibilityHelper;
import cn.valnetia.electronic.app.personal.view.activity.third.AuthLoginActivity;
import cn.valnetia.electronic.app.personal.view.activity.third.PkiEncryptDecryptEnvelopActivity;
import cn.valnetia.electronic.app.personal.view.activity.third.PkiSignatureActivity;
import cn.valnetia.electronic.app.personal.view.activity.third.PkiSignatureVerifyActivity;
import cn.valnetia.electronic.app.personal.view.base.BaseActivity;

import com.blankj.utilcode.util.ActivityUtils;

/**
 * onClick overrides the base class click handler, and that handler is what
 * setOnClickListener(this) registers in initListeners.
 */
public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginView, CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener, TextWatcher, AdapterView.OnItemClickListener {

    private AutoCompleteTextView usernameET;
    private EditText passwordET;
    private CheckBox showPassword;
    /**
     * certLoginTV and accountLoginTV swap the screen between certificate mode and account mode;
     * only one of them is visible at a time.
     */
    private AppCompatTextView findPwdTV, certLoginTV, accountLoginTV;
    private Button loginBtn, certLoginBtn;
    private AppCompatTextView registerTV;

    private View accountLayout;
    private UsernameAutoAdapter autoAdapter;


    @Override
    public int getToolBarId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public String getName() {
        return "登录";
    }

    @Override
    public void initViews(Context context, View view) {
        // Swipe-back is switched off so the login screen cannot be dismissed with a gesture.
        getSwipeBackLayout().setEnableGesture(false);
        usernameET = findViewById(R.id.username_et);
        passwordET = findViewById(R.id.password_et);
        showPassword = findViewById(R.id.show_password);
        findPwdTV = findViewById(R.id.password_forget_tv);
        certLoginTV = findViewById(R.id.cert_login);
        loginBtn = findViewById(R.id.login_btn);
        registerTV = findViewById(R.id.register_tv);
        accountLayout = findViewById(R.id.username_layout);
        certLoginBtn = findViewById(R.id.cert_login_btn);
        accountLoginTV = findViewById(R.id.account_login_tv);
        setDarkStatusFont();
    }

    @Override
    public void initListeners() {
        showPassword.setOnCheckedChangeListener(this);
        loginBtn.setOnClickListener(this);
        certLoginBtn.setOnClickListener(this);
        findPwdTV.setOnClickListener(this);
        registerTV.setOnClickListener(this);
        usernameET.setOnFocusChangeListener(this);
        usernameET.addTextChangedListener(this);
        usernameET.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        // Pre-fills the username kept in the session store; only null is skipped, so an empty
        // stored name is still set.
        String oldUid = StoreProvider.getSessionStore().getUserName();
        if (oldUid != null) {
            usernameET.setText(oldUid);
        }
        presenter = new LoginPresenter(this);
        presenter.attachView(this);
        // The username is already filled in above, so a later showSoftKeyboard sees it and can put
        // the keyboard on the password field.
        presenter.showKeyboardDelayed();
        // Built after the presenter because the saved account list comes from it.
        autoAdapter = new UsernameAutoAdapter(presenter.getSavedAccounts());
        usernameET.setAdapter(autoAdapter);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 4118 is the request code used to start RegisterActivity in onClick, and 4119 the result
        // code expected back; the new account name then replaces the username text.
        if (requestCode == 4118 && resultCode == 4119) {
            String registerUserName = data.getStringExtra("register_key");
            usernameET.setText(registerUserName);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showLoading(String msg) {
        mLayerHelper.showProgressDialog(msg);
    }

    @Override
    public void hideLoading() {
        mLayerHelper.hideProgressDialog();
    }

    @Override
    public void showError(String msg) {
        mLayerHelper.showAlert(1,
                null, msg,
                getString(R.string.string_cancel),
                null);
    }

    @Override
    public void showSoftKeyboard() {
        // Blank or whitespace-only names send the keyboard to the username field; otherwise it
        // goes to the password field.
        String userName = usernameET.getText().toString().trim();
        if (GeneralUtils.isNullOrEmpty(userName)) {
            InputMethodUtils.showInput(this, usernameET);
        } else {
            InputMethodUtils.showInput(this, passwordET);
        }
    }

    @Override
    public void finishActivity() {
        // The checks run in a fixed order. If ThirdPdfPreviewActivity is in the stack, RESULT_OK
        // is returned with login_result true. FileEditActivity, or any of the four listed
        // third-party flows, just finishes so the user returns there. Only when none of these is
        // present does MainActivity open before this screen closes.
        if (ActivityUtils.isActivityExistsInStack(ThirdPdfPreviewActivity.class)) {

            Intent intent = new Intent();
            intent.putExtra("login_result", true);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            if (ActivityUtils.isActivityExistsInStack(FileEditActivity.class)) {
                finish();
            } else {
                if (ActivityUtils.isActivityExistsInStack(AuthLoginActivity.class)
                        || ActivityUtils.isActivityExistsInStack(PkiSignatureActivity.class)
                        || ActivityUtils.isActivityExistsInStack(PkiSignatureVerifyActivity.class)
                        || ActivityUtils.isActivityExistsInStack(PkiEncryptDecryptEnvelopActivity.class)
                ) {
                    finish();
                } else {
                    startActivity(MainActivity.class, null);
                    finish();
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checkbox state decides whether the password text is shown or masked.
        PasswordVisibilityHelper.setPasswordVisible(passwordET, isChecked);
    }

    @Override
    public void onClick(View v) {
        // Repeated fast taps are dropped, and the keyboard is hidden before any action runs.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        InputMethodUtils.hideInput(this);
        switch (v.getId()) {
            case R.id.login_btn:
                // Both fields are trimmed before login, so spaces at either end of a password are
                // not sent; checking the values is left to the presenter.
                String userName = usernameET.getText().toString().trim();
                String password = passwordET.getText().toString().trim();
                presenter.login(userName, password);
                break;
            case R.id.password_forget_tv:
                startActivity(PasswordResetActivity.class, null);
                break;
            case R.id.cert_login_btn:
                // Certificate login begins by asking the presenter for a challenge code.
                presenter.requestChallengeCode();
                break;
            case R.id.cert_login:
                // This case and the next one mirror each other, swapping which login controls and
                // which switch link are visible.
                accountLayout.setVisibility(View.GONE);
                certLoginBtn.setVisibility(View.VISIBLE);
                accountLoginTV.setVisibility(View.VISIBLE);
                certLoginTV.setVisibility(View.GONE);
                break;
            case R.id.account_login_tv:
                accountLayout.setVisibility(View.VISIBLE);
                certLoginBtn.setVisibility(View.GONE);
                accountLoginTV.setVisibility(View.GONE);
                certLoginTV.setVisibility(View.VISIBLE);
                break;
            case R.id.register_tv:
                startActivityForResult(new Intent(this, RegisterActivity.class), 4118);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focusing the field opens the saved-account list even before anything is typed.
        if (hasFocus) {
            // 如果有焦点，展开已保存的自动提示
            usernameET.showDropDown();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int before, int count) {
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String keyword = editable.toString();
        // When the field is cleared, the full saved list is restored. The null check covers the
        // setText in initData, which runs before autoAdapter is assigned and fires this watcher if
        // listeners are already attached.
        if (TextUtils.isEmpty(keyword) && autoAdapter != null) {
            autoAdapter.resetData(presenter.getSavedAccounts());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's username list. The cursor is moved to the end of the
        // chosen name, and the list is closed.
        String username = autoAdapter.getUsernames().get(position);
        usernameET.setText(username);
        usernameET.setSelection(username.length());
        usernameET.dismissDropDown();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}

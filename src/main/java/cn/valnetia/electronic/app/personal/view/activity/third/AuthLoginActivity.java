/*
 * Shows a screen asking the user to approve a login request from another app, and reports the
 * outcome back to that app. getParameters reads the launch extras into fields, both at setup and
 * whenever a new intent arrives. Only the AUTH_LOGIN type is accepted; any other type closes the
 * screen at once. Confirming hands control to AuthLoginPresenter, which was attached to this
 * activity and answers through the AuthLoginView callbacks: loading, alerts, skipToLogin or
 * finishForResult. Cancel, the header's left button and Back all end in finishForResult, so those
 * exits also hand the caller a JSON result.
 */
package cn.valnetia.electronic.app.personal.view.activity.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import cn.valnetia.baselibrary.utils.FastClickUtil;
import cn.valnetia.dialog.sweet.SweetAlertDialog;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.authlogin.AuthLoginPresenter;
import cn.valnetia.electronic.app.personal.authlogin.AuthLoginView;
import cn.valnetia.electronic.app.personal.bean.RevokeCallbackData;
import cn.valnetia.electronic.app.personal.config.PkiType;
import cn.valnetia.electronic.app.personal.view.activity.LoginActivity;
import cn.valnetia.electronic.app.personal.view.base.BaseActivity;
import cn.valnetia.widget.ToastUtil;

/**
 * 授权登录页面
 */

public class AuthLoginActivity extends BaseActivity<AuthLoginPresenter> implements AuthLoginView, SweetAlertDialog.OnSweetClickListener {

    /**
     * PkiType constant name taken from the "type" extra; getParameters compares it with
     * PkiType.AUTH_LOGIN.name().
     */
    private String pkiType;
    private AppCompatTextView descTv;
    private AppCompatTextView operationTv;
    private Button confirmBtn;
    private Button cancelBtn;
    private ImageView appLogoIv;
    /**
     * Raw "data" extra from the calling app, read again on each new intent.
     */
    private String data;

    @Override
    public int getLayoutId() {
        return R.layout.activity_auth_login;
    }

    @Override
    public void initData() {
        mHeader.setActionLeftVisible(View.INVISIBLE);
        //设置标题
        mHeader.refresh();
        mHeader.setTitleColor(R.color.black_85);
        mHeader.setActionTextTitle(getName());
        mHeader.refresh();
        mHeader.setActionRightVisible(View.INVISIBLE);

        presenter = new AuthLoginPresenter(this);
        // Attaching this activity lets the presenter's callbacks (showLoading, skipToLogin,
        // finishForResult) reach the screen.
        presenter.attachView(this);

        getParameters();
    }

    /**
     * 获取传参
     */
    private void getParameters() {
        Intent intent = getIntent();
        String appIcon = intent.getStringExtra("appIcon");
        pkiType = intent.getStringExtra("type");
        String appName = intent.getStringExtra("appName");
        data = intent.getStringExtra("data");

        // A missing appName falls back to a fixed placeholder, so the description format always
        // gets a non-null name.
        if (appName != null) {
            descTv.setText(String.format(getString(R.string.str_app_auth_desc), appName));
        } else {
            descTv.setText(String.format(getString(R.string.str_app_auth_desc), "未知应用"));
        }

        // Calling equals on the constant's name keeps a null type from throwing: a missing extra
        // simply fails the check, shows the toast and closes the screen.
        if (PkiType.AUTH_LOGIN.name().equals(pkiType)) {
            operationTv.setText("授权登录");
        } else {
            ToastUtil.showBottomToast(this, "类型错误");
            // This exit calls finish directly, so no result extra is set for the caller.
            finish();
        }
    }

    @Override
    public void initListeners() {
        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        //授权弹窗按钮监听
        setDialogListener(this);
    }

    @Override
    public void initViews(Context context, View view) {
        descTv = findViewById(R.id.tv_desc);
        operationTv = findViewById(R.id.tv_operation);
        confirmBtn = findViewById(R.id.confirm_button);
        cancelBtn = findViewById(R.id.cancel_btn);
        appLogoIv = findViewById(R.id.iv_logo);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before anything else runs.
        if (FastClickUtil.isFastClick()) {
            return;
        }

        // Until the presenter reports that it is initialized, both buttons do nothing, cancel
        // included.
        if (!presenter.isInitialized()) {
            return;
        }

        switch (v.getId()) {
            case R.id.confirm_button:
                operation();
                break;
            case R.id.cancel_btn:
                finishForResult(false, "用户取消操作", null, null);
                break;
        }
    }

    /**
     * 执行该操作
     */
    private void operation() {
        // Only starts the login-status check; the presenter reports the outcome later through this
        // view's callbacks.
        presenter.checkLoginStatus();
    }

    @Override
    public void showAlert(int alertType, String message) {
        mLayerHelper.showAlert(alertType, null, message, getString(R.string.str_ok), null);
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
    public void skipToLogin() {
        // Alert type 3 with both str_ok and str_no texts; its buttons are answered by the dialog
        // listener registered in initListeners.
        mLayerHelper.showAlert(3, getString(R.string.str_auth_login_failure), getString(R.string.str_login_failure_tip), getString(R.string.str_ok), getString(R.string.str_no));
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        // Confirming the dialog opens the login screen, and this activity stays open beneath it.
        startActivity(LoginActivity.class, null);
        sweetAlertDialog.cancel();
    }

    @Override
    public void onCancelClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.cancel();
    }

    @Override
    public void finishForResult(boolean isSuccess, String message, String result, String cert) {
        // The outcome is a RevokeCallbackData serialized by fastjson into the "data" extra. The
        // result code is RESULT_OK even on failure, so callers must read the success flag from the
        // JSON.
        Intent i = new Intent();
        RevokeCallbackData callbackData = new RevokeCallbackData();
        callbackData.setSuccess(isSuccess);
        callbackData.setMessage(message);
        callbackData.setCert(cert);
        i.putExtra("data", com.alibaba.fastjson.JSON.toJSONString(callbackData));
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    @Override
    public int getToolBarId() {
        return R.id.header;
    }

    @Override
    public String getName() {
        return "授权登录";
    }

    @Override
    public void leftBtnClick() {
        finishForResult(false, "用户取消操作", null, null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent must come first, because getParameters reads getIntent(), which would
        // otherwise still return the intent that first launched the activity.
        setIntent(intent);
        getParameters();
        super.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed closes the activity, so the caller receives
        // the cancellation message.
        finishForResult(false, "用户取消操作", null, null);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from LoginActivity, so presenter.initSdk is
        // called again each time the screen comes back.
        presenter.initSdk();
    }
}

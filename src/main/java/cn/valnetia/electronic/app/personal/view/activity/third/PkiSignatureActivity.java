/*
 * Shows an approval screen for a PKCS1 or PKCS7 signature requested by another app, and returns
 * the signing outcome. getParameters reads the data, type and attach flag from the launch intent,
 * at setup and again on each new intent. It also sets the header title and operation text for the
 * two signature types. Confirming hands these values to PkiSignaturePresenter.checkLoginAndSign,
 * which answers through the AuthStatusView callbacks, with showView offering a dialog that leads
 * to LoginActivity. finishForResult packs the success flag, message, signature and certificate
 * into a fastjson string under the "data" extra.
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
import cn.valnetia.electronic.app.personal.authlogin.AuthStatusView;
import cn.valnetia.electronic.app.personal.authlogin.PkiSignaturePresenter;
import cn.valnetia.electronic.app.personal.bean.RevokeCallbackData;
import cn.valnetia.electronic.app.personal.config.PkiType;
import cn.valnetia.electronic.app.personal.view.activity.LoginActivity;
import cn.valnetia.electronic.app.personal.view.base.BaseActivity;

/**
 * PKI签名页面
 */

public class PkiSignatureActivity extends BaseActivity<PkiSignaturePresenter> implements AuthStatusView, SweetAlertDialog.OnSweetClickListener {
    /**
     * PkiType name from the "type" extra; only PKCS1 and PKCS7 change the labels, and the value is
     * passed to the presenter either way.
     */
    private String pkiType;
    private AppCompatTextView descTV;
    private AppCompatTextView operationTV;
    private Button confirmBtn;
    private Button cancelBtn;
    private ImageView appLogoIV;
    private String data;
    /**
     * Value of the "attach" extra, false when absent; it is handed to checkLoginAndSign unchanged.
     */
    private boolean attach;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pki_signature;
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

        presenter = new PkiSignaturePresenter(this);
        // Attaching this activity routes the AuthStatusView callbacks to this screen.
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
        // An absent "attach" extra defaults to false.
        attach = intent.getBooleanExtra("attach",false);


        // A null appName is replaced by a fixed placeholder so the description still formats.
        if (appName != null) {
            descTV.setText(String.format(getString(R.string.str_app_auth_desc), appName));
        } else {
            descTV.setText(String.format(getString(R.string.str_app_auth_desc), "未知应用"));
        }

        // A null or unrecognized type matches neither branch: the header keeps getName() and the
        // operation text is left as it was.
        if (PkiType.PKCS1.name().equals(pkiType)) {
            mHeader.setActionTextTitle(getString(R.string.mine_sign));
            operationTV.setText("PKCS1签名");
        } else if (PkiType.PKCS7.name().equals(pkiType)) {
            mHeader.setActionTextTitle(getString(R.string.mine_sign));
            operationTV.setText("PKCS7签名");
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
        descTV = findViewById(R.id.tv_desc);
        operationTV = findViewById(R.id.tv_operation);
        confirmBtn = findViewById(R.id.confirm_button);
        cancelBtn = findViewById(R.id.cancel_btn);
        appLogoIV = findViewById(R.id.iv_logo);
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) {
            return;
        }

        // Clicks, cancel included, are ignored until isServiceReady() returns true; nothing here
        // retries the click or shows a message.
        if (!presenter.isServiceReady()) {
            return;

        }

        switch (v.getId()) {
            case R.id.confirm_button:
                // Uses the data, type and attach values from the most recent getParameters call.
                presenter.checkLoginAndSign(data,pkiType,attach);
                break;
            case R.id.cancel_btn:
                finishForResult(false, "用户取消操作", null, null);
                break;
        }
    }


    @Override
    public void showAlert(int alertType, String message) {
        // Alert type 2 receives only the str_no text, and every other type only str_ok.
        if (alertType != 2) {
            mLayerHelper.showAlert(alertType, null, message, getString(R.string.str_ok), null);
        } else {
            mLayerHelper.showAlert(alertType, null, message, null, getString(R.string.str_no));
        }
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
    public void showView() {
        // Alert type 3 carries both button texts; its buttons are answered by
        // onClick(SweetAlertDialog) or onCancelClick through the listener set in initListeners.
        mLayerHelper.showAlert(3, getString(R.string.str_auth_login_failure), getString(R.string.str_login_failure_tip), getString(R.string.str_ok), getString(R.string.str_no));
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        // Opens LoginActivity and dismisses the dialog, leaving this screen on the back stack.
        startActivity(LoginActivity.class, null);
        sweetAlertDialog.cancel();
    }

    @Override
    public void onCancelClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.cancel();
    }

    /**
     * The signature goes into the result field and cert into cert, and the cancel paths send null
     * for both. RESULT_OK is used in every case, so the caller must check the success flag in the
     * JSON.
     */
    @Override
    public void finishForResult(boolean isSuccess, String message, String signature, String cert) {
        Intent i = new Intent();
        RevokeCallbackData callbackData = new RevokeCallbackData();
        callbackData.setSuccess(isSuccess);
        callbackData.setMessage(message);
        callbackData.setCert(cert);
        callbackData.setResult(signature);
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
        return getString(R.string.pki_signature);
    }

    @Override
    public void leftBtnClick() {
        finishForResult(false, "用户取消操作", null, null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Without setIntent, getParameters would keep reading the original launch intent instead
        // of this one.
        setIntent(intent);
        getParameters();
        super.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // The cancellation result is recorded before super.onBackPressed so it reaches the caller.
        finishForResult(false, "用户取消操作", null, null);
        super.onBackPressed();
    }
}

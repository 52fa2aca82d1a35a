/*
 * Collects enterprise details (company name, social credit number, legal person name and ID, phone
 * and SMS code) and passes them to EnterpriseInfoPresenter. The presenter reports back through the
 * EnterpriseInfoView callbacks for errors, loading, the send-code button and the jump to login.
 * Clicks on the send-code button and the commit button both go through onClick, which reads the
 * trimmed field texts and calls the presenter. The activity also hosts a TakePhoto instance
 * created in onCreate. Its calls are checked for permissions in invoke and resumed from
 * onRequestPermissionsResult.
 */
package cn.valnetia.electronic.app.personal.view.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatTextView;

import cn.valnetia.baselibrary.utils.FastClickUtil;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.certificate.manage.EnterpriseInfoPresenter;
import cn.valnetia.electronic.app.personal.certificate.manage.EnterpriseInfoView;
import cn.valnetia.electronic.app.personal.util.PasswordVisibilityHelper;
import cn.valnetia.electronic.app.personal.view.base.BaseActivity;
import cn.valnetia.takephoto.app.TakePhoto;
import cn.valnetia.takephoto.app.TakePhotoImpl;
import cn.valnetia.takephoto.model.TContextWrap;
import cn.valnetia.takephoto.model.InvokeParam;
import cn.valnetia.takephoto.model.TResult;
import cn.valnetia.takephoto.permission.InvokeListener;
import cn.valnetia.takephoto.permission.TakePhotoInvocationHandler;
import cn.valnetia.takephoto.permission.PermissionManager;
import cn.valnetia.widget.ToastUtil;

import com.blankj.utilcode.util.ActivityUtils;

import me.zensatra.camera.camera.CameraHelper;

public class EnterpriseActivity extends BaseActivity<EnterpriseInfoPresenter> implements EnterpriseInfoView,
        TakePhoto.TakeResultListener, InvokeListener {

    private EditText mCodeET;

    private EditText mSocialCreditNumberET;
    private AppCompatTextView sendSmsVCode;

    private EditText mLegalPersonIdET;
    private EditText mLegalPersonET;

    /**
     * Holds the call that is waiting on a runtime permission. invoke sets it when the check
     * returns WAIT, and it is handed back to PermissionManager once the user answers.
     */
    private InvokeParam invokeParam;
    private Button mCommitBtn;
    private EditText mCompanyNameET;
    private AlertDialog alertDialog;
    private boolean isEnterpriseAuth = true;
    private String certId;
    private String[] ImageOrigins;

    private boolean isReEdit = false;

    /**
     * Creates the TakePhoto lazily, wrapping TakePhotoImpl in a proxy bound to this activity as
     * InvokeListener so its calls reach invoke for a permission check first. onCreate calls this
     * before anything else, so the field is set for the life of the activity.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    private TakePhoto takePhoto;
    private EditText mPhoneET;

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_enterprise;
    }

    @Override
    public String getName() {
        return getString(R.string.string_enterprise_info);
    }

    @Override
    public int getToolBarId() {
        return R.id.titleBar;
    }

    private void pickFromGallery() {
        // Uses the field directly, relying on onCreate having already created it through
        // getTakePhoto.
        takePhoto.onPickFromGallery();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void initData() {
        mHeader.setDrawableLeft(R.drawable.icon_white_back);
        mHeader.setTitleTextSize(18);
        mHeader.setActionLeftVisible(View.VISIBLE);
        mHeader.refresh();

        mHeader.setTitleColor(R.color.white);
        mHeader.setActionTextTitle(getName());
        mHeader.refresh();
        mHeader.setActionRightVisible(View.INVISIBLE);

        // The presenter is created and attached here. onClick uses it without a null check, so it
        // must be attached before the buttons can be clicked.
        presenter = new EnterpriseInfoPresenter();
        presenter.attachView(this);
    }

    @Override
    public void initViews(Context context, View layout) {
        mCompanyNameET = findViewById(R.id.company_name_et);
        mSocialCreditNumberET = findViewById(R.id.social_credit_et);

        mCommitBtn = findViewById(R.id.btn_commit);

        mLegalPersonET = findViewById(R.id.legal_name_et);
        mLegalPersonIdET = findViewById(R.id.legal_id_et);

        mPhoneET = findViewById(R.id.et_phone);
        sendSmsVCode = findViewById(R.id.reg_send_code);
        mCodeET = findViewById(R.id.reg_sms_code);

    }

    @Override
    public void initListeners() {
        // Both listeners are this activity, and onClick tells the two buttons apart by view ID.
        sendSmsVCode.setOnClickListener(this);
        mCommitBtn.setOnClickListener(this);
        // Only the company name and credit number fields get the character filter; the person, ID,
        // phone and code fields accept any input.
        setEtFilter(mCompanyNameET);
        setEtFilter(mSocialCreditNumberET);
    }

    /**
     * Installs one filter that rejects a whole insertion if it holds any emoji or special
     * character as judged by PasswordVisibilityHelper. Typing one such character drops just that
     * character, but pasting "Acme😀" drops all five characters. A null field is ignored.
     */
    private void setEtFilter(EditText et) {

        if (et == null) {
            return;
        }
        // 过滤不允许输入的字符
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning an empty string discards the inserted text, and returning null keeps
                // it unchanged.
                if (PasswordVisibilityHelper.containsEmoji(source.toString())) {
                    return "";
                }

                if (PasswordVisibilityHelper.containsSpecialChar(source.toString())) {
                    return "";
                }
                return null;
            }
        };
        // setFilters replaces the field's whole filter array, so any filters set earlier, such as
        // a maxLength from the layout, no longer apply.
        et.setFilters(new InputFilter[]{inputFilter});
    }

    private void setText(EditText et, String name) {
        // Writes only when both the field and the value are non-null, so a null value leaves the
        // existing text in place.
        if (et != null && name != null) {
            et.setText(name);
        }
    }


    @Override
    public void onClick(View v) {
        // Drops clicks that FastClickUtil treats as too close together, before any field is read.
        if (FastClickUtil.isFastClick()) {
            return;
        }

        // These four values are read for both buttons. Because of the trim, a field holding only
        // spaces reaches the presenter as an empty string.
        String phone = mPhoneET.getText().toString().trim();
        String legalPersonName = mLegalPersonET.getText().toString().trim();
        String legalPersonId = mLegalPersonIdET.getText().toString().trim();
        String name = mCompanyNameET.getText().toString().trim();
        switch (v.getId()) {
            case R.id.reg_send_code:
                // Nothing is validated here; the raw trimmed values go straight to the presenter.
                presenter.requestSmsCode(name, legalPersonId, legalPersonName, phone);
                break;
            case R.id.btn_commit:
                // Read only on commit, since the credit number and the code are not passed when
                // requesting a code.
                String socialCreditNumber = mSocialCreditNumberET.getText().toString().trim();
                String code = mCodeET.getText().toString().trim();
                presenter.submitEnterpriseInfo(legalPersonName, legalPersonId, name, socialCreditNumber, phone, code);

                break;
        }
    }

    @Override
    public void showError(String msg) {
        // Both error callbacks show the same alert type, with no title and only a cancel button.
        mLayerHelper.showAlert(1, null, msg, getString(R.string.string_cancel), null);
    }

    @Override
    public void showErrorAlert(String msg) {
        mLayerHelper.showAlert(1, null, msg, getString(R.string.string_cancel), null);
    }

    @Override
    public void showLoading(String msg) {
        mLayerHelper.showProgressDialog(msg);
    }

    @Override
    public void hideLoading() {
        mLayerHelper.hideProgressDialog();
    }

    private void takePhoto() {
        CameraHelper.takePhoto(this, 3, false);
    }

    @Override
    public void setSmsCodeViewEnable(boolean enable) {
        // Clickability follows the flag, so while it is false, taps on the send-code view are not
        // delivered to onClick.
        this.sendSmsVCode.setClickable(enable);
        if (!enable) {
            this.sendSmsVCode.setBackgroundResource(R.drawable.sms_shape);
        } else {
            this.sendSmsVCode.setBackgroundResource(R.drawable.sms_disabled_shape);

        }
    }

    @Override
    public AppCompatTextView getSmsCodeView() {
        return sendSmsVCode;
    }

    public void setSmsCode(String smsCode) {

    }


    @Override
    public void skipToLogin() {
        // Opens the login screen, then asks ActivityUtils to finish all the activities it tracks,
        // ending this flow.
        startActivity(LoginActivity.class, null);
        ActivityUtils.finishAllActivities(true);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Checks the permissions needed by the method the TakePhoto proxy is about to run.
        PermissionManager.TPermissionType result =
                PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // Only a WAIT result is remembered, because that call must be replayed after the
        // permission dialog. Other results go straight back to the proxy.
        if (PermissionManager.TPermissionType.WAIT.equals(result)) {
            this.invokeParam = invokeParam;
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passes the user's answer, together with the stored invokeParam, to PermissionManager so
        // the waiting TakePhoto call can continue or fail.
        PermissionManager.handlePermissionsResult(this,
                PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults),
                invokeParam, this);
    }

    @Override
    public void takeSuccess(TResult result) {
        String msg = "takeSuccess：" + result.getImages().get(0).getOriginalPath();
        String compressPath = result.getImages().get(0).getCompressPath();

    }

    @Override
    public void takeFail(TResult result, String msg) {
        String logMessage = "takeFail:" + msg;
        // The user sees a generic failure toast, and the library's message is not shown.
        ToastUtil.showBottomToast(this, getString(R.string.string_option_failed));
    }

    @Override
    public void takeCancel() {
        String msg = getResources().getString(R.string.msg_operation_canceled);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // TakePhoto saves its own state into the same bundle before the activity's state is saved.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TakePhoto is created and restores its state before super.onCreate, so it exists before
        // any base-class setup runs.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

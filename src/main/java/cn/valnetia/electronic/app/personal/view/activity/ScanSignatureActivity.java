/*
 * Manual signing screen that reads a bill id, start page, end page and note from the intent and
 * asks ScanSignaturePresenter to load certificates for them. File, stamp and template names come
 * back through showInfo. The commit button hands off to presenter.startSigning. A later result for
 * request code 4121 with signature_set_result true lets resumeBillRequest continue. The activity
 * also registers itself as the dialog click listener, so alert buttons close the dialog, and the
 * cancel button also closes the screen.
 */
package cn.valnetia.electronic.app.personal.view.activity;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.PrecomputedTextCompat;

import cn.valnetia.baselibrary.utils.FastClickUtil;
import cn.valnetia.dialog.sweet.SweetAlertDialog;
import cn.valnetia.electronic.app.personal.network.response.SignatureFileResponse;
import cn.valnetia.electronic.app.personal.scansignature.presenter.ScanSignaturePresenter;
import cn.valnetia.electronic.app.personal.scansignature.presenter.ScanSignatureView;
import cn.valnetia.electronic.app.personal.util.CertNameFormatter;
import cn.valnetia.electronic.app.personal.view.base.BaseActivity;

import com.blankj.utilcode.util.ActivityUtils;

import me.zensatra.camera.R;

public class ScanSignatureActivity extends BaseActivity<ScanSignaturePresenter> implements ScanSignatureView, View.OnClickListener, SweetAlertDialog.OnSweetClickListener {
    private Button commitBtn, cancelBtn;
    private TextView contentTV;
    private AppCompatTextView fileNameTV, signatureTV, templateTV;
    /**
     * Intent extras read once in initData and passed together to the presenter.
     */
    private String fileId, start, end, note;

    @Override
    public String getName() {
        return getString(R.string.manual_signing_title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.download_preview;
    }

    @Override
    public int getToolBarId() {
        return R.id.header;
    }

    @Override
    public void hideLoading() {
        mLayerHelper.hideProgressDialog();
    }

    @Override
    public void initData() {
        mHeader.setDrawableLeft(R.drawable.svg_close);
        mHeader.setTitleTextSize(18);
        mHeader.setTitleColor(R.color.black);
        mHeader.refresh();
        mHeader.setActionTextTitle(getName());
        mHeader.setActionRightVisible(View.INVISIBLE);

        // The presenter receives the activity both as a constructor argument and through
        // attachView.
        presenter = new ScanSignaturePresenter(this);
        presenter.attachView(this);

        fileId = getIntent().getStringExtra("bill_id");
        start = getIntent().getStringExtra("start_page");
        end = getIntent().getStringExtra("end_page");
        note = getIntent().getStringExtra("note");

        // Loading starts immediately, and results are expected back through the ScanSignatureView
        // callbacks below.
        presenter.loadCertificates(fileId, start, end,note);
    }

    @Override
    public void initListeners() {
        commitBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        // Routes SweetAlertDialog button clicks to onClick(SweetAlertDialog) and onCancelClick
        // below.
        setDialogListener(this);
    }

    @Override
    public void initViews(Context context, View view) {
        commitBtn = (Button) findViewById(R.id.commit_btn);
        cancelBtn = (Button) findViewById(R.id.cancel_btn);
        contentTV = findViewById(R.id.content);
        fileNameTV = findViewById(R.id.file_name_tv);
        signatureTV = findViewById(R.id.signature_tv);
        templateTV = findViewById(R.id.template_tv);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on request code 4121 with returned data. A missing flag or a false flag does
        // nothing, and super is called in every case.
        if (4121 == requestCode && data != null){
            boolean result = data.getBooleanExtra("signature_set_result",false);
            if (result) {
                presenter.resumeBillRequest();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override public void onCancelClick(SweetAlertDialog sweetAlertDialog) {
        // The cancel button of an alert dismisses it and then closes this screen; any exception is
        // swallowed, which also skips finish.
        try {
            sweetAlertDialog.cancel();
            finish();
        }catch (Exception e){

        }
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick())return;
        switch (v.getId()){
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.commit_btn:
                presenter.startSigning();
                break;
            default:
                break;
        }
    }

    @Override
    public void setDialogListener(SweetAlertDialog.OnSweetClickListener listener) {
        super.setDialogListener(listener);
    }

    @Override
    public void showErrorAlert(String mMessage) {
        // Type 1 alert that passes only the earlier button label, the exit string.
        mLayerHelper.showAlert(1,null,mMessage,getString(R.string.exit),null);
    }

    @Override public void showInfo(SignatureFileResponse response) {
        // Each of the three rows falls back to 未知 when its info object is null. A null data object
        // leaves all three views untouched, and any exception is only logged.
        try {
            if (response.getData() != null){
                if (response.getData().getFileInfo() != null){
                    String fileName = response.getData().getFileInfo().getFileName();
                    setText(fileNameTV,"待签文件：", fileName);
                }else {
                    setText(fileNameTV,"待签文件：", "未知");
                }
                if (response.getData().getStampInfo() != null){
                    String stampName = response.getData().getStampInfo().getStampName();
                    // The stamp name is displayed after passing through
                    // CertNameFormatter.formatName, not raw.
                    String certName = CertNameFormatter.formatName(stampName);
                    setText(signatureTV,"当前签章：", certName);
                }else {
                    setText(signatureTV,"当前签章：", "未知");
                }
                if (response.getData().getTemplateInfo() != null){
                    String templateName = response.getData().getTemplateInfo().getName();
                    setText(templateTV,"签章模板：",  templateName);
                }else {
                    setText(templateTV,"签章模板：", "未知");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the title followed by the content, with only the content coloured color_main_bg. For
     * title 待签文件： (5 chars) and content a.pdf, the span covers offsets 5 to 10. A null view or
     * null content leaves the view unchanged.
     */
    private void setText(AppCompatTextView view,String title, String content) {
        if (view != null) {
            if (content != null) {
                String text = title + content;
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_main_bg));
                builder.setSpan(colorSpan, title.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                view.setText(builder);
                // Also submits the text to PrecomputedTextCompat with the view's own metrics; the
                // null executor selects the library's default executor.
                view.setTextFuture(PrecomputedTextCompat.getTextFuture(builder, view.getTextMetricsParamsCompat(), null));
            }
        }
    }

    @Override
    public void showLoading(String mMessage) {
        mLayerHelper.showProgressDialog(mMessage);
    }

    /**
     * Opens the login screen, then calls ActivityUtils.finishAllActivities.
     */
    @Override
    public void skipToLogin() {
        startActivity(LoginActivity.class, null);
        ActivityUtils.finishAllActivities(true);
    }

    @Override public void onClick(SweetAlertDialog sweetAlertDialog) {
        // The confirm button of an alert only dismisses it, so the screen stays open.
        try {
            sweetAlertDialog.cancel();
        }catch (Exception e){

        }
    }
}

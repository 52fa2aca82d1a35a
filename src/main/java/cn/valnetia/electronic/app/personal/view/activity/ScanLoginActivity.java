/*
 * Confirmation screen opened after a scan, with two modes chosen by the intent extras. With no
 * "mark" extra, it confirms a terminal login by giving the presenter a pending ticket and a verify
 * user. Otherwise it confirms a pickup for a delivery user. The view fields bound in initViews are
 * used by initData and initListeners. initData also creates the CertificatePresenter that onClick
 * calls, and the stored mark field decides which presenter action the confirm button runs.
 */
package cn.valnetia.electronic.app.personal.view.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatTextView;

import cn.valnetia.baselibrary.utils.FastClickUtil;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.certificate2.CertificatePresenter;
import cn.valnetia.electronic.app.personal.certificate2.CertificateView;
import cn.valnetia.electronic.app.personal.view.base.BaseActivity;

public class ScanLoginActivity extends BaseActivity<CertificatePresenter> implements CertificateView {
    private AppCompatTextView descTV, operationTV;
    private Button confirmBtn, cancelBtn;
    /**
     * Set only in pickup mode, so null means login mode; onClick relies on this to choose the
     * confirm action.
     */
    private String mark;

    @Override
    public String getName() {
        return "识蛛车机端登录确认";
    }

    @Override
    public int getLayoutId() {
        return R.layout.scan_login_activity;
    }

    @Override
    public int getToolBarId() {
        return R.id.header;
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void hideLoading() {
        mLayerHelper.hideProgressDialog();
    }

    @Override
    public void initData() {
        mHeader.setDrawableLeft(R.drawable.svg_cancel);
        mHeader.setActionLeftVisible(View.INVISIBLE);
        mHeader.refresh();
        mHeader.setTitleColor(R.color.black);
        mHeader.refresh();
        mHeader.setActionRightVisible(View.INVISIBLE);

        presenter = new CertificatePresenter();
        presenter.attachView(this);

        String changeCode = getIntent().getStringExtra("changeCode");
        String applicationId = getIntent().getStringExtra("applicationId");
        // Read into a local that shadows the field; the field is assigned only in the pickup
        // branch, so it stays null for a login scan.
        String mark = getIntent().getStringExtra("mark");
        // Without a mark this screen confirms a terminal login, otherwise a pickup
        if (mark == null){
            mHeader.setActionTextTitle(getName());
            presenter.setPendingTicket(applicationId);
            presenter.setVerifyUser(changeCode);

            operationTV.setText("您正在通过扫码方式进行识蛛车机端登录，请确认是否需要执行该操作");
            descTV.setText(getName());
        }else{
            this.mark = mark;
            presenter.setDeliveryUser(mark);
            mHeader.setActionTextTitle("取 件");
            operationTV.setText("您当前正在进行取件操作");
            descTV.setText("扫码取件");
        }

    }

    @Override
    public void initListeners() {
        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void initViews(Context context, View view) {
        descTV = (AppCompatTextView) findViewById(R.id.desc_tv);
        operationTV = (AppCompatTextView) findViewById(R.id.operation_tv);
        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        cancelBtn = (Button) findViewById(R.id.cancel_btn);
    }


    @Override
    public void onClick(View v) {
        // Drops taps that FastClickUtil judges too quick, so a double tap does not start a second
        // presenter request.
        if (FastClickUtil.isFastClick())return;

        switch (v.getId()) {
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.confirm_btn:
                // A non-null mark means initData took the pickup branch, so the delivery request
                // runs; otherwise signature certificates are loaded for the login flow.
                if (mark != null){
                    presenter.requestDelivery();
                }else {
                    presenter.loadSignatureCertificates();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showAlert(int mType, String mMessage) {
        // Type 2 passes only the later button label (the login_out string); any other type passes
        // only the earlier one (the exit string).
        if (mType != 2){
            mLayerHelper.showAlert(mType,null,mMessage,getString(R.string.exit),null);
        }else {
            mLayerHelper.showAlert(mType,null,mMessage,null,getString(R.string.login_out));
        }
    }

    @Override
    public void showLoading(String mMessage) {
        mLayerHelper.showProgressDialog(mMessage);
    }
}

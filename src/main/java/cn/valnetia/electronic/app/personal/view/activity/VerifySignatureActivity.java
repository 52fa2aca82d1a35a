/*
 * Shows the result of verifying the signatures on one file. initData reads the "file_id" extra,
 * attaches a new VerifySignaturePresenter to this activity and asks it to verify that id. The
 * activity implements VerifyView, so loading, error, result and login-redirect callbacks land in
 * the methods below. showVerifyResult fills a summary line and a SignatureAdapter list, using the
 * views that initViews looked up.
 */
package cn.valnetia.electronic.app.personal.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.PrecomputedTextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.adapter.SignatureAdapter;
import cn.valnetia.electronic.app.personal.network.response.VerifyResponse;
import cn.valnetia.electronic.app.personal.sponsor.VerifySignaturePresenter;
import cn.valnetia.electronic.app.personal.sponsor.VerifyView;
import cn.valnetia.electronic.app.personal.view.base.BaseActivity;

import com.blankj.utilcode.util.ActivityUtils;

import java.util.ArrayList;

/**
 * 描    述：验证签字（文件下）
 */
public class VerifySignatureActivity extends BaseActivity<VerifySignaturePresenter> implements VerifyView {

    private AppCompatTextView verityResultTV;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private SignatureAdapter adapter;
    private String fid;
    private View resultView;

    /**
     * Lays the text out through a PrecomputedTextCompat future built from the view's current
     * metrics params. The null executor makes the library use its default executor. A null view or
     * null text does nothing.
     */
    private void setText(AppCompatTextView textView, String text) {
        if (textView != null && text != null) {
            textView.setTextFuture(PrecomputedTextCompat.getTextFuture(text, textView.getTextMetricsParamsCompat(), null));
        }
    }

    @Override
    public String getName() {
        return getString(R.string.verify_file_title);
    }

    @Override
    public void hideLoading() {
        mLayerHelper.hideProgressDialog();
    }

    @Override
    public void initData() {
        // May be null when the extra is absent; it is passed on unchanged.
        fid = getIntent().getStringExtra("file_id");
        mHeader.setDrawableLeft(R.mipmap.icon_back);
        mHeader.setTitleTextSize(18);
        mHeader.setActionLeftVisible(View.VISIBLE);
        mHeader.refresh();
        mHeader.setTitleColor(R.color.colorWhite);
        mHeader.setActionTextTitle(getName());
        mHeader.refresh();
        mHeader.setActionRightVisible(View.INVISIBLE);
        // The presenter is attached before the request, so its callbacks can reach this view.
        presenter = new VerifySignaturePresenter();
        presenter.attachView(this);
        presenter.requestVerify(fid);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initViews(Context self, View view) {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        resultView = (View) findViewById(R.id.verify_result_view);
        // Stays hidden until a result arrives.
        resultView.setVisibility(View.GONE);
        verityResultTV = findViewById(R.id.verify_result_text);
        mLayoutManager = new LinearLayoutManager(this);
        // Starts with no data; resetData replaces the contents once a result arrives.
        adapter = new SignatureAdapter(null);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);

    }

    @Override
    public void showErrorAlert(String msg) {
        mLayerHelper.showAlert(1, null, msg, getString(R.string.confirm), null);
    }

    @Override
    public void showLoading(String msg) {
        mLayerHelper.showProgressDialog(msg);
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void showVerifyResult(VerifyResponse verifyResponse) {
        // A null response leaves the panel hidden. Any exception below, such as from a null
        // getData(), hides the panel, empties the list and shows an error alert.
        if (verifyResponse != null) {
            try {
                resultView.setVisibility(View.VISIBLE);
                // Format string that takes the count of valid infos; with 3 entries the suffix is
                // formatted with 3.
                String countStr = getString(R.string.total_of_signatures_identified);
                // Only the prefix depends on the validation flag. Both branches append a
                // full-width comma and the same count suffix.
                if (verifyResponse.getData().isValidation()) {
                    setText(verityResultTV, getString(R.string.verify_result_success) + "，" + String.format(countStr, verifyResponse.getData().getValidInfos().size()));
                } else {
                    setText(verityResultTV, getString(R.string.verify_result_failed) + "，" + String.format(countStr, verifyResponse.getData().getValidInfos().size()));
                }
                // The list shows the valid infos whether validation passed or failed.
                adapter.resetData(verifyResponse.getData().getValidInfos());
            } catch (Exception e) {
                e.printStackTrace();
                resultView.setVisibility(View.GONE);
                adapter.resetData(new ArrayList<>());
                showErrorAlert(getString(R.string.verify_result_failed));
            }
        }
    }

    @Override
    public void skipToLogin() {
        startActivity(LoginActivity.class, null);
        // Login is started first, then every tracked activity is finished, with the animation flag
        // set to true.
        ActivityUtils.finishAllActivities(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_verify_signature_layout;
    }

    @Override
    public int getToolBarId() {
        return R.id.head;
    }
}

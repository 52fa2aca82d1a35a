/*
 * Shows the raw text of a scanned code passed in the "result" intent extra, under a back-enabled
 * header titled "扫描结果".
 */
package cn.valnetia.electronic.app.personal.view.activity;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.view.base.BaseActivity;

public class ScanIllegalActivity extends BaseActivity {

    private AppCompatTextView contentTV;

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_illegal;
    }

    @Override
    public int getToolBarId() {
        return R.id.toolbar;
    }

    @Override
    public String getName() {
        return "扫描结果";
    }

    @Override
    public void initData() {
        mHeader.setDrawableLeft(R.drawable.ic_nav_back_black);
        mHeader.setTitleTextSize(18);
        mHeader.setActionLeftVisible(View.VISIBLE);
        mHeader.setBottomDividerColor(R.color.colorBackground);
        mHeader.setTitleColor(R.color.colorMainTitle);
        mHeader.setActionTextTitle(getName());
        mHeader.setActionRightVisible(View.INVISIBLE);
        mHeader.setActionTextTitle(getName());

        // A missing extra leaves the text empty instead of showing "null".
        String  content = getIntent().getStringExtra("result"); // 非法二维码 扫描展示内容
        contentTV.setText(content == null ? "" : content);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initViews(Context mContext, View mRootView) {
        contentTV = (AppCompatTextView) findViewById(R.id.content_TV);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dark status-bar font is set again on every resume.
        setDarkStatusFont();
    }
}

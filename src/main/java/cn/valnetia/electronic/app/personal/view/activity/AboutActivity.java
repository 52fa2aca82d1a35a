package cn.valnetia.electronic.app.personal.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.PrecomputedTextCompat;

import cn.valnetia.baselibrary.utils.FastClickUtil;
import me.zensatra.camera.R;
import cn.valnetia.electronic.app.personal.util.AppVersionUtil;
import cn.valnetia.electronic.app.personal.view.base.BaseActivity;

public class AboutActivity extends BaseActivity {

    private AppCompatTextView appVersionName;
    private AppCompatTextView mCopyright;
    private AppCompatTextView mAppIntroduce;

    @Override
    public String getName() {
        return getString(R.string.app_name);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public int getToolBarId() {
        return R.id.toolbar;
    }

    @Override
    public void initData() {
        mHeader.setDrawableLeft(R.drawable.back_button_drawable);
        mHeader.setTitleTextSize(18);
        mHeader.setActionLeftVisible(View.VISIBLE);
        mHeader.refresh();
        mHeader.setTitleColor(R.color.black);
        mHeader.setActionTextTitle(getName());
        mHeader.setActionRightVisible(View.INVISIBLE);
        mHeader.setActionTextTitle(getName());
        setText(appVersionName, AppVersionUtil.getVersionName(this));
    }

    @Override
    public void initListeners() {
        mCopyright.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When FastClickUtil reports a fast click, the tap is ignored, so rapid repeats do not
        // open the page twice.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        openByLocalBrowser(getString(R.string.copyright_info_url));
    }

    private void openByLocalBrowser(String url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("hide_menu", true);
        startActivity(intent);
    }

    private void setText(AppCompatTextView textView, String cc) {
        // A missing view or a null version name is skipped without error. The text layout is
        // precomputed through a future from PrecomputedTextCompat, where a null executor means the
        // library's default executor is used.
        if (textView != null && cc != null) {
            textView.setTextFuture(PrecomputedTextCompat.getTextFuture(cc, textView.getTextMetricsParamsCompat(), null));
        }
    }

    @Override
    public void initViews(Context context, View parentView) {
        appVersionName = (AppCompatTextView) this.findViewById(R.id.about_app_version_name);
        mCopyright = (AppCompatTextView) findViewById(R.id.app_copyright);
        mAppIntroduce = (AppCompatTextView) findViewById(R.id.about_app_introduce);
    }

}

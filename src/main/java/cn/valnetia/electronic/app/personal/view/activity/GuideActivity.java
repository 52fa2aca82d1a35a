/*
 * Runs a full-screen, three-page introduction. A ViewPager shows GuideFragment pages 0 to 2, and a
 * RadioGroup holds one dot per page. onPageSelected checks the dot that matches the page. The dots
 * are built from the same fragment list as the adapter, so dot index and page index always line
 * up.
 */
package cn.valnetia.electronic.app.personal.view.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.adapter.GuideViewpagerAdapter;
import cn.valnetia.electronic.app.personal.presenter.base.BaseView;
import cn.valnetia.electronic.app.personal.presenter.extraone.ExtraPresenterOne;
import cn.valnetia.electronic.app.personal.view.base.BaseActivity;
import cn.valnetia.electronic.app.personal.view.fragment.guide.GuideFragment;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity<ExtraPresenterOne> implements BaseView,ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private RadioGroup radioGroup;
    private GuideViewpagerAdapter adapter;
    private List<Fragment> fragments;

    /**
     * Builds one dot: the null bitmap removes the radio circle, and the selector background draws
     * the dot, 16 by 16 px with 10 px margins. Only the first dot starts checked, matching the
     * pager's first page.
     */
    private void addNavigation(int position){
        RadioButton button = new RadioButton(getApplicationContext());
        button.setButtonDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        button.setBackgroundResource(R.drawable.guide_radiobutton_selector);
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(16,16);
        layoutParams.setMargins(10,10,10,10);
        layoutParams.gravity = Gravity.CENTER;
        radioGroup.addView(button,layoutParams);
        if (position == 0){
            button.setChecked(true);
        }
    }

    /**
     * Checking one RadioButton in the group unchecks the others, so only the current page's dot
     * stays lit.
     */
    private void show(int position){
        RadioButton button = (RadioButton) radioGroup.getChildAt(position);
        button.setChecked(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, because window features can only be requested before content
        // is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public String getName() {
        return "引导页";
    }

    @Override
    public int getToolBarId() {
        // 0 means this screen has no toolbar.
        return 0;
    }

    @Override
    public void initData() {
        fragments = new ArrayList<>(3);
        // The three fragment indices 0, 1 and 2 choose which guide page each fragment shows.
        fragments.add(GuideFragment.newInstance(0));
        fragments.add(GuideFragment.newInstance(1));
        fragments.add(GuideFragment.newInstance(2));
        // One dot per fragment, added in order so child i of the group stands for page i.
        for (int i = 0; i < fragments.size() ; i++) {
            addNavigation(i);
        }
        adapter = new GuideViewpagerAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(adapter);
        presenter = new ExtraPresenterOne();
        presenter.attachView(this);
    }

    @Override
    public void initListeners() {
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void initViews(Context context, View findViewById) {
        setSwipeBackEnable(false);
        viewPager = findViewById(R.id.viewPager);
        radioGroup = findViewById(R.id.indicator);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        show(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

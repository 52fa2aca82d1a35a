/*
 * Shows a full-screen, swipeable gallery of the images listed in the image_list extra, opening at
 * the position extra. initData inflates one PhotoView page per image, loads it through GlideUtil,
 * and adds a matching dot to the indicator group. Tapping an image closes the screen. Tapping a
 * dot moves the pager, and a page change checks the matching dot.
 */
package cn.valnetia.electronic.app.personal.view.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import cn.valnetia.baselibrary.utils.FastClickUtil;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.adapter.ImagePageAdapter;
import cn.valnetia.electronic.app.personal.glide.GlideUtil;
import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.view.base.BaseActivity;
import cn.valnetia.electronic.app.personal.widget.MultiTouchViewPager;

import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
    private MultiTouchViewPager viewPager;
    private RadioGroup workIndicator;
    private ImagePageAdapter pageAdapter;
    /**
     * Start page from the intent; addNavigation compares against it to choose the first checked
     * dot.
     */
    private int position;
    private ArrayList<String> pics;
    @Override
    public int getLayoutId() {
        return R.layout.activity_image_preview;
    }

    @Override
    public String getName() {
        return "图片预览";
    }

    @Override
    public int getToolBarId() {
        return 0;
    }

    @Override
    public void initData() {
        // A failure reading the extras is logged; pics then stays null and no pages are built.
        try {
            position = getIntent().getIntExtra("position", 0);
            pics = getIntent().getStringArrayListExtra("image_list");
        }catch (Exception e){
            Logger.e(e,"","");
            e.printStackTrace();
        }
        // Without a list the pager stays empty; an empty list gives no pages and no dots.
        if (pics != null){
            List<View> pageViews = new ArrayList<>();
            for (int i = 0; i < pics.size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.image_preview_layout,null);
                PhotoView photoView = view.findViewById(R.id.photoView);
                // Each page loads its image through GlideUtil into that page's PhotoView.
                GlideUtil.loadCommonImage(this,pics.get(i),-1,-1,photoView);
                pageViews.add(view);
                addNavigation(i);
                // The activity is the click listener, so tapping any image goes to onClick and
                // closes the preview.
                photoView.setOnClickListener(this);
            }
            pageAdapter = new ImagePageAdapter(pageViews);
            viewPager.setAdapter(pageAdapter);
            // Set after the adapter, so the pager opens on the requested image; the page listener
            // is added only afterwards.
            viewPager.setCurrentItem(position);
            viewPager.addOnPageChangeListener(this);
        }
    }

    /**
     * Left empty because the pager and image listeners are attached in initData, once the pages
     * exist.
     */
    @Override
    public void initListeners() {

    }

    @Override
    public void initViews(Context context, View findViewById) {
        viewPager = findViewById(R.id.viewPager);
        workIndicator = findViewById(R.id.working_indicator);
    }

    @Override
    public void onClick(View v) {
        // Fast repeat taps are dropped; any other tap on an image finishes the activity.
        if (FastClickUtil.isFastClick()) return;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both calls come before super.onCreate, since window features must be requested before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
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

    /**
     * position is already read when this runs, so the dot at the start index is the one checked.
     * Each dot's click jumps the pager to its own index.
     */
    private void addNavigation(final int index) {
        RadioButton radioButton = new RadioButton(this);
        radioButton.setButtonDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        radioButton.setBackgroundResource(R.drawable.image_preview_indicator_selector);
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(16, 16);
        layoutParams.setMargins(10, 10, 10, 10);
        layoutParams.gravity = Gravity.CENTER;
        workIndicator.addView(radioButton, layoutParams);
        if (index == position) {
            radioButton.setChecked(true);
        }
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(index);
            }
        });
    }

    /**
     * Child index equals page index because the dots were added in page order.
     */
    private void show(int index) {
        RadioButton button = (RadioButton) workIndicator.getChildAt(index);
        button.setChecked(true);
    }
}

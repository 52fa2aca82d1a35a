/*
 * Shows a menu of four evidence options, and a tap on each opens its own screen: camera, video,
 * audio recording, or the user's saved evidence. No presenter is created; BasePresenter only fills
 * the generic slot of BaseActivity. The views are found in initViews, initListeners then attaches
 * this activity to them as click listener, and onClick picks the screen by view id behind a
 * fast-click guard.
 */
package cn.valnetia.electronic.app.personal.view.activity;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import cn.valnetia.baselibrary.utils.FastClickUtil;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.electronic.app.personal.presenter.base.BaseView;
import cn.valnetia.electronic.app.personal.view.base.BaseActivity;

public class StoreCertActivity extends BaseActivity<BasePresenter> implements BaseView {

    private AppCompatTextView takePictureTV;
    private AppCompatTextView videoTV;
    private AppCompatTextView voiceTV;
    private AppCompatTextView fileTV;

    @Override
    public void onClick(View v) {
        // Taps arriving within FastClickUtil's window are dropped so a screen is not started
        // twice.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.camera_tv:
                startActivity(CameraActivity.class, null);
                break;
            case R.id.video_tv:
                startActivity(VideoActivity.class, null);
                break;
            case R.id.voice_tv:
                startActivity(AudioRecorderActivity.class, null);
                break;
            case R.id.file:
                startActivity(MyEvidenceActivity.class, null);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.select_certificate_layout;
    }

    @Override
    public String getName() {
        return "存证";
    }

    @Override
    public int getToolBarId() {
        return R.id.toolbar;
    }

    @Override
    public void initData() {
        mHeader.setDrawableLeft(R.drawable.title_back);
        mHeader.setActionLeftVisible(View.VISIBLE);
        mHeader.setTitleTextSize(18);
        mHeader.refresh();
        mHeader.setTitleColor(R.color.white_color);
        mHeader.setActionTextTitle(getName());
        mHeader.refresh();
        mHeader.setActionRightVisible(View.INVISIBLE);
        mHeader.setActionTextTitle(getName());
    }


    @Override
    public void initListeners() {
        // Dereferences the fields set in initViews, so that method must have run first.
        takePictureTV.setOnClickListener(this);
        videoTV.setOnClickListener(this);
        voiceTV.setOnClickListener(this);
        fileTV.setOnClickListener(this);
    }

    @Override
    public void initViews(Context context, View view) {
        takePictureTV = findViewById(R.id.camera_tv);
        videoTV = findViewById(R.id.video_tv);
        voiceTV = findViewById(R.id.voice_tv);
        fileTV = findViewById(R.id.file);
    }

}

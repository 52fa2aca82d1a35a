/*
 * Runs a full-screen camera capture screen with a take, save and retake cycle. The camera is
 * opened on a thread-pool worker, and cameraOpenSuccess starts the first preview once it is open.
 * onResume restarts the preview each time the activity comes back, once the surface is valid. The
 * shutter button stays hidden until the presenter calls showTakePhoto. After a shot, the presenter
 * shows the save and delete buttons through showMenu. Save hands the file to
 * presenter.computeFileDigest, while delete removes the temporary file and reopens the camera.
 */
package cn.valnetia.electronic.app.personal.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import cn.valnetia.baselibrary.utils.FastClickUtil;
import cn.valnetia.baselibrary.utils.ThreadPool;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.camera.CameraInterface;
import cn.valnetia.electronic.app.personal.camera.ImageUtil;
import cn.valnetia.electronic.app.personal.camera.MySurfaceView;
import cn.valnetia.electronic.app.personal.config.FileConfig;
import cn.valnetia.electronic.app.personal.certificate.PhotoMenuView;
import cn.valnetia.electronic.app.personal.certificate.RealNamePresenter;
import cn.valnetia.electronic.app.personal.view.base.BaseActivity;
import cn.valnetia.widget.ToastUtil;

import com.blankj.utilcode.util.ScreenUtils;

import java.io.File;

/**
 * 拍照页面
 */
public class CameraActivity extends BaseActivity<RealNamePresenter> implements PhotoMenuView, CameraInterface.CamOpenOverCallback {

    private MySurfaceView vSurfaceView;
    private ImageView btnTakePhoto;
    private AppCompatImageView saveAV;
    private AppCompatImageView deleteAV;

    private SurfaceHolder holder;

    /**
     * Written on the main thread in onResume and onPause and read by the preview worker, hence
     * volatile. It lets a waiting worker give up once the activity pauses.
     */
    private volatile boolean resumed;


    @Override
    public int getLayoutId() {
        return R.layout.activity_camera;
    }

    @Override
    public int getToolBarId() {
        return R.id.toolbar;
    }

    @Override
    public String getName() {
        return "拍照";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate, which presumably sets the
        // content view. Requesting them afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera after the base teardown. The camera stays held across pause and
        // resume, and only the surface is torn down in onPause.
        CameraInterface.getInstance().doDestroyedCamera();// 释放资源
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;

        // Destroying the surface here stops the preview, and startPreview in onResume starts it
        // again.
        SurfaceHolder holder = vSurfaceView.getSurfaceHolder();
        vSurfaceView.surfaceDestroyed(holder);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        startPreview();
    }

    @Override
    public void initViews(Context context, View view) {
        ViewGroup.LayoutParams param;
        vSurfaceView = findViewById(R.id.surfaceView);
        param = vSurfaceView.getLayoutParams();
        param.width = ScreenUtils.getScreenWidth();
        param.height = ScreenUtils.getScreenHeight();
        vSurfaceView.setLayoutParams(param);

        btnTakePhoto = findViewById(R.id.takePhoto_image_view);
        saveAV = findViewById(R.id.save_img);
        deleteAV = findViewById(R.id.delete_img);
        // Hidden until the presenter calls showTakePhoto(true), so no shot can be taken before the
        // camera is ready.
        btnTakePhoto.setVisibility(View.GONE);
    }

    @Override
    public void initListeners() {
        btnTakePhoto.setOnClickListener(this);
        saveAV.setOnClickListener(this);
        deleteAV.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mHeader.setDrawableLeft(R.drawable.ic_toolbar_back_white);
        mHeader.setActionLeftVisible(View.VISIBLE);
        mHeader.setTitleTextSize(18);
        mHeader.setActionLeftVisible(View.GONE);
        mHeader.setTitleColor(R.color.white);
        mHeader.setActionTextTitle(getName());
        mHeader.setActionLeftVisible(View.GONE);
        mHeader.setActionRightVisible(View.INVISIBLE);
        mHeader.setActionTextTitle(getName());

        presenter = new RealNamePresenter();
        presenter.attachView(this);

        // Opening is asynchronous. The preview starts only when CameraInterface calls back into
        // cameraOpenSuccess.
        openCamera();
    }

    @Override
    public void showLoading(String msg) {
        mLayerHelper.showProgressDialog(msg);
    }

    @Override
    public void hideLoading() {
        mLayerHelper.hideProgressDialog();
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void cameraOpenSuccess() {
        // May run on the worker thread that opened the camera. A preview failure is reported
        // through openFailed, which switches to the UI thread for the toast.
        holder = vSurfaceView.getSurfaceHolder();
        try {
            CameraInterface.getInstance().doStartPreview(getApplicationContext(), holder,
                    ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        } catch (Exception e) {
            e.printStackTrace();
            openFailed();
        }
    }

    @Override
    public void openFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showBottomToast(CameraActivity.this, "摄像头打开失败");
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Ignores rapid repeat taps so one click cannot trigger two captures or two saves.
        if (FastClickUtil.isFastClick()) return;

        switch (view.getId()) {
            case R.id.save_img: {
                deleteAV.setVisibility(View.GONE);
                saveAV.setVisibility(View.GONE);
                btnTakePhoto.setVisibility(View.VISIBLE);
                // Returns the controls to the shutter state first, then lets the presenter process
                // the saved file.
                presenter.computeFileDigest();
                break;
            }
            case R.id.delete_img: {
                deleteAV.setVisibility(View.GONE);
                saveAV.setVisibility(View.GONE);
                btnTakePhoto.setVisibility(View.VISIBLE);
                // Retake: drops the temporary photo and runs the same open-then-preview sequence
                // as a fresh start.
                presenter.deleteTempFile();
                openCamera();
                startPreview();
                break;
            }
            case R.id.takePhoto_image_view: {
                takePhoto();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void leftBtnClick() {
        // Deletes the temporary photo before leaving, so backing out keeps no unsaved picture.
        presenter.deleteTempFile();
        super.leftBtnClick();
    }

    private void openCamera() {
        // Position 0 selects the camera that doOpenCamera opens.
        CameraInterface.getInstance().setCameraPosition(0);
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CameraInterface.getInstance().doOpenCamera(CameraActivity.this);
            }
        });
    }

    private void startPreview() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SurfaceHolder surfaceHolder = vSurfaceView.getSurfaceHolder();
                    // 等待 Surface 可用后再开始预览
                    while (!surfaceHolder.getSurface().isValid()) {
                        if (!resumed) return;
                        Thread.sleep(50);
                    }
                    CameraInterface.getInstance().doStartPreview(getApplicationContext(), surfaceHolder,
                            ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void takePhoto() {
        String filePath = FileConfig.getPicturePath(this.getApplicationContext());
        String fileName = ImageUtil.getPhotoFileName();
        File file = new File(filePath, fileName);
        try {
            // The capture is written to a fresh file in the picture folder. Any exception shows a
            // toast instead of crashing.
            CameraInterface.getInstance().doTakePicture(file);
        } catch (Exception e) {
            ToastUtil.showBottomToast(this, "拍照失败");
        }
    }

    @Override
    public void showMenu() {
        deleteAV.setVisibility(View.VISIBLE);
        saveAV.setVisibility(View.VISIBLE);
        btnTakePhoto.setVisibility(View.GONE);
    }

    @Override
    public void showTakePhoto(boolean status) {
        btnTakePhoto.setVisibility(status ? View.VISIBLE : View.GONE);
    }
}

/*
 * Shows a live camera preview under a framing overlay, captures one preview frame, and returns the
 * path of a cropped JPEG to the caller. onCreate checks permissions, and init runs either right
 * away or from onRequestPermissionsResult once everything is granted. Tapping the shutter
 * registers a one-shot preview callback that starts TakePhotoTask. The task rotates the frame,
 * crops it with cropImage, saves it, and then showImageView switches to the confirm layout. The
 * task writes imagePath and the confirm button reads it; cancel clears it and restarts the
 * preview.
 */
package me.zensatra.camera.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import me.zensatra.camera.R;
import me.zensatra.camera.utils.CommonUtils;
import me.zensatra.camera.utils.FileUtils;
import me.zensatra.camera.utils.ImageUtils;
import me.zensatra.camera.utils.PermissionUtils;
import me.zensatra.camera.utils.ScreenUtils;

public class IDCameraActivity extends Activity implements View.OnClickListener {
    private CameraPreview mCameraPreview;
    private View mLlCameraOption;

    private View mLlCameraResult;
    private AppCompatTextView mViewCameraCropBottom;
    private ImageView mIvCameraCrop;

    /**
     * Starts empty; the task sets it to the saved file path, or to null on failure, and confirm
     * returns a result only while it is non-empty.
     */
    private String imagePath = "";

    private TakePhotoTask photoTask;
    private Bitmap mCropBitmap;

    private ImageView mIvCameraFlash;

    private Handler mHandler;

    /**
     * Limits the manual-permission toast to one per permission result; reset after each result is
     * handled.
     */
    private boolean isToast = true;
    private ConstraintLayout cameraRootLayout;
    private AppCompatTextView mViewTip;
    /**
     * Read from the "take_type" extra: 1 and 2 pick different tip texts, and any other value
     * leaves the layout's own text.
     */
    private int mType;
    /**
     * The task rotates frames by 90 degrees when this is 0 and by 270 otherwise.
     */
    private int cameraPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //全屏显示，隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //不显示标题栏，一定要在setContentView()之前执行
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        mHandler = new Handler();
        String[] permissions = new String[3];
        permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        permissions[1] = Manifest.permission.READ_EXTERNAL_STORAGE;
        permissions[2] = Manifest.permission.CAMERA;

        // Request code 18 is passed here. When this returns false, views stay null until the
        // permission result arrives, so the lifecycle methods check mCameraPreview for null.
        boolean hasPermission = PermissionUtils.checkPermissionFirst(this, 18, permissions);

        if (hasPermission) {
            init();
        }
    }

    private void init() {
        // The layout must be set before initView looks up views with findViewById.
        this.setContentView(R.layout.activity_id_camera);
        mType = getIntent().getIntExtra("take_type",0);
        initView();
        initListener();
    }

    private void initListener() {
        mCameraPreview.setOnClickListener(this);
        mIvCameraFlash.setOnClickListener(this);
        findViewById(R.id.iv_camera_close).setOnClickListener(this);
        findViewById(R.id.iv_camera_take).setOnClickListener(this);
        findViewById(R.id.iv_camera_result_ok).setOnClickListener(this);
        findViewById(R.id.iv_camera_result_cancel).setOnClickListener(this);
    }

    private void initView() {

        // The position is set before openCamera is called. A null camera only shows a toast, and
        // setup continues.
        CameraUtils.getInstance().setCameraPosition(cameraPosition);
        Camera camera = CameraUtils.getInstance().openCamera();

        if (camera == null) {
            Toast.makeText(this, "摄像头打开失败", Toast.LENGTH_SHORT).show();
        }

        cameraRootLayout = findViewById(R.id.camera_layout);
        mCameraPreview = findViewById(R.id.camera_preview);
        mIvCameraCrop = findViewById(R.id.iv_camera_crop);
        // Needs mIvCameraCrop, which is assigned just above.
        resetCropView();
        mIvCameraFlash = findViewById(R.id.iv_camera_flash);
        mLlCameraOption = findViewById(R.id.ll_camera_option);
        mLlCameraResult = findViewById(R.id.ll_camera_result);
        mViewCameraCropBottom = findViewById(R.id.view_camera_crop_bottom);

        mViewTip = findViewById(R.id.view_tip);
        switch (mType) {
            case 1:
                mViewTip.setText("请将带有人像的一面置于框内");
                break;
            case 2:
                mViewTip.setText("请将带有国徽的一面置于框内");
                break;
        }

        Camera.Size size = mCameraPreview.getCameraPreviewSize();
        if (size != null) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) cameraRootLayout.getLayoutParams();
            // Preview sizes are landscape, so width over height gives a portrait height: a 1080 px
            // wide screen with a 1920x1080 preview gets a 1920 px tall root layout.
            layoutParams.height = ScreenUtils.getScreenWidth(this.getApplicationContext()) * size.width / size.height;
            cameraRootLayout.setLayoutParams(layoutParams);
        }

        // The preview appears 500 ms after setup; onDestroy removes this pending runnable with
        // removeCallbacksAndMessages.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCameraPreview.setVisibility(View.VISIBLE);
            }
        },500);

    }

    private int dp2px(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 20 dp at density 3.0 is 60 + 0.5, which truncates to 60.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 重置裁剪视图尺寸
     */
    private void resetCropView() {
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The frame is 60% of the screen width tall, for example 648 px on a 1080 px screen, with
        // 20 dp side margins.
        layoutParams.height = (int) (ScreenUtils.getScreenWidth(this.getApplicationContext()) * 0.6);
        // 左右约束到父布局（0 即父布局）
        layoutParams.leftToLeft = 0;
        layoutParams.rightToRight = 0;
        layoutParams.leftMargin = dp2px(20);
        layoutParams.rightMargin = dp2px(20);
        mIvCameraCrop.setLayoutParams(layoutParams);

    }

    /**
     * Result state: the preview and shooting controls are hidden, and the crop view stays visible
     * to show the captured image.
     */
    private void setCropLayout() {
        mIvCameraCrop.setVisibility(View.VISIBLE);
        mCameraPreview.setVisibility(View.GONE);
        mLlCameraOption.setVisibility(View.GONE);
        mViewTip.setVisibility(View.GONE);
        mLlCameraResult.setVisibility(View.VISIBLE);

        mViewCameraCropBottom.setText("");
    }

    /**
     * Shooting state, the inverse of setCropLayout; it also restores the focus hint and triggers a
     * focus.
     */
    private void setTakePhotoLayout() {
        mIvCameraCrop.setVisibility(View.VISIBLE);
        mCameraPreview.setVisibility(View.VISIBLE);
        mLlCameraOption.setVisibility(View.VISIBLE);
        mLlCameraResult.setVisibility(View.GONE);
        mViewTip.setVisibility(View.VISIBLE);

        mViewCameraCropBottom.setText(getString(R.string.touch_to_focus));
        mCameraPreview.focus();
    }

    private void showImageView(Bitmap bitmap) {
        setCropLayout();
        mIvCameraCrop.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.camera_preview) {
            mCameraPreview.focus();
        } else if (id == R.id.iv_camera_close) {
            finish();
        } else if (id == R.id.iv_camera_take) {
            // isFastClick filters repeated shutter taps so a second capture cannot start while one
            // is pending.
            if (!CommonUtils.isFastClick()) {
                takePhoto();
            }
        } else if (id == R.id.iv_camera_flash) {
            if (CameraUtils.hasFlash(this)) {
                // switchFlashLight returns the new state, and the icon is set from it.
                boolean on = mCameraPreview.switchFlashLight();
                mIvCameraFlash.setImageResource(on ? R.mipmap.camera_flash_on : R.mipmap.camera_flash_off);
            } else {
                Toast.makeText(this, R.string.no_flash, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.iv_camera_result_ok) {
            if (!TextUtils.isEmpty(imagePath)) {
                Intent intent = new Intent();
                intent.putExtra("image_path", imagePath);
                // Result code 17 carries the saved path under "image_path".
                setResult(17, intent);
                finish();
            }
        } else if (id == R.id.iv_camera_result_cancel) {
            // Cancel sets imagePath to null so confirm does nothing until a new save. It re-adds
            // the preview callback, restarts the preview, and resets the flash icon to off.
            resetCropView();
            imagePath = null;
            mCameraPreview.setEnabled(true);
            mCameraPreview.addCallback();
            mCameraPreview.startPreview();
            mIvCameraCrop.setImageDrawable(null);
            mIvCameraFlash.setImageResource(R.mipmap.camera_flash_off);
            setTakePhotoLayout();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean perResult = true;
        // Any denied permission finishes the activity. The toast appears at most once per result,
        // and only for a permission where shouldShowRequestPermissionRationale returns false.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                perResult = false;
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]) && isToast) {
                    Toast.makeText(this, "请手动打开该应用需要的权限", Toast.LENGTH_SHORT).show();
                    isToast = false;
                }
            }
        }
        // Re-armed so a later permission result can show the toast again.
        isToast = true;
        if (perResult) {
            init();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCameraPreview != null) {
            mCameraPreview.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mCameraPreview != null) {
            mCameraPreview.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // The task is cancelled before the camera is released below.
        if (photoTask != null && !photoTask.isCancelled()) {
            photoTask.cancel(true);
        }
        photoTask = null;
        // 未获得权限时界面未初始化，预览控件为空
        if (mCameraPreview != null) {
            if (mCameraPreview.getCamera() != null) {
                // Clears a pending one-shot callback so no frame arrives after release.
                mCameraPreview.getCamera().setOneShotPreviewCallback(null);
            }
        }
        mHandler.removeCallbacksAndMessages(null);
        if (mCameraPreview != null) {
            mCameraPreview.release();
        }
        super.onDestroy();
    }

    private void takePhoto() {
        // With no open camera, the shutter does nothing.
        if (mCameraPreview.getCamera() == null) {
            return;
        }
        // Disabling the preview stops taps from focusing during capture. It is re-enabled on
        // failure or on cancel.
        mCameraPreview.setEnabled(false);
        mCameraPreview.getCamera().setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                // The size is read while the preview is still running. stopPreview then freezes
                // capture, so this frame is the only one processed.
                Camera.Size previewSize = camera.getParameters().getPreviewSize();
                camera.stopPreview();
                photoTask = new TakePhotoTask(previewSize, IDCameraActivity.this);
                photoTask.execute(data);
            }
        });
    }

    /**
     * Decodes, rotates, crops and saves the frame off the main thread. It holds the activity
     * through a WeakReference and reads its cameraPosition and crop geometry.
     */
    private static class TakePhotoTask extends AsyncTask<byte[], Void, Bitmap> {
        private Camera.Size size;
        private WeakReference<IDCameraActivity> weakReference;

        public TakePhotoTask(Camera.Size size, IDCameraActivity activity) {
            weakReference = new WeakReference<>(activity);
            this.size = size;
        }

        @Override
        protected Bitmap doInBackground(byte[]... params) {
            Bitmap oriBitmap = null, cropBitmap = null;
            try {
                int width = size.width;
                int height = size.height;
                // The raw preview bytes are decoded using the preview's width and height.
                oriBitmap = ImageUtils.getBitmapFromByte(params[0], width, height);
                if (weakReference.get().cameraPosition==0) {
                    oriBitmap = ImageUtils.rotateBitmap(90, oriBitmap);
                }else{
                    oriBitmap = ImageUtils.rotateBitmap(270, oriBitmap);
                }
                cropBitmap = weakReference.get().cropImage(oriBitmap);

                // The file name is fixed, so each capture overwrites the previous file in the
                // app's file directory.
                weakReference.get().imagePath = new StringBuffer().append(FileUtils.getFileDir(weakReference.get().getApplicationContext())).append("unitid_signature_ID.jpg").toString();

                // A failed save clears imagePath and returns null, which onPostExecute treats as a
                // failed capture.
                if (!ImageUtils.save(cropBitmap, weakReference.get().imagePath, Bitmap.CompressFormat.JPEG)) {
                    weakReference.get().imagePath = null;
                    return null;
                }
                return cropBitmap;
            } catch (Exception e) {
                e.printStackTrace();
                IDCameraActivity activity = weakReference.get();
                if (activity != null) {
                    activity.imagePath = null;
                }
                cropBitmap = null;
            } finally {
                // The full rotated frame is recycled whether cropping succeeded or threw.
                if (oriBitmap != null) {
                    oriBitmap.recycle();
                }
            }
            return cropBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A bitmap switches to the confirm layout. Null re-enables and restarts the preview
            // and shows a retry toast.
            if (bitmap != null) {
                weakReference.get().showImageView(bitmap);
            } else {
                IDCameraActivity activity = weakReference.get();
                activity.mCameraPreview.setEnabled(true);
                activity.mCameraPreview.startPreview();
                Toast.makeText(activity, "拍照失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * 裁剪图片
     */
    private Bitmap cropImage(Bitmap bitmap) {
        // The crop view's edges are turned into fractions of the preview size and then scaled to
        // the bitmap. For example, left 54 on a 1080 px preview gives 0.05, so x is 36 on a 720 px
        // wide bitmap.
        float left = mIvCameraCrop.getLeft();
        float top = mIvCameraCrop.getTop();
        float right = mIvCameraCrop.getRight();
        float bottom = mIvCameraCrop.getBottom();

        float widthScale = left / mCameraPreview.getWidth();
        float heightScale = top / mCameraPreview.getHeight();
        float widthScale1 = right / mCameraPreview.getWidth();
        // The bottom fraction divides by the preview's bottom coordinate, while top divides by its
        // height.
        float heightScale1 = bottom / mCameraPreview.getBottom();

        int x = (int) (bitmap.getWidth() * widthScale);
        int y = (int) (bitmap.getHeight() * heightScale);
        float fScale = (widthScale1 - widthScale);
        int width1 = (int) (bitmap.getWidth() * fScale);
        int height1 = (int) ((heightScale1 - heightScale) * bitmap.getHeight());
        // The crop is also kept in mCropBitmap.
        mCropBitmap = Bitmap.createBitmap(bitmap, x, y, width1, height1);

        return mCropBitmap;
    }
}

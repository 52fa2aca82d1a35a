/*
 * Captures one camera preview frame, turns it into an upright bitmap on a background task, and
 * returns a saved JPEG path to the caller through the result intent. When all permissions are
 * granted, init builds the views and opens the camera chosen by an intent extra. The take button
 * grabs a single frame, which TakePhotoTask decodes and shows either as a plain image or, when
 * cropping is requested, inside a CropImageView. Confirming either returns the path saved right
 * after capture, or crops asynchronously and lets PhotoCropTask save the crop first. The tasks
 * reach the activity through weak references and write the shared imagePath that the confirm
 * button and finishActivityForResult read.
 */
package me.zensatra.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import me.zensatra.camera.camera.CameraPreview;
import me.zensatra.camera.camera.CameraUtils;
import me.zensatra.camera.cropper.CropImageView;
import me.zensatra.camera.utils.CommonUtils;
import me.zensatra.camera.utils.FileUtils;
import me.zensatra.camera.utils.ImageUtils;
import me.zensatra.camera.utils.PermissionUtils;
import me.zensatra.camera.utils.ScreenUtils;

public class CameraActivity extends Activity implements View.OnClickListener, CropImageView.OnCropImageCompleteListener {

    private CameraPreview mCameraPreview;
    private ImageView mIvCameraImage;
    private ImageView mIvCameraSwitch;
    private ImageView mIvCameraFlash;

    private View mLlCameraOption;
    private View mLlCameraResult;

    private CropImageView cropImageView;
    private TextView       mViewCameraCropBottom;

    /**
     * Kept in fields only so onDestroy can cancel a task that is still running.
     */
    private PhotoCropTask cropTask;

    private TakePhotoTask photoTask;

    /**
     * Created in onCreate before init, because initView posts a delayed runnable on it.
     */
    private Handler mHandler;

    /**
     * Set by the background tasks once a file is saved, and cleared when a save fails or the user
     * cancels; an empty or null value makes the confirm button do nothing in non-crop mode.
     */
    private String  imagePath  = "";
    /**
     * Lets a single permission result show at most one toast, even when several permissions are
     * denied.
     */
    private boolean isToast    = true;
    /**
     * Read from the "picture_crop" extra; it decides whether a capture is saved at once or is
     * first shown for cropping.
     */
    private boolean needCrop   = false;
    private boolean frontCamera = false;

    /**
     * Decodes one raw preview frame into a rotated bitmap off the UI thread. In non-crop mode it
     * also saves the bitmap. The weak reference keeps the task from holding on to a destroyed
     * activity.
     */
    private static class TakePhotoTask extends AsyncTask<byte[], Void, Bitmap> {
        private WeakReference<CameraActivity> weakReference;
        private Camera.Size                   size;

        public TakePhotoTask(Camera.Size size, CameraActivity activity) {
            this.weakReference = new WeakReference<>(activity);
            this.size = size;
        }

        @Override
        protected Bitmap doInBackground(byte[]... type) {

            // The size comes from the preview parameters at the moment of capture and tells the
            // decoder how to read the raw frame bytes.
            int width = size.width;
            int height = size.height;

            Bitmap bitmap;
            //Back camera frames are rotated by 90 degrees, front camera frames by 270
            if(CameraUtils.getInstance().getCameraPosition() == Camera.CameraInfo.CAMERA_FACING_BACK){
                bitmap = ImageUtils.getBitmapFromByte(type[0], width, height, 90);
            } else {
                bitmap = ImageUtils.getBitmapFromByte(type[0], width, height, 270);
            }

            // The activity is looked up only after decoding; if it has been collected, the result
            // is null.
            CameraActivity activity = weakReference.get();
            if (activity == null) {
                return null;
            }
            // In crop mode nothing is written here; PhotoCropTask saves the cropped result later.
            if (activity.needCrop) {
                return bitmap;
            }

            StringBuffer buffer = new StringBuffer();
            // The directory plus a fixed file name means each capture overwrites the previous one.
            activity.imagePath = buffer.append(FileUtils.getFileDir(activity.getApplicationContext())).append("unitid_image.jpg").toString();
            boolean flag = ImageUtils.save(bitmap, activity.imagePath, Bitmap.CompressFormat.JPEG);
            if (!flag) {
                activity.imagePath = null;
                return null;
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {
                // A null bitmap means the save failed or the activity was gone. The preview that
                // takePhoto disabled and stopped is then re-enabled, its callback is re-added and
                // it is restarted, so the user can try again.
                if (bitmap == null) {
                    Toast.makeText(weakReference.get(), "failed", Toast.LENGTH_SHORT).show();
                    CameraActivity activity = weakReference.get();
                    activity.mCameraPreview.setEnabled(true);
                    activity.mCameraPreview.addCallback();
                    activity.mCameraPreview.startPreview();
                    return;
                }
                weakReference.get().showImageView(bitmap);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Saves the cropped bitmap under a fixed name in the crop directory; a true result ends the
     * activity with that path.
     */
    private static class PhotoCropTask extends AsyncTask<Bitmap, Void, Boolean> {

        private WeakReference<CameraActivity> weakReference;

        public PhotoCropTask(CameraActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        protected Boolean doInBackground(Bitmap... bitmap) {
            StringBuffer buffer = new StringBuffer();
            CameraActivity activity = weakReference.get();
            if (activity == null) {
                return false;
            }
            activity.imagePath = buffer.append(FileUtils.getCropImageDir(activity.getApplicationContext())).append("unitid_crop_image.jpg").toString();
            boolean flag = ImageUtils.save(bitmap[0], activity.imagePath, Bitmap.CompressFormat.JPEG);
            return flag;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // On failure the activity stays on the result screen, so the user can confirm again or
            // cancel.
            if (aBoolean) {
                weakReference.get().finishActivityForResult();
            } else {
                Toast.makeText(weakReference.get(), "image crop failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Hands imagePath back under the "image_path" extra with result code 17 and closes the
     * activity.
     */
    private void finishActivityForResult() {
        Intent intent = new Intent();
        intent.putExtra("image_path", imagePath);
        setResult(17, intent);
        finish();
    }

    /**
     * The layout must be set before initView looks up views, and the listeners need those views to
     * exist.
     */
    private void init() {
        setContentView(R.layout.activity_camera_view);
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
        mIvCameraSwitch.setOnClickListener(this);
    }

    private void initView() {
        //Whether to open the front camera
        frontCamera = getIntent().getBooleanExtra("open_front_camera", false);
        if(frontCamera){
            CameraUtils.getInstance().setCameraPosition(Camera.CameraInfo.CAMERA_FACING_FRONT);
        } else {
            CameraUtils.getInstance().setCameraPosition(Camera.CameraInfo.CAMERA_FACING_BACK);
        }
        Camera camera = CameraUtils.getInstance().openCamera();
        // A failed open only shows a toast; setup carries on.
        if(camera == null){
            Toast.makeText(this, "\u6444\u50cf\u5934\u6253\u5f00\u5931\u8d25",Toast.LENGTH_SHORT).show();
        }
        needCrop = getIntent().getBooleanExtra("picture_crop", false);

        mCameraPreview = (CameraPreview) findViewById(R.id.camera_preview);
        mIvCameraImage = (ImageView) findViewById(R.id.iv_camera_image);
        mIvCameraSwitch = (ImageView) findViewById(R.id.iv_camera_switch);
        mIvCameraFlash = (ImageView) findViewById(R.id.iv_camera_flash);
        mLlCameraOption = findViewById(R.id.ll_camera_option);
        mLlCameraResult = findViewById(R.id.ll_camera_result);
        mViewCameraCropBottom = (TextView) findViewById(R.id.view_camera_tip);

        cropImageView = findViewById(R.id.crop_image);
        cropImageView.setOnCropImageCompleteListener(this);
        // A fixed 10:10 ratio keeps the crop window square.
        cropImageView.setAspectRatio(10,10);
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
        cropImageView.setScaleType(CropImageView.ScaleType.FIT_CENTER);
        cropImageView.setAutoZoomEnabled(true);
        cropImageView.setShowProgressBar(true);
        cropImageView.setCropRect(new Rect(0,0,800,500));

        Camera.Size size = mCameraPreview.getCameraPreviewSize();
        ViewGroup.LayoutParams layoutParams = mCameraPreview.getLayoutParams();
        // The camera size is landscape, so the view height is camera width times screen width over
        // camera height. For example, a 1280x720 preview on a 1080-pixel-wide screen gives 1280 *
        // 1080 / 720 = 1920.
        layoutParams.height = size.width * ScreenUtils.getScreenWidth(getApplicationContext()) / size.height;
        mCameraPreview.setLayoutParams(layoutParams);

        // The preview is made visible 500 ms after setup; onDestroy removes this runnable if the
        // activity closes first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCameraPreview.setVisibility(View.VISIBLE);
            }
        }, 500);

    }

    /**
     * Switches to the result screen: the preview and capture options are hidden, and the plain or
     * crop image view is shown depending on needCrop.
     */
    private void setCropLayout() {
        if (needCrop) {
            cropImageView.setVisibility(View.VISIBLE);
            mIvCameraImage.setVisibility(View.GONE);
        } else {
            mIvCameraImage.setVisibility(View.VISIBLE);
            cropImageView.setVisibility(View.GONE);
        }
        mCameraPreview.setVisibility(View.GONE);
        mLlCameraOption.setVisibility(View.GONE);
        mLlCameraResult.setVisibility(View.VISIBLE);
        mIvCameraSwitch.setVisibility(View.INVISIBLE);
        mViewCameraCropBottom.setText("");
    }

    /**
     * Restores the capture screen after a cancel and triggers a focus on the restarted preview.
     */
    private void setTakePhotoLayout() {
        cropImageView.setVisibility(View.GONE);
        mIvCameraImage.setVisibility(View.GONE);
        mCameraPreview.setVisibility(View.VISIBLE);
        mLlCameraOption.setVisibility(View.VISIBLE);
        mLlCameraResult.setVisibility(View.GONE);
        mIvCameraSwitch.setVisibility(View.VISIBLE);
        mViewCameraCropBottom.setText(getString(R.string.touch_to_focus));
        mCameraPreview.focus();
    }

    private void showImageView(Bitmap bitmap) {
        setCropLayout();
        if (needCrop) {
            cropImageView.setImageBitmap(bitmap);
        } else {
            mIvCameraImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Does nothing without an open camera. Disabling the preview stops tap-to-focus while the
     * frame is being captured and processed.
     */
    private void takePhoto() {
        if (mCameraPreview.getCamera() == null) {
            return;
        }
        mCameraPreview.setEnabled(false);
        // A one-shot callback delivers exactly the next preview frame, which becomes the photo.
        mCameraPreview.getCamera().setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] bytes, Camera camera) {
                Camera.Parameters parameters = camera.getParameters();
                Camera.Size size = parameters.getPreviewSize();

                // Stopping the preview freezes the camera until a cancel or a failed capture
                // restarts it.
                camera.stopPreview();

                photoTask = new TakePhotoTask(size, CameraActivity.this);
                photoTask.execute(bytes);
            }
        });


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.camera_preview) {
            mCameraPreview.focus();
        } else if (id == R.id.iv_camera_close) {
            finish();
        } else if (id == R.id.iv_camera_take) {//photograph
            // Rapid repeated taps are ignored, so a second capture does not start while one is
            // pending.
            if (CommonUtils.isFastClick()) {
                return;
            } else {
                takePhoto();
            }
        } else if (id == R.id.iv_camera_flash) {//flash
            if (CameraUtils.hasFlash(this)) {
                // switchFlashLight returns the new flash state, which picks the icon.
                boolean isOpenFlash = mCameraPreview.switchFlashLight();
                mIvCameraFlash.setImageResource(isOpenFlash ? R.mipmap.camera_flash_on : R.mipmap.camera_flash_off);
            } else {
                Toast.makeText(this, R.string.no_flash, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.iv_camera_result_ok) {
            if (needCrop) {
                // The crop runs asynchronously and its result arrives in onCropImageComplete.
                cropImageView.getCroppedImageAsync();
            } else {
                // Finishing waits for a path, so confirming before TakePhotoTask has saved, or
                // after a failed save, has no effect.
                if(!TextUtils.isEmpty(imagePath)){
                    finishActivityForResult();
                }
            }
        } else if (id == R.id.iv_camera_result_cancel) {
            // Drops the previous result and restarts the preview. The flash icon is reset to off
            // to match the restarted camera.
            imagePath = null;
            mCameraPreview.setEnabled(true);
            mCameraPreview.addCallback();
            mCameraPreview.startPreview();
            mIvCameraImage.setImageBitmap(null);
            mIvCameraFlash.setImageResource(R.mipmap.camera_flash_off);
            setTakePhotoLayout();
        } else if (R.id.iv_camera_switch == id) {
            mCameraPreview.switchCamera();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags and the no-title feature are applied before super.onCreate and before any
        // content view is set.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        // When checkPermissionFirst returns true, init runs now. Otherwise
        // onRequestPermissionsResult is where init or finish happens.
        if (PermissionUtils.checkPermissionFirst(this, 18,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA})) {
            init();
        }
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        Bitmap bitmap = result.getBitmap();
        // A null bitmap means the crop failed, and the error message from the crop result is shown
        // instead.
        if (bitmap != null) {
            cropTask = new PhotoCropTask(this);
            cropTask.execute(bitmap);
        } else {
            Toast.makeText(this, result.getError().getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending tasks are cancelled, queued handler callbacks are dropped, and the camera is
        // released before the activity goes away.
        if (photoTask != null && !photoTask.isCancelled()) {
            photoTask.cancel(true);
        }
        photoTask = null;
        if (cropTask != null && !cropTask.isCancelled()) {
            cropTask.cancel(true);
        }
        cropTask = null;
        mHandler.removeCallbacksAndMessages(null);
        if (mCameraPreview != null) {
            mCameraPreview.release();
        }
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        final int N = permissions.length;
        // Starts false for an empty result array, so a request that returns no results closes the
        // activity.
        boolean allPermissionState = grantResults.length > 0;
        for (int i = 0; i < N; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                boolean isForbidden = ActivityCompat.
                        shouldShowRequestPermissionRationale(this, permissions[i]);
                // A denied permission whose rationale should not be shown gets a toast; for
                // example, two such denials produce one toast, because isToast is cleared after
                // the first and reset once the loop ends.
                if (!isForbidden && isToast) {
                    isToast = false;
                    Toast.makeText(this, "\u8bf7\u624b\u52a8\u6253\u5f00\u8be5\u5e94\u7528\u9700\u8981\u7684\u6743\u9650", Toast.LENGTH_SHORT).show();
                }
                allPermissionState = false;
            }
        }
        isToast = true;
        // init runs only when every requested permission was granted; any denial closes the
        // activity.
        if (allPermissionState) {
            init();
        } else {
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // mCameraPreview stays null until init has run, which may be after the permission result,
        // so both lifecycle hooks check it first.
        if(mCameraPreview != null){
            mCameraPreview.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(mCameraPreview != null){
            mCameraPreview.onStop();
        }

    }
}

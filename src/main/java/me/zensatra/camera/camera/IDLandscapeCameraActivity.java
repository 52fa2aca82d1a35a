/*
 * Captures an ID card photo from the back camera in landscape, crops it to the on-screen frame,
 * saves it as a JPEG and returns the file path to the caller. onCreate checks permissions, then
 * init builds the layout and opens the camera. The take button grabs one preview frame and hands
 * its bytes to TakePhotoTask, which decodes, crops via cropImage and saves in the background; on
 * success showImageView switches to the result layout. imagePath is written by the background task
 * and read by the OK and cancel handlers on the UI thread. Lifecycle callbacks forward start and
 * stop to the preview and release it on destroy.
 */
package me.zensatra.camera.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import me.zensatra.camera.R;
import me.zensatra.camera.utils.CommonUtils;
import me.zensatra.camera.utils.FileUtils;
import me.zensatra.camera.utils.ImageUtils;
import me.zensatra.camera.utils.PermissionUtils;
import me.zensatra.camera.utils.ScreenUtils;

public class IDLandscapeCameraActivity extends Activity implements View.OnClickListener {

    private Handler  mHandler;
    private CameraPreview   mCameraPreview;
    private View     mLlCameraOption;
    private View     mLlCameraResult;
    private ImageView      mIvCameraCrop;
    private Bitmap mCropBitmap;
    private ImageView      mIvCameraFlash;
    private TakePhotoTask photoTask;
    /**
     * Read from the "take_type" extra with default 0; 1 and 2 choose the front or back card
     * overlay, and any other value keeps the layout's own image.
     */
    private int mType;
    private TextView mViewCameraCropBottom;
    /**
     * Set by TakePhotoTask after a successful save; null or empty means there is nothing for the
     * OK button to return.
     */
    private String imagePath="";
    /**
     * Keeps the "open permissions manually" toast to at most one per permission result.
     */
    private boolean isToast = true;

    /**
     * 按照比例切割图片
     */
    private Bitmap cropImage(Bitmap source) {
        ////计算切割位置，设置切割范围
        float left = mIvCameraCrop.getLeft();//相对父布局左边界的x轴距离
        float top = mIvCameraCrop.getTop();//相对父布局上边界的y轴距离
        float right = mIvCameraCrop.getRight();//相对父布局左边界的x轴距离
        float bottom = mIvCameraCrop.getBottom();//相对父布局上边界的y轴距离

        //计算比例
        float cLeft = left / mCameraPreview.getWidth();
        float cTop = top / mCameraPreview.getHeight();
        float cRight = right / mCameraPreview.getWidth();
        float cBottom = bottom / mCameraPreview.getBottom();

        // The frame's bounds, as fractions of the preview, are scaled to bitmap pixels. Example:
        // left 100 on a 1000-wide preview gives cLeft 0.1, so on a 1920-wide bitmap the crop
        // starts at x 192. createBitmap throws if the region falls outside the bitmap, which
        // doInBackground catches.
        int width = source.getWidth();
        int height = source.getHeight();
        // The crop is also kept in mCropBitmap as well as being returned.
        mCropBitmap = Bitmap.createBitmap(source, (int)(width * cLeft), (int)(height * cTop), (int)((width * (cRight - cLeft))), (int)((height * (cBottom - cTop))));
        return mCropBitmap;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private void init() {
        setContentView(R.layout.activity_id_camera_landscape);
        mType= getIntent().getIntExtra("take_type",0);
        // Orientation is fixed to landscape after the layout is set, so the crop math always sees
        // the landscape preview.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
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
        // If the camera fails to open, only a toast is shown; takePhoto later returns early
        // because the preview has no camera.
        CameraUtils.getInstance().setCameraPosition(Camera.CameraInfo.CAMERA_FACING_BACK);
        if (CameraUtils.getInstance().openCamera() == null) {
            Toast.makeText(this, "摄像头打开失败", Toast.LENGTH_SHORT).show();
        }
        mCameraPreview = ((CameraPreview) this.findViewById(R.id.camera_preview));
        mIvCameraCrop = ((ImageView) this.findViewById(R.id.iv_camera_crop));
        mIvCameraFlash = ((ImageView) this.findViewById(R.id.iv_camera_flash));
        mLlCameraOption = this.findViewById(R.id.ll_camera_option);
        mLlCameraResult = this.findViewById(R.id.ll_camera_result);
        mViewCameraCropBottom=(TextView)this.findViewById(R.id.view_camera_crop_bottom);
        switch (mType){
            //身份证正面
            case 1:
                mIvCameraCrop.setImageResource(R.mipmap.camera_idcard_front);
                break;
            //身份证反面
            case 2:
                mIvCameraCrop.setImageResource(R.mipmap.camera_idcard_back);
                break;
            default:
                break;
        }
        //延迟显示预览
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 500 ms after init; any pending run is dropped by removeCallbacksAndMessages
                // in onDestroy.
                mCameraPreview.setVisibility(View.VISIBLE);
            }
        },500);
    }

    /**
     * 重置预览图片
     */
    private void resetCropView() {
        // Undoes the fixed size set by showImageView so the overlay drawable sizes the view again.
        ViewGroup.LayoutParams layoutParams = mIvCameraCrop.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        mIvCameraCrop.setLayoutParams(layoutParams);
    }

    /**
     * 设置裁剪界面
     */
    private void setCropLayout() {
        // The crop view stays visible because it now shows the captured bitmap in place of the
        // hidden preview.
        mIvCameraCrop.setVisibility(View.VISIBLE);
        mCameraPreview.setVisibility(View.GONE);
        mLlCameraOption.setVisibility(View.GONE);
        mLlCameraResult.setVisibility(View.VISIBLE);
        mViewCameraCropBottom.setText("");
    }

    /**
     * 设置拍照界面
     */
    private void setTakePhotoLayout() {
        // Reverses setCropLayout and refocuses so the next shot starts sharp.
        mIvCameraCrop.setVisibility(View.VISIBLE);
        mCameraPreview.setVisibility(View.VISIBLE);
        mLlCameraOption.setVisibility(View.VISIBLE);
        mLlCameraResult.setVisibility(View.GONE);
        mViewCameraCropBottom.setText(getString(R.string.touch_to_focus));
        mCameraPreview.focus();
    }

    /**
     * 显示裁剪图片视图
     */
    private void showImageView(Bitmap b) {

        ViewGroup.LayoutParams layoutParams = mIvCameraCrop.getLayoutParams();
        int measuredHeightImage = b.getHeight();
        int measuredWidthImage = b.getWidth();
        int screenWidth = ScreenUtils.getScreenWidth(getApplicationContext());
        int screenHeight = ScreenUtils.getScreenHeight(getApplicationContext());
        // Width scales screen width by the bitmap's aspect ratio and height scales screen height
        // by its inverse, multiplying before the integer divide. Example: an 800x500 bitmap on a
        // 1920x1080 screen gives width 3072 and height 675. A zero-sized bitmap would divide by
        // zero.
        int width = screenWidth * measuredWidthImage / measuredHeightImage;
        int height = screenHeight * measuredHeightImage / measuredWidthImage;
        layoutParams.width = width;
        layoutParams.height = height;
        mIvCameraCrop.setLayoutParams(layoutParams);
        setCropLayout();
        mIvCameraCrop.setImageBitmap(b);
    }

    private void takePhoto() {
        if (mCameraPreview.getCamera() == null) {
            return;
        }
        // Disabling the preview stops taps from refocusing during capture; it is re-enabled on
        // failure or on cancel.
        mCameraPreview.setEnabled(false);
        // The one-shot callback receives only the next frame. Stopping the preview there freezes
        // the screen while the task runs, and the preview size is read now because the raw bytes
        // are laid out in that size.
        mCameraPreview.getCamera().setOneShotPreviewCallback(new Camera.PreviewCallback() {
            //将 数据 转为bitmap 保存本地
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                Camera.Size previewSize = camera.getParameters().getPreviewSize();
                camera.stopPreview();
                photoTask = new TakePhotoTask(previewSize,IDLandscapeCameraActivity.this);
                photoTask.execute(data);
            }
        });
    }
    /**
     * 保存图片并获取图片路径
     */
    private  static class TakePhotoTask extends AsyncTask<byte[], Void, Bitmap> {
        private  Camera.Size size;
        /**
         * The activity is held weakly so the running task does not keep it alive.
         */
        private  WeakReference<IDLandscapeCameraActivity> weakReference;

        public TakePhotoTask(Camera.Size size, IDLandscapeCameraActivity activity) {
            weakReference=new WeakReference<>(activity);
            this.size = size;
        }

        @Override
        protected Bitmap doInBackground(byte[]... data) {
            int width = size.width;
            int height = size.height;
            Bitmap pictureBitmap = null;
            Bitmap cropBitmap = null;
            try {
                // The preview bytes are decoded using the preview width and height captured in the
                // constructor.
                pictureBitmap = ImageUtils.getBitmapFromByte(data[0], width, height);
                cropBitmap = weakReference.get().cropImage(pictureBitmap);
                StringBuffer fileName = new StringBuffer();
                // The file name is fixed, so each capture overwrites the previous file in the
                // app's file directory.
                weakReference.get().imagePath = fileName.append(FileUtils.getFileDir(weakReference.get().getApplicationContext())).append("unitid_signature_ID.jpg").toString();
                boolean isSaved = ImageUtils.save(cropBitmap, weakReference.get().imagePath, Bitmap.CompressFormat.JPEG);
                // A failed save clears the path and returns null, which sends onPostExecute into
                // its failure branch.
                if (!isSaved){
                    weakReference.get().imagePath=null;
                    return null;
                }
            } catch (Exception e) {
                // Any exception, including a crop region outside the bitmap, clears the path and
                // yields a null result.
                e.printStackTrace();
                IDLandscapeCameraActivity activity = weakReference.get();
                if (activity != null) {
                    activity.imagePath = null;
                }
                cropBitmap = null;
            }finally {
                // Frees the full decoded frame whether saving succeeded or not.
                if(pictureBitmap!=null){
                    pictureBitmap.recycle();
                }
            }
            return cropBitmap;
        }
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The result layout appears only when a bitmap came back. Otherwise the preview is
            // restarted so another photo can be taken.
            if(bitmap!=null){
                weakReference.get().showImageView(bitmap);
            } else {
                IDLandscapeCameraActivity activity = weakReference.get();
                if (activity != null) {
                    Toast.makeText(activity, "拍照失败，请重试", Toast.LENGTH_SHORT).show();
                    // Same restart steps as the cancel button: re-enable taps, re-add the preview
                    // callback, then start the preview.
                    activity.mCameraPreview.setEnabled(true);
                    activity.mCameraPreview.addCallback();
                    activity.mCameraPreview.startPreview();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id because one listener serves every clickable view set in
        // initListener.
        int id = v.getId();
        if (id == R.id.camera_preview) {
            //点击屏幕对焦
            mCameraPreview.focus();
        } else if (id == R.id.iv_camera_close) {
            finish();
        } else if (id == R.id.iv_camera_take) {
            // takePhoto is skipped when CommonUtils.isFastClick returns true, which prevents a
            // second capture from a rapid double tap.
            if(!CommonUtils.isFastClick()){
                takePhoto();
            }
        } else if (id == R.id.iv_camera_flash) {
            if (CameraUtils.hasFlash(this)) {
                boolean flash = mCameraPreview.switchFlashLight();
                // The icon follows the state that switchFlashLight returns.
                mIvCameraFlash.setImageResource(flash ? R.mipmap.camera_flash_on : R.mipmap.camera_flash_off);
            } else {
                Toast.makeText(this, R.string.no_flash,Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.iv_camera_result_ok) {
            // With no saved path the tap does nothing; otherwise the path goes back under
            // "image_path" with result code 17.
            if(!TextUtils.isEmpty(imagePath)){
                Intent intent = new Intent();
                intent.putExtra("image_path", imagePath);
                setResult(17, intent);
                finish();
            }
        } else if (id == R.id.iv_camera_result_cancel) {
            // Returns to capture mode: restores the overlay size, clears the path, restarts the
            // preview, restores the overlay image and shows the flash icon as off.
            resetCropView();
            imagePath = null;
            mCameraPreview.setEnabled(true);
            mCameraPreview.addCallback();
            mCameraPreview.startPreview();
            switch (mType){
                //身份证正面
                case 1:
                    mIvCameraCrop.setImageResource(R.mipmap.camera_idcard_front);
                    break;
                //身份证反面
                case 2:
                    mIvCameraCrop.setImageResource(R.mipmap.camera_idcard_back);
                    break;
                default:
                    break;
            }
            mIvCameraFlash.setImageResource(R.mipmap.camera_flash_off);
            setTakePhotoLayout();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags and the no-title feature are set before super.onCreate and before init
        // calls setContentView, which requestWindowFeature requires.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Created before the permission check so onDestroy can always use it.
        mHandler = new Handler();
        //权限检查
        String [] permissions={Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA};
        // init runs now only if checkPermissionFirst returns true; otherwise it runs from
        // onRequestPermissionsResult once every permission is granted.
        if(PermissionUtils.checkPermissionFirst(this,18,permissions)){
            init();
        }

    }

    @Override
    protected void onDestroy() {
        // The task is cancelled and the one-shot callback cleared first, so no frame or result
        // reaches the activity after the preview is released.
        if(photoTask!=null&&!photoTask.isCancelled()){
            photoTask.cancel(true);
        }
        photoTask=null;
        if(mCameraPreview!=null){
            if(mCameraPreview.getCamera()!=null){
                mCameraPreview.getCamera().setOneShotPreviewCallback(null);
            }
        }
        mHandler.removeCallbacksAndMessages(null);
        if(mCameraPreview!=null){
            mCameraPreview.release();
        }
        super.onDestroy();

    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean mIfAllAccept=true;
        // Any denial finishes the activity. The toast appears only when the system will no longer
        // show a rationale, meaning the user asked not to be asked again, and at most once before
        // isToast is reset.
        for (int i=0;i<permissions.length;i++){
            if(grantResults[i]==PackageManager.PERMISSION_DENIED){
                //是否勾选了不再询问
                if(!ActivityCompat.shouldShowRequestPermissionRationale(this,permissions[i])&&isToast){
                    Toast.makeText(this, "请手动打开该应用需要的权限", Toast.LENGTH_SHORT).show();
                    isToast=false;
                }
                mIfAllAccept=false;
            }
        }
        isToast=true;
        if(mIfAllAccept){
            init();
        }else{
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mCameraPreview stays null until init runs, so the start and stop forwarding is skipped
        // while permissions are still pending.
        if(mCameraPreview!=null){
            mCameraPreview.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(mCameraPreview!=null){
            mCameraPreview.onStop();
        }
    }

}

/*
 * Shows the user's avatar as a full-width square image and lets the user replace it with a camera
 * shot or a gallery pick. The avatar URL comes from the "avatar_url" intent extra, and Glide loads
 * it with this activity as the listener that hides the loading dialog. The right toolbar button
 * opens a bottom sheet with two choices. The camera choice goes through CameraHelper and comes
 * back in onActivityResult under request code 3. The gallery choice goes through the TakePhoto
 * library and comes back in takeSuccess. Both paths end in presenter.compressAvatar with a local
 * file path.
 */
package cn.valnetia.electronic.app.personal.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.valnetia.baselibrary.utils.FastClickUtil;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.config.FileConfig;
import cn.valnetia.electronic.app.personal.glide.GlideUtil;
import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.profile.AvatarPresenter;
import cn.valnetia.electronic.app.personal.profile.AvatarView;
import cn.valnetia.electronic.app.personal.view.base.BaseActivity;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import cn.valnetia.takephoto.app.TakePhoto;
import cn.valnetia.takephoto.app.TakePhotoImpl;
import cn.valnetia.takephoto.compress.CompressConfig;
import cn.valnetia.takephoto.model.CropOptions;
import cn.valnetia.takephoto.model.InvokeParam;
import cn.valnetia.takephoto.model.LubanOptions;
import cn.valnetia.takephoto.model.TContextWrap;
import cn.valnetia.takephoto.model.TResult;
import cn.valnetia.takephoto.permission.InvokeListener;
import cn.valnetia.takephoto.permission.PermissionManager;
import cn.valnetia.takephoto.permission.TakePhotoInvocationHandler;
import cn.valnetia.widget.ToastUtil;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ScreenUtils;

import java.io.File;

import me.zensatra.camera.camera.CameraHelper;

/**
 * 用户头像修改界面
 */
public class AvatarActivity extends BaseActivity<AvatarPresenter> implements AvatarView, TakePhoto.TakeResultListener, InvokeListener, RequestListener<Drawable> {

    /**
     * Sized in initViews to the screen width in both directions, so it is always square and
     * matches the 1:1 crop used for gallery picks.
     */
    private ImageView mImageView;

    /**
     * Built lazily on the first right-button click and reused on every later click.
     */
    private QMUIBottomSheet bottomSheet;
    /**
     * Created only through getTakePhoto. pickFromGallery reads this field directly and relies on
     * onCreate having built it already.
     */
    private TakePhoto takePhoto;
    /**
     * Holds the pending TakePhoto call while a permission request is outstanding, so
     * onRequestPermissionsResult can resume it.
     */
    private InvokeParam invokeParam;

    @Override
    public int getLayoutId() {
        return R.layout.activity_avatar;
    }

    @Override
    public int getToolBarId() {
        return R.id.toolbar;
    }

    @Override
    public String getName() {
        return getString(R.string.avatar);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the saved invokeParam back to the permission manager, which resumes or drops the
        // pending TakePhoto action depending on the grant results.
        PermissionManager.handlePermissionsResult(this, PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults), invokeParam, this);
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Wraps the implementation in a dynamic proxy so each TakePhoto call first goes
            // through invoke() below for a permission check.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the TakePhoto instance exists and has restored its saved
        // state before the rest of creation runs.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto sees every result first and handles its own gallery and crop codes. Code 3 is
        // the one passed to CameraHelper.takePhotoWithCrop, so only camera shots are handled
        // below.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {
            String imagePath = CameraHelper.getImagePath(data);
            // A cancelled or failed capture yields an empty path. In that case nothing reaches the
            // presenter.
            if (TextUtils.isEmpty(imagePath)) {
                return;
            }
            presenter.compressAvatar(imagePath);
        }
    }

    @Override
    public void initViews(Context context, View view) {
        mImageView = (ImageView) this.findViewById(R.id.imageView);

        final int screenW = ScreenUtils.getScreenWidth();
        ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
        layoutParams.width = screenW;
        layoutParams.height = screenW;
        mImageView.setLayoutParams(layoutParams);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {
        // The left-action visibility is set several times, and the last call wins, so the left
        // action ends up GONE and only the right camera action is visible.
        mHeader.setDrawableLeft(R.drawable.ic_toolbar_back_white);
        mHeader.setTitleTextSize(18);
        mHeader.setActionLeftVisible(View.VISIBLE);
        mHeader.setActionLeftVisible(View.GONE);
        mHeader.setTitleColor(R.color.white);
        mHeader.setActionTextTitle(getName());
        mHeader.setActionLeftVisible(View.GONE);
        mHeader.setActionRightVisible(View.VISIBLE);
        mHeader.setDrawableRight(R.drawable.ic_personal_camera);
        // The presenter is created and attached here rather than in onCreate. setAvatar and the
        // result callbacks therefore assume initData has already run.
        presenter = new AvatarPresenter();
        presenter.attachView(this);
        String mUrl = getIntent().getStringExtra("avatar_url");
        setAvatar(mUrl);
    }

    @Override
    public void rightBtnClick() {
        // Ignores rapid repeat taps so the sheet is not shown twice.
        if (FastClickUtil.isFastClick()) return;

        uploadAvatar();
    }

    private void uploadAvatar() {
        if (bottomSheet == null) {
            QMUIBottomSheet.BottomListSheetBuilder managerList = new QMUIBottomSheet.BottomListSheetBuilder(this);
            managerList.setSkinManager(QMUISkinManager.defaultInstance(getApplicationContext()));
            managerList.setAddCancelBtn(true);
            managerList.setAllowDrag(true);
            managerList.setNeedRightMark(false);
            managerList.setGravityCenter(true);
            // Positions follow the addItem order below: 0 is the camera and 1 is the gallery. Any
            // other position, such as the cancel button, does nothing beyond closing the sheet.
            managerList.setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                @Override
                public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {

                    dialog.cancel();
                    switch (position) {
                        case 0:
                            // 拍照获取图片
                            itemView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    takePhoto();
                                }
                            }, 260);
                            break;
                        case 1:
                            // 从相册获取图片
                            itemView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pickFromGallery();
                                }
                            }, 260);
                            break;
                    }
                }
            });
            managerList.addItem(getString(R.string.take_photo));
            managerList.addItem(getString(R.string.select_Photo));

            bottomSheet = managerList.build();
        }

        bottomSheet.show();
    }

    /**
     * 拍照获取图片
     */
    private void takePhoto() {
        // Request code 3 must match the check in onActivityResult, or the captured image is never
        // passed to the presenter.
        CameraHelper.takePhotoWithCrop(this, 3, true);
    }

    /**
     * 从相册获取图片
     */
    private void pickFromGallery() {
        // 裁剪图片目录不存在时创建
        String cropImagePath = FileConfig.getCropImagePath(this);
        File file = new File(cropImagePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The name is a millisecond timestamp, so each pick writes to a new crop file instead of
        // overwriting an earlier one.
        String fileName = System.currentTimeMillis() + ".jpg";
        Uri imageUri = Uri.fromFile(new File(cropImagePath, fileName));

        // 图片裁切
        CropOptions.Builder builder = new CropOptions.Builder();
        // A 1:1 aspect ratio keeps the cropped result square to fit the square avatar view.
        builder.setAspectX(1).setAspectY(1).setWithOwnCrop(true);
        CropOptions cropOptions = builder.create();

        // 是否进行图片压缩
        LubanOptions.Builder builder2 = new LubanOptions.Builder();
        builder2.setTargetDir(FileConfig.getCropImagePath(this)).setMaxSize(50);
        CompressConfig options = CompressConfig.ofLuban(builder2.create());
        // Only Luban's size-based compression is applied, with the target directory set to the
        // crop folder. Pixel-dimension compression is turned off.
        options.enablePixelCompress(false);
        takePhoto.onEnableCompress(options, true);
        takePhoto.onPickFromGalleryWithCrop(imageUri, cropOptions);
    }

    @Override
    public void setAvatar(String url) {
        // A null URL leaves the view unchanged and shows no loading dialog. A non-null URL shows
        // the dialog, which onLoadFailed or onResourceReady later hides.
        if (url != null) {
            showLoading("Loading......");
            GlideUtil.loadCommonImage(mImageView.getContext(),this, url, -1,-1, mImageView);
        }
    }

    @Override
    public void showError(String msg) {
        mLayerHelper.showAlert(1, null, msg, getString(R.string.submit), null);
    }

    @Override
    public void showLoading(String content) {
        mLayerHelper.showProgressDialog(content);
    }

    @Override
    public void hideLoading() {
        mLayerHelper.hideProgressDialog();
    }

    @Override
    public void skipToLogin() {
        startActivity(LoginActivity.class, null);
        ActivityUtils.finishAllActivities(true);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // For WAIT the call is parked until the system permission dialog answers. Any other result
        // is returned as is for the proxy to act on.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void takeSuccess(TResult result) {
        // Only the first image of the result is used, because a pick or capture here yields a
        // single photo.
        Logger.i("takeSuccess：" + result.getImages().get(0).getOriginalPath());
        String path = result.getImages().get(0).getOriginalPath();
        presenter.compressAvatar(path);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Logger.i("takeFail:" + msg);
        ToastUtil.showBottomToast(this, getString(R.string.jsbridge_take_fail));
    }

    @Override
    public void takeCancel() {
        Logger.i("takeCancel:" + getResources().getString(R.string.cancel));
    }

    @Override
    protected void onDestroy() {
        // Cancelling a visible sheet before destruction keeps the dialog window from outliving the
        // activity.
        if (bottomSheet != null && bottomSheet.isShowing()) {
            bottomSheet.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        hideLoading();
        ToastUtil.showBottomToast(this,"load failed");
        // Returning false lets Glide continue with its normal failure handling on the target after
        // the dialog is hidden.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        hideLoading();
        // Returning false lets Glide put the drawable into the image view itself.
        return false;
    }
}

/*
 * Scans QR codes with a camera-backed ZXingView and can also decode a QR code from a picked photo.
 * The camera starts in onResume and restartPreviewAfterDelay, stops in onStop, and the view is
 * torn down in onDestroy. The header's right action opens a one-image Matisse picker, and the
 * chosen file is decoded by the same view. A non-null decoded text from either path goes through
 * onScanQRCodeSuccess to ScanPresenter.handleResult. Photo decoding uses a local LoadingDialog
 * while presenter work uses the layer helper's dialog, and hideLoading closes both.
 */
package cn.valnetia.electronic.app.personal.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;

import cn.valnetia.baselibrary.utils.FastClickUtil;
import cn.valnetia.dialog.LoadingDialog;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.glide.GlideEngine;
import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.scan.ScanPresenter;
import cn.valnetia.electronic.app.personal.scan.ScanView;
import cn.valnetia.electronic.app.personal.view.base.BaseActivity;
import cn.valnetia.widget.ToastUtil;
import cn.valnetia.zxing.library.BarcodeType;
import cn.valnetia.zxing.library.BeepManager;
import cn.valnetia.zxing.library.QrCodeView;
import cn.valnetia.zxing.library.ZXingView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.UriUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;

import java.util.List;

/**
 * 扫一扫 二维码
 */
public class ScanCodeActivity extends BaseActivity<ScanPresenter> implements ScanView, QrCodeView.Delegate {

    /**
     * The same code is passed to forResult in rightBtnClick and checked in onActivityResult, so
     * the two must stay equal.
     */
    private static final int REQUEST_CODE_CHOOSE = 4114;
    private  ZXingView mZXingView;
    /**
     * This dialog is created lazily by showResolveLoading and stays null until a photo is decoded,
     * so every use checks for null first.
     */
    private LoadingDialog loadingDialog;
    private boolean isFirst = true;


    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_code;
    }

    @Override
    public int getToolBarId() {
        return R.id.toolbar;
    }

    @Override
    public String getName() {
        return getString(R.string.scan_code);
    }

    @Override
    public void initData() {
        mHeader.setDrawableLeft(R.drawable.ic_nav_back);
        mHeader.setTitleTextSize(18);
        mHeader.setTitleColor(R.color.colorWhite);
        mHeader.refresh();
        mHeader.setActionTextTitle(getName());
        mHeader.setActionRightVisible(View.VISIBLE);
        mHeader.setActionRightText(getString(R.string.photo));
        mHeader.setRightActionTextColor(R.color.colorWhite);
        presenter = new ScanPresenter(this);
        presenter.attachView(this);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initViews(final Context mContext, View mRootView) {
        // The keep-screen-on flag stops the display sleeping while scanning, and onDestroy clears
        // it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mZXingView = findViewById(R.id.zxingview);
        mZXingView.setDelegate(this);
        // The scanner is restricted to QR codes only.
        mZXingView.setType(BarcodeType.ONLY_QR_CODE, null);  // 设置为二维码
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Spotting is restarted on every returned result, including a cancelled picker, before the
        // request code is checked.
        mZXingView.startSpotAndShowRect();

        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            List<Uri> images = Matisse.obtainResult(data);

            // Only the first URI is decoded, which matches the picker's limit of one selectable
            // image.
            if (images != null && !images.isEmpty()) {
                try {
                    showResolveLoading(getString(R.string.resolving));
                    // 调用 zxing 库解析照片二维码内容
                    mZXingView.decodeQRCode(UriUtils.uri2File(images.get(0)));
                } catch (Exception e) {
                    ToastUtil.showBottomToast(this, R.string.error_qrcode);
                    hideLoading();
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
         // The dark-light warning is added as an extra line. The contains check stops it stacking
         // on repeated dark callbacks, and when it is bright again the text is cut at the warning.
         // For example, a base tip T becomes T plus the warning line, then goes back to exactly T.
         String tipText = mZXingView.getScanBoxView().getTipText();
        if (isDark){
            if (!tipText.contains("\n环境过暗，请打开闪光灯")) {
                tipText = tipText + "\n环境过暗，请打开闪光灯";
                mZXingView.getScanBoxView().setTipText(tipText);
            }
        } else {
            if (tipText.contains("\n环境过暗，请打开闪光灯")) {
                int index = tipText.indexOf("\n环境过暗，请打开闪光灯");
                if (index != -1) {
                    tipText = tipText.substring(0, index);
                    mZXingView.getScanBoxView().setTipText(tipText);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown errors are swallowed so that super.onDestroy still runs.
        try {
            mZXingView.onDestroy();
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()){
                    loadingDialog.cancel();
                }
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception ingore) {
        }
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // The camera is restarted on each resume to match the stopCamera call in onStop;
            // failures are only logged.
            mZXingView.startCamera();
            mZXingView.startSpotAndShowRect();
        } catch (Exception e){
            Logger.e("TAG -- "+ e.getMessage());
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        stopScan();
        super.onStop();

    }


    /**
     * 停止扫描二维码
     */
    private void stopScan() {
        mZXingView.stopCamera();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Closing loading first also dismisses the photo-decode dialog, because decoded photos
        // report here too.
        hideLoading();
        BeepManager.playBeepSoundAndVibrate(this);
        // A null result means nothing was decoded, so the presenter is not called, although the
        // beep has already played.
        if (result == null) {
            ToastUtil.showBottomToast(this, "未识别到二维码");
            return;
        }
        /**
         * 解析二维码数据
         */
        presenter.handleResult(result);
    }


    @Override
    public void onScanQRCodeOpenCameraError() {
        // If the camera cannot be opened, the screen shows a toast and closes.
        ToastUtil.showBottomToast(this, getString(R.string.facade_error));
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraSuccess() {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void skipToLogin() {
        super.startActivity(LoginActivity.class, null);
        ActivityUtils.finishAllActivities(true);
    }

    @Override
    public void showLoading(String message) {
        // Errors from showing the progress dialog are ignored.
        try {
            mLayerHelper.showProgressDialog(message);
        } catch (Exception e){ }
    }

    @Override
    public void hideLoading() {
        // Both loading indicators are closed, because either one may be showing.
        if (loadingDialog != null){
            if (loadingDialog.isShowing()){
                loadingDialog.cancel();
            }
        }

        mLayerHelper.hideProgressDialog();
    }

    @Override
    public void restartPreviewAfterDelay() {
        // Restarts the camera and spotting right away, in the same way as onResume, and only logs
        // failures.
        try {
            mZXingView.startCamera();
            mZXingView.startSpotAndShowRect();
        } catch (Exception e){
            Logger.e("TAG -- "+ e.getMessage());
        }
    }

    @Override
    public void rightBtnClick() {
        if (FastClickUtil.isFastClick()) return;
        //选择文件
        SelectionCreator selectHelper = Matisse.from(ScanCodeActivity.this).choose(MimeType.ofImage(), false);    //设置选择的类型
        selectHelper.countable(true);
        selectHelper.theme(R.style.Matisse_Zhihu);                                        //主题
        selectHelper.maxSelectable(1);
        selectHelper.gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size));    //缩略图大小
        selectHelper.restrictOrientation(-1);
        selectHelper.thumbnailScale(0.75f);       //缩放倍数
        selectHelper.imageEngine(new GlideEngine());   //图片加载引擎
        selectHelper.forResult(REQUEST_CODE_CHOOSE);    //和startActivityForResult的requestCode一样
    }

    /**
     * 展示等待框
     *
     * @param msg msg
     */
    private void showResolveLoading(String msg) {
        // A single dialog is reused across decodes, and its message is updated each time it is
        // shown.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
        loadingDialog.setLoadingMsg(msg);
    }

}

/*
 * Callbacks the signature presenter drives: pad and button toggling, stored signature display,
 * loading and error dialogs, login redirect, closing the screen and receiving the encoded image.
 */
package cn.valnetia.electronic.app.personal.presenter.signature;

import android.graphics.Bitmap;

import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

/**
 * Called from network callbacks and, for setBase64Image, from a pool thread.
 */
public interface SignatureView extends BaseView {
    /*显示/隐藏签字按板*/
    void showSignaturePad(boolean showSignature);

    /*展示签字图片*/
    void showSignature(Bitmap bitmap);

    /*显示/隐藏 重签/保存 按钮*/
    void showUpdateSignatureOperation(boolean showUpdateSignatureBtn);

    /*显示进度动画*/
    void showLoading(String title);

    /*隐藏进度动画*/
    void hideLoading();

    /*保持成功,结束页面*/
    void finishActivity(boolean uploadSuccess);

    /*跳转登陆*/
    void skipToLogin();

    /*展示异常弹框*/
    void showErrorAlert(String message, String title, String confirmStr, final boolean isFinish);

    /*展示签名图片*/
    void setBase64Image(String base64Image);

}

/*
 * Implements screen feedback by passing toasts to ToastUtil and keyboard work to InputMethodUtils,
 * and by managing a single SweetAlertDialog shared by progress and alert calls. The dialog is
 * created lazily and reused while it exists. hideProgressDialog drops it once it is hidden, so the
 * next show builds a new one. setListener should be called before showing, because alerts attach
 * the listener only when they create the dialog.
 */
package cn.valnetia.electronic.app.personal.view.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.valnetia.dialog.sweet.SweetAlertDialog;
import cn.valnetia.electronic.app.personal.util.InputMethodUtils;
import cn.valnetia.widget.ToastUtil;

public class PresentationLayerFuncHelper implements PresentationLayerFunc {
    /**
     * Null when no dialog exists; progress and alert calls share this one instance.
     */
    protected SweetAlertDialog sweetAlertDialog;
    protected SweetAlertDialog.OnSweetClickListener listener;
    private Context context;

    public PresentationLayerFuncHelper(Context context) {
        this.context = context;
    }

    /**
     * 控制层（Activity或者Fragment等）显示Toast方法，用来显示对用户最直观的信息反馈.
     *
     * @param strMsg Toast信息
     */
    @Override
    public void showToast(String strMsg) {
        ToastUtil.showCenterToast(context, strMsg);
    }

    /**
     * 控制层（Activity或者Fragment等）显示Toast方法，用来显示对用户最直观的信息反馈.
     *
     * @param resId Toast信息
     */
    @Override
    public void showToast(int resId) {
        ToastUtil.showCenterToast(context, resId);
    }

    /**
     * 控制层（Activity或者Fragment等）显示等待进度条.
     *
     * @param strLoading 进度条提示文字
     */
    @Override
    public void showProgressDialog(String strLoading) {
        // The same type 5 goes to the constructor and to changeAlertType, so a dialog left in an
        // alert type switches back. Progress dialogs can be cancelled by the user.
        if (sweetAlertDialog == null) {
            sweetAlertDialog = new SweetAlertDialog(context, 5);
            sweetAlertDialog.setCancelable(true);
        }
        // Applied again on every call, so a listener changed through setListener takes effect
        // here.
        sweetAlertDialog.setOnClickListener(listener);
        sweetAlertDialog.setContentText(strLoading);
        sweetAlertDialog.changeAlertType(5);
        sweetAlertDialog.show();
    }

    /**
     * 控制层（Activity或者Fragment等）显示等待进度条.
     *
     * @param resId 进度条提示文字资源
     */
    @Override
    public void showProgressDialog(int resId) {
        showProgressDialog(context.getString(resId));
    }

    /**
     * 控制层（Activity或者Fragment等）关闭等待进度条.
     */
    @Override
    public void hideProgressDialog() {
        // A dialog that is not showing is kept rather than nulled, and later calls reuse it.
        if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
            sweetAlertDialog.cancel();
            sweetAlertDialog = null;
        }
    }

    /**
     * 隐藏虚拟键盘
     */
    @Override
    public void hideSoftKeyboard(View view) {
        InputMethodUtils.hideInput(view);
    }

    @Override
    public void hideSoftKeyboard(Activity activity) {
        InputMethodUtils.hideInput(activity);
    }

    /**
     * 展示虚拟键盘
     */
    @Override
    public void showSoftKeyboard(View view) {
        InputMethodUtils.showInput(view);
    }

    /**
     * 展示警告
     */
    @Override
    public void showAlert(int alertType, String title, String content, String cancel, String confirm) {
        // A showing dialog, such as a progress dialog, is turned into the alert in place and made
        // non-cancelable. Its listener is left unchanged and show is not called again.
        if (isShowing()) {
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.setTitleText(title).setContentText(content)
                    .setConfirmText(confirm).setCancelText(cancel)
                    .changeAlertType(alertType);
        } else {
            // The listener and cancelability are set only at creation. A hidden dialog kept from
            // showProgressDialog keeps its own listener and stays cancelable.
            if (sweetAlertDialog == null) {
                sweetAlertDialog = new SweetAlertDialog(context, alertType);
                sweetAlertDialog.setCancelable(false);
                sweetAlertDialog.setOnClickListener(listener);
            }
            sweetAlertDialog.changeAlertType(alertType);
            sweetAlertDialog.setTitleText(title).setContentText(content)
                    .setConfirmText(confirm).setCancelText(cancel)
                    .show();
        }
    }

    @Override
    public boolean isShowing() {
        return (sweetAlertDialog != null && sweetAlertDialog.isShowing());
    }

    public void setListener(SweetAlertDialog.OnSweetClickListener listener) {
        this.listener = listener;
    }
}

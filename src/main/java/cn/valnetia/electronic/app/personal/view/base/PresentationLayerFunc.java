/*
 * Feedback operations a screen hands off: toasts, a progress dialog, alerts, soft keyboard control
 * and a check for a showing dialog. BaseActivity uses isShowing and hideProgressDialog on back
 * press and destroy.
 */
package cn.valnetia.electronic.app.personal.view.base;

import android.app.Activity;
import android.view.View;

public interface PresentationLayerFunc {
    void showToast(String text);

    void showToast(int resId);

    void showProgressDialog(String strLoading);

    void showProgressDialog(int resId);

    void hideProgressDialog();

    void hideSoftKeyboard(View view);

    void hideSoftKeyboard(Activity activity);

    void showSoftKeyboard(View view);

    void showAlert(int alertType, String title, String content, String cancelText, String confirmText);

    boolean isShowing();
}

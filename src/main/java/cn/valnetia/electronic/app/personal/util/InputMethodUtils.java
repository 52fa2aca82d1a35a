/*
 * Shows or hides the soft keyboard through the system InputMethodManager, either for the view that
 * has focus in an Activity or for a given View or EditText. The show methods make the target
 * focusable and request focus before asking for the keyboard. The View variants first check
 * whether the input method is active.
 */
package cn.valnetia.electronic.app.personal.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 输入法工具类
 * 显示/隐藏输入法
 */
public class InputMethodUtils {
    /**
     * 隐藏输入法
     */
    public static void hideInput(Activity mActivity) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus() is null when nothing has focus, so each link is checked before its
        // window token is used; with no focused view the call does nothing.
        if (imm != null && mActivity.getCurrentFocus() != null && mActivity.getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 隐藏输入法
     */
    public static void hideInput(View mView) {
        InputMethodManager inputManager = (InputMethodManager) mView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when isActive() reports true, and the view's application
        // window token is passed rather than its own.
        if (inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(mView.getApplicationWindowToken(), 0);
        }
    }

    /**
     * 显示输入法
     *
     * @param mActivity  上下文的Activity
     * @param mEditText  需要弹出输入法的EditText
     */
    public static void showInput(Activity mActivity, EditText mEditText) {
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        // Focus is requested first because showSoftInput targets the EditText, and the guard below
        // checks the Activity's focused view.
        mEditText.requestFocus();
        final InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && mActivity.getCurrentFocus() != null && mActivity.getCurrentFocus().getWindowToken() != null) {
            imm.showSoftInput(mEditText, 0);
        }
    }

    /**
     * 显示输入法
     *
     * @param mView 上下文view
     */
    public static void showInput(View mView) {
        final InputMethodManager inputManager = (InputMethodManager) mView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!inputManager.isActive()) {
            mView.setFocusable(true);
            mView.setFocusableInTouchMode(true);
            mView.requestFocus();
            inputManager.showSoftInput(mView, InputMethodManager.HIDE_NOT_ALWAYS);
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}

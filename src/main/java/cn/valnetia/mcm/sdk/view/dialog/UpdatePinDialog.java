/*
 * Change-pin dialog on BaseDialog with old, new and confirm PasswordEditText fields and a checkbox
 * that toggles visibility of all three. OK checks the input in a fixed order and stops at the
 * first failure with a toast. Only when every check passes does it call clickOk(oldPin, newPin)
 * and dismiss. show clears the three fields and, after 500 ms, asks for the keyboard on the
 * old-pin field. onCreate sets the dialog width to 80 percent of the screen.
 */
package cn.valnetia.mcm.sdk.view.dialog;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.valnetia.mcm.sdk.R;
import cn.valnetia.mcm.sdk.common.Utils;
import cn.valnetia.mcm.sdk.view.PasswordEditText;

/**
 * Desc: 更新证书pin弹框
 * UpdatePinDialog
 */
public class UpdatePinDialog extends BaseDialog implements View.OnClickListener {
    private PasswordEditText newPinET;
    private PasswordEditText oldPinET;
    private PasswordEditText confirmPinET;
    private CheckBox checkBox;
    private Button okBtn;
    private TextView titleTV;
    private View rootLayout;
    private Button cancelBtn;
    /**
     * Value passed to Utils.showPassword on the next checkbox tap. It starts true and flips each
     * time.
     */
    private boolean passwordShowing = true;

    public UpdatePinDialog(Context context, String title, String content) {
        super(context, title, content);
    }

    private void initListener() {
        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        checkBox.setOnClickListener(this);
    }

    /**
     * Passes the same flag to all three fields, so they always switch together.
     */
    private void showPassword() {
        Utils.showPassword(oldPinET, passwordShowing);
        Utils.showPassword(newPinET, passwordShowing);
        Utils.showPassword(confirmPinET, passwordShowing);
        if (passwordShowing) {
            passwordShowing = false;
        } else {
            passwordShowing = true;
        }
    }

    /**
     * Desc: 获取屏幕宽度,
     */
    public int getScreenWidth() {
        // Uses the dialog's getContext because this class keeps no context field of its own.
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealSize(point);
        } else {
            windowManager.getDefaultDisplay().getSize(point);
        }
        return point.x;
    }

    @Override
    public void onClick(View v) {
        hideSoftInput();
        if (v.getId() == R.id.dialog_cancel) {
            // 取消
            if (listener != null) {
                listener.clickCancel();
            }
            // Cancel clears all three fields so the next show starts empty, then dismisses.
            oldPinET.setText("");
            newPinET.setText("");
            confirmPinET.setText("");
            this.dismiss();
        } else if (v.getId() == R.id.dialog_ok) {
            // 确定
            String oldPin = oldPinET.getText().toString().trim();
            String newPin = newPinET.getText().toString().trim();
            String confirmPin = confirmPinET.getText().toString().trim();
            // Checks run in this order: old empty, new empty, new equal to old, confirm empty,
            // confirm different. Example: old "1111", new "1111" stops at the same-pin toast, and
            // confirm is never read. Old "1111", new "2222", confirm "2223" shows the mismatch
            // toast and keeps the dialog open with the fields intact.
            if (TextUtils.isEmpty(oldPin)) {
                Toast.makeText(getContext(), R.string.string_old_pin, Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(newPin)) {
                Toast.makeText(getContext(), R.string.string_new_pin, Toast.LENGTH_SHORT).show();
                return;
            }
            if (oldPin.equals(newPin)) {
                Toast.makeText(getContext(), R.string.string_new_old_not_same, Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(confirmPin)) {
                Toast.makeText(getContext(), R.string.txt_certificate_issue_nopin_confirm, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!newPin.equals(confirmPin)) {
                Toast.makeText(getContext(), R.string.string_password_not_match, Toast.LENGTH_SHORT).show();
                return;
            }
            if (listener != null) {
                // The confirm value is not passed on; at this point it equals newPin.
                listener.clickOk(oldPin, newPin);
            }
            this.dismiss();
        } else if (v.getId() == R.id.checkbox) {
            showPassword();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_update_pin_dialog);
        titleTV = findViewById(R.id.dialog_title);
        okBtn = findViewById(R.id.dialog_ok);
        cancelBtn = findViewById(R.id.dialog_cancel);
        checkBox = findViewById(R.id.checkbox);
        newPinET = findViewById(R.id.dialog_certificate_pin_new);
        oldPinET = findViewById(R.id.dialog_certificate_pin_old);
        confirmPinET = findViewById(R.id.dialog_certificate_pin_confirm);
        rootLayout = findViewById(R.id.root_layout);
        // Sets the root width to 80 percent of screen width; a 720 px screen gives 576 px.
        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        double screenWidth = getScreenWidth();
        layoutParams.width = (int) (screenWidth * 0.8);
        rootLayout.setLayoutParams(layoutParams);
        if (title != null && !"".equals(title)) {
            titleTV.setText(title);
        }
        initListener();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true skips the superclass back handling; this method does not dismiss the
        // dialog.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            if (listener != null) {
                listener.clickCancel();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void show() {
        super.show();
        // Empties all three fields each time the dialog is shown.
        confirmPinET.cleanPsd();
        newPinET.cleanPsd();
        oldPinET.cleanPsd();
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The field is set in onCreate; if it was never found, no keyboard is requested.
                if (oldPinET == null) {
                    return;
                }
                showSoftInput(oldPinET);
            }
        }, 500);
    }

    protected void showSoftInput(EditText editText) {
        // The keyboard is requested only when some view has focus and is attached to a window.
        if (inputMethodManager != null && this.getCurrentFocus() != null) {
            if (this.getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.showSoftInput(editText, 0);
            }
        }
    }
}

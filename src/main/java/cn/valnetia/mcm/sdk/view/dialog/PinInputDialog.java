/*
 * Pin entry dialog, separate from BaseDialog, that reads a pin from a PasswordEditText and reports
 * it through its own AlertDialogListener. The edit text calls inputFinished when entry is
 * complete. With isSetPassword, the first entry is held in password and the user must type it
 * again; only a matching second entry is sent through onData. show clears the field and asks for
 * the keyboard after 500 ms. The cancel button and the back key report onCancel.
 */
package cn.valnetia.mcm.sdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.valnetia.mcm.sdk.R;
import cn.valnetia.mcm.sdk.view.PasswordEditText;

/**
 * Desc: 输入证书pin弹框
 */
public class PinInputDialog extends Dialog implements View.OnClickListener, PasswordEditText.OnPasswordListener {
    protected InputMethodManager inputMethodManager;
    private AlertDialogListener listener;
    private PasswordEditText passwordEditText;
    protected String title;
    private Context context;
    private View rootLayout;
    private Button cancelBtn;
    private TextView titleTV;
    /**
     * First entry kept between the two rounds of set-pin mode; null means the next finished entry
     * starts the first round.
     */
    private String password;
    /**
     * When true, the pin must be typed twice and match before delivery; when false, the first
     * finished entry is delivered at once.
     */
    private boolean isSetPassword;

    public void setListener(AlertDialogListener listener) {
        this.listener = listener;
    }

    public PinInputDialog(Context context, String title, boolean isSetPassword) {
        super(context, R.style.DialogTheme);
        this.title = title;
        this.isSetPassword = isSetPassword;
        this.context = context;
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void initListener() {
        cancelBtn.setOnClickListener(this);
        passwordEditText.setComparePassword(this);
    }

    /**
     * Returns the default display's width in pixels, using getRealSize on API 17 and later and
     * getSize on older versions.
     */
    public int getScreenWidth() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealSize(point);
        } else {
            windowManager.getDefaultDisplay().getSize(point);
        }
        return point.x;
    }

    protected void hideSoftInput() {
        if (inputMethodManager != null && this.getCurrentFocus() != null) {
            if (this.getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Repeats the hide request without the HIDE_NOT_ALWAYS flag.
                inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * Does nothing; inputFinished compares the two entries itself.
     */
    @Override
    public void onEqual(String psdOne) {

    }

    @Override
    public void inputFinished(String psdTwo) {
        // Example in set-pin mode: "1234" is stored, the field is cleared, and the title asks
        // again. A second "1234" passes both checks and is delivered. A second "1235" sets
        // password back to null, so the next entry starts over as the first round.
        if (isSetPassword && password == null) {
            password = psdTwo;
            passwordEditText.cleanPsd();
            titleTV.setText(R.string.string_input_pin_again);
            return;
        }
        if (isSetPassword && !psdTwo.equals(password)) {
            password = null;
            passwordEditText.cleanPsd();
            titleTV.setText(R.string.string_input_your_pin);
            Toast.makeText(context, R.string.string_two_pin_not_same, Toast.LENGTH_SHORT).show();
            return;
        }
        // Delivery path. removeHandler runs only when a listener exists. password is then cleared
        // and the dialog is cancelled.
        hideSoftInput();
        if (listener != null) {
            listener.onData(psdTwo);
            passwordEditText.removeHandler();
        }
        password = null;
        cancel();
    }

    /**
     * Does nothing; mismatches are handled in inputFinished.
     */
    @Override
    public void onDifference(String psdOne, String psdTwo) {

    }

    @Override
    public void onClick(View v) {
        hideSoftInput();
        if (v.getId() == R.id.dialog_cancel) {
            // 取消
            if (listener != null) {
                listener.onCancel();
                // Puts back the original title, which set-pin mode may have changed to the "again"
                // prompt. This runs only when a listener is set.
                titleTV.setText(title);
            }
            password = null;
            passwordEditText.setText("");
            this.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_pin_input_dialog);
        titleTV = findViewById(R.id.dialog_title);
        cancelBtn = findViewById(R.id.dialog_cancel);
        passwordEditText = findViewById(R.id.dialog_input);
        rootLayout = findViewById(R.id.root_layout);
        // Sets the root width to 80 percent of screen width; a 1080 px screen gives 864 px.
        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        double screenWidth = getScreenWidth();
        layoutParams.width = (int) (screenWidth * 0.8);
        rootLayout.setLayoutParams(layoutParams);
        // When title is null or empty, the layout's own title text stays.
        if (title != null && !"".equals(title)) {
            titleTV.setText(title);
        }
        initListener();
    }

    public interface AlertDialogListener {
        void onData(String password);

        void onCancel();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consumes the back key by returning true, so the superclass key handling is skipped. This
        // method does not cancel the dialog and does not clear password.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            if (listener != null) {
                listener.onCancel();
                titleTV.setText(title);
                passwordEditText.removeHandler();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void show() {
        super.show();
        // Clears any earlier entry each time the dialog is shown.
        passwordEditText.cleanPsd();
        Handler mHandler = new Handler();
        // Waits 500 ms after showing, so the window has time to gain a focused view with a window
        // token. showSoftInput checks for these before it asks for the keyboard.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput(passwordEditText);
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

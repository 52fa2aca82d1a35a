/*
 * Presents a PIN entry dialog that either collects one PIN or, in set mode, asks for it twice and
 * accepts only matching entries. The PasswordEditText reports completed input to inputFinished,
 * which stores the first entry, restarts on a mismatch, or hands the PIN to
 * AlertDialogListener.onData and cancels. The cancel button and the back key report onCancel
 * instead. show() clears the field and posts a delayed soft-keyboard request on mHandler, and
 * onDismiss removes anything still pending there.
 */
package cn.valnetia.electronic.app.personal.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.valnetia.mcm.sdk.view.PasswordEditText;
import cn.valnetia.widget.ToastUtil;

import com.blankj.utilcode.util.ScreenUtils;
import cn.valnetia.electronic.app.personal.R;

public class PinInputDialog extends Dialog implements
        View.OnClickListener, PasswordEditText.OnPasswordListener, DialogInterface.OnDismissListener {

    protected String title;
    private TextView titleTV;
    private Button cancelBtn;
    private PasswordEditText passwordEditText;
    private AlertDialogListener listener;
    private void initListener() {
        setOnDismissListener(this);
        cancelBtn.setOnClickListener(this);
        // Registers this dialog as the field's OnPasswordListener, so inputFinished, onDifference
        // and onEqual receive the field's events.
        passwordEditText.setComparePassword(this);
    }

    private View rootLayout;

    /**
     * Created in onCreate; carries the delayed keyboard request from show() and is emptied in
     * onDismiss.
     */
    private Handler mHandler;

    /**
     * True selects the enter-twice mode used when setting a new PIN.
     */
    private boolean isSetPassword;
    /**
     * First PIN held in set mode; null means the next completed entry is treated as the first one.
     */
    private String password;


    private Context context;

    protected InputMethodManager inputMethodManager;

    public PinInputDialog(Context context, String title, boolean isSetPassword) {
        super(context, R.style.CustomDialog);
        this.title = title;
        this.isSetPassword = isSetPassword;
        this.context = context;
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    protected void hideSoftInput() {
        if (inputMethodManager != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    0);
        }
    }

    @Override
    public void inputFinished(String password) {
        // Set mode trace: entering 1234 stores it and asks again; then 1243 differs, so the stored
        // value is dropped and the user starts over; 1234 followed by 1234 falls through to the
        // last branch and delivers 1234.
        if (isSetPassword && this.password == null) {
            this.password = password;
            passwordEditText.cleanPsd();

            titleTV.setText(R.string.string_input_pin_again);

        } else if (isSetPassword && !password.equals(this.password)) {
            this.password = null;
            passwordEditText.cleanPsd();

            titleTV.setText(R.string.string_input_your_pin);
            ToastUtil.showBottomToast(context, R.string.string_two_pin_not_same);

        } else {
            // Reached in single-entry mode on any completed input, or in set mode when the second
            // entry equals the first.
            hideSoftInput();

            if (listener != null) {
                listener.onData(password);
                passwordEditText.removeHandler();
            }

            this.password = null;
            cancel();
        }

    }

    @Override
    public void onDifference(String password, String confirmedPassword) {

    }

    @Override
    public void onEqual(String password) {

    }

    @Override
    public void onClick(View view) {

        hideSoftInput();

        if (view.getId() == R.id.dialog_cancel) {

            if (listener != null) {
                listener.onCancel();

                // Restores the caller's title in case set mode switched it to the repeat prompt;
                // this happens only when a listener is present.
                titleTV.setText(title);

            }
            this.password = null;
            passwordEditText.setText("");

            cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pin_input_dialog);

        titleTV = findViewById(R.id.dialog_title);
        cancelBtn = findViewById(R.id.dialog_cancel);
        passwordEditText = findViewById(R.id.dialog_input);

        rootLayout = findViewById(R.id.root_layout);

        int width= ScreenUtils.getScreenWidth();
        ViewGroup.LayoutParams params=rootLayout.getLayoutParams();
        params.width=(int)(width*0.8);
        rootLayout.setLayoutParams(params);

        if (this.title != null && !"".equals(this.title)) {
            titleTV.setText(this.title);
        }

        mHandler = new Handler();

        initListener();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP
                && keyCode == KeyEvent.KEYCODE_BACK) {
            if (listener != null) {
                listener.onCancel();
                titleTV.setText(title);
                passwordEditText.removeHandler();
            }

            // Returning true consumes the back key, so super.onKeyUp never sees it; onCancel fires
            // only if a listener was set.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void setListener(AlertDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        dialogInterface.cancel();

        // Passing null removes every pending callback and message, including the keyboard request
        // posted by show().
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void show() {
        super.show();
        // super.show() runs onCreate on the first showing, so passwordEditText is already set by
        // the time it is cleared here.
        passwordEditText.cleanPsd();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput(passwordEditText);
            }
        }, 500);
    }

    protected void showSoftInput(EditText editText) {
        if (inputMethodManager != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.showSoftInput(
                    editText, InputMethodManager.SHOW_FORCED);
        }
    }

    public interface AlertDialogListener {
        public void onData(String data);

        public void onCancel();
    }
}

/*
 * Presents a single-entry PIN dialog with a close icon and an optional description line. When the
 * PasswordEditText reports completed input, inputFinished hides the keyboard, passes the PIN to
 * AlertDialogListener.onData and cancels the dialog; the close icon and the back key report
 * onCancel instead. show() clears and focuses the field and asks for the soft keyboard 500 ms
 * later. setDesc takes effect only once onCreate has found the description view.
 */
package cn.valnetia.electronic.app.personal.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import cn.valnetia.baselibrary.utils.FastClickUtil;
import cn.valnetia.mcm.sdk.view.PasswordEditText;

import com.blankj.utilcode.util.ScreenUtils;
import cn.valnetia.electronic.app.personal.R;

public class PinInputWithPkiDialog extends Dialog implements
        View.OnClickListener, PasswordEditText.OnPasswordListener {

    protected String title;
    private TextView titleTV;
    private AppCompatTextView descTV;
    private ImageView cancelIV;
    private PasswordEditText passwordEditText;
    private AlertDialogListener listener;
    /**
     * Registering this dialog with setComparePassword routes the field's completion events to
     * inputFinished.
     */
    private void initListener() {
        cancelIV.setOnClickListener(this);
        passwordEditText.setComparePassword(this);
    }

    private View rootLayout;


    protected InputMethodManager inputMethodManager;

    public PinInputWithPkiDialog(Context context, String title) {
        super(context, R.style.CustomDialog);
        this.title = title;
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    protected void hideSoftInput() {
        // Skipped when no view has focus or the focused view has no window token.
        if (inputMethodManager != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    0);
        }
    }

    @Override
    public void inputFinished(String password) {
        hideSoftInput();
        // Without a listener the PIN is discarded and the dialog is still cancelled.
        if (listener != null) {
            listener.onData(password);
            passwordEditText.removeHandler();
        }

        cancel();



    }

    @Override
    public void onDifference(String password, String confirmedPassword) {

    }

    @Override
    public void onEqual(String password) {

    }

    @Override
    public void onClick(View view) {

        //防止重复点击
        if (FastClickUtil.isFastClick()) {
            // Clicks the utility treats as too quick return before the keyboard is hidden or
            // anything is cancelled.
            return;
        }

        hideSoftInput();

        if (view.getId() == R.id.image_cancel) {

            if (listener != null) {
                listener.onCancel();

                // The title is restored only when a listener is set; the field is emptied either
                // way before cancelling.
                titleTV.setText(title);

            }
            passwordEditText.setText("");

            cancel();

            passwordEditText.removeHandler();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pin_input_pki_dialog);

        titleTV = findViewById(R.id.dialog_title);
        descTV = findViewById(R.id.desc_tv);
        // The description starts hidden; only a later setDesc with a non-null value reveals it.
        descTV.setVisibility(View.GONE);

        cancelIV = findViewById(R.id.image_cancel);
        passwordEditText = findViewById(R.id.dialog_input);

        rootLayout = findViewById(R.id.root_layout);

        int width=ScreenUtils.getScreenWidth();
        ViewGroup.LayoutParams params=rootLayout.getLayoutParams();
        // For example a 1080-pixel-wide screen gives an 864-pixel-wide root layout.
        params.width=(int)(width*0.8);
        rootLayout.setLayoutParams(params);

        if (this.title != null && !"".equals(this.title)) {
            titleTV.setText(this.title);
        }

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

            // Consumes the back key so super.onKeyUp never handles it; with no listener set the
            // press has no visible effect.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void setDesc(String desc){
        // descTV is null until onCreate runs, which happens on the first show(), so a call made
        // earlier is silently dropped; a null value hides the line.
        if(descTV != null ){
            if(desc != null){
                descTV.setText(desc);
                descTV.setVisibility(View.VISIBLE);
            }else {
                descTV.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Same rules as the String overload, for text that carries spans.
     */
    public void setDesc(SpannableStringBuilder desc){
        if(descTV != null ){
            if(desc != null){
                descTV.setText(desc);
                descTV.setVisibility(View.VISIBLE);
            }else {
                descTV.setVisibility(View.GONE);
            }
        }
    }

    public void setListener(AlertDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        // onCreate has already run inside super.show(), so the field exists here; clearing it
        // drops any digits left from an earlier showing.
        passwordEditText.cleanPsd();
        passwordEditText.setFocusable(true);
        // The request waits 500 ms and then goes through showSoftInput, which does nothing if no
        // view has focus yet.
        new Handler().postDelayed(new Runnable() {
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

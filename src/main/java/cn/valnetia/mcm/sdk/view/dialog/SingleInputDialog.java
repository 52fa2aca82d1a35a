/*
 * Single-line text dialog on BaseDialog with an eye icon that toggles whether the field shows its
 * text. OK trims the text, passes it to clickOk(String), and clears the field without closing the
 * dialog. Cancel calls clickCancel, clears the field, and dismisses. The back key reports
 * clickCancel and is consumed.
 */
package cn.valnetia.mcm.sdk.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnetia.mcm.sdk.R;
import cn.valnetia.mcm.sdk.common.Utils;

/**
 * Desc: 输入单行文本的弹框
 *
 */
public class SingleInputDialog extends BaseDialog implements View.OnClickListener {
    private EditText contentET;
    private Button okBtn;
    private TextView titleTV;
    private ImageView eyeView;
    private Button cancelBtn;
    private View container;
    /**
     * Flag passed to Utils.showPassword on the next toggle. It starts true and flips on each tap.
     */
    private boolean passwordShowing = true;

    public SingleInputDialog(Context context, String title, String content) {
        super(context, title, content);
    }

    private void initListener() {
        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        eyeView.setOnClickListener(this);
    }

    /**
     * First tap: calls Utils.showPassword(contentET, true), then sets the flag to false and shows
     * icon_pwd_open. The second tap passes false and restores icon_pwd_close.
     */
    private void showPassword() {
        Utils.showPassword(contentET, passwordShowing);
        if (passwordShowing) {
            passwordShowing = false;
            eyeView.setImageResource(R.drawable.icon_pwd_open);
        } else {
            passwordShowing = true;
            eyeView.setImageResource(R.drawable.icon_pwd_close);
        }
    }

    @Override
    public void onClick(View v) {
        hideSoftInput();
        if (v.getId() == R.id.dialog_cancel) {
            // 取消
            if (listener != null) {
                listener.clickCancel();
            }
            contentET.setText("");
            this.dismiss();
        } else if (v.getId() == R.id.dialog_ok) {
            // 确定
            String content = contentET.getText().toString().trim();
            if (listener != null) {
                // The text is trimmed first, so "  abc " arrives as "abc". Empty text is passed on
                // without a check.
                listener.clickOk(content);
            }
            // This branch clears the field but does not dismiss the dialog.
            contentET.setText("");
        } else if (v.getId() == R.id.show_pwd) {
            showPassword();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_single_input_dialog);
        titleTV = findViewById(R.id.dialog_title);
        okBtn = findViewById(R.id.dialog_ok);
        cancelBtn = findViewById(R.id.dialog_cancel);
        eyeView = findViewById(R.id.show_pwd);
        contentET = findViewById(R.id.dialog_input);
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
        // Unlike the pin dialogs, this dialog does not request the keyboard when shown.
        super.show();
    }
}

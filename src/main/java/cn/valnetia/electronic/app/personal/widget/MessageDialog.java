/*
 * Confirm-or-cancel dialog built on the dialog_message layout with the CustomDialog style.
 * onCreate inflates the layout and looks up the message, cancel and confirm views. The setters for
 * the message and for the confirm button's text, background and icon check those views for null.
 * They therefore change nothing unless called after the dialog has been created, for example after
 * show(). Either button clears the message, the confirm button also calls the
 * MessageConfirmListener, and the dialog then cancels itself if still showing.
 */
package cn.valnetia.electronic.app.personal.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import cn.valnetia.baselibrary.utils.FastClickUtil;
import cn.valnetia.electronic.app.personal.R;

public class MessageDialog extends Dialog implements View.OnClickListener {

    private AppCompatTextView cancelView;
    private AppCompatTextView confirmView;
    private AppCompatTextView messageView;
    /**
     * Defaults to 1 until setStyleType stores another value.
     */
    private int styleType = 1;

    private MessageConfirmListener listener;

    public MessageDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
    }

    public int getStyleType() {
        return styleType;
    }

    public void setMessage(String messageString) {
        if (messageView != null) {
            // A null message leaves the current text; an empty string does clear it.
            if (messageString != null) {
                messageView.setText(messageString);
            }
        }
    }

    public void setListener(MessageConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Types 1, 2 and 3 each select a background drawable; any other value leaves the background
     * unchanged.
     */
    public void setConfirmBackground(int type) {
        if (confirmView != null) {

            switch (type) {
                case 1:
                    confirmView.setBackgroundResource(R.drawable.ic_night_mode_bg);
                    break;
                case 2:
                    confirmView.setBackgroundResource(R.drawable.ic_font_set_bg);
                    break;
                case 3:
                    confirmView.setBackgroundResource(R.drawable.ic_jump_to_bg);
                    break;
                default:
                    break;
            }
        }
    }

    public void setConfirmIcon(int type) {
        if (confirmView != null) {
            switch (type) {
                case 1:
                    // Bounds are set from the drawable's minimum size because
                    // setCompoundDrawables, unlike the intrinsic-bounds variant, draws with the
                    // bounds the drawable already has. The icon becomes the left drawable and the
                    // top, right and bottom ones are cleared.
                    Drawable leftDrawableone = getContext().getResources().getDrawable(
                            R.drawable.ic_night_mode_true);
                    leftDrawableone.setBounds(0, 0, leftDrawableone.getMinimumWidth(),
                            leftDrawableone.getMinimumHeight());
                    confirmView.setCompoundDrawables(leftDrawableone, null, null, null);
                    break;
                case 2:
                    Drawable leftDrawableTwo = getContext().getResources().getDrawable(
                            R.drawable.ic_font_set_true);
                    leftDrawableTwo.setBounds(0, 0, leftDrawableTwo.getMinimumWidth(),
                            leftDrawableTwo.getMinimumHeight());
                    confirmView.setCompoundDrawables(leftDrawableTwo, null, null, null);
                    break;
                case 3:
                    Drawable leftDrawableThree = getContext().getResources().getDrawable(
                            R.drawable.ic_jump_to_true);
                    leftDrawableThree.setBounds(0, 0, leftDrawableThree.getMinimumWidth(),
                            leftDrawableThree.getMinimumHeight());
                    confirmView.setCompoundDrawables(leftDrawableThree, null, null, null);
                    break;
                default:
                    break;
            }

        }
    }

    public void setConfirmText(String text) {
        if (confirmView != null && text != null) {
            confirmView.setText(text);
            // The 30-unit horizontal padding is in raw pixels, not scaled for screen density.
            confirmView.setPadding(30, 0, 30, 0);
        }
    }


    /**
     * styleType 对话框样式类型
     */
    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    public interface MessageConfirmListener {
        void onConfirm();
    }

    @Override
    public void onClick(View v) {
        // A click FastClickUtil reports as too fast is ignored entirely, so the dialog also stays
        // open.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.cancel_label_tv:
                // The message is cleared on either button, so a reused dialog shows no message
                // unless setMessage is called again.
                setMessage("");
                break;
            case R.id.confirm_label_tv:
                setMessage("");
                // The confirm listener runs before the dialog cancels, while it is still showing.
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
            default:
                break;
        }
        // If the dialog is no longer showing, for instance because the listener dismissed it,
        // cancel is skipped.
        if (isShowing()) {
            cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message);
        cancelView = findViewById(R.id.cancel_label_tv);
        confirmView = findViewById(R.id.confirm_label_tv);
        messageView = findViewById(R.id.dialog_message);
        AppCompatTextView titleTV = findViewById(R.id.dialog_title);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }
}

/*
 * Builds an alert in code from a spinner, title, content and description lines, and a Cancel/OK
 * row. Text lines start hidden and appear once given non-empty text. refresh recomputes spinner
 * and button visibility from the alert type, the confirm text and the showCancel flag; each setter
 * that touches these calls it, so setters may come in any order.
 */
package cn.valnetia.dialog.sweet;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Alert with title, content, description and confirm/cancel buttons; type 5 shows a spinner with the
 * content instead of the buttons. Without a listener, confirm dismisses and cancel cancels.
 */
public class SweetAlertDialog extends Dialog {

    /**
     * Only PROGRESS_TYPE changes the layout; this value, like any type other than 5, shows the
     * button row.
     */
    public static final int ERROR_TYPE = 1;
    private static final int PROGRESS_TYPE = 5;

    private final ProgressBar progressBar;
    private final TextView titleView, contentView, descView;
    private final Button confirmButton, cancelButton;
    private int alertType;
    /**
     * False until showCancelButton(true) or a non-empty setCancelText, so a new dialog has no
     * Cancel button.
     */
    private boolean showCancel;
    private OnSweetClickListener listener;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(context);
        root.addView(progressBar);
        titleView = addText(root, 19);
        contentView = addText(root, 15);
        descView = addText(root, 13);
        LinearLayout buttons = new LinearLayout(context);
        root.addView(buttons);
        cancelButton = new Button(context);
        cancelButton.setText(android.R.string.cancel);
        buttons.addView(cancelButton);
        confirmButton = new Button(context);
        confirmButton.setText(android.R.string.ok);
        buttons.addView(confirmButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, neither button closes the dialog itself; the listener must
                // call dismiss or cancel.
                if (listener != null) listener.onCancelClick(SweetAlertDialog.this);
                else cancel();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(SweetAlertDialog.this);
                else dismiss();
            }
        });
        setContentView(root);
        // Runs after every view exists, since refresh reads and hides them; it also hides Cancel,
        // as showCancel starts false.
        changeAlertType(alertType);
    }

    private TextView addText(LinearLayout root, int sp) {
        TextView view = new TextView(getContext());
        view.setTextSize(sp);
        view.setGravity(Gravity.CENTER);
        // Starts GONE so a line that is never set takes no space.
        view.setVisibility(View.GONE);
        root.addView(view);
        return view;
    }

    private SweetAlertDialog setText(TextView view, String text) {
        view.setText(text);
        // Null or empty text hides the line, so passing null removes a line shown earlier.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    private void refresh() {
        boolean progress = alertType == PROGRESS_TYPE;
        progressBar.setVisibility(progress ? View.VISIBLE : View.GONE);
        // OK shows outside the progress type only while it has text; its default label is the
        // platform OK string, so it stays until setConfirmText gets null or empty text.
        confirmButton.setVisibility(!progress && !TextUtils.isEmpty(confirmButton.getText()) ? View.VISIBLE : View.GONE);
        cancelButton.setVisibility(!progress && showCancel ? View.VISIBLE : View.GONE);
    }

    public void changeAlertType(int alertType) {
        // Switching to 5 hides both buttons and shows the spinner; switching away restores them
        // from the stored confirm text and showCancel flag.
        this.alertType = alertType;
        refresh();
    }

    public SweetAlertDialog setTitleText(String text) {
        return setText(titleView, text);
    }

    public SweetAlertDialog setContentText(String text) {
        return setText(contentView, text);
    }

    public SweetAlertDialog setDescText(String text) {
        return setText(descView, text);
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmButton.setText(text);
        refresh();
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelButton.setText(text);
        // Null or empty text hides Cancel; a later showCancelButton(true) would show it with an
        // empty label.
        return showCancelButton(!TextUtils.isEmpty(text));
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        showCancel = show;
        refresh();
        return this;
    }

    public SweetAlertDialog setOnClickListener(OnSweetClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog dialog);

        void onCancelClick(SweetAlertDialog dialog);
    }
}

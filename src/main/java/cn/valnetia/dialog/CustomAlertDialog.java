/*
 * Builds an alert dialog in code as a vertical stack of title, content, text field, horizontal
 * progress bar and a Cancel/OK row, showing or hiding each part by the theme given to the
 * constructor. Both buttons dismiss the dialog first and then call the listener, if one is set,
 * passing 0 as the checked value; OK also passes the field's current text. The setters only change
 * view contents, so they work before or after showDialog.
 */
package cn.valnetia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Title, content and OK/Cancel buttons; HAS_TITLE_TWO_INPUT adds a text field whose text clickOk gets;
 * NO_TITLE_NONE_PROGRESS shows the content over a 0..100 progress bar, without buttons.
 */
public class CustomAlertDialog extends Dialog {

    public enum DIALOG_THEME {NO_TITLE_NONE_PROGRESS, HAS_TITLE_TWO_INPUT}

    private final TextView titleView, contentView;
    private final EditText editText;
    private final ProgressBar progressBar;
    private AlertDialogListener listener;

    public CustomAlertDialog(Context context) {
        this(context, null, null, null);
    }

    public CustomAlertDialog(Context context, String content, DIALOG_THEME theme) {
        this(context, null, content, theme);
    }

    public CustomAlertDialog(Context context, String title, String content, DIALOG_THEME theme) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Converts 20 dp to pixels; at density 2.0 the padding is 40 px on each side.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(title);
        // A null theme matches neither constant, so it shows title and buttons and hides the field
        // and the bar.
        titleView.setVisibility(theme == DIALOG_THEME.NO_TITLE_NONE_PROGRESS ? View.GONE : View.VISIBLE);
        root.addView(titleView);
        contentView = new TextView(context);
        contentView.setText(content);
        root.addView(contentView);
        editText = new EditText(context);
        editText.setVisibility(theme == DIALOG_THEME.HAS_TITLE_TWO_INPUT ? View.VISIBLE : View.GONE);
        root.addView(editText);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(theme == DIALOG_THEME.NO_TITLE_NONE_PROGRESS ? View.VISIBLE : View.GONE);
        root.addView(progressBar);
        LinearLayout buttons = new LinearLayout(context);
        // In the progress theme no button is visible, so the listener is never called in that
        // theme.
        buttons.setVisibility(theme == DIALOG_THEME.NO_TITLE_NONE_PROGRESS ? View.GONE : View.VISIBLE);
        root.addView(buttons);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        buttons.addView(cancel);
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        buttons.addView(ok);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) listener.clickCancel(0);
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The field's text is read even when hidden, so other themes pass an empty string
                // unless setEditText filled it.
                if (listener != null) listener.clickOk(editText.getText().toString(), 0);
            }
        });
        setContentView(root);
    }

    public void setAlertDialogListener(AlertDialogListener listener) {
        // Read at click time, so the listener may be set or replaced after the dialog is shown.
        this.listener = listener;
    }

    public void showDialog() {
        show();
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setEditText(String text) {
        editText.setText(text);
    }

    public void setProgress(int progress) {
        // ProgressBar clamps the value into 0..100, so 150 shows a full bar.
        progressBar.setProgress(progress);
    }

    /**
     * The OK and Cancel buttons call clickOk and clickCancel, always with checked set to 0.
     */
    public interface AlertDialogListener {
        void clickOk(String text, int checked);

        void clickCancel(int checked);

        void singleOk(String text, int checked);
    }
}

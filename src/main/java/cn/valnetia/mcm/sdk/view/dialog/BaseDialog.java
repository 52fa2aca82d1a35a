/*
 * Base Android dialog that applies R.style.DialogTheme, stores optional title and content text,
 * and holds an AlertDialogListener that subclasses call from their own click and key handlers. The
 * two- and three-argument constructors fetch the input method service for hideSoftInput; the
 * one-argument constructor leaves it null, so hideSoftInput does nothing there. onCreate turns off
 * cancel-on-outside-touch for subclasses that call super.onCreate.
 */
package cn.valnetia.mcm.sdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import cn.valnetia.mcm.sdk.R;
import cn.valnetia.mcm.sdk.data.entity.Certificate;

public class BaseDialog extends Dialog {
    protected InputMethodManager inputMethodManager;
    protected String title;
    protected String content;
    protected AlertDialogListener listener;

    public BaseDialog(Context context) {
        super(context, R.style.DialogTheme);
    }

    /**
     * Closes the keyboard for the focused view; it is skipped when there is no input manager, no
     * focused view, or the view has no window token yet.
     */
    protected void hideSoftInput() {
        if (inputMethodManager != null && this.getCurrentFocus() != null) {
            if (this.getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside touches no longer close the dialog, so it closes through subclass buttons and
        // key handling.
        setCanceledOnTouchOutside(false);
    }

    public void setListener(AlertDialogListener listener) {
        this.listener = listener;
    }

    /**
     * clickOk(String) carries the text of one field, clickOk(String, String) carries two pin
     * values, and onItemSelected carries a chosen Certificate.
     */
    public interface AlertDialogListener {
        void clickCancel();

        void clickOk(String content);

        void clickOk(String cpin, String pin);

        void onItemSelected(Certificate certificate);
    }

    public BaseDialog(Context context, String title) {
        super(context, R.style.DialogTheme);
        this.title = title;
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public BaseDialog(Context context, String title, String content) {
        super(context, R.style.DialogTheme);
        this.title = title;
        this.content = content;
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}

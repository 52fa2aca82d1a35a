/*
 * The EditText watches its own text. Once the length reaches six, it posts the PIN to the listener
 * on the main thread.
 */
package cn.valnetia.mcm.sdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Six-digit PIN field. When the sixth digit is typed the listener gets inputFinished, posted so the
 * last digit shows first.
 */
public class PasswordEditText extends EditText implements TextWatcher {
    private static final int PIN_LENGTH = 6;
    /**
     * Bound to the main looper, so inputFinished runs on the UI thread whichever thread changed
     * the text.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPasswordListener listener;

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter stops typing at six characters, so the check in afterTextChanged can
        // only ever see up to six.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PIN_LENGTH)});
        addTextChangedListener(this);
    }

    public void setComparePassword(OnPasswordListener listener) {
        this.listener = listener;
    }

    /**
     * Setting the text to empty also runs afterTextChanged, but length 0 sends no callback.
     */
    public void cleanPsd() {
        setText("");
    }

    /**
     * Clears callbacks still queued; calling this when the view goes away stops inputFinished
     * reaching a listener afterwards.
     */
    public void removeHandler() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The text is copied to a final string now, so the posted callback reports this PIN even
        // if the field changes before it runs.
        final String pin = s.toString();
        if (pin.length() == PIN_LENGTH && listener != null) {
            // Any change that leaves six characters posts again, so a six-digit setText also fires
            // inputFinished. This class itself calls only inputFinished, never onEqual or
            // onDifference.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.inputFinished(pin);
                }
            });
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public interface OnPasswordListener {
        void onEqual(String psdOne);

        void inputFinished(String psdTwo);

        void onDifference(String psdOne, String psdTwo);
    }
}

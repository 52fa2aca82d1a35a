/*
 * Edit text that shows a clear icon at its right edge while it has focus and holds text, and
 * empties itself when a touch is released over that icon. Every constructor loads the icon once.
 * Focus and text changes recompute its visibility, and onTouchEvent reads the right compound
 * drawable back to find where the icon sits.
 */
package cn.valnetia.electronic.app.personal.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import cn.valnetia.electronic.app.personal.R;

public class CleanableEditText extends AppCompatEditText {
    private Drawable clearIcon;

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClearIcon();
    }

    public CleanableEditText(Context context) {
        super(context);
        initClearIcon();
    }

    public CleanableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClearIcon();
    }

    private void initClearIcon() {
        clearIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_clear_input);
    }

    /**
     * Keeps the left, top and bottom compound drawables as they are and swaps only the right one
     * (index 2), sized to its intrinsic bounds.
     */
    private void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Losing focus hides the icon even when text remains.
        setClearIconVisible(focused && length() > 0);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The icon appears with the first character typed into a focused field and goes when the
        // last one is deleted.
        setClearIconVisible(hasFocus() && text.length() > 0);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable rightDrawable = getCompoundDrawables()[2];
            if (rightDrawable != null) {
                // The hit zone spans the icon's width just inside the right padding. For example,
                // a width of 600, padding of 20 and a 48-pixel icon give x from 532 to 580.
                int start = getWidth() - getPaddingRight() - rightDrawable.getBounds().width();
                int end = getWidth() - getPaddingRight();
                if (event.getX() <= end && event.getX() >= start) {
                    // Clearing the text triggers onTextChanged, which hides the icon again.
                    setText("");
                }
            }

        }
        // The event still reaches the superclass, so normal cursor and focus handling run after a
        // clear too.
        return super.onTouchEvent(event);
    }

}

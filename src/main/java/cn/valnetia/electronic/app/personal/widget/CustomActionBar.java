/*
 * Builds its four child views in code and sends taps on the two side actions to one
 * ActionBarListener. The side actions fill the bar height at its left and right edges, the title
 * is centred over the whole bar, and a 1-pixel divider sits at the bottom. onMeasure pins the
 * height to the minimum unless the parent gives an exact height.
 */
package cn.valnetia.electronic.app.personal.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Title bar with a left action, a centred title, a right action and a bottom divider. The setters
 * take effect at once; refresh lays the bar out again. Colour and drawable arguments are resource
 * ids, except setLeftTextColor, which takes a colour.
 */
public class CustomActionBar extends RelativeLayout implements View.OnClickListener {

    /**
     * Implemented by the screens that host the bar; BaseFragment registers itself as one.
     */
    public interface ActionBarListener {
        void leftBtnClick();

        void rightBtnClick();
    }

    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;
    private final View dividerView;
    /**
     * Null until setActionBarListener is called; taps are ignored while it is null.
     */
    private ActionBarListener listener;

    public CustomActionBar(Context context) {
        this(context, null);
    }

    public CustomActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp in pixels, used as side padding and, times four, as the minimum height: at density
        // 2 that gives 24 px padding and a 96 px bar.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setMinimumHeight(pad * 4);
        leftView = action(pad, ALIGN_PARENT_LEFT);
        rightView = action(pad, ALIGN_PARENT_RIGHT);
        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setTextColor(Color.BLACK);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Centred in the whole bar rather than between the actions, so its position does not
        // depend on the action widths.
        lp.addRule(CENTER_IN_PARENT);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, lp);
        dividerView = new View(context);
        // Transparent until setBottomDividerColor gives it a colour, so by default no line shows.
        dividerView.setBackgroundColor(Color.TRANSPARENT);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(dividerView, lp);
    }

    /**
     * An exact height from the parent is kept; AT_MOST or UNSPECIFIED becomes exactly the minimum
     * height, for example 96 px at density 2.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Under wrap_content the bottom-aligned divider would stretch the bar over the whole screen.
        super.onMeasure(widthMeasureSpec, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? heightMeasureSpec
                : MeasureSpec.makeMeasureSpec(getMinimumHeight(), MeasureSpec.EXACTLY));
    }

    /**
     * Builds one side action: full height, vertically centred, padded by pad on both sides,
     * aligned by rule to one parent edge, and wired to this bar's onClick.
     */
    private TextView action(int pad, int rule) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(pad, 0, pad, 0);
        view.setOnClickListener(this);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(rule);
        lp.addRule(CENTER_VERTICAL);
        addView(view, lp);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // Only the two side views use this listener, so any view that is not the left one is the
        // right one.
        if (v == leftView) {
            listener.leftBtnClick();
        } else {
            listener.rightBtnClick();
        }
    }

    public void setActionBarListener(ActionBarListener listener) {
        this.listener = listener;
    }

    public View getRightView() {
        return rightView;
    }

    public void refresh() {
        requestLayout();
        invalidate();
    }

    public void setActionTextTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleTextSize(float sizeSp) {
        // The size is in scaled pixels, so it follows the user's font-size setting.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    public void setTitleColor(int colorRes) {
        // Takes a colour resource id, resolved through ContextCompat.
        titleView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setActionLeftTxt(String text) {
        leftView.setText(text);
    }

    public void setLeftTextColor(int color) {
        leftView.setTextColor(color);
    }

    public void setActionRightText(String text) {
        rightView.setText(text);
    }

    public void setRightActionTextColor(int colorRes) {
        rightView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE; GONE frees the space, INVISIBLE keeps it.
     */
    public void setActionLeftVisible(int visibility) {
        leftView.setVisibility(visibility);
    }

    public void setActionRightVisible(int visibility) {
        rightView.setVisibility(visibility);
    }

    public void setDrawableLeft(int drawableRes) {
        // Puts the drawable before the left text and clears the other compound drawables; 0
        // removes it.
        leftView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    public void setDrawableRight(int drawableRes) {
        // Puts the drawable after the right text and clears the others; 0 removes it.
        rightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
    }

    public void setBottomDividerColor(int colorRes) {
        // Makes the 1-pixel divider visible in the resolved resource colour.
        dividerView.setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }
}

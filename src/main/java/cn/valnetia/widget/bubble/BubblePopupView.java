/*
 * Builds and shows a bubble menu as a PopupWindow each time showPopupWindow is called. The setters
 * only store the items and settings given in dp. showPopupWindow reads them, converts dp to
 * pixels, lays out an arrow and the row of items, measures the result and places it on screen
 * relative to a touch point in the anchor. Item clicks and dismissal both go to the single
 * PopupListListener.
 */
package cn.valnetia.widget.bubble;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A dark bubble with a row of text items, shown over a point of a view (below it when the point is
 * within the reversal height of the view's top), with an arrow at the point when asked.
 */
public class BubblePopupView extends PopupWindow {

    private final Context context;
    private final float density;
    /**
     * Both values are in dp and are converted with dp() only when the bubble is shown.
     */
    private int cornerRadius, reversalHeight;
    /**
     * Left, top, right and bottom padding in dp; all zero until setTextPadding is called.
     */
    private int[] textPadding = new int[4];
    private List<String> items = new ArrayList<>();
    private boolean showTouchLocation;
    private PopupListListener listener;

    public BubblePopupView(Context context) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        density = context.getResources().getDisplayMetrics().density;
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Fires on every dismissal, including the one before a re-show, and after an item
                // click it runs before onPopItemClick.
                if (listener != null) listener.onPopDismiss();
            }
        });
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, and adding 0.5 gives 28.
        return (int) (value * density + 0.5f);
    }

    public void setBackgroundCornerRadius(int radiusDp) {
        cornerRadius = radiusDp;
    }

    public void setReversalHeight(int heightDp) {
        reversalHeight = heightDp;
    }

    public void setTextPadding(int left, int top, int right, int bottom) {
        textPadding = new int[]{left, top, right, bottom};
    }

    public void setPopupItemList(List<String> items) {
        this.items = items;
    }

    public void setShowTouchLocation(boolean show) {
        showTouchLocation = show;
    }

    public void setItemClickListener(PopupListListener listener) {
        this.listener = listener;
    }

    /** Shows the bubble at (x, y) of anchor, in the anchor's pixels. */
    public void showPopupWindow(final View anchor, float x, float y, boolean unused) {
        // A bubble that is already showing is closed first, which also notifies the listener.
        if (isShowing()) dismiss();
        // For example, with a reversal height of 48 dp at density 2, a touch at y = 60 px is above
        // 96 px from the top, so the bubble opens under the point.
        boolean below = y < dp(reversalHeight);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout row = new LinearLayout(context);
        GradientDrawable background = new GradientDrawable();
        // The row and the arrow glyph share one colour so that they read as a single shape.
        background.setColor(0xCC000000);
        background.setCornerRadius(dp(cornerRadius));
        row.setBackground(background);
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            TextView item = new TextView(context);
            item.setText(items.get(i));
            item.setTextColor(Color.WHITE);
            item.setPadding(dp(textPadding[0]), dp(textPadding[1]), dp(textPadding[2]), dp(textPadding[3]));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // The context position is always 0; index is the item's place in the list.
                    if (listener != null) listener.onPopItemClick(anchor, 0, index);
                }
            });
            row.addView(item);
        }
        TextView arrow = new TextView(context);
        // The arrow points up to the touch point when the bubble is below it, and down to the
        // point when the bubble is above it.
        arrow.setText(below ? "\u25B2" : "\u25BC");
        arrow.setTextColor(0xCC000000);
        // A hidden arrow is GONE, so it adds nothing to the measured height.
        arrow.setVisibility(showTouchLocation ? View.VISIBLE : View.GONE);
        // The arrow is placed on the side facing the touch point, between the point and the row.
        if (below) root.addView(arrow);
        root.addView(row);
        if (!below) root.addView(arrow);
        setContentView(root);
        // Measured without limits so that the size is known before showing, for the offsets that
        // follow.
        root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Centres the bubble on x. Below the point, its top edge sits at y; above it, its bottom
        // edge does. With the anchor at screen (0, 200), x = 300, y = 60 and a 400x100 bubble
        // shown below, left = 100 and top = 260.
        int left = location[0] + (int) x - root.getMeasuredWidth() / 2;
        int top = location[1] + (int) y - (below ? 0 : root.getMeasuredHeight());
        showAtLocation(anchor, Gravity.NO_GRAVITY, left, top);
    }

    public interface PopupListListener {
        void onPopItemClick(View anchor, int contextPosition, int position);

        void onPopDismiss();
    }
}

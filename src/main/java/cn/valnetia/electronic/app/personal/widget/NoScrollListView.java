/*
 * List view that measures itself tall enough for every item instead of limiting its height and
 * scrolling.
 */
package cn.valnetia.electronic.app.personal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollListView extends ListView {
    public NoScrollListView(Context context) {
        super(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 设置ListView不在滚动
        int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // The height spec is replaced with AT_MOST Integer.MAX_VALUE >> 2. The shift keeps the
        // size out of the two top bits reserved for the mode, and the list then takes the full
        // height of all its items.
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}

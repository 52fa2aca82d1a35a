/*
 * Grid view that measures itself tall enough for all its rows instead of limiting its height and
 * scrolling.
 */
package cn.valnetia.electronic.app.personal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridView extends GridView {
    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {   
        // 设置GridView不在滚动 
        int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,  
                MeasureSpec.AT_MOST);  
        // The height spec is replaced with AT_MOST Integer.MAX_VALUE >> 2. The shift keeps the
        // size clear of the two top bits a MeasureSpec uses for its mode, and under this
        // near-unbounded limit the grid sizes itself to all rows.
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}

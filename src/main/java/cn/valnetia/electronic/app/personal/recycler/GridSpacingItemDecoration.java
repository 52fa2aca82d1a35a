/*
 * Computes per-item offsets for a grid RecyclerView so that each column takes an equal share of
 * the horizontal spacing. With includeEdge, the outer edges and the first row also get spacing.
 * Without it, only the gaps between items do.
 */
package cn.valnetia.electronic.app.personal.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 规则
 * 1.任何一个子项左右之间的间距都是相等的
 * 2.如果是第一行的话那么它的top值为容间距的px
 * 3.每一个item下面的间距的px值都是相等的
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);// 获取item position
        int column = position % spanCount;// item column
        if (includeEdge) {
            // The item's left and right offsets always add up to spacing. For example, with
            // spanCount 3 and spacing 30, column 0 gets left 30 and right 10, and column 1 gets
            // left 20 and right 20, so each gap between neighbours is 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) { //top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // Column 0 gets left 0 and the last column gets right 0. For example, with spanCount 3
            // and spacing 30, column 1 gets left 10 and right 10, and column 2 gets right 30 - 30
            // = 0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}

/*
 * Adds fixed margins around each RecyclerView item, either the same on all four sides or set per
 * side. The top margin is applied only to the item at layout position 0, so items stacked below it
 * are separated by the bottom margin alone.
 */
package cn.valnetia.electronic.app.personal.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int leftSpace;
    private int topSpace;
    private int rightSpace;
    private int bottomSpace;

    /**
     * RecyclerView中设置四个边的间距一样
     */
    public SpacesItemDecoration(int lrtb) {
        this.leftSpace = lrtb;
        this.topSpace = lrtb;
        this.rightSpace = lrtb;
        this.bottomSpace = lrtb;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = leftSpace;
        outRect.right = rightSpace;
        outRect.bottom = bottomSpace;
        //根据position坐标来设置top
        int pos = parent.getChildLayoutPosition(view);
        // Every other item gets top 0, so the spacing is not doubled. For example, with 10 on all
        // sides, two neighbouring items end up 10 apart, not 20.
        if (pos == 0) {
            outRect.top = topSpace;
        }else{
            outRect.top = 0;
        }
    }

    /**
     * RecyclerView中设置四个边的间距
     */
    public SpacesItemDecoration(int leftSpace, int topSpace, int rightSpace, int bottomSpace) {
        this.leftSpace = leftSpace;
        this.rightSpace = rightSpace;
        this.bottomSpace = bottomSpace;
        this.topSpace = topSpace;
    }
}

/*
 * Turns touch gestures on a RecyclerView into item click and long-click callbacks. The
 * GestureDetector built in the constructor sees every event the RecyclerView offers for
 * interception. It finds the child view under the touch point and reports that view, with its
 * layout position, to the OnItemClickListener.
 */
package cn.valnetia.electronic.app.personal.recycler;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewClickListener implements RecyclerView.OnItemTouchListener {

    private OnItemClickListener mListener;
    private GestureDetector mGestureDetector;

    public RecyclerViewClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {

        mListener = listener;

        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            // A long press only notifies the listener. It has no return value, so it never causes
            // the event stream to be intercepted.
            @Override
            public void onLongPress(MotionEvent event) {
                View childView = recyclerView.findChildViewUnder(event.getX(), event.getY());
                if (childView != null && mListener != null) {
                    mListener.onItemLongClick(childView, recyclerView.getChildLayoutPosition(childView));
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                // A tap on a child, with a listener set, returns true, and that makes
                // onInterceptTouchEvent claim the event. A tap on empty space returns false and
                // stays with the RecyclerView.
                View childView = recyclerView.findChildViewUnder(event.getX(), event.getY());
                if (childView != null && mListener != null) {
                    mListener.onItemClick(childView, recyclerView.getChildLayoutPosition(childView));
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {

        // Every event is fed to the detector so it can track down and up timing. Interception
        // happens only when a single tap was reported.
        if (mGestureDetector.onTouchEvent(e)) {
            return true;
        }
        return false;
    }

    /**
     * The tap has already been delivered through the detector, so intercepted events need no
     * further handling here.
     */
    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}

// Stand-in for the skeleton library: while shown, the RecyclerView holds `count` rows of the `load` layout instead of
// its adapter; with shimmer they pulse (alpha, `duration` ms) over the `color` background; frozen rows take no touches.
// hide() puts the real adapter back. The shimmer angle is not drawn.
package com.ethanhua.skeleton;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Touch input and scrolling are handled differently from the library: when frozen, touches are
 * intercepted by an item touch listener, which hide() removes, while the library freezes the
 * RecyclerView's layout instead.
 */
public class RecyclerViewSkeletonScreen implements SkeletonScreen {
    private final Builder b;
    private final RecyclerView.OnItemTouchListener blockTouches = new RecyclerView.SimpleOnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            return true;
        }
    };
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> skeletonAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(b.layout, parent, false);
            if (b.shimmer) {
                if (b.color != 0) row.setBackgroundColor(ContextCompat.getColor(parent.getContext(), b.color));
                Animation pulse = new AlphaAnimation(1f, 0.4f);
                pulse.setDuration(b.duration);
                pulse.setRepeatMode(Animation.REVERSE);
                pulse.setRepeatCount(Animation.INFINITE);
                row.startAnimation(pulse);
            }
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return b.count;
        }
    };

    private RecyclerViewSkeletonScreen(Builder builder) {
        b = builder;
    }

    @Override
    public void show() {
        b.recyclerView.setAdapter(skeletonAdapter);
        b.recyclerView.removeOnItemTouchListener(blockTouches);
        if (b.frozen) b.recyclerView.addOnItemTouchListener(blockTouches);
    }

    @Override
    public void hide() {
        b.recyclerView.removeOnItemTouchListener(blockTouches);
        b.recyclerView.setAdapter(b.adapter);
    }

    public static class Builder {
        final RecyclerView recyclerView;
        RecyclerView.Adapter adapter;
        boolean shimmer = true;
        boolean frozen = true;
        int color;
        int duration = 1000;
        int layout;
        int count = 10;

        Builder(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        public Builder adapter(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder shimmer(boolean shimmer) {
            this.shimmer = shimmer;
            return this;
        }

        public Builder angle(int angle) {
            return this;
        }

        public Builder color(int colorRes) {
            color = colorRes;
            return this;
        }

        public Builder frozen(boolean frozen) {
            this.frozen = frozen;
            return this;
        }

        public Builder duration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder load(int layoutRes) {
            layout = layoutRes;
            return this;
        }

        public Builder count(int count) {
            this.count = count;
            return this;
        }

        public RecyclerViewSkeletonScreen show() {
            RecyclerViewSkeletonScreen screen = new RecyclerViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }
}

/*
 * Fades views with ViewPropertyAnimator.
 */
package com.elven.util.library.util;

import android.view.View;

/** Fades a view in (made visible) or out (then gone). */
public class AnimationUtils {

    public static void fadeIn(View view, long duration) {
        view.setVisibility(View.VISIBLE);
        // Animates from the current alpha, so a view left at alpha 0 by fadeOut fades back in.
        view.animate().alpha(1f).setDuration(duration);
    }

    public static void fadeOut(final View view, long duration) {
        view.animate().alpha(0f).setDuration(duration).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Hides the view only if alpha really reached 0, so a view raised again meanwhile
                // stays visible.
                if (view.getAlpha() == 0f) view.setVisibility(View.GONE);
            }
        });
    }
}

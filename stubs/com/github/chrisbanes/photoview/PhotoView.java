// Stand-in for PhotoView: an ImageView the user can pinch to zoom (1x to 3x around the fingers); taps still click.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Only pinch zoom is handled; there is no double-tap zoom or dragging of a zoomed image, which the
 * library's PhotoView supports.
 */
public class PhotoView extends AppCompatImageView {
    private float scale = 1f;
    private final ScaleGestureDetector detector = new ScaleGestureDetector(getContext(),
            new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector d) {
                    float factor = Math.max(1f, Math.min(3f, scale * d.getScaleFactor())) / scale;
                    Matrix m = new Matrix(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                    m.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                    setImageMatrix(m);
                    scale *= factor;
                    return true;
                }
            });

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        return detector.isInProgress() || super.onTouchEvent(event);
    }
}

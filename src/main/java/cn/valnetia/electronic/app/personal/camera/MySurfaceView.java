/*
 * A SurfaceView that registers itself as the callback of its own holder and hands that holder out
 * for the camera preview. Of the three surface events, only destruction does anything: it stops
 * the shared camera's preview.
 */
package cn.valnetia.electronic.app.personal.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Preview surface of the camera; when the surface goes away the preview stops.
 */
public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private final SurfaceHolder holder;

    public MySurfaceView(Context context) {
        this(context, null);
    }

    public MySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        holder = getHolder();
        holder.addCallback(this);
    }

    public SurfaceHolder getSurfaceHolder() {
        return holder;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops the preview but keeps the camera open; the holder is no longer usable, so
        // doStartPreview must run again with a new surface.
        CameraInterface.getInstance().stopPreview();
    }
}

/*
 * Image view that cuts its current bitmap on a worker thread and reports to one listener on the
 * main thread. setImageBitmap records the bitmap that getCroppedImageAsync later cuts, and
 * setCropRect, setAspectRatio and setFixedAspectRatio shape the cut. The crop rectangle is in the
 * bitmap's own pixels, since it is clipped against the bitmap's width and height.
 */
package me.zensatra.camera.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows an image and cuts the crop rectangle out of it (clipped to the image, narrowed to the aspect
 * ratio when that is fixed) off the main thread.
 */
public class CropImageView extends ImageView {

    public enum CropShape {RECTANGLE}

    public enum ScaleType {FIT_CENTER}

    /**
     * Kept apart from the drawable so the crop works on the bitmap at its full size.
     */
    private Bitmap bitmap;
    private Rect cropRect;
    /**
     * Used only when fixedAspectRatio is set; a zero in either divides by zero during the crop,
     * which reaches the listener as an error result.
     */
    private int aspectX = 1, aspectY = 1;
    private boolean fixedAspectRatio;
    private OnCropImageCompleteListener listener;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    public void setAspectRatio(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
    }

    public void setCropShape(CropShape shape) {
    }

    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    public void setAutoZoomEnabled(boolean enabled) {
    }

    public void setShowProgressBar(boolean show) {
    }

    public void setCropRect(Rect rect) {
        cropRect = rect;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    public void getCroppedImageAsync() {
        // Captured now, so a later setImageBitmap does not change this crop; with no bitmap set,
        // source is null and the listener gets an error.
        final Bitmap source = bitmap;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                CropResult result;
                try {
                    Rect r = new Rect(0, 0, source.getWidth(), source.getHeight());
                    // intersect clips r to the crop rectangle; when they do not overlap it returns
                    // false, and the whole image is used.
                    if (cropRect != null && !r.intersect(cropRect)) r.set(0, 0, source.getWidth(), source.getHeight());
                    if (fixedAspectRatio) {
                        // Largest aspectX:aspectY box inside r: for r 400 x 300 at 1:1, w =
                        // min(400, 300) = 300 and h = min(300, 400) = 300.
                        int w = Math.min(r.width(), r.height() * aspectX / aspectY);
                        int h = Math.min(r.height(), r.width() * aspectY / aspectX);
                        // Recentred in r, with right and bottom set to left + w and top + h so
                        // halving cannot change the size: w 301 at centre 200 spans 50 to 351.
                        r.set(r.centerX() - w / 2, r.centerY() - h / 2, r.centerX() - w / 2 + w, r.centerY() - h / 2 + h);
                    }
                    // createBitmap may return the source object itself when the rectangle covers
                    // the whole image.
                    result = new CropResult(Bitmap.createBitmap(source, r.left, r.top, r.width(), r.height()), null);
                } catch (Exception e) {
                    result = new CropResult(null, e);
                }
                final CropResult done = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read when the post runs, so one set or cleared meanwhile
                        // decides who hears; with none, the result is dropped.
                        if (listener != null) listener.onCropImageComplete(CropImageView.this, done);
                    }
                });
            }
        }).start();
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /**
     * Exactly one of bitmap and error is set.
     */
    public static class CropResult {

        private final Bitmap bitmap;
        private final Exception error;

        CropResult(Bitmap bitmap, Exception error) {
            this.bitmap = bitmap;
            this.error = error;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public Exception getError() {
            return error;
        }
    }
}

package cn.valnetia.electronic.app.personal;

import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowNativePaint;
import org.robolectric.shadows.ShadowPaint;

/**
 * Robolectric's legacy Paint leaves the native text-measurement comparison unshadowed (always false) and its copies
 * drop the text size, so a TextView refuses every PrecomputedText (setTextFuture). Text is not measured here: any
 * two paints measure alike.
 */
@Implements(value = Paint.class, shadowPicker = ShadowTextPaint.Picker.class)
public class ShadowTextPaint extends ShadowPaint {
    /** Tests in native graphics mode keep Robolectric's native Paint. */
    public static class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(ShadowTextPaint.class, ShadowNativePaint.class);
        }
    }

    @Implementation
    protected boolean equalsForTextMeasurement(Paint other) {
        return true;
    }
}

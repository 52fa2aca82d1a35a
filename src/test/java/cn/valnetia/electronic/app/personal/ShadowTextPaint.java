package cn.valnetia.electronic.app.personal;

import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;

/**
 * Robolectric's legacy Paint leaves the native text-measurement comparison unshadowed (always false) and its copies
 * drop the text size, so a TextView refuses every PrecomputedText (setTextFuture). Text is not measured here: any
 * two paints measure alike.
 */
@Implements(Paint.class)
public class ShadowTextPaint extends ShadowPaint {
    @Implementation
    protected boolean equalsForTextMeasurement(Paint other) {
        return true;
    }
}

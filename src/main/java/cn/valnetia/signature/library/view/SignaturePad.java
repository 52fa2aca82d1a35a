package cn.valnetia.signature.library.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

/** The signature pad; the signature can be had at a given size, on a transparent background. */
public class SignaturePad extends com.github.gcacace.signaturepad.views.SignaturePad {

    public SignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Bitmap getFixedSizeSignatureBitmap(int width, int height) {
        return Bitmap.createScaledBitmap(getTransparentSignatureBitmap(), width, height, true);
    }
}

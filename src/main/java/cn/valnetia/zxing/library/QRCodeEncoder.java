/*
 * Renders text as a QR code bitmap with zxing's QRCodeWriter, mapping each cell of the bit matrix
 * to a foreground or background pixel, then optionally stamping a logo in the centre.
 */
package cn.valnetia.zxing.library;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class QRCodeEncoder {

    /** A size x size QR code of content (UTF-8, high error correction), with the logo, if any, at a fifth of its width in the middle. */
    public static Bitmap syncEncodeQRCode(String content, int size, int foregroundColor, int backgroundColor, Bitmap logo) {
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // A one-module quiet zone; the writer scales the code to fill the size x size matrix
            // around it.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? foregroundColor : backgroundColor;
                }
            }
            // A bitmap made from a pixel array is immutable; the mutable copy is what lets the
            // Canvas below draw the logo onto it.
            Bitmap bitmap = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
            if (logo != null) {
                // Half the logo's side: for size 500 half is 50, so the logo fills 200 to 300 on
                // both axes, a 100-pixel square.
                int half = size / 10;
                new Canvas(bitmap).drawBitmap(logo, null, new Rect(size / 2 - half, size / 2 - half, size / 2 + half, size / 2 + half), null);
            }
            return bitmap;
        } catch (Exception e) {
            // Any failure, such as empty content, gives null instead of an exception.
            return null;
        }
    }
}

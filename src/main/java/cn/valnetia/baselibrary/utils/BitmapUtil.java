/*
 * Converts bitmaps to Base64 text and back: encoding compresses at quality 100, as JPEG unless a
 * format is given, into one unwrapped line, and decoding reverses it.
 */
package cn.valnetia.baselibrary.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

    public static String bitmapToBase64(Bitmap bitmap) {
        return bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG);
    }

    public static String bitmapToBase64(Bitmap bitmap, Bitmap.CompressFormat format) {
        // A null bitmap yields null instead of an encoded string.
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static Bitmap base64ToBitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes do not form a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}

/*
 * Turns NV21 camera frames into bitmaps through an in-memory JPEG, rotates bitmaps, and writes
 * them to files.
 */
package me.zensatra.camera.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageUtils {

    /** A bitmap from an NV21 preview frame. */
    public static Bitmap getBitmapFromByte(byte[] data, int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // YuvImage offers only JPEG output, so the frame is compressed at quality 100 over its
        // full area and decoded back.
        new YuvImage(data, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 100, out);
        byte[] jpeg = out.toByteArray();
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    public static Bitmap getBitmapFromByte(byte[] data, int width, int height, int degree) {
        return rotateBitmap(degree, getBitmapFromByte(data, width, height));
    }

    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // createBitmap moves the rotated result into place, so 90 degrees turns a 640 x 480 bitmap
        // into 480 x 640; the filter flag smooths other angles.
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (bitmap == null) return false;
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Returns compress's own result at quality 100, which PNG ignores; failing to open or
            // write the file gives false.
            return bitmap.compress(format, 100, out);
        } catch (Exception e) {
            return false;
        }
    }
}

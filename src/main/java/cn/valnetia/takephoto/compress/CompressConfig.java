/*
 * Compresses a picked image file for TakePhotoImpl. It decodes the file, optionally scales it
 * down, then re-encodes it as JPEG at falling quality until the result fits the size limit from
 * LubanOptions, and writes the bytes to a file prefixed with compress_ whose path is returned.
 */
package cn.valnetia.takephoto.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.valnetia.takephoto.model.LubanOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Compresses a photo to JPEG of at most the options' size in KB into their folder, first scaling its
 * longer side down to 1280 px unless pixel compression is turned off.
 */
public class CompressConfig {

    private final LubanOptions options;
    /**
     * On by default; enablePixelCompress(false) keeps the full resolution.
     */
    private boolean pixelCompress = true;

    private CompressConfig(LubanOptions options) {
        this.options = options;
    }

    public static CompressConfig ofLuban(LubanOptions options) {
        return new CompressConfig(options);
    }

    public void enablePixelCompress(boolean enable) {
        pixelCompress = enable;
    }

    public String compress(File source) throws IOException {
        Bitmap bitmap;
        try (FileInputStream in = new FileInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) throw new IOException("not an image: " + source);
        // For example, a 4000x3000 image gives a scale of 0.32 and becomes 1280x960; an image
        // whose longer side is 1280 or less is left unchanged.
        float scale = 1280f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (pixelCompress && scale < 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        // Quality goes 90, 80, down to 10. The loop stops at the first output within maxSize KB or
        // after quality 10, so the result can still exceed the limit.
        do {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > options.getMaxSize() * 1024 && quality > 0);
        // With no target folder set, the compressed file is placed beside its source.
        File dir = new File(options.getTargetDir() == null ? source.getParent() : options.getTargetDir());
        dir.mkdirs();
        File target = new File(dir, "compress_" + source.getName());
        try (FileOutputStream file = new FileOutputStream(target)) {
            out.writeTo(file);
        }
        return target.getPath();
    }
}

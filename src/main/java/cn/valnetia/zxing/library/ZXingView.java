/*
 * Decodes codes with zxing for the scanner. processData reads the centre square of each camera
 * frame for QrCodeView, and decodeQRCode reads a whole image file. Both go through decode, which
 * tries a normal search and then a pure-barcode read. The hints map is shared by every decode, so
 * changes from setType apply to later decodes. decodeQRCode reports through the same
 * onScanQRCodeSuccess callback as live scans, passing null when nothing was read.
 */
package cn.valnetia.zxing.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/** QrCodeView decoding with zxing. */
public class ZXingView extends QrCodeView {

    /**
     * Starts with try harder and UTF-8 text. setType only puts entries, so keys stay once set,
     * though a later call can replace their values.
     */
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }

    public void setType(BarcodeType type, Map<DecodeHintType, Object> hintMap) {
        if (type == BarcodeType.ONLY_QR_CODE) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        }
        // Applied after the format limit, so a POSSIBLE_FORMATS entry in hintMap replaces the
        // QR-only list.
        if (hintMap != null) hints.putAll(hintMap);
    }

    /** Decodes the image file off the main thread; onScanQRCodeSuccess then gets its text, or null. */
    public void decodeQRCode(final File file) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text = null;
                try (FileInputStream in = new FileInputStream(file)) {
                    // decodeStream gives null for a file that is not an image; getWidth then
                    // throws and is caught, so the delegate gets null.
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    int w = bitmap.getWidth(), h = bitmap.getHeight();
                    int[] pixels = new int[w * h];
                    bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
                    text = decode(new RGBLuminanceSource(w, h, pixels));
                } catch (Exception ignored) {
                }
                final String result = text;
                // Posted to the main looper so the delegate runs on the UI thread, as it does for
                // live scans.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (delegate != null) delegate.onScanQRCodeSuccess(result);
                    }
                });
            }
        }).start();
    }

    /** Reads the scan box of a camera frame: the centred square of two thirds of its shorter side, as ScanBoxView draws it. */
    @Override
    protected String processData(byte[] data, int width, int height) {
        // Same two-thirds rule as ScanBoxView, applied to the frame: a 1280 x 720 frame gives a
        // 480 square at left 400, top 120.
        int side = Math.min(width, height) * 2 / 3;
        try {
            return decode(new PlanarYUVLuminanceSource(data, width, height, (width - side) / 2, (height - side) / 2, side, side, false));
        } catch (Exception notFound) {
            // Any failure counts as no result, and QrCodeView then asks for the next frame.
            return null;
        }
    }

    private String decode(LuminanceSource source) throws NotFoundException {
        // Built once and used by both attempts below.
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(source));
        try {
            return new MultiFormatReader().decode(binary, hints).getText();
        } catch (NotFoundException e) {
            // The finder search misses some clean, computer-made codes; read such an image as the code alone.
            Map<DecodeHintType, Object> pure = new EnumMap<>(hints);
            // A copy, so the pure flag stays out of the shared hints; a NotFoundException from
            // this second try goes to the caller.
            pure.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
            return new MultiFormatReader().decode(binary, pure).getText();
        }
    }
}

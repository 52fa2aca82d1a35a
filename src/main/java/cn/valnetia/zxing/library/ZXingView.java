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
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/** QrCodeView decoding with zxing. */
public class ZXingView extends QrCodeView {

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
        if (hintMap != null) hints.putAll(hintMap);
    }

    /** Decodes the image file off the main thread; onScanQRCodeSuccess then gets its text, or null. */
    public void decodeQRCode(final File file) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text = null;
                try (FileInputStream in = new FileInputStream(file)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    int w = bitmap.getWidth(), h = bitmap.getHeight();
                    int[] pixels = new int[w * h];
                    bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
                    BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
                    try {
                        text = new MultiFormatReader().decode(binary, hints).getText();
                    } catch (NotFoundException e) {
                        // The finder search misses some clean, computer-made codes; read such an image as the code alone.
                        Map<DecodeHintType, Object> pure = new EnumMap<>(hints);
                        pure.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
                        text = new MultiFormatReader().decode(binary, pure).getText();
                    }
                } catch (Exception ignored) {
                }
                final String result = text;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (delegate != null) delegate.onScanQRCodeSuccess(result);
                    }
                });
            }
        }).start();
    }
}

/*
 * Encodes text with non-ASCII characters as a QR code at size 400 and writes it to a PNG file. The
 * test then expects ZXingView.decodeQRCode to return the same text through its delegate.
 */
package cn.valnetia.zxing.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics makes Bitmap draw and compress real pixels, which the decoder needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeTest {

    private final String[] decoded = new String[1];

    @Test
    public void encodedCodeDecodesFromImageFile() throws Exception {
        String text = "https://api.esign.example/scan?chcode=签名-123";
        Bitmap qr = QRCodeEncoder.syncEncodeQRCode(text, 400, Color.BLACK, Color.WHITE, null);
        File file = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ZXingView view = new ZXingView(RuntimeEnvironment.getApplication(), null);
        view.setType(BarcodeType.ONLY_QR_CODE, null);
        view.setDelegate(new QrCodeView.Delegate() {
            @Override
            public void onScanQRCodeSuccess(String result) {
                decoded[0] = result == null ? "<none>" : result;
            }

            @Override
            public void onCameraAmbientBrightnessChanged(boolean isDark) {
            }

            @Override
            public void onScanQRCodeOpenCameraError() {
            }

            @Override
            public void onScanQRCodeOpenCameraSuccess() {
            }
        });
        view.decodeQRCode(file);
        // Waits up to 5 s, idling the main looper so a result posted there reaches the delegate.
        for (int i = 0; i < 500 && decoded[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, decoded[0]);
    }
}

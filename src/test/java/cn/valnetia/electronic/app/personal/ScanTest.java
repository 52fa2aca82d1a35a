package cn.valnetia.electronic.app.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MatisseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;

import cn.valnetia.electronic.app.personal.view.activity.ScanCodeActivity;
import cn.valnetia.electronic.app.personal.view.activity.ScanIllegalActivity;
import cn.valnetia.zxing.library.QRCodeEncoder;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22-J28: the scan screen reads a QR image chosen from the gallery. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.stop();
    }

    /** Opens the scan screen, picks a PNG of the QR code for text from the gallery and waits for it to be read. */
    private ScanCodeActivity scan(String text) throws Exception {
        Bitmap qr = QRCodeEncoder.syncEncodeQRCode(text, 400, Color.BLACK, Color.WHITE, null);
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Matisse.setAlbum(Uri.fromFile(png));
        SpiderApp.setAppFlagSet(true);
        ScanCodeActivity scan = app.launch(ScanCodeActivity.class, new Intent());
        Thread.sleep(500);
        scan.mHeader.getRightView().performClick();
        IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
        shadowOf(scan).getNextStartedActivity();
        MatisseActivity picker = app.launch(MatisseActivity.class, pick.intent);
        ((ViewGroup) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        shadowOf(scan).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        app.until(() -> scan.isFinishing() || shadowOf(scan).peekNextStartedActivity() != null);
        return scan;
    }

    @Test
    public void unrecognisedCodeShowsItsText() throws Exception {
        ScanIllegalActivity shown = app.next(scan("WIFI:S:office;T:WPA;P:secret;;"), ScanIllegalActivity.class);
        assertTrue(AppDriver.show(shown).contains("WIFI:S:office;T:WPA;P:secret;;"));
    }
}

/*
 * Drives the scan screen end to end under Robolectric, either by feeding NV21 preview frames to
 * the camera or, through scan(), by rendering a QR code to a PNG, picking it in the gallery picker
 * and handing the picker's result back to the scan screen. The JSON "tag" inside a code decides
 * what the scan screen does next: it opens a signing, login/pickup or PKI screen, shows a dialog,
 * shows a toast or shows the raw text. The later tests finish that screen with certified() and
 * pin() and check the outcome on the server through app.call and app.server. setUp gives every
 * test a back camera before anything launches, and tearDown quits and stops the shared AppDriver.
 */
package cn.valnetia.electronic.app.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MatisseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Predicate;

import cn.valnetia.dialog.sweet.SweetAlertDialog;
import cn.valnetia.electronic.app.personal.bean.UserInfo;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.view.activity.PkiActivity;
import cn.valnetia.electronic.app.personal.view.activity.ScanCodeActivity;
import cn.valnetia.electronic.app.personal.view.activity.ScanLoginActivity;
import cn.valnetia.electronic.app.personal.view.activity.ScanSignatureActivity;
import cn.valnetia.electronic.app.personal.view.dialog.PinInputDialog;
import cn.valnetia.electronic.app.personal.view.dialog.PinInputWithPkiDialog;
import cn.valnetia.mcm.sdk.business.CertificateManager;
import cn.valnetia.mcm.sdk.data.entity.Certificate;
import cn.valnetia.mcm.sdk.data.response.CertIssueResult;
import cn.valnetia.mcm.sdk.view.PasswordEditText;
import cn.valnetia.electronic.app.personal.view.activity.ScanIllegalActivity;
import cn.valnetia.zxing.library.QRCodeEncoder;
import cn.valnetia.zxing.library.ZXingView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scan screen reads a QR code from the camera or an image chosen from the gallery. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {
    /**
     * The same PIN protects the key that certified() creates and is what pin() types, so signing
     * and certificate moves only succeed while the two match.
     */
    private static final String PIN = "123456";
    /**
     * JUnit makes a new instance for each test, so every test gets its own driver and nothing is
     * carried over between tests.
     */
    private final AppDriver app = new AppDriver();

    /** The phone has a back camera (Robolectric's has none until told). */
    @Before
    public void setUp() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // Registers the camera as id 0; withoutACameraTheScanScreenCloses clears this list to
        // check what happens when no camera exists.
        ShadowCamera.addCameraInfo(0, back);
    }

    @After
    public void tearDown() {
        // quit() comes before stop(); the camera test shows that quitting releases the camera, so
        // the screens are ended while the driver is still running.
        app.quit();
        app.stop();
    }

    /** Opens the scan screen, picks a PNG of the QR code for text from the gallery and waits for it to be read. */
    private ScanCodeActivity scan(String text) throws Exception {
        // Renders a 400 px square code, black on white, which is what the picker will later show
        // as the single album item.
        Bitmap qr = QRCodeEncoder.syncEncodeQRCode(text, 400, Color.BLACK, Color.WHITE, null);
        // The file name is fixed, so each call overwrites the previous PNG; tagDecidesTheScreen
        // calls scan() six times in a row.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The URI must be handed over before the picker is launched below, because the picker
        // reads its album when it starts.
        Matisse.setAlbum(Uri.fromFile(png));
        SpiderApp.setAppFlagSet(true); // the app went through its start screen earlier
        ScanCodeActivity scan = app.launch(ScanCodeActivity.class, new Intent());
        // The header's right view opens the gallery; the scan screen starts the picker for a
        // result.
        tap(scan.mHeader.getRightView());
        // Takes the picker request, which keeps the exact intent needed later to match the result
        // to its request code.
        IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
        // The same start is also queued as a plain started activity; popping it here leaves that
        // queue holding only what the scan screen starts after it reads the code.
        shadowOf(scan).getNextStartedActivity();
        // Launching the picker with the scan screen's own intent keeps whatever options that
        // screen put on it.
        MatisseActivity picker = app.launch(MatisseActivity.class, pick.intent);
        // find() searches depth first, so the first ImageView in the picker's tree is taken as the
        // picture's thumbnail.
        ImageView thumb = (ImageView) find(picker.getWindow().getDecorView(), v -> v instanceof ImageView);
        // The thumbnail is expected at three quarters of grid_expected_size, truncated to int; for
        // a 121 px dimen that is 90.75, giving 90.
        int cell = (int) (scan.getResources().getDimensionPixelSize(R.dimen.grid_expected_size) * 0.75f);
        // Waiting for a bitmap at least as wide as the cell keeps an earlier, smaller drawable
        // from ending the wait too soon.
        app.until(() -> thumb.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() >= cell);
        assertEquals(cell, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth()); // decoded at the cell's size, not the picture's
        // Clicking the thumbnail makes the picker set its result, which is read from its shadow on
        // the next line.
        thumb.performClick();
        // Robolectric does not deliver the picker's result by itself; passing the original request
        // intent lets the shadow find the request code it was started with.
        shadowOf(scan).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Returns on whichever outcome the code leads to: the scan screen closing, a next screen
        // started, or a SweetAlertDialog showing. Peeking does not remove the start, so callers
        // can still take it. The && binds tighter than ||.
        app.until(() -> scan.isFinishing() || shadowOf(scan).peekNextStartedActivity() != null
                || ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return scan;
    }

    /** A real-name verified user holding an issued certificate on the device, got as the apply flow gets it. */
    private String certified(String phone) throws Exception {
        // Signing in with the real-name fields is what lets this account apply for a certificate.
        String token = app.signIn(phone, "secret1", "张三", "11010519491231002X");
        app.call("/api/biz/sign/biz/certificate/register", "{}", token);
        // The order just registered is taken as the first entry of the user's certificate list;
        // its subject and id drive the request and issue calls below.
        JsonObject order = app.call("/api/biz/sign/biz/certificate/page/my", "{}", token).getAsJsonObject("data")
                .getAsJsonArray("data").get(0).getAsJsonObject();
        CertificateManager sdk = CertificateManager.getInstance();
        // The SDK session has to be opened for the signed-in user before the key is made, so that
        // the key and later certificates go into that user's store.
        sdk.initSession(StoreProvider.getSessionStore().getUserId());
        // The SM2 key is made on the device under PIN, and the request uses the order's subject so
        // the issued certificate matches the order.
        PKCS10CertificationRequest csr = (PKCS10CertificationRequest) sdk.createPkcs10(order.get("subject").getAsString(), null, PIN, "SM2").getObject();
        // NO_WRAP keeps the DER request on one base64 line, which the hand-built JSON string
        // needs.
        JsonObject d = app.call("/api/biz/sign/biz/certificate/issue", "{\"certId\":\"" + order.get("id").getAsString() + "\",\"pkcs10\":\""
                + Base64.encodeToString(csr.getEncoded(), Base64.NO_WRAP) + "\"}", token).getAsJsonObject("data");
        CertIssueResult issued = new CertIssueResult();
        // The server's issue response is copied field by field into the shape the SDK's import
        // takes.
        issued.setSignCert(d.get("signatureCert").getAsString());
        issued.setEncCert(d.get("encryptionCert").getAsString());
        issued.setEncKey(d.get("encryptionPrivateKey").getAsString());
        // A return code of 0 is success; the import binds both certificates to the device key
        // under PIN.
        assertEquals(0, sdk.importCertificateWithPrivateKey(issued, PIN).getRet());
        // The token is returned for later server calls; the session store still holds this user.
        return token;
    }

    /** Types the PIN into the PIN dialog on top. */
    private void pin() {
        ((TextView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof PasswordEditText)).setText(PIN);
        // Lets the app run for 100 ms so whatever the dialog does with the entered PIN happens
        // before the caller's next wait.
        app.idle(100);
    }

    /** A tap the app's double-tap guard lets through (500 ms after the last one). */
    private static void tap(View v) throws InterruptedException {
        // Fails with a clear message instead of clicking a hidden view, which performClick would
        // do without complaint.
        assertTrue("not on screen", v.isShown());
        // Every tap therefore costs half a second of test time.
        Thread.sleep(500);
        v.performClick();
    }

    /** The view showing text in the dialog on top. */
    private static View inDialog(String text) {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    private static String toast() {
        return ((TextView) find(ShadowToast.getLatestToast().getView(), v -> v instanceof TextView)).getText().toString();
    }

    /**
     * Pre-order, depth-first search: the view itself is tested before its children, and the first
     * match wins.
     */
    private static View find(View v, Predicate<View> p) {
        if (p.test(v)) return v;
        // The instanceof check in the loop condition means leaf views end the loop at once without
        // casting.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View t = find(((ViewGroup) v).getChildAt(i), p);
            if (t != null) return t;
        }
        // With no match the result is null; pin() and toast() would then throw, and inDialog()
        // passes the null on to its caller.
        return null;
    }

    /** A camera preview frame (NV21) of the scene: a QR code of text filling the scan box, or darkness when text is null. */
    private static byte[] frame(String text, Camera.Size size) throws Exception {
        // NV21 holds a full-size Y plane followed by interleaved VU at quarter resolution, so 1.5
        // bytes per pixel; for 640×480 that is 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // A chroma of 128 is neutral grey. The Y plane stays at 0, which is the all-black frame
        // the dark case returns.
        java.util.Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
        if (text == null) {
            return nv21;
        }
        // The code square takes two thirds of the shorter side and is centred; for 640×480 that
        // gives side 320, left 160, top 80.
        int side = Math.min(size.width, size.height) * 2 / 3, left = (size.width - side) / 2, top = (size.height - side) / 2;
        // The UTF-8 hint lets codes carrying non-ASCII text, such as the JSON in other tests,
        // encode the same way the app decodes them.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side,
                java.util.Collections.singletonMap(EncodeHintType.CHARACTER_SET, "utf-8"));
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Pixels outside the square count as white. Black modules get luma 16 and
                // everything else 235, the ends of the video luma range.
                boolean black = x >= left && x < left + side && y >= top && y < top + side && code.get(x - left, y - top);
                nv21[y * size.width + x] = (byte) (black ? 16 : 235);
            }
        }
        return nv21;
    }

    @Test
    public void cameraReadsTheCodeInTheBoxAndWarnsInTheDark() throws Exception {
        // Must be set before launch, as in scan(), or the scan screen does not open as the tests
        // expect.
        SpiderApp.setAppFlagSet(true);
        ScanCodeActivity scan = app.launch(ScanCodeActivity.class, new Intent());
        ZXingView view = scan.findViewById(R.id.zxingview);
        // The view keeps its camera in a private field; reading it by reflection gives the
        // instance whose shadow takes preview callbacks.
        Camera camera = ReflectionHelpers.getField(view, "camera");
        // Frames are built at the size the view itself set, so the buffer length matches what the
        // decoder expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(null, size));
        // The all-black frame has to bring up the dark-scene tip text.
        app.until(() -> view.getScanBoxView().getTipText().contains("环境过暗"));
        app.idle(500); // the dark frame is read (no code) before the next one comes
        // This text is not JSON, so once it is read the scan screen hands it to
        // ScanIllegalActivity.
        shadowOf(camera).invokePreviewCallback(frame("WIFI:S:office;T:WPA;P:secret;;", size));
        // Peeking leaves the start in place for app.next() below.
        app.until(() -> shadowOf(scan).peekNextStartedActivity() != null);
        // The bright frame clears the dark tip again.
        assertFalse(view.getScanBoxView().getTipText().contains("环境过暗"));
        ScanIllegalActivity shown = app.next(scan, ScanIllegalActivity.class);
        assertTrue(AppDriver.show(shown).contains("WIFI:S:office;T:WPA;P:secret;;"));
        app.quit();
        // Quitting the screens has to release the camera, or the next camera user would find it
        // held.
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void withoutACameraTheScanScreenCloses() {
        // Removes the back camera that setUp added, so the scan screen finds none.
        ShadowCamera.clearCameraInfo();
        SpiderApp.setAppFlagSet(true);
        ScanCodeActivity scan = app.launch(ScanCodeActivity.class, new Intent());
        // With no camera the screen finishes at once and shows the facade_error string as a toast.
        assertTrue(scan.isFinishing());
        assertEquals(scan.getString(R.string.facade_error), toast());
    }

    @Test
    public void tagDecidesTheScreen() throws Exception {
        // Pairs of tag and the simple class name expected next; scanlogin and delivery both lead
        // to ScanLoginActivity.
        String[][] routes = {{"dosign", "ScanSignatureActivity"}, {"scanlogin", "ScanLoginActivity"}, {"delivery", "ScanLoginActivity"}, {"pki", "PkiActivity"}};
        for (String[] r : routes) {
            // Every code here carries a mark, so the check below shows that only the delivery
            // route passes it on as an extra.
            Intent next = shadowOf(scan("{\"tag\":\"" + r[0] + "\",\"action\":1,\"data\":\"x\",\"mark\":\"m\"}")).getNextStartedActivity();
            // The == compares booleans: the mark extra must be present exactly when the tag is
            // delivery.
            assertTrue(r[0], next.getComponent().getClassName().endsWith("." + r[1]) && next.hasExtra("mark") == r[0].equals("delivery"));
        }
        // An exchange code opens a dialog instead of a screen, so the check reads the dialog text
        // instead of a started intent.
        scan("{\"tag\":\"exchange\",\"certId\":\"453051d8f986b754\",\"key\":\"8f9c64fbec9f82c4\",\"subject\":\"CN=张三,UniqueIdentifier=453051d8f986b754,C=CN\"}");
        assertNotNull(inDialog("Certificate exists"));
        // JSON with an unknown tag is refused with a toast and the screen closes, unlike plain
        // text, which is shown.
        assertTrue(scan("{\"tag\":\"coupon\"}").isFinishing());
        assertEquals("Invalid QR code", toast());
    }

    @Test
    public void scanToSignADocument() throws Exception {
        // The token is kept for the server calls that set up and verify the signing.
        String token = certified("13800000001");
        // Another number sends the file to this user; the returned id goes into the dosign code.
        String fileId = app.server.sendFile("13900000009", "contract.pdf", "13800000001");
        String userId = StoreProvider.getSessionStore().getUserId();
        // Stores the server's profile for this user in the session store before the signing screen
        // opens.
        StoreProvider.getSessionStore().setUserInfo(userId, JSON.parseObject(app.call("/api/up/userprofile/common/profile/info", "{}", token)
                .get("data").toString(), UserInfo.class));
        // The first dual certificate is the one certified() just imported.
        Certificate cert = CertificateManager.getInstance().getDualCertificates().get(0);
        // Binds an image to the signing certificate on the server before signing starts.
        app.call("/api/biz/sign/biz/stamp/rel/bind/cert-img/base64", "{\"base64Cert\":\"" + cert.getX509Certificate().getEncodedBase64()
                + "\",\"base64Img\":\"iVBORw0KGgo=\"}", token);
        ScanSignatureActivity sign = app.next(scan("{\"tag\":\"dosign\",\"fileId\":\"" + fileId + "\",\"start\":\"1\",\"end\":\"1\",\"note\":\"scan\"}"),
                ScanSignatureActivity.class);
        // Commit is tapped only after the file name appears, which means the document details have
        // loaded.
        app.until(() -> AppDriver.show(sign).toString().contains("contract.pdf"));
        tap(sign.findViewById(R.id.commit_btn));
        // Signing asks for the PIN through the PKI variant of the PIN dialog.
        app.until(() -> ShadowDialog.getLatestDialog() instanceof PinInputWithPkiDialog);
        pin();
        app.until(sign::isFinishing);
        // The server's own check of the signed PDF must report it valid.
        assertTrue(app.call("/api/up/sign/biz/pdf/verify", "{\"fileId\":\"" + fileId + "\"}", token).getAsJsonObject("data").get("validation").getAsBoolean());
    }

    @Test
    public void scanToConfirmALoginElsewhere() throws Exception {
        certified("13800000001");
        // The login code is made without a token, as the device asking to be logged in would do.
        String code = app.call("/api/up/userprofile/chcode/generator", "{}", null).get("data").getAsString();
        ScanLoginActivity confirm = app.next(scan("{\"tag\":\"scanlogin\",\"value\":\"" + code + "\",\"applicationId\":\"car-7\"}"), ScanLoginActivity.class);
        tap(confirm.findViewById(R.id.confirm_btn));
        app.until(confirm::isFinishing);
        // The first request the server received must carry the scanned code, showing the confirm
        // went through with it.
        assertEquals(code, app.server.received().get(0).get("chcode").getAsString());
    }

    @Test
    public void scanToPickUpAParcel() throws Exception {
        // No real-name fields and no certificate: picking up a parcel needs neither.
        app.signIn("13800000001", "secret1", null, null);
        // The server makes a parcel for this number; its mark goes into the delivery code.
        ScanLoginActivity pickup = app.next(scan("{\"tag\":\"delivery\",\"mark\":\"" + app.server.parcel("13800000001") + "\"}"), ScanLoginActivity.class);
        tap(pickup.findViewById(R.id.confirm_btn));
        app.until(pickup::isFinishing);
        // Success is reported by the toast text.
        assertEquals("取件成功", toast());
    }

    @Test
    public void scanToMoveACertificateHere() throws Exception {
        // A second account obtains a certificate first; its id is what the exchange code will
        // name.
        certified("13900000002");
        String certId = CertificateManager.getInstance().getDualCertificates().get(0).getId();
        app.signIn("13800000001", "secret1", null, null);
        // Switches the SDK session to the newly signed-in user, so the certificate list at the end
        // reads this user's store.
        CertificateManager.getInstance().initSession(StoreProvider.getSessionStore().getUserId());
        ScanCodeActivity scan = scan(app.server.exchangeQr(certId));
        // The exchange dialog needs OK before the PIN is asked for.
        tap(inDialog("OK"));
        app.until(() -> ShadowDialog.getLatestDialog() instanceof PinInputDialog);
        pin();
        app.until(scan::isFinishing);
        // The moved certificate keeps its id and now lists first in the new user's store.
        assertEquals(certId, CertificateManager.getInstance().getDualCertificates().get(0).getId());
    }

    @Test
    public void scanAPkiRequestSignsForTheCallback() throws Exception {
        certified("13800000001");
        // The callback points at the test server from the stub.base.url property, so app.server
        // records what the app posts.
        PkiActivity pki = app.next(scan("{\"tag\":\"pki\",\"action\":1,\"operationType\":1,\"confirm\":true,\"requestid\":\"r1\",\"callback\":\""
                + System.getProperty("stub.base.url") + "/cb/pki\",\"data\":{\"type\":1,\"description\":\"Order 42\",\"value\":\"pay 100 CNY\"}}"), PkiActivity.class);
        tap(pki.findViewById(R.id.btn_submit));
        app.until(() -> ShadowDialog.getLatestDialog() instanceof PinInputWithPkiDialog);
        pin();
        app.until(pki::isFinishing);
        // The first request the server received is the callback with the signature.
        JsonObject got = app.server.received().get(0);
        // The signed value is sent back as originalData and must be the text from the code.
        assertEquals("pay 100 CNY", got.getAsJsonObject("params").get("originalData").getAsString());
        assertTrue(got.get("verified").getAsBoolean());
    }

    @Test
    public void scanAPkcs7RequestOverBase64Data() throws Exception {
        certified("13800000001");
        // Action 2 with data type 2 carries base64 content, so the value is encoded here first.
        String data = Base64.encodeToString("pay 200 CNY".getBytes("UTF-8"), Base64.NO_WRAP);
        PkiActivity pki = app.next(scan("{\"tag\":\"pki\",\"action\":2,\"operationType\":1,\"confirm\":true,\"requestid\":\"r2\",\"callback\":\""
                + System.getProperty("stub.base.url") + "/cb/pki\",\"data\":{\"type\":2,\"description\":\"Order 43\",\"value\":\"" + data + "\"}}"), PkiActivity.class);
        tap(pki.findViewById(R.id.btn_submit));
        app.until(() -> ShadowDialog.getLatestDialog() instanceof PinInputWithPkiDialog);
        pin();
        app.until(pki::isFinishing);
        JsonObject got = app.server.received().get(0);
        // This request must come back marked as PKCS7.
        assertEquals("PKCS7", got.getAsJsonObject("params").get("pkiType").getAsString());
        assertTrue(got.get("verified").getAsBoolean());
    }

    @Test
    public void moveRefusedWhileTheAccountHoldsACertificate() throws Exception {
        certified("13800000001");
        // The exchange names a certificate of this same account, which already holds one.
        ScanCodeActivity scan = scan(app.server.exchangeQr(CertificateManager.getInstance().getDualCertificates().get(0).getId()));
        tap(inDialog("OK"));
        app.until(scan::isFinishing);
        // The refusal arrives as a toast after OK, and the screen closes.
        assertEquals("Certificate exists but is invalid", toast());
    }

    @Test
    public void usedLoginCodeShowsTheServersMessage() throws Exception {
        String token = certified("13800000001");
        String code = app.call("/api/up/userprofile/chcode/generator", "{}", null).get("data").getAsString();
        // Uses the code once with a token before it is scanned, so the confirm meets an already
        // used code.
        app.call("/api/up/userprofile/chcode/generator/token", "{\"chcode\":\"" + code + "\"}", token);
        ScanLoginActivity confirm = app.next(scan("{\"tag\":\"scanlogin\",\"value\":\"" + code + "\",\"applicationId\":\"car-7\"}"), ScanLoginActivity.class);
        tap(confirm.findViewById(R.id.confirm_btn));
        // Checking for a dialog first keeps inDialog() from reading a dialog that isn't there.
        app.until(() -> ShadowDialog.getLatestDialog() != null && inDialog("二维码已失效") != null);
    }

    @Test
    public void unrecognisedCodeShowsItsText() throws Exception {
        // Text that isn't JSON is handed on as it is and shown verbatim.
        ScanIllegalActivity shown = app.next(scan("WIFI:S:office;T:WPA;P:secret;;"), ScanIllegalActivity.class);
        assertTrue(AppDriver.show(shown).contains("WIFI:S:office;T:WPA;P:secret;;"));
    }
}

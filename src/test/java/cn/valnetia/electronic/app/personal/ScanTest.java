package cn.valnetia.electronic.app.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonObject;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MatisseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22-J28: the scan screen reads a QR image chosen from the gallery. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {
    private static final String PIN = "123456";
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.quit();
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
        SpiderApp.setAppFlagSet(true); // the app went through its start screen earlier
        ScanCodeActivity scan = app.launch(ScanCodeActivity.class, new Intent());
        tap(scan.mHeader.getRightView());
        IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
        shadowOf(scan).getNextStartedActivity();
        MatisseActivity picker = app.launch(MatisseActivity.class, pick.intent);
        find(picker.getWindow().getDecorView(), v -> v instanceof ImageView).performClick();
        shadowOf(scan).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        app.until(() -> scan.isFinishing() || shadowOf(scan).peekNextStartedActivity() != null
                || ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return scan;
    }

    /** A real-name verified user holding an issued certificate on the device, got as the apply flow gets it. */
    private String certified(String phone) throws Exception {
        String token = app.signIn(phone, "secret1", "张三", "11010519491231002X");
        app.call("/api/biz/sign/biz/certificate/register", "{}", token);
        JsonObject order = app.call("/api/biz/sign/biz/certificate/page/my", "{}", token).getAsJsonObject("data")
                .getAsJsonArray("data").get(0).getAsJsonObject();
        CertificateManager sdk = CertificateManager.getInstance();
        sdk.initSession(StoreProvider.getSessionStore().getUserId());
        PKCS10CertificationRequest csr = (PKCS10CertificationRequest) sdk.createPkcs10(order.get("subject").getAsString(), null, PIN, "SM2").getObject();
        JsonObject d = app.call("/api/biz/sign/biz/certificate/issue", "{\"certId\":\"" + order.get("id").getAsString() + "\",\"pkcs10\":\""
                + Base64.encodeToString(csr.getEncoded(), Base64.NO_WRAP) + "\"}", token).getAsJsonObject("data");
        CertIssueResult issued = new CertIssueResult();
        issued.setSignCert(d.get("signatureCert").getAsString());
        issued.setEncCert(d.get("encryptionCert").getAsString());
        issued.setEncKey(d.get("encryptionPrivateKey").getAsString());
        assertEquals(0, sdk.importCertificateWithPrivateKey(issued, PIN).getRet());
        return token;
    }

    /** Types the PIN into the PIN dialog on top. */
    private void pin() {
        ((TextView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof PasswordEditText)).setText(PIN);
        app.idle(100);
    }

    /** A tap the app's double-tap guard lets through (500 ms after the last one). */
    private static void tap(View v) throws InterruptedException {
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

    private static View find(View v, Predicate<View> p) {
        if (p.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View t = find(((ViewGroup) v).getChildAt(i), p);
            if (t != null) return t;
        }
        return null;
    }

    @Test
    public void tagDecidesTheScreen() throws Exception {
        String[][] routes = {{"dosign", "ScanSignatureActivity"}, {"scanlogin", "ScanLoginActivity"}, {"delivery", "ScanLoginActivity"}, {"pki", "PkiActivity"}};
        for (String[] r : routes) {
            Intent next = shadowOf(scan("{\"tag\":\"" + r[0] + "\",\"action\":1,\"data\":\"x\",\"mark\":\"m\"}")).getNextStartedActivity();
            assertTrue(r[0], next.getComponent().getClassName().endsWith("." + r[1]) && next.hasExtra("mark") == r[0].equals("delivery"));
        }
        scan("{\"tag\":\"exchange\",\"certId\":\"453051d8f986b754\",\"key\":\"8f9c64fbec9f82c4\",\"subject\":\"CN=张三,UniqueIdentifier=453051d8f986b754,C=CN\"}");
        assertNotNull(inDialog("Certificate exists"));
        assertTrue(scan("{\"tag\":\"coupon\"}").isFinishing());
        assertEquals("Invalid QR code", toast());
    }

    @Test
    public void scanToSignADocument() throws Exception {
        String token = certified("13800000001");
        String fileId = app.server.sendFile("13900000009", "contract.pdf", "13800000001");
        String userId = StoreProvider.getSessionStore().getUserId();
        StoreProvider.getSessionStore().setUserInfo(userId, JSON.parseObject(app.call("/api/up/userprofile/common/profile/info", "{}", token)
                .get("data").toString(), UserInfo.class));
        Certificate cert = CertificateManager.getInstance().getDualCertificates().get(0);
        app.call("/api/biz/sign/biz/stamp/rel/bind/cert-img/base64", "{\"base64Cert\":\"" + cert.getX509Certificate().getEncodedBase64()
                + "\",\"base64Img\":\"iVBORw0KGgo=\"}", token);
        ScanSignatureActivity sign = app.next(scan("{\"tag\":\"dosign\",\"fileId\":\"" + fileId + "\",\"start\":\"1\",\"end\":\"1\",\"note\":\"scan\"}"),
                ScanSignatureActivity.class);
        app.until(() -> AppDriver.show(sign).toString().contains("contract.pdf"));
        tap(sign.findViewById(R.id.commit_btn));
        app.until(() -> ShadowDialog.getLatestDialog() instanceof PinInputWithPkiDialog);
        pin();
        app.until(sign::isFinishing);
        assertTrue(app.call("/api/up/sign/biz/pdf/verify", "{\"fileId\":\"" + fileId + "\"}", token).getAsJsonObject("data").get("validation").getAsBoolean());
    }

    @Test
    public void scanToConfirmALoginElsewhere() throws Exception {
        certified("13800000001");
        String code = app.call("/api/up/userprofile/chcode/generator", "{}", null).get("data").getAsString();
        ScanLoginActivity confirm = app.next(scan("{\"tag\":\"scanlogin\",\"value\":\"" + code + "\",\"applicationId\":\"car-7\"}"), ScanLoginActivity.class);
        tap(confirm.findViewById(R.id.confirm_btn));
        app.until(confirm::isFinishing);
        assertEquals(code, app.server.received().get(0).get("chcode").getAsString());
    }

    @Test
    public void scanToPickUpAParcel() throws Exception {
        app.signIn("13800000001", "secret1", null, null);
        ScanLoginActivity pickup = app.next(scan("{\"tag\":\"delivery\",\"mark\":\"" + app.server.parcel("13800000001") + "\"}"), ScanLoginActivity.class);
        tap(pickup.findViewById(R.id.confirm_btn));
        app.until(pickup::isFinishing);
        assertEquals("取件成功", toast());
    }

    @Test
    public void scanToMoveACertificateHere() throws Exception {
        certified("13900000002");
        String certId = CertificateManager.getInstance().getDualCertificates().get(0).getId();
        app.signIn("13800000001", "secret1", null, null);
        CertificateManager.getInstance().initSession(StoreProvider.getSessionStore().getUserId());
        ScanCodeActivity scan = scan(app.server.exchangeQr(certId));
        tap(inDialog("OK"));
        app.until(() -> ShadowDialog.getLatestDialog() instanceof PinInputDialog);
        pin();
        app.until(scan::isFinishing);
        assertEquals(certId, CertificateManager.getInstance().getDualCertificates().get(0).getId());
    }

    @Test
    public void scanAPkiRequestSignsForTheCallback() throws Exception {
        certified("13800000001");
        PkiActivity pki = app.next(scan("{\"tag\":\"pki\",\"action\":1,\"operationType\":1,\"confirm\":true,\"requestid\":\"r1\",\"callback\":\""
                + System.getProperty("stub.base.url") + "/cb/pki\",\"data\":{\"type\":1,\"description\":\"Order 42\",\"value\":\"pay 100 CNY\"}}"), PkiActivity.class);
        tap(pki.findViewById(R.id.btn_submit));
        app.until(() -> ShadowDialog.getLatestDialog() instanceof PinInputWithPkiDialog);
        pin();
        app.until(pki::isFinishing);
        JsonObject got = app.server.received().get(0);
        assertEquals("pay 100 CNY", got.getAsJsonObject("params").get("originalData").getAsString());
        assertTrue(got.get("verified").getAsBoolean());
    }

    @Test
    public void moveRefusedWhileTheAccountHoldsACertificate() throws Exception {
        certified("13800000001");
        ScanCodeActivity scan = scan(app.server.exchangeQr(CertificateManager.getInstance().getDualCertificates().get(0).getId()));
        tap(inDialog("OK"));
        app.until(scan::isFinishing);
        assertEquals("Certificate exists but is invalid", toast());
    }

    @Test
    public void usedLoginCodeShowsTheServersMessage() throws Exception {
        String token = certified("13800000001");
        String code = app.call("/api/up/userprofile/chcode/generator", "{}", null).get("data").getAsString();
        app.call("/api/up/userprofile/chcode/generator/token", "{\"chcode\":\"" + code + "\"}", token);
        ScanLoginActivity confirm = app.next(scan("{\"tag\":\"scanlogin\",\"value\":\"" + code + "\",\"applicationId\":\"car-7\"}"), ScanLoginActivity.class);
        tap(confirm.findViewById(R.id.confirm_btn));
        app.until(() -> ShadowDialog.getLatestDialog() != null && inDialog("二维码已失效") != null);
    }

    @Test
    public void unrecognisedCodeShowsItsText() throws Exception {
        ScanIllegalActivity shown = app.next(scan("WIFI:S:office;T:WPA;P:secret;;"), ScanIllegalActivity.class);
        assertTrue(AppDriver.show(shown).contains("WIFI:S:office;T:WPA;P:secret;;"));
    }
}

package cn.valnetia.electronic.app.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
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

import cn.valnetia.electronic.app.personal.bean.UserInfo;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.view.activity.ScanCodeActivity;
import cn.valnetia.electronic.app.personal.view.activity.ScanSignatureActivity;
import cn.valnetia.electronic.app.personal.view.dialog.PinInputWithPkiDialog;
import cn.valnetia.mcm.sdk.business.CertificateManager;
import cn.valnetia.mcm.sdk.data.entity.Certificate;
import cn.valnetia.mcm.sdk.data.response.CertIssueResult;
import cn.valnetia.mcm.sdk.view.PasswordEditText;
import cn.valnetia.electronic.app.personal.view.activity.ScanIllegalActivity;
import cn.valnetia.zxing.library.QRCodeEncoder;

import static org.junit.Assert.assertEquals;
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

    /** A real-name verified user holding an issued certificate on the device, got as the apply flow gets it. */
    private String certified() throws Exception {
        String token = app.signIn("13800000001", "secret1", "张三", "11010519491231002X");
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
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), PasswordEditText.class).setText(PIN);
        app.idle(100);
    }

    private static String toast() {
        return find(ShadowToast.getLatestToast().getView(), TextView.class).getText().toString();
    }

    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), cls);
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
        assertTrue(scan("{\"tag\":\"coupon\"}").isFinishing());
        assertEquals("Invalid QR code", toast());
    }

    @Test
    public void scanToSignADocument() throws Exception {
        String token = certified();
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
        sign.findViewById(R.id.commit_btn).performClick();
        app.until(() -> ShadowDialog.getLatestDialog() instanceof PinInputWithPkiDialog);
        pin();
        app.until(sign::isFinishing);
        assertTrue(app.call("/api/up/sign/biz/pdf/verify", "{\"fileId\":\"" + fileId + "\"}", token).getAsJsonObject("data").get("validation").getAsBoolean());
    }

    @Test
    public void unrecognisedCodeShowsItsText() throws Exception {
        ScanIllegalActivity shown = app.next(scan("WIFI:S:office;T:WPA;P:secret;;"), ScanIllegalActivity.class);
        assertTrue(AppDriver.show(shown).contains("WIFI:S:office;T:WPA;P:secret;;"));
    }
}

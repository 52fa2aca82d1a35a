/*
 * Exercises the app when another app calls it for login, signing, verifying and encryption, plus
 * its links to partner apps and its push handling, against the stub server. setUp signs in, keeps
 * the token, and opens the splash screen. Tests that need a key first call certificate, which
 * registers, issues and imports one. start launches a called activity with a type, the caller name
 * and key/value extras, then waits for its presenter. confirm taps confirm, types a PIN if one is
 * given, waits for the activity to finish and parses its JSON result as RevokeCallbackData.
 */
package cn.valnetia.electronic.app.personal;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonObject;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

import cn.valnetia.electronic.app.personal.bean.RevokeCallbackData;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.view.activity.LoginActivity;
import cn.valnetia.electronic.app.personal.view.activity.MainActivity;
import cn.valnetia.electronic.app.personal.view.activity.SplashActivity;
import cn.valnetia.electronic.app.personal.view.activity.third.AuthLoginActivity;
import cn.valnetia.electronic.app.personal.view.activity.third.PkiEncryptDecryptEnvelopActivity;
import cn.valnetia.electronic.app.personal.view.activity.third.PkiSignatureActivity;
import cn.valnetia.electronic.app.personal.view.activity.third.PkiSignatureVerifyActivity;
import cn.valnetia.electronic.app.personal.view.base.BaseActivity;
import cn.valnetia.electronic.app.personal.view.dialog.PinInputDialog;
import cn.valnetia.electronic.app.personal.view.fragment.MainFragment;
import cn.valnetia.electronic.app.personal.widget.CertificateListDialog;
import cn.valnetia.mcm.sdk.business.CertificateManager;
import cn.valnetia.mcm.sdk.data.entity.Certificate;
import cn.valnetia.mcm.sdk.data.response.CertIssueResult;
import cn.valnetia.mcm.sdk.data.response.ObjectResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Partner apps, push, and the app started by another app for login, signature, verification and encryption. */
@RunWith(RobolectricTestRunner.class)
public class OtherAppsTest {
    private static final String PIN = "123456";
    private final AppDriver app = new AppDriver();
    /**
     * The token returned by signIn authorises the direct server calls in certificate.
     */
    private String token;
    private SplashActivity splash;

    @Before
    public void setUp() {
        token = app.signIn("13800000046", "Passw0rd!", "张三", "11010519491231002X");
        splash = app.launch(SplashActivity.class, new Intent()); // the app is open when another app calls it
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** A certificate on the device, got as CertManagePresenter gets it; returns it in base64. */
    private String certificate() throws Exception {
        // Registering creates a certificate order. The first order in the user's list whose status
        // is not 2000 supplies the subject and id used below.
        app.call("/api/biz/sign/biz/certificate/register", "{}", token);
        JsonObject order = app.call("/api/biz/sign/biz/certificate/page/my", "{\"statusNotEqual\":\"2000\"}", token)
                .getAsJsonObject("data").getAsJsonArray("data").get(0).getAsJsonObject();
        CertificateManager m = CertificateManager.getInstance();
        // The SDK session is bound to the signed-in user before any key is made, so the key pair
        // and request belong to that user.
        m.initSession(StoreProvider.getSessionStore().getUserId());
        // The SDK makes a PIN-protected SM2 key pair and a PKCS#10 request for the order's
        // subject. The request is sent base64-encoded with NO_WRAP, so it has no line breaks
        // inside the JSON string.
        PKCS10CertificationRequest csr = (PKCS10CertificationRequest) m.createPkcs10(order.get("subject").getAsString(), null, PIN, "SM2").getObject();
        JsonObject d = app.call("/api/biz/sign/biz/certificate/issue", "{\"certId\":\"" + order.get("id").getAsString() + "\",\"pkcs10\":\""
                + Base64.encodeToString(csr.getEncoded(), Base64.NO_WRAP) + "\"}", token).getAsJsonObject("data");
        // The issue response is copied into a CertIssueResult, the form the SDK's import takes:
        // the signing certificate, the encryption certificate and the encryption private key.
        CertIssueResult r = new CertIssueResult();
        r.setSignCert(d.get("signatureCert").getAsString());
        r.setEncCert(d.get("encryptionCert").getAsString());
        r.setEncKey(d.get("encryptionPrivateKey").getAsString());
        ObjectResult imported = m.importCertificateWithPrivateKey(r, PIN);
        // A ret other than 0 fails the test with the SDK's message.
        assertEquals(imported.getMessage(), 0, imported.getRet());
        return r.getSignCert();
    }

    /**
     * Extras come in name, value pairs, with extras[k] as the key and extras[k+1] as its value.
     * For example, start(PkiSignatureActivity.class, "PKCS1", "data", "pay 100") puts type PKCS1,
     * appName Bank and data "pay 100". An odd count throws ArrayIndexOutOfBoundsException.
     */
    private <T extends BaseActivity<?>> T start(Class<T> cls, String type, String... extras) {
        Intent i = new Intent().putExtra("type", type).putExtra("appName", "Bank");
        for (int k = 0; k < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        T a = app.launch(cls, i);
        // Signature and envelope activities get ready in the background. Waiting on their
        // presenters keeps a tap from arriving before they can act.
        if (a instanceof PkiSignatureActivity) {
            app.until(((PkiSignatureActivity) a).presenter::isServiceReady);
        } else if (a instanceof PkiEncryptDecryptEnvelopActivity) {
            app.until(((PkiEncryptDecryptEnvelopActivity) a).presenter::isInitialized);
        }
        return a;
    }

    /** A tap, after the half second the app needs between two taps. */
    private static void click(View v) throws InterruptedException {
        assertTrue("not on screen", v.isShown());
        Thread.sleep(500);
        v.performClick();
    }

    /**
     * Pass a null pin for operations that ask for none, such as public-key encryption and
     * verification. The result is read from the "data" extra of the result intent after RESULT_OK
     * is checked.
     */
    private RevokeCallbackData confirm(final Activity a, String pin) throws InterruptedException {
        click(a.findViewById(R.id.confirm_button));
        if (pin != null) {
            pin(pin);
        }
        app.until(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        app.quit();
        return JSON.parseObject(shadowOf(a).getResultIntent().getStringExtra("data"), RevokeCallbackData.class);
    }

    private void pin(String pin) {
        // Only sets the text of the PIN field; no button in the dialog is pressed here.
        app.until(() -> ShadowDialog.getLatestDialog() instanceof PinInputDialog && ShadowDialog.getLatestDialog().isShowing());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_input)).setText(pin);
    }

    @Test
    public void partnerTileLaunchesTheInstalledAppElseOffersItsMarketPage() throws Exception {
        certificate();
        // Idling past a second lets the splash screen move on to MainActivity.
        app.idle(1100);
        MainActivity main = app.next(splash, MainActivity.class);
        MainFragment home = (MainFragment) main.getSupportFragmentManager().getFragments().get(0);
        // The tile is tapped only after the home presenter reports a login and a non-empty
        // certificate list.
        app.until(() -> home.presenter.isLoggedIn() && home.presenter.getCertificates() != null && !home.presenter.getCertificates().isEmpty());
        ComponentName partner = new ComponentName("com.wuba.jiazheng", "com.wuba.jiazheng.Main");
        ShadowPackageManager pm = shadowOf(main.getPackageManager());
        // Registering an activity with a MAIN/LAUNCHER filter makes the package look installed and
        // launchable to the shadow package manager.
        pm.addActivityIfNotPresent(partner);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(partner, launcher);
        click(main.findViewById(R.id.cl_58));
        // The launch is looked for on the application's started activities, not on MainActivity's.
        assertEquals(partner, shadowOf(main.getApplication()).getNextStartedActivity().getComponent());

        // Once the package is deleted, the same tile shows a dialog instead. Tapping its button
        // text must open the package's market details URI.
        pm.deletePackage("com.wuba.jiazheng");
        click(main.findViewById(R.id.cl_58));
        assertTrue(tap("现在就去"));
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.wuba.jiazheng", market.getDataString());
    }

    @Test
    public void pushShowsANotificationInTheAppLayoutAndACustomMessageAndAClickOpensTheApp() {
        // A notification with builder id 1 must be drawn with the app's notification_common
        // layout.
        UMessage n = new UMessage();
        n.msg_id = "m1";
        n.title = "证书已颁发";
        n.text = "您的证书已颁发";
        n.builder_id = 1;
        assertTrue(PushAgent.deliver(n));
        Notification shown = shadowOf((NotificationManager) splash.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(R.layout.notification_common, shown.contentView.getLayoutId());
        // A message with display type "custom" posts no notification here; its custom text is
        // expected as a toast, which idling lets appear.
        UMessage c = new UMessage();
        c.display_type = "custom";
        c.custom = "合同待签署";
        assertTrue(PushAgent.deliver(c));
        app.idle(10);
        assertEquals("合同待签署", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg_tv)).getText().toString());
        PushAgent.click(n);
        // Clicking the notification must start SplashActivity from the application.
        assertEquals(SplashActivity.class.getName(), shadowOf(splash.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void authLoginSignsWithThePickedCertificate() throws Exception {
        certificate();
        Thread.sleep(1000); // the SDK pairs keys with certificates by validity, which the server gives to the second
        certificate();
        AuthLoginActivity a = start(AuthLoginActivity.class, "AUTH_LOGIN");
        app.until(() -> ShadowDialog.getLatestDialog() instanceof CertificateListDialog);
        Dialog list = ShadowDialog.getLatestDialog();
        // The pause spaces the pick out from the dialog's appearance, as the app's tap guard
        // needs.
        Thread.sleep(500);
        ListView certs = list.findViewById(R.id.certificates_list);
        // Picks row 1, the second of the two certificates. The PIN then completes the login
        // signature, whose returned certificate must contain the signed-in user's name.
        certs.performItemClick(certs.getChildAt(1), 1, 1);
        pin(PIN);
        app.until(a::isFinishing);
        RevokeCallbackData r = JSON.parseObject(shadowOf(a).getResultIntent().getStringExtra("data"), RevokeCallbackData.class);
        assertTrue(r.getMessage(), r.isSuccess());
        assertTrue(r.getCert(), r.getCert().contains("张三"));
    }

    @Test
    public void pkcs1SignatureVerifiesWithBcprov() throws Exception {
        // The issued signing certificate is parsed with the JDK's X.509 factory so its public key
        // can check the app's output.
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.decode(certificate(), Base64.DEFAULT)));
        PkiSignatureActivity a = start(PkiSignatureActivity.class, "PKCS1", "data", "pay 100");
        RevokeCallbackData r = confirm(a, PIN);
        assertTrue(r.getMessage(), r.isSuccess());
        // Verifies outside the app with BouncyCastle's SM3withSM2 over the UTF-8 bytes of the text
        // that was sent.
        Signature v = Signature.getInstance("SM3withSM2", new BouncyCastleProvider());
        v.initVerify(cert.getPublicKey());
        v.update("pay 100".getBytes("UTF-8"));
        assertTrue(v.verify(Base64.decode(r.getResult(), Base64.DEFAULT)));
    }

    @Test
    public void pkcs1AndPkcs7SignaturesVerifyAndAnAlteredTextFails() throws Exception {
        String cert = certificate();
        CertificateManager m = CertificateManager.getInstance();
        // The PKCS#1 signature is made directly with the SDK, so the verify activity checks a
        // signature it did not make. The same signature over "pay 900" must fail with the message
        // "failed".
        Certificate c = ((List<Certificate>) m.listCertificates(true).getObject()).get(0);
        String sig = m.signText(c, "pay 100", PIN).getResult();
        assertTrue(confirm(start(PkiSignatureVerifyActivity.class, "PKCS1_VERIFY", "data", "pay 100", "signature", sig, "cert", cert), null).isSuccess());
        RevokeCallbackData r = confirm(start(PkiSignatureVerifyActivity.class, "PKCS1_VERIFY", "data", "pay 900", "signature", sig, "cert", cert), null);
        assertFalse(r.isSuccess());
        assertEquals("failed", r.getMessage());
        String p7 = confirm(start(PkiSignatureActivity.class, "PKCS7", "data", "pay 100"), PIN).getResult(); // made through the app
        // No cert extra is passed for PKCS#7 verification.
        assertTrue(confirm(start(PkiSignatureVerifyActivity.class, "PKCS7_VERIFY", "data", "pay 100", "signature", p7), null).isSuccess());
    }

    @Test
    public void encryptThenDecryptAndSealThenOpenGiveTheTextBack() throws Exception {
        certificate();
        // Public-key encryption takes no PIN.
        RevokeCallbackData c = confirm(start(PkiEncryptDecryptEnvelopActivity.class, "PUBLIC_ENCRYPT", "data", "secret"), null);
        assertTrue(c.getMessage(), c.isSuccess());
        // A wrong PIN returns failure with the remaining-attempts message. The correct PIN on a
        // fresh activity then returns the plaintext.
        RevokeCallbackData p = confirm(start(PkiEncryptDecryptEnvelopActivity.class, "DECRYPT", "ciphertext", c.getResult()), "000000");
        assertFalse(p.isSuccess());
        assertEquals("PIN码错误，您还有5次机会", p.getMessage());
        p = confirm(start(PkiEncryptDecryptEnvelopActivity.class, "DECRYPT", "ciphertext", c.getResult()), PIN);
        assertEquals("secret", p.getResult());
        // Sealing takes no PIN; opening the envelope needs one and must return the sealed text.
        c = confirm(start(PkiEncryptDecryptEnvelopActivity.class, "SEAL_ENVELOPE", "data", "sealed"), null);
        p = confirm(start(PkiEncryptDecryptEnvelopActivity.class, "OPEN_ENVELOPE", "ciphertext", c.getResult()), PIN);
        assertEquals(p.getMessage(), "sealed", p.getResult());
    }

    @Test
    public void cancelReturnsFailureAndAnExpiredSessionOffersLogin() throws Exception {
        // Cancel must finish with a result that is not a success, without any PIN.
        PkiSignatureActivity a = start(PkiSignatureActivity.class, "PKCS1", "data", "pay 100");
        click(a.findViewById(R.id.cancel_btn));
        assertFalse(JSON.parseObject(shadowOf(a).getResultIntent().getStringExtra("data"), RevokeCallbackData.class).isSuccess());
        // After the server expires all sessions, confirming a signature shows the login-failure
        // tip. app.until retries tap until the tip's dialog is up and its text has been tapped.
        // Tapping the str_no text must then lead to LoginActivity.
        app.server.expireSessions();
        PkiSignatureActivity b = start(PkiSignatureActivity.class, "PKCS7", "data", "pay 100");
        click(b.findViewById(R.id.confirm_button));
        app.until(() -> tap(b.getString(R.string.str_login_failure_tip)));
        assertTrue(tap(b.getString(R.string.str_no)));
        app.next(b, LoginActivity.class);
    }

    /** Taps the text in the dialog on top; false when it is not there. */
    private static boolean tap(String text) {
        // Only the most recent dialog is searched, and only while it is showing.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && tap(d.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search from v. A visible TextView whose whole text equals text is clicked, and
     * the search stops at the first match; otherwise children are tried in order. Visibility is
     * checked only on the matching view itself, not on its parents.
     */
    private static boolean tap(View v, String text) {
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            v.performClick();
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (tap(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}

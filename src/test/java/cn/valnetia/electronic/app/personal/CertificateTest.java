/*
 * Robolectric tests of the certificate flows: applying for personal and enterprise certificates,
 * listing, renewing, showing details, changing the PIN, revoking, the identity QR code and the
 * handwritten seal. They run the app's screens against the server that AppDriver starts and the
 * certificate SDK. Before each test a real-named account is signed in and the app is taken from
 * splash to a logged-in main screen. The private helpers build on one another: certs opens the
 * list, apply adds a pending personal order, issued turns it into an imported certificate, and
 * detail opens its detail screen. device reads the first dual certificate from the SDK and
 * myOrders reads the server's order list, so tests can check both sides. Native graphics mode
 * gives bitmaps real pixels, which the QR decoding and the signature pad depend on.
 */
package cn.valnetia.electronic.app.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import cn.valnetia.electronic.app.personal.view.activity.CardDetailActivity;
import cn.valnetia.electronic.app.personal.view.activity.CertActivity;
import cn.valnetia.electronic.app.personal.view.activity.CertDetailActivity;
import cn.valnetia.electronic.app.personal.view.activity.EnterpriseActivity;
import cn.valnetia.electronic.app.personal.view.activity.FaceLivenessExpActivity;
import cn.valnetia.electronic.app.personal.view.activity.MainActivity;
import cn.valnetia.electronic.app.personal.view.activity.RealNameWithFaceAuthActivity;
import cn.valnetia.electronic.app.personal.view.activity.ShowActivity;
import cn.valnetia.electronic.app.personal.view.activity.SignatureActivity;
import cn.valnetia.electronic.app.personal.view.activity.SplashActivity;
import cn.valnetia.mcm.sdk.business.CertificateManager;
import cn.valnetia.mcm.sdk.data.entity.Certificate;
import cn.valnetia.zxing.library.BarcodeType;
import cn.valnetia.zxing.library.QrCodeView;
import cn.valnetia.zxing.library.ZXingView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Certificates, from the app's start against the stand-in server and the device stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CertificateTest {
    /**
     * PIN is the certificate PIN chosen at issue. The tests type it into PIN dialogs and compare
     * against it.
     */
    private static final String NAME = "张三", ID = "11010519491231002X", PIN = "123456";
    private final AppDriver app = new AppDriver();
    /**
     * Token from signIn, used for the direct server calls that check orders.
     */
    private String token;
    private MainActivity main;

    @Before
    public void start() {
        token = app.signIn("13800000001", "secret1", NAME, ID);
        SplashActivity splash = app.launch(SplashActivity.class, new Intent());
        app.idle(1100);
        main = app.next(splash, MainActivity.class);
        // The home screen shows the logged-in label only after it has read the session, so no test
        // starts on a screen that is still loading.
        app.until(() -> main.getString(R.string.logined).equals(((TextView) main.findViewById(R.id.tv_login)).getText().toString()));
    }

    @After
    public void tearDown() {
        // quit destroys every open screen and stop also stops the server; stop calls quit again,
        // which finds the list already empty.
        app.quit();
        app.stop();
    }

    @Test
    public void applyPersonalCertificate() {
        CertActivity cert = issued();
        Certificate c = device();
        // isDouble and a subject containing the name check that the SDK holds a signing and
        // encryption pair issued to this user.
        assertTrue(c.isDouble() && c.getSubject().contains("CN=" + NAME));
        assertTrue(AppDriver.show(cert).containsAll(java.util.Arrays.asList(NAME, c.getSerialNumber(), "Detail", "Renew")));
        // The order status is matched as raw JSON text within the whole response.
        assertTrue(myOrders().contains("\"status\":\"2000\""));
    }

    @Test
    public void applyEnterpriseCertificate() {
        CertActivity cert = certs();
        EnterpriseActivity ent = enterpriseForm(cert, "110105194912310038");
        // enterpriseForm has already asked for the code, so this waits for the server to have one
        // for that phone.
        app.until(() -> app.server.smsCode("13800000002") != null);
        type(ent, R.id.reg_sms_code, app.server.smsCode("13800000002"));
        tap(ent.findViewById(R.id.btn_commit));
        // The new enterprise order appears in the list by company name and can be issued.
        app.until(() -> AppDriver.show(cert).contains("星河科技有限公司"));
        assertTrue(AppDriver.show(cert).contains("Issue"));
        assertTrue(myOrders().contains("ENTERPRISE_SENIOR"));
    }

    @Test
    public void listPendingAndIssuedThenPullToRefresh() {
        CertActivity cert = issued();
        // A second order is created on the server behind the app's back. Only the pull-to-refresh
        // and its 1000 ms idle bring it into the list.
        app.call("/api/biz/sign/biz/certificate/register", "{}", token);
        ((SmartRefreshLayout) cert.findViewById(R.id.refreshLayout)).autoRefresh();
        app.idle(1000);
        // The not-issued tab must show only pending orders, and the signed tab the issued one.
        tap(cert.findViewById(R.id.rb_not_issued));
        app.until(() -> AppDriver.show(cert).contains("Issue"));
        assertFalse(AppDriver.show(cert).contains("Renew"));
        tap(cert.findViewById(R.id.rb_signed));
        app.until(() -> AppDriver.show(cert).contains("Renew"));
    }

    @Test
    public void renewCertificate() {
        CertActivity cert = issued();
        Certificate old = device();
        click(cert.getWindow().getDecorView(), "Renew");
        pin(PIN);
        // Renewal replaces the device certificate, so a new serial number marks the end of the
        // renewal.
        app.until(() -> !device().getSerialNumber().equals(old.getSerialNumber()));
        Certificate now = device();
        assertTrue(now.getNotAfter().after(old.getNotAfter()));
        String until = new java.text.SimpleDateFormat("yyyy-MM-dd").format(now.getNotAfter());
        // The list shows the expiry date as yyyy-MM-dd, so the new date must appear there.
        app.until(() -> AppDriver.show(cert).contains(until));
    }

    @Test
    public void certificateDetail() {
        CertDetailActivity detail = detail(issued());
        // The encryption certificate is looked up through the id the signing certificate holds.
        // The screen must show subject, issuer and serial for both.
        Certificate c = device(), enc = (Certificate) CertificateManager.getInstance().queryEncCertificate(c.getEncCertId(), false).getObject();
        List<String> shown = AppDriver.show(detail);
        for (Certificate x : new Certificate[]{c, enc})
            assertTrue(shown.containsAll(java.util.Arrays.asList(x.getSubject(), x.getIssuer(), x.getSerialNumber())));
        assertNotEquals(c.getSerialNumber(), enc.getSerialNumber());
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy.MM.dd");
        // The validity period is shown as two yyyy.MM.dd dates joined by " - ".
        assertTrue(shown.contains(f.format(c.getNotBefore()) + " - " + f.format(c.getNotAfter())));
    }

    @Test
    public void changePinWrongOldPinCountsDown() {
        CertDetailActivity detail = detail(issued());
        String first = changePin(detail, "654321"), second = changePin(detail, "654321");
        // Each wrong old PIN yields an alert with a single-digit count of attempts left.
        assertTrue(first, first.matches(".*PIN码错误，您还有\\d次机会.*"));
        // The two messages differ only in that digit, so a smaller count compares lower; for
        // example, '2' sorts before '3'.
        assertTrue(second.compareTo(first) < 0);
        changePin(detail, PIN);
        Certificate c = device();
        // After the change the SDK signs with the new PIN 112233 and refuses the old one.
        assertEquals(0, CertificateManager.getInstance().signText(c, "x", "112233").getRet());
        assertNotEquals(0, CertificateManager.getInstance().signText(c, "x", PIN).getRet());
    }

    @Test
    public void revokeCertificate() {
        CertActivity cert = issued();
        CertDetailActivity detail = detail(cert);
        tap(detail.findViewById(R.id.btnRevoke));
        pin(PIN);
        // A revoke confirmed with the PIN closes the detail screen. The device must then hold no
        // certificates, and the server must report the order's status as "4000".
        app.until(detail::isFinishing);
        assertTrue(CertificateManager.getInstance().getDualCertificates().isEmpty());
        assertTrue(myOrders().contains("\"status\":\"4000\""));
        app.until(() -> !AppDriver.show(cert).contains("Renew"));
    }

    @Test
    public void identityQrAndCard() throws Exception {
        issued();
        tap(main.findViewById(R.id.tv_show));
        ShowActivity show = app.next(main, ShowActivity.class);
        assertTrue(AppDriver.show(show).contains(NAME));
        Bitmap qr = ((BitmapDrawable) ((ImageView) show.findViewById(R.id.qr_code_iv)).getDrawable()).getBitmap();
        // The QR content is decoded back from the drawn bitmap and must be JSON holding the device
        // certificate's fingerprint.
        assertEquals("{\"fingerprint\":\"" + device().getFingerPrint() + "\"}", decode(qr));
        // Another card from the picker draws its QR code again.
        tap(show.findViewById(R.id.cert_type_tv));
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "社保卡"));
        app.idle(300);
        Bitmap again = ((BitmapDrawable) ((ImageView) show.findViewById(R.id.qr_code_iv)).getDrawable()).getBitmap();
        // A new bitmap object proves that the QR code was drawn again; the content stays the same.
        assertNotSame(qr, again);
        assertEquals("{\"fingerprint\":\"" + device().getFingerPrint() + "\"}", decode(again));
        tap(show.findViewById(R.id.detail_iv));
        CardDetailActivity card = app.next(show, CardDetailActivity.class);
        // The card detail screen loads the certificate asynchronously, so the test waits for the
        // serial number before checking the name.
        app.until(() -> AppDriver.show(card).toString().contains(device().getSerialNumber()));
        assertTrue(AppDriver.show(card).toString().contains(NAME));
    }

    @Test
    public void setHandwrittenSeal() {
        issued();
        // The bottom tab is found by its "Me" text rather than by index.
        click(main.getWindow().getDecorView(), "Me");
        app.idle(300);
        tap(main.findViewById(R.id.profile_signature_tv));
        SignatureActivity sign = app.next(main, SignatureActivity.class);
        app.idle(1000);
        SignaturePad pad = sign.findViewById(R.id.signature_pad);
        assertEquals(View.VISIBLE, pad.getVisibility());
        long t = SystemClock.uptimeMillis();
        float[][] pts = {{20, 20}, {60, 50}, {100, 30}, {140, 70}};
        for (int i = 0; i < pts.length; i++)
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, i == 0 ? 0 : i == pts.length - 1 ? 1 : 2, pts[i][0], pts[i][1], 0));
        tap(sign.findViewById(R.id.signatureSaveTV));
        app.until(sign::isFinishing);
        tap(main.findViewById(R.id.profile_signature_tv));
        SignatureActivity again = app.next(main, SignatureActivity.class);
        app.until(() -> ((ImageView) again.findViewById(R.id.signatureIV)).getDrawable() != null);
        // Once a seal is saved, reopening the screen shows the saved image instead of the drawing
        // pad.
        assertNotEquals(View.VISIBLE, again.findViewById(R.id.signature_pad).getVisibility());
    }

    @Test
    public void enterpriseFormRefusesBadLegalPersonIdBeforeSendingSms() {
        // The legal person ID differs from the one applyEnterpriseCertificate uses only in its
        // last character. No code recorded for the phone shows that the form stopped before asking
        // the server for an SMS.
        enterpriseForm(certs(), "110105194912310037");
        assertEquals("法人身份证号码有误", toast());
        assertNull(app.server.smsCode("13800000002"));
    }

    @Test
    public void secondPersonalApplicationIsRefusedOnceIssued() {
        CertActivity cert = issued();
        choose(cert, R.string.string_personal_cert);
        // With a certificate already issued, choosing personal again only shows a toast and starts
        // no screen.
        assertEquals(cert.getString(R.string.cert_exits), toast());
        assertNull(org.robolectric.Shadows.shadowOf(cert).getNextStartedActivity());
    }

    @Test
    public void revokeWithWrongPinKeepsTheCertificate() {
        CertDetailActivity detail = detail(issued());
        tap(detail.findViewById(R.id.btnRevoke));
        pin("000000");
        app.until(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("PIN码错误"));
        assertFalse(detail.isFinishing());
        // After a wrong PIN the dialog reports the error, and the certificate, the detail screen
        // and the issued status all stay.
        assertEquals(1, CertificateManager.getInstance().getDualCertificates().size());
        assertTrue(myOrders().contains("\"status\":\"2000\""));
    }

    /** Certificates → + → the certificate type named by the string. */
    private void choose(CertActivity cert, int type) {
        // Clicks the header's right view directly, without tap's wait or visibility check, to open
        // the type picker dialog.
        cert.mHeader.getRightView().performClick();
        app.idle(100);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), cert.getString(type));
        app.idle(300);
    }

    /** Certificates → + → enterprise: the form filled in and its SMS code asked for. */
    private EnterpriseActivity enterpriseForm(CertActivity cert, String legalPersonId) {
        choose(cert, R.string.string_enterprise_cert);
        // Choosing the enterprise type must open EnterpriseActivity, or next fails.
        EnterpriseActivity ent = app.next(cert, EnterpriseActivity.class);
        type(ent, R.id.company_name_et, "星河科技有限公司");
        type(ent, R.id.social_credit_et, "91310000MA1FL4T72X");
        type(ent, R.id.legal_name_et, "李四");
        type(ent, R.id.legal_id_et, legalPersonId);
        type(ent, R.id.et_phone, "13800000002");
        tap(ent.findViewById(R.id.reg_send_code));
        return ent;
    }

    /** Home → Apply: the certificate list, loaded. */
    private CertActivity certs() {
        tap(main.findViewById(R.id.tv_apply));
        CertActivity cert = app.next(main, CertActivity.class);
        // The list counts as loaded when it shows either its empty view or its certificate
        // buttons.
        app.until(() -> cert.findViewById(R.id.default_view).getVisibility() == View.VISIBLE
                || cert.findViewById(R.id.layout_cert_button).getVisibility() == View.VISIBLE);
        return cert;
    }

    /** Certificates → + → personal → real-name and face check: the pending order shows. */
    private CertActivity apply() {
        CertActivity cert = certs();
        choose(cert, R.string.string_personal_cert);
        RealNameWithFaceAuthActivity real = app.next(cert, RealNameWithFaceAuthActivity.class);
        // Clicked directly, without tap's 510 ms wait and visibility check.
        real.findViewById(R.id.real_name_verify).performClick();
        type(real, R.id.et_real_name, NAME);
        type(real, R.id.et_id_num, ID);
        tap(real.findViewById(R.id.real_name_submit));
        app.next(real, FaceLivenessExpActivity.class);
        // The face step finishes the check. The new order then shows in the certificate list as
        // pending, with Issue.
        app.until(() -> AppDriver.show(cert).contains("Issue"));
        return cert;
    }

    /** ... → Issue → a new PIN twice: the certificate is issued and imported. */
    private CertActivity issued() {
        CertActivity cert = apply();
        // Issuing asks for the PIN twice, once to set it and once to confirm it.
        click(cert.getWindow().getDecorView(), "Issue");
        pin(PIN);
        pin(PIN);
        app.until(() -> AppDriver.show(cert).contains("Renew"));
        return cert;
    }

    private CertDetailActivity detail(CertActivity cert) {
        click(cert.getWindow().getDecorView(), "Detail");
        CertDetailActivity detail = app.next(cert, CertDetailActivity.class);
        // The detail screen loads its content asynchronously. The extra 100 ms lets the shown
        // views settle before the test reads them.
        app.until(() -> detail.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
        app.idle(100);
        return detail;
    }

    /** Change PIN from oldPin to 112233; returns the alert's text (empty when none). */
    private String changePin(CertDetailActivity detail, String oldPin) {
        tap(detail.findViewById(R.id.btnPinModify));
        app.idle(300);
        // The latest dialog is the PIN change dialog. After OK, a different latest dialog that is
        // showing is taken as the result alert.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dialog_certificate_pin_old)).setText(oldPin);
        ((EditText) d.findViewById(R.id.dialog_certificate_pin_new)).setText("112233");
        ((EditText) d.findViewById(R.id.dialog_certificate_pin_confirm)).setText("112233");
        d.findViewById(R.id.dialog_ok).performClick();
        app.idle(300);
        Dialog alert = ShadowDialog.getLatestDialog();
        // If the latest dialog is still the PIN dialog, or the alert is no longer showing, there
        // is no message and the result is "".
        String text = alert == d || !alert.isShowing() ? "" : texts(alert.getWindow().getDecorView());
        // Dismissing the alert keeps it from counting as the latest showing dialog for the next
        // call.
        if (alert != d) alert.dismiss();
        return text;
    }

    private static String toast() {
        // The toast's custom view is flattened to its texts, so this expects at least one toast to
        // have been shown.
        return texts(org.robolectric.shadows.ShadowToast.getLatestToast().getView()).trim();
    }

    private Certificate device() {
        // Expects at least one certificate on the device, as after issued.
        return CertificateManager.getInstance().getDualCertificates().get(0);
    }

    private String myOrders() {
        // pageSize 50 fetches the user's orders in one page. The whole response is returned as
        // text for substring checks.
        return app.call("/api/biz/sign/biz/certificate/page/my", "{\"pageSize\":50}", token).toString();
    }

    private String decode(Bitmap qr) throws Exception {
        File file = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // ZXingView decodes from a file, so the bitmap is first written out as a lossless PNG.
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String[] r = new String[1];
        ZXingView view = new ZXingView(main, null);
        view.setType(BarcodeType.ONLY_QR_CODE, null);
        view.setDelegate(new QrCodeView.Delegate() {
            // String.valueOf turns a null result into "null", so a failed decode still ends the
            // wait below.
            public void onScanQRCodeSuccess(String result) { r[0] = String.valueOf(result); }
            public void onCameraAmbientBrightnessChanged(boolean isDark) { }
            public void onScanQRCodeOpenCameraError() { }
            public void onScanQRCodeOpenCameraSuccess() { }
        });
        // The result reaches the delegate later, so the test runs the looper until it arrives.
        view.decodeQRCode(file);
        app.until(() -> r[0] != null);
        return r[0];
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Types the PIN into the PIN dialog on screen. */
    private void pin(String pin) {
        // Waits until the newest dialog is showing and holds the PIN input field; the PIN goes
        // into that field.
        app.until(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_input) != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_input)).setText(pin);
        app.idle(100);
    }

    /** A tap as a user makes it: not within the app's 500 ms double-tap guard of the last one. */
    private void tap(View v) {
        assertTrue("not on screen", v.isShown());
        try {
            // Always sleeps the full 510 ms, unlike AccountTest's tap, which waits only what is
            // left since the last tap.
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        v.performClick();
        app.idle(100);
    }

    private static String texts(View v) {
        // Gathers texts depth-first, each TextView's text followed by a space. For example, two
        // labels "A" and "B" give "A B ".
        StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + " " : "");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** Clicks the clickable view holding the visible text. */
    private boolean click(View root, String text) {
        // Invisible subtrees are skipped, so only text a user could see is clicked.
        if (root.getVisibility() != View.VISIBLE) return false;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            // From the matching TextView, the code climbs to the first clickable view, the
            // TextView itself included, and stops when the parent is no longer a View.
            for (View v = root; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
                if (v.isClickable()) {
                    tap(v);
                    return true;
                }
        }
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                if (click(((ViewGroup) root).getChildAt(i), text)) return true;
        return false;
    }
}

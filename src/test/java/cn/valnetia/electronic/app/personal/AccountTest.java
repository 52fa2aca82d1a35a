/*
 * Robolectric tests of the account flows: password login, registration, password reset,
 * certificate login, profile edits, avatar change, real-name check and an expired session. Each
 * test first prepares accounts on the server through AppDriver, then starts the app at
 * SplashActivity and follows each screen the previous one starts, the way a user moves through
 * them. The static helpers (start, tap, touch, toast, type, showing, press, tab, photo) are
 * package-visible so other tests in the package can drive the same screens. Taps share one static
 * clock across all tests in the JVM, so any two taps are at least 510 ms apart. setUp clears the
 * session singletons before a test, and tearDown destroys the screens and stops the server after
 * it.
 */
package cn.valnetia.electronic.app.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.valnetia.electronic.app.personal.config.FileConfig;
import cn.valnetia.electronic.app.personal.helper.SessionStore;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.util.FragmentSwitcher;
import cn.valnetia.electronic.app.personal.view.activity.AvatarActivity;
import cn.valnetia.electronic.app.personal.view.activity.FaceLivenessExpActivity;
import cn.valnetia.electronic.app.personal.view.activity.LoginActivity;
import cn.valnetia.electronic.app.personal.view.activity.MainActivity;
import cn.valnetia.electronic.app.personal.view.activity.PasswordResetActivity;
import cn.valnetia.electronic.app.personal.view.activity.ProfileEditActivity;
import cn.valnetia.electronic.app.personal.view.activity.RealNameWithFaceAuthActivity;
import cn.valnetia.electronic.app.personal.view.activity.RegisterActivity;
import cn.valnetia.electronic.app.personal.view.activity.SplashActivity;
import cn.valnetia.electronic.app.personal.view.dialog.PinInputDialog;
import cn.valnetia.mcm.sdk.business.CertificateManager;
import cn.valnetia.mcm.sdk.data.response.CertIssueResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account, profile and real-name check, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Fixed test data: PHONE and PWD are the account registered through signIn, and NAME with ID
     * are passed when a test needs the account to have passed the real-name check.
     */
    static final String PHONE = "13800000001", PWD = "secret123", NAME = "张三", ID = "11010519491231002X";
    /**
     * JUnit builds a new instance for each test method, so each test gets its own AppDriver, and
     * the server that AppDriver's constructor starts.
     */
    private final AppDriver app = new AppDriver();
    /**
     * The session these tests clear in setUp and read after logins and logouts to check for a
     * token, a user id and profile data.
     */
    private final SessionStore store = StoreProvider.getSessionStore();
    /**
     * Time of the last tap in milliseconds, shared by tap and touch. It starts at 0, so the first
     * tap of the run never waits.
     */
    private static long lastTap;

    @Before
    public void setUp() {
        // A new process: no session or main-screen fragments left in singletons by an earlier test.
        store.clearSession();
        FragmentSwitcher.getInstance().clear();
    }

    @After
    public void tearDown() throws InterruptedException {
        // quit destroys every screen opened through the driver, newest first. stop then also stops
        // the server; its own call to quit finds the list already empty.
        app.quit();
        app.stop();
        Thread.sleep(300); // the SDK start the screens ran in the background ends before the next test
    }

    /**
     * Instance shortcut for the shared start, using this test's driver.
     */
    private MainActivity start() {
        return start(app);
    }

    /** The app's start for a user past the agreement and guide: splash, then the main screen. */
    static MainActivity start(AppDriver app) {
        // The splash gets an empty intent, as a launcher start would. The 1100 ms of main-looper
        // time lets it start its next screen, and next fails unless that screen is MainActivity.
        SplashActivity splash = app.launch(SplashActivity.class, new Intent());
        app.idle(1100);
        return app.next(splash, MainActivity.class);
    }

    /** A tap as a user makes it, on what is on screen: the app drops taps closer than 500 ms. */
    static void tap(View v) {
        // isShown is true only when the view and every ancestor are visible and attached. This
        // check keeps a test from clicking a view the user could not reach.
        assertTrue("not on screen", v.isShown());
        // Spaces this tap from the previous one before clicking, so the app's guard against quick
        // double taps does not drop it.
        gap();
        v.performClick();
    }

    private static void gap() {
        try {
            // Sleeps for whatever is left of 510 ms since the last tap. For example, if the last
            // tap was at 1000 and it is now 1200, the sleep is 310 ms. If it is now 2000, the
            // value is max(0, -490), so there is no sleep.
            Thread.sleep(Math.max(0, lastTap + 510 - System.currentTimeMillis()));
        } catch (InterruptedException e) {
            // The interrupt is rethrown unchecked so tap and touch need no throws clause.
            throw new RuntimeException(e);
        }
        // The time is taken after the sleep, so the next gap is measured from this tap and not
        // from the call.
        lastTap = System.currentTimeMillis();
    }

    /** A finger tap on a list row (the lists take taps by touch, not click). */
    static void touch(View row) {
        // The tap is dispatched to the parent list rather than to the row, so the list does its
        // own hit test and sees the touch as a row press.
        gap();
        View list = (View) row.getParent();
        // getLeft and getTop are relative to the parent, so x and y are the row's center in the
        // list's own coordinates, which is where the events go.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // DOWN and UP share the same down time t. UP comes 50 ms later at the same point, so the
        // list sees a short press that does not move.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The text of the toast shown last (the app's toasts are custom views). */
    static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown yet. Otherwise it expects the toast's custom
        // view to contain the view R.id.toast_msg_tv.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_msg_tv)).getText().toString();
    }

    /**
     * Sets the text directly, without key events, so the field's text watchers see a single change
     * and the keyboard is never involved.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The dialog on screen (the last one shown and still showing), or null. */
    static Dialog showing() {
        // ShadowDialog keeps every dialog shown during the test, oldest first. Scanning from the
        // end skips dialogs that have since been dismissed and returns the newest one still
        // showing.
        List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--) if (all.get(i).isShowing()) return all.get(i);
        return null;
    }

    /** Taps the button with this text in the dialog on screen. */
    static void press(String text) {
        // Expects a dialog to be on screen and a TextView whose whole text equals the given text.
        // The first match in tree order is used.
        Dialog d = showing();
        List<View> found = new ArrayList<>();
        find(d.getWindow().getDecorView(), text, found);
        View v = found.get(0);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        tap(v);
    }

    /**
     * Boolean form of the search, used inside until conditions to wait for a message to appear in
     * a dialog.
     */
    private static boolean find(Dialog d, String text) {
        List<View> found = new ArrayList<>();
        find(d.getWindow().getDecorView(), text, found);
        return !found.isEmpty();
    }

    private static void find(View v, String text, List<View> out) {
        // Depth-first, parent before children. contentEquals compares characters only, so styled
        // or spanned text still matches plain text.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), text, out);
    }

    /** from started the main screen, which is single-task: Android brings the open one back. */
    private void backToMain(Activity from, MainActivity main) throws Exception {
        // This consumes the intent the screen started last and checks that it names MainActivity
        // and that the manifest declares it singleTask. Instead of launching a second instance,
        // the test idles and goes on with the MainActivity it already has, as Android would bring
        // it back.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.getPackageManager().getActivityInfo(i.getComponent(), 0).launchMode);
        app.idle(100);
        AppDriver.show(main);
    }

    /**
     * The login entry on the home screen must open LoginActivity, or next fails.
     */
    private LoginActivity login(MainActivity main) {
        tap(main.findViewById(R.id.tv_login));
        return app.next(main, LoginActivity.class);
    }

    private void tab(MainActivity main, int index) {
        tab(app, main, index);
    }

    static void tab(AppDriver app, MainActivity main, int index) {
        ((TabLayout) main.findViewById(R.id.main_bottom_menu)).getTabAt(index).select();
        app.idle(100);
    }

    @Test
    public void homeShowsProfileToDoCountNewsAndPartnerTiles() {
        // A real-named account with one file sent to it on the server, so the home screen's to-do
        // count is expected to read 1.
        app.signIn(PHONE, PWD, NAME, ID);
        app.server.sendFile(null, "合同.pdf", PHONE);
        app.server.shelf(false);
        MainActivity main = start();
        TextView count = main.findViewById(R.id.tv_handle_count);
        // The count and the profile arrive from separate requests, so the test waits for both
        // before asserting.
        app.until(() -> "1".equals(count.getText().toString()) && store.getUserInfo(store.getUserId()) != null);
        List<String> shown = AppDriver.show(main);
        assertTrue(shown.contains("扫码签署指南"));
        assertEquals(NAME, store.getUserInfo(store.getUserId()).getName());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_avatar).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_app).getVisibility());
    }

    @Test
    public void logInWithPassword() throws Exception {
        // Registers and logs in on the server, then drops the session, so the app starts logged
        // out while the account exists.
        app.signIn(PHONE, PWD, null, null);
        store.clearSession();
        MainActivity main = start();
        LoginActivity login = login(main);
        assertEquals(PHONE, ((TextView) login.findViewById(R.id.username_et)).getText().toString());
        // With the password empty, the tip toast is checked right away with no wait. The
        // wrong-password toast depends on the server's answer, so that one is awaited with until.
        tap(login.findViewById(R.id.login_btn));
        assertEquals(login.getString(R.string.tip_login_password), toast());
        type(login, R.id.password_et, "wrong123");
        tap(login.findViewById(R.id.login_btn));
        app.until(() -> "手机号或密码错误".equals(toast()));
        type(login, R.id.password_et, PWD);
        tap(login.findViewById(R.id.login_btn));
        app.until(login::isFinishing);
        assertTrue(store.getAccessToken() != null);
        assertTrue(store.getUserNames().contains(PHONE));
        // Once the login finishes, the login screen must have brought back the existing main
        // screen.
        backToMain(login, main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_avatar).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_login).getVisibility());
    }

    @Test
    public void profileThenLogOut() {
        app.signIn(PHONE, PWD, NAME, ID);
        MainActivity main = start();
        app.until(() -> store.getUserInfo(store.getUserId()) != null); // the home tab has the profile
        Object home = store.getUserInfo(store.getUserId());
        // Tab 2 loads its own copy of the profile, so the test waits for a different object than
        // the one the home tab stored.
        tab(main, 2);
        app.until(() -> store.getUserInfo(store.getUserId()) != home); // and the Me tab its own
        List<String> shown = AppDriver.show(main);
        // The Me tab shows the ID with only its first and last four characters and the phone with
        // its first three and last four, as in "1101**********002X" and "138****0001".
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("1101**********002X", "138****0001", main.getString(R.string.real_named))));
        tap(main.findViewById(R.id.profile_logout_btn));
        // The logout button opens a confirmation dialog. The token is gone only after it is
        // confirmed and the looper has run.
        press(main.getString(R.string.common_confirm));
        app.idle(100);
        assertNull(store.getAccessToken());
        assertEquals(View.VISIBLE, main.findViewById(R.id.profile_login_btn).getVisibility());
        // The home tab must also show its login entry after a logout made on the Me tab.
        tab(main, 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_login).getVisibility());
        AppDriver.show(main);
    }

    @Test
    public void registerWithSmsCodeThenBackToLoginWithPhone() {
        // No account is signed in. These three flags are the ones signIn sets, so the splash goes
        // straight to the main screen with nobody logged in.
        store.setAuthorized(true);
        store.setFirstStart(false);
        store.setNewInstallation(false);
        LoginActivity login = login(start());
        tap(login.findViewById(R.id.register_tv));
        // Registration is started for a result. The test launches it from that intent, and after
        // it finishes passes its result code and intent back to login, as Android would deliver
        // them.
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        RegisterActivity reg = app.launch(RegisterActivity.class, asked.intent);
        type(reg, R.id.phone_view, "13900000002");
        tap(reg.findViewById(R.id.send_sms_vcode));
        // The server records the code it sends for each phone. The test reads the code from there,
        // as a user would read it from a text message.
        app.until(() -> app.server.smsCode("13900000002") != null);
        type(reg, R.id.vcode_view, app.server.smsCode("13900000002"));
        type(reg, R.id.e_password, "abc12345");
        type(reg, R.id.commit_password, "abc12345");
        tap(reg.findViewById(R.id.register_button));
        app.until(reg::isFinishing);
        shadowOf(login).receiveResult(asked.intent, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
        assertEquals("13900000002", ((TextView) login.findViewById(R.id.username_et)).getText().toString());
        // AppDriver.call asserts code 0, so this fails unless the new account can log in with the
        // password set during registration.
        app.call("/api/up/userprofile/common/login/name", "{\"phone\":\"13900000002\",\"password\":\"abc12345\"}", null);
    }

    @Test
    public void resetPasswordThenLogInWithIt() {
        app.signIn(PHONE, PWD, null, null);
        store.clearSession();
        LoginActivity login = login(start());
        // The password-reset screen uses the phone of the account that signed in earlier; the test
        // never types it.
        tap(login.findViewById(R.id.password_forget_tv));
        PasswordResetActivity reset = app.next(login, PasswordResetActivity.class);
        tap(reset.findViewById(R.id.send_sms_vcode));
        app.until(() -> app.server.smsCode(PHONE) != null);
        type(reset, R.id.vcode, app.server.smsCode(PHONE));
        type(reset, R.id.e_password, "new12345");
        type(reset, R.id.more_password, "new12345");
        tap(reset.findViewById(R.id.btn_commit));
        app.until(reset::isFinishing);
        // The login screen is still open under the reset screen, so the new password is typed
        // there.
        type(login, R.id.password_et, "new12345");
        tap(login.findViewById(R.id.login_btn));
        app.until(login::isFinishing);
        assertTrue(store.getAccessToken() != null);
    }

    /** Applies for a personal certificate and issues it onto the device with this PIN (SDK + server, as the app does). */
    private void issueCertificate(String token, String pin) throws Exception {
        // Creates a certificate order on the server, then reads the first order on page 1 of the
        // user's list for its id and subject.
        app.call("/api/biz/sign/biz/certificate/register", "{}", token);
        JsonObject order = app.call("/api/biz/sign/biz/certificate/page/my", "{\"currentPage\":1,\"pageSize\":10}", token)
                .getAsJsonObject("data").getAsJsonArray("data").get(0).getAsJsonObject();
        CertificateManager sdk = CertificateManager.getInstance();
        // The SDK session is keyed by the user id that signIn stored, so this must run after
        // signIn and before the session is cleared.
        assertTrue(sdk.initSession(store.getUserId()).isSuccess());
        // Builds a PKCS#10 request for the order's subject, protected by the PIN, with algorithm
        // "SM2".
        PKCS10CertificationRequest csr = (PKCS10CertificationRequest) sdk.createPkcs10(order.get("subject").getAsString(), null, pin, "SM2").getObject();
        JsonObject issued = app.call("/api/biz/sign/biz/certificate/issue", "{\"certId\":\"" + order.get("id").getAsString() + "\",\"pkcs10\":\""
                + android.util.Base64.encodeToString(csr.getEncoded(), android.util.Base64.NO_WRAP) + "\"}", token).getAsJsonObject("data");
        CertIssueResult r = new CertIssueResult();
        r.setSignCert(issued.get("signatureCert").getAsString());
        r.setEncCert(issued.get("encryptionCert").getAsString());
        r.setEncKey(issued.get("encryptionPrivateKey").getAsString());
        // The returned signing certificate, encryption certificate and encryption private key are
        // imported under the same PIN. A return of 0 means the import succeeded.
        assertEquals(0, sdk.importCertificateWithPrivateKey(r, pin).getRet());
    }

    @Test
    public void logInWithCertificate() throws Exception {
        // The certificate is issued while the signed-in session still holds the user id the SDK
        // needs. Only after that is the session cleared, so the app starts logged out.
        issueCertificate(app.signIn(PHONE, PWD, NAME, ID), "123456");
        store.clearSession();
        MainActivity main = start();
        LoginActivity login = login(main);
        tap(login.findViewById(R.id.cert_login));
        // the screen's certificate SDK start answers in the background; a tap before it only toasts
        app.until(() -> ReflectionHelpers.getField(ReflectionHelpers.getField(login, "presenter"), "initialized"));
        tap(login.findViewById(R.id.cert_login_btn));
        app.until(() -> showing() instanceof PinInputDialog);
        ((TextView) showing().findViewById(R.id.dialog_input)).setText("123456");
        app.until(login::isFinishing);
        assertTrue(store.getAccessToken() != null);
        backToMain(login, main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_avatar).getVisibility());
    }

    /**
     * Returns the field's content as the edit screen opened it. A null value only opens the screen
     * and reads the field, leaving the screen open.
     */
    private String edit(MainActivity main, int entry, String value) {
        tap(main.findViewById(entry));
        ProfileEditActivity edit = app.next(main, ProfileEditActivity.class);
        String before = ((TextView) edit.findViewById(R.id.content_et)).getText().toString();
        if (value != null) {
            type(edit, R.id.content_et, value);
            tap(edit.findViewById(R.id.submit_btn));
            // The edit screen closes once the server accepts the new value, so the next edit
            // starts from the main screen again.
            app.until(edit::isFinishing);
        }
        return before;
    }

    @Test
    public void editEmailAndAddress() {
        String token = app.signIn(PHONE, PWD, NAME, ID);
        MainActivity main = start();
        tab(main, 2);
        app.until(() -> NAME.equals(((TextView) main.findViewById(R.id.profile_name_tv)).getText().toString()));
        edit(main, R.id.profile_email_tv, "zs@example.com");
        edit(main, R.id.profile_address_tv, "北京市海淀区1号");
        // The server is asked directly, so the check does not depend on what the app cached.
        JsonObject me = app.call("/api/up/userprofile/common/profile/info", "", token).getAsJsonObject("data");
        assertEquals("zs@example.com", me.get("email").getAsString());
        assertEquals("北京市海淀区1号", me.get("userAddress").getAsString());
        // Reopening each edit screen shows that it prefills with the saved value.
        assertEquals("zs@example.com", edit(main, R.id.profile_email_tv, null));
        assertEquals("北京市海淀区1号", edit(main, R.id.profile_address_tv, null));
    }

    /** A real JPEG photo (drawn on the JVM), as a camera or the gallery holds it. */
    static File photo(String name) throws Exception {
        // A 640×480 RGB image with an orange circle, encoded by ImageIO as a JPEG. It is written
        // to the app's cache directory, so a reused name overwrites the earlier file.
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(640, 480, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.ORANGE);
        g.fillOval(160, 80, 320, 320);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        javax.imageio.ImageIO.write(img, "jpg", f);
        return f;
    }

    @Test
    public void changeAvatarFromGallery() throws Exception {
        String token = app.signIn(PHONE, PWD, NAME, ID);
        MainActivity main = start();
        tab(main, 2);
        app.until(() -> NAME.equals(((TextView) main.findViewById(R.id.profile_name_tv)).getText().toString()));
        tap(main.findViewById(R.id.profile_avatar_iv));
        AvatarActivity avatar = app.next(main, AvatarActivity.class);
        android.widget.ImageView image = avatar.findViewById(R.id.imageView);
        android.graphics.drawable.Drawable placeholder = image.getDrawable();
        // The toolbar's second child is the view that opens the avatar action dialog.
        tap(((ViewGroup) avatar.findViewById(R.id.toolbar)).getChildAt(1));
        app.idle(100);
        press(avatar.getString(R.string.select_Photo));
        app.idle(300);
        ShadowActivity.IntentForResult pick = shadowOf(avatar).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Answers the gallery pick with a file URI to a freshly drawn JPEG, as a gallery app would
        // return it.
        shadowOf(avatar).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("gallery.jpg"))));
        app.until(() -> avatar.getString(R.string.upload_avatar_succeed).equals(toast()));
        // The stored URL comes from the server after the upload. The app's saved user info must
        // then catch up to the same URL.
        String url = app.call("/api/up/userprofile/common/profile/info", "", token).getAsJsonObject("data").get("portraitUrl").getAsString();
        app.until(() -> url.equals(store.getUserInfo(PHONE).getPortraitUrl()));
        // The picture comes from the server's own address and lands in Glide's disk cache, which Settings counts.
        app.until(() -> image.getDrawable() != null && image.getDrawable() != placeholder
                && new File(FileConfig.getImagePath(avatar)).list().length > 1);
        assertFalse("load failed".equals(toast()));
        avatar.finish();
        tap(main.findViewById(R.id.profile_avatar_iv));
        // Reopening the avatar screen must pass the new URL in the "avatar_url" extra.
        assertEquals(url, app.next(main, AvatarActivity.class).getIntent().getStringExtra("avatar_url"));
    }

    @Test
    public void realNameCheckWithIdCardOcrAndFace() throws Exception {
        app.signIn(PHONE, PWD, null, null);
        // Per the assertions that follow, the server is given the name and number the ID-card step
        // is expected to fill in.
        app.server.idCard(NAME, ID);
        MainActivity main = start();
        tab(main, 2);
        TextView status = main.findViewById(R.id.profile_real_name_tv);
        // The profile must first show the account as not yet real-named.
        app.until(() -> main.getString(R.string.un_real_name).contentEquals(status.getText()));
        tap(status);
        RealNameWithFaceAuthActivity real = app.next(main, RealNameWithFaceAuthActivity.class);
        tap(real.findViewById(R.id.real_name_verify));
        tap(real.findViewById(R.id.ocr_TV));
        ShadowActivity.IntentForResult camera = shadowOf(real).getNextStartedActivityForResult();
        // The capture screen's result is answered with result code 17 and the photo path in the
        // "image_path" extra.
        shadowOf(real).receiveResult(camera.intent, 17, new Intent().putExtra("image_path", photo("idcard.jpg").getPath()));
        app.until(() -> ID.contentEquals(((TextView) real.findViewById(R.id.et_id_num)).getText()));
        assertEquals(NAME, ((TextView) real.findViewById(R.id.et_real_name)).getText().toString());
        tap(real.findViewById(R.id.real_name_submit));
        // The face liveness screen is launched, and the real-name screen then finishes with no
        // further input from the test.
        app.next(real, FaceLivenessExpActivity.class);
        app.until(real::isFinishing);
        app.until(() -> main.getString(R.string.real_named).contentEquals(status.getText()));
        AppDriver.show(main);
    }

    @Test
    public void expiredSessionShowsLoggedOutOnEveryTab() {
        app.signIn(PHONE, PWD, NAME, ID);
        // Sessions expire on the server after signIn, so the app starts with a token the server
        // rejects.
        app.server.expireSessions();
        MainActivity main = start();
        app.until(() -> main.findViewById(R.id.tv_login).getVisibility() == View.VISIBLE);
        tab(main, 2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.profile_login_btn).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.profile_logout_btn).getVisibility());
    }

    @Test
    public void resetWithWrongSmsCodeIsRefused() {
        app.signIn(PHONE, PWD, null, null);
        store.clearSession();
        LoginActivity login = login(start());
        tap(login.findViewById(R.id.password_forget_tv));
        PasswordResetActivity reset = app.next(login, PasswordResetActivity.class);
        tap(reset.findViewById(R.id.send_sms_vcode));
        app.until(() -> app.server.smsCode(PHONE) != null);
        // Picks a code that cannot be the real one. If the server sent "000000" the test types
        // "000001", otherwise it types "000000".
        type(reset, R.id.vcode, "000000".equals(app.server.smsCode(PHONE)) ? "000001" : "000000");
        type(reset, R.id.e_password, "new12345");
        type(reset, R.id.more_password, "new12345");
        tap(reset.findViewById(R.id.btn_commit));
        // This refusal appears as text in a dialog, not as a toast, so the dialog is searched
        // instead.
        app.until(() -> showing() != null && find(showing(), "验证码错误"));
        assertFalse(reset.isFinishing());
    }

    @Test
    public void idCardVerifiedByAnotherAccountIsRefused() throws Exception {
        // A second account passes the real-name check with the same ID first. The later signIn
        // overwrites the stored session, so the app runs as PHONE.
        app.signIn("13800000009", PWD, NAME, ID);
        app.signIn(PHONE, PWD, null, null);
        MainActivity main = start();
        tab(main, 2);
        TextView status = main.findViewById(R.id.profile_real_name_tv);
        app.until(() -> main.getString(R.string.un_real_name).contentEquals(status.getText()));
        tap(status);
        RealNameWithFaceAuthActivity real = app.next(main, RealNameWithFaceAuthActivity.class);
        tap(real.findViewById(R.id.real_name_verify));
        type(real, R.id.et_real_name, NAME);
        type(real, R.id.et_id_num, ID);
        tap(real.findViewById(R.id.real_name_submit));
        app.next(real, FaceLivenessExpActivity.class);
        // The refusal comes after the face step and leaves the real-name screen open.
        app.until(() -> "该身份证已被其他账号认证".equals(toast()));
        assertFalse(real.isFinishing());
    }
}

/*
 * Robolectric end-to-end tests that drive the app's document-signing screens against a server
 * reached through the AppDriver field. Each test signs in, opens screens by clicking real views,
 * and checks the screen text and the server's record pages through app.call with the session
 * token. The shared helpers build the preconditions: certificate() issues and imports a device
 * certificate bound to a seal image, and signedFile() signs a file outside the UI. The UI helpers
 * click() and tap() wait past the app's fast-click guard, find() and texts() walk the visible view
 * tree, and shown() draws a PDFView to tell when its page is rendered.
 */
package cn.valnetia.electronic.app.personal;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.JsonObject;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.valnetia.electronic.app.personal.config.FileConfig;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.view.activity.AddressBookActivity;
import cn.valnetia.electronic.app.personal.view.activity.FileActivity;
import cn.valnetia.electronic.app.personal.view.activity.FileEditActivity;
import cn.valnetia.electronic.app.personal.view.activity.LoginActivity;
import cn.valnetia.electronic.app.personal.view.activity.MainActivity;
import cn.valnetia.electronic.app.personal.view.activity.PdfLocationActivity;
import cn.valnetia.electronic.app.personal.view.activity.PdfPreviewActivity;
import cn.valnetia.electronic.app.personal.view.activity.SplashActivity;
import cn.valnetia.electronic.app.personal.view.activity.SponsorFileActivity;
import cn.valnetia.electronic.app.personal.view.activity.SponsorFileDetailActivity;
import cn.valnetia.electronic.app.personal.view.activity.ThirdPdfPreviewActivity;
import cn.valnetia.electronic.app.personal.view.activity.VerifySignatureActivity;
import cn.valnetia.electronic.app.personal.view.dialog.PinInputWithPkiDialog;
import cn.valnetia.electronic.app.personal.widget.CustomActionBar;
import cn.valnetia.mcm.sdk.business.CertificateManager;
import cn.valnetia.mcm.sdk.data.entity.Certificate;
import cn.valnetia.mcm.sdk.data.response.CertIssueResult;
import cn.valnetia.widget.bubble.BubblePopupView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Documents to sign, PDF signing, sent files. Native graphics: in legacy mode PrecomputedText never matches its TextView (setTextFuture throws). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {
    /**
     * The PIN guards the imported certificate's private key and is typed into the PIN pad. SEAL is
     * a base64 image sent as the seal image when the certificate is bound.
     */
    private static final String PIN = "123456", SEAL = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
    /**
     * ME is the account the tests sign in as, and OTHER is the second party that sends or receives
     * files.
     */
    private static final String ME = "13800000001", OTHER = "13900000002";
    /**
     * This driver is shared by every helper and is shut down after each test.
     */
    private final AppDriver app = new AppDriver();

    /**
     * The driver is quit first and then stopped, in that order, so that no test starts from a
     * previous test's running app.
     */
    @After
    public void tearDown() {
        app.quit();
        app.stop();
    }

    /**
     * Launches the splash screen with an empty intent and lets 1100 ms of scheduled work run
     * before it takes the MainActivity the splash started. It returns only once the login label
     * reads the logged-in string, so later clicks find a signed-in home screen.
     */
    private MainActivity main() {
        SplashActivity splash = app.launch(SplashActivity.class, new Intent());
        app.idle(1100);
        MainActivity main = app.next(splash, MainActivity.class);
        app.until(() -> main.getString(R.string.logined).contentEquals(((TextView) main.findViewById(R.id.tv_login)).getText()));
        return main;
    }

    /**
     * token is set by the sign-in helpers and read by every app.call, while fileId is set by the
     * tests that need to verify or sign a particular file.
     */
    private String token, fileId;

    /**
     * Signs in as ME, keeps the returned token for server calls, and then opens the file screen
     * from the home screen's handle entry.
     */
    private FileActivity files() {
        token = app.signIn(ME, "secret1", "张三", "11010519491231002X");
        MainActivity main = main();
        click(main.findViewById(R.id.ll_handle));
        return app.next(main, FileActivity.class);
    }

    /** A tap on what is on screen, which the app's fast-click guard (500 ms, wall clock) lets through. */
    private void click(View v) {
        // The check fails fast when a test clicks a view hidden behind another screen, instead of
        // letting performClick fire on an invisible view.
        assertTrue("not on screen", v.isShown());
        // The pause comes before the click, so that two clicks in a row are never inside the guard
        // window.
        pause();
        v.performClick();
        app.idle(100);
    }

    /**
     * 510 ms is just over the 500 ms guard, so it leaves a 10 ms margin on the wall clock.
     */
    private static void pause() {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Counts the items of a file list. A hidden list, or one with no adapter yet, counts as 0, so
     * an unopened tab reads as empty.
     */
    private static int rows(FileActivity a, int list) {
        RecyclerView r = a.findViewById(list);
        return r.getVisibility() == View.VISIBLE && r.getAdapter() != null ? r.getAdapter().getItemCount() : 0;
    }

    @Test
    public void documentsToSignTabsFromServer() {
        // Both files go to ME, so the pending tab should list exactly 2 rows.
        app.server.sendFile(OTHER, "合同A.pdf", ME);
        app.server.sendFile(OTHER, "合同B.pdf", ME);
        FileActivity files = files();
        app.until(() -> rows(files, R.id.record_file_unsigned_record_list) == 2);
        // Takes the id of the first pending file from the server's own page, so that one file is
        // rejected directly through the API, outside the UI.
        String id = app.call("/api/biz/sign/biz/waiting/file/page", "{}", token).getAsJsonObject("data")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        app.call("/api/biz/sign/biz/rejected/file/reject", "{\"waitingSignFileId\":\"" + id + "\",\"operation\":\"REJECTED\"}", token);
        // The test opens the signed tab and then the refused tab, so that the refused list is
        // opened fresh after the server-side reject.
        click(files.findViewById(R.id.sign_file_head_signed));
        click(files.findViewById(R.id.sign_file_head_refuse));
        app.until(() -> rows(files, R.id.record_file_refused_list) == 1);
    }

    @Test
    public void previewAndSignAtTheDefaultPosition() throws Exception {
        // The sent file's id is kept so that the signature can be checked on the server
        // afterwards.
        fileId = app.server.sendFile(OTHER, "合同A.pdf", ME);
        FileActivity files = files();
        certificate();
        menu(preview(files, R.id.record_file_unsigned_record_list), "Sign");
        pin(PIN);
        // Success is only visible as a toast, and toast() returns "" until one exists.
        app.until(() -> toast().contains("Signed"));
        // The server reports validation true only if the appended signature checks out against the
        // imported certificate.
        JsonObject v = app.call("/api/up/sign/biz/pdf/verify", "{\"fileId\":\"" + fileId + "\"}", token).getAsJsonObject("data");
        assertTrue(v.get("validation").getAsBoolean());
        app.until(() -> rows(files, R.id.record_file_unsigned_record_list) == 0);
        assertEquals(1, app.call("/api/biz/sign/biz/already/file/page", "{}", token).getAsJsonObject("data").get("total").getAsInt());
    }

    @Test
    public void aWrongPinSignsNothing() throws Exception {
        // The same setup as the successful signing, but with a PIN that differs from the one the
        // key was imported under.
        fileId = app.server.sendFile(OTHER, "合同A.pdf", ME);
        FileActivity files = files();
        certificate();
        menu(preview(files, R.id.record_file_unsigned_record_list), "Sign");
        // The wrong PIN has to fail on the device, because the server's pending count must stay at
        // 1.
        pin("654321");
        app.until(() -> texts(dialog()).contains("PIN码错误"));
        assertEquals(1, app.call("/api/biz/sign/biz/waiting/file/page", "{}", token).getAsJsonObject("data").get("total").getAsInt());
    }

    /** Types the PIN into the PIN pad once it shows. */
    private void pin(String pin) {
        // The latest dialog can still be an earlier alert, so the PIN is typed only once the PIN
        // pad itself is the newest dialog.
        app.until(() -> ShadowDialog.getLatestDialog() instanceof PinInputWithPkiDialog);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_input)).setText(pin);
    }

    @Test
    public void refuseToSign() {
        // With only one file pending, the list must fall to 0 once the refusal succeeds.
        app.server.sendFile(OTHER, "合同A.pdf", ME);
        FileActivity files = files();
        PdfPreviewActivity preview = preview(files, R.id.record_file_unsigned_record_list);
        menu(preview, "Refuse");
        // The OK button confirms the refusal alert. The preview screen then finishes on its own.
        click(find(dialog(), "OK"));
        app.until(preview::isFinishing);
        app.until(() -> rows(files, R.id.record_file_unsigned_record_list) == 0);
        // The emptied list stays empty when its tab is opened again.
        click(files.findViewById(R.id.sign_file_head_signed));
        // Switching back to the pending tab makes the list load again, which is what the
        // zero-count assertion checks.
        click(files.findViewById(R.id.sign_file_head_pending));
        assertEquals(0, rows(files, R.id.record_file_unsigned_record_list));
        assertEquals(1, app.call("/api/biz/sign/biz/rejected/file/rejected/page", "{}", token).getAsJsonObject("data").get("total").getAsInt());
    }

    @Test
    public void verifyTheSignaturesOfASignedFile() throws Exception {
        // The file was signed outside the UI by signedFile(), so only the verification screen is
        // under test here.
        FileActivity files = signedFile();
        PdfPreviewActivity preview = preview(files, R.id.record_file_signed_list);
        menu(preview, "Verify");
        VerifySignatureActivity verify = app.next(preview, VerifySignatureActivity.class);
        RecyclerView list = verify.findViewById(R.id.recycler_view);
        app.until(() -> list.getAdapter().getItemCount() == 1);
        app.idle(100);
        // The sign time comes from the server's verify result, so the on-screen time can be
        // compared without a fixed value.
        JsonObject sig = app.call("/api/up/sign/biz/pdf/verify", "{\"fileId\":\"" + fileId + "\"}", token).getAsJsonObject("data")
                .getAsJsonArray("validInfos").get(0).getAsJsonObject();
        // The whole decor view's text is flattened with texts(), and each expected fragment is
        // then looked for in it.
        String shown = texts(verify.getWindow().getDecorView());
        for (String t : new String[]{"Verified，1 signatures found", "Subject: 张三", "Algorithm: SM3withSM2",
                "签章时间：" + sig.getAsJsonObject("signatureInfo").get("signDate").getAsString()}) {
            assertTrue(shown, shown.contains(t));
        }
    }

    @Test
    public void shareASignedFilesLink() throws Exception {
        FileActivity files = signedFile();
        PdfPreviewActivity preview = preview(files, R.id.record_file_signed_list);
        menu(preview, "Sign record");
        // The shared link is the file preview endpoint with the file id appended as fid, and it
        // must be copied to the clipboard by the menu entry itself.
        String link = "https://api.esign.example/api/biz/sign/biz/file/preview?fid=" + fileId;
        ClipboardManager clipboard = (ClipboardManager) preview.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // WeChat is installed: its button goes to WeChat.
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        // Registering the component with a MAIN/LAUNCHER filter makes the package manager treat
        // that app as installed, so the share dialog offers to open it.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        Shadows.shadowOf(preview.getPackageManager()).addActivityIfNotPresent(weChat);
        Shadows.shadowOf(preview.getPackageManager()).addIntentFilterForActivity(weChat, launcher);
        click(find(dialog(), "分享到微信"));
        assertTrue(texts(dialog()).contains(link));
        click(find(dialog(), "去微信粘贴给好友"));
        // The next activity the shadow application records as started must be the registered
        // launcher component.
        assertEquals(weChat, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
    }

    @Test
    public void mySentFilesDetailAndWithdraw() {
        // The files are sent after the file screen opens, so that the sent-files screen loads them
        // when it is opened.
        FileActivity files = files();
        app.server.sendFile(ME, "合同C.pdf", OTHER);
        app.server.sendFile(ME, "合同D.pdf", OTHER);
        // The action bar's right view opens the list of files ME sent.
        click(((CustomActionBar) files.findViewById(R.id.id_toolbar)).getRightView());
        SponsorFileActivity sent = app.next(files, SponsorFileActivity.class);
        RecyclerView list = sent.findViewById(R.id.recycler_view);
        // Waiting on the child count makes sure both rows are laid out before find() searches
        // them.
        app.until(() -> list.getChildCount() == 2);
        // find() returns the clickable row that holds this name, not the bare text view.
        click(find(list, "合同C.pdf"));
        SponsorFileDetailActivity detail = app.next(sent, SponsorFileDetailActivity.class);
        app.idle(100);
        // The pipes come from texts(), which joins the visible texts in tree order. This fragment
        // therefore also checks that the name, status, deadline and signer appear next to each
        // other.
        assertTrue(texts(detail.getWindow().getDecorView()).contains("合同C.pdf|状态：签署中|签署截止日期：无期限|" + OTHER));
        // The withdraw button asks for confirmation, and the detail screen finishes once it is
        // given.
        click(detail.findViewById(R.id.waste_bt));
        click(find(dialog(), "OK"));
        app.until(detail::isFinishing);
        JsonObject left = app.call("/api/biz/sign/biz/distribution/record/page", "{}", token).getAsJsonObject("data");
        // A withdrawn file stays in the record list, so the total is still 2. Only its status
        // changes to RETRACT, while the other file remains SIGN_ING.
        assertEquals(2, left.get("total").getAsInt());
        for (com.google.gson.JsonElement e : left.getAsJsonArray("data")) {
            JsonObject record = e.getAsJsonObject();
            assertEquals(record.toString().contains("合同C.pdf") ? "RETRACT" : "SIGN_ING", record.get("fileStatus").getAsString());
        }
    }

    @Test
    public void signAPdfOpenedFromAnotherAppLoggingInFirst() throws Exception {
        // The test signs in and gets a certificate first, so the device already holds a usable key
        // when the session is cleared.
        token = app.signIn(ME, "secret1", "张三", "11010519491231002X");
        certificate();
        ThirdPdfPreviewActivity third = third();
        // Clearing the session makes the sign menu entry go through the login screen.
        StoreProvider.getSessionStore().clearSession();
        click(((CustomActionBar) third.findViewById(R.id.action_toolbar)).getRightView());
        // The menu entry has to open LoginActivity, because the cleared session no longer holds a
        // user.
        pick("Sign file");
        LoginActivity login = app.next(third, LoginActivity.class);
        ((EditText) login.findViewById(R.id.username_et)).setText(ME);
        ((EditText) login.findViewById(R.id.password_et)).setText("secret1");
        click(login.findViewById(R.id.login_btn));
        app.until(login::isFinishing);
        // The result of the finished login is handed back by hand, so the PDF screen continues
        // with the signing flow.
        back(third, login);
        // After login, the place to sign is offered in a bubble popup, and the test waits for that
        // popup.
        app.until(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof BubblePopupView);
        click(find(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Sign"));
        click(find(dialog(), "OK"));
        // The user closes the PIN pad: the sign bar comes back, and signs from there.
        app.until(() -> ShadowDialog.getLatestDialog() instanceof PinInputWithPkiDialog);
        // Closing the PIN pad here checks that the sign bar comes back and can start signing a
        // second time.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.image_cancel));
        app.until(() -> third.findViewById(R.id.submitTV) != null && third.findViewById(R.id.submitTV).isShown());
        click(third.findViewById(R.id.submitTV));
        click(find(dialog(), "OK"));
        pin(PIN);
        app.until(() -> toast().contains("Signed"));
        // The screen saves the signed PDF under a fixed temporary name in the app's PDF folder.
        File reloaded = new File(FileConfig.getPdfSavePath(third), "examplecorp_file_tmp.pdf");
        // ISO-8859-1 maps each byte to one char, so the raw PDF bytes can be searched for the
        // signature marker text.
        app.until(() -> reloaded.exists() && new String(Files.readAllBytes(reloaded.toPath()), "ISO-8859-1").contains("SM2 signature"));
        // The login inside the test started a new session, so the token is read again before
        // calling the server.
        token = StoreProvider.getSessionStore().getAccessToken();
        JsonObject signed = app.call("/api/biz/sign/biz/already/file/page", "{}", token).getAsJsonObject("data")
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("offer.pdf", signed.get("fileName").getAsString());
        assertTrue(app.call("/api/up/sign/biz/pdf/verify", "{\"fileId\":\"" + signed.get("fileId").getAsString() + "\"}", token)
                .getAsJsonObject("data").get("validation").getAsBoolean());
    }

    @Test
    public void sendAFileForOthersToSign() throws Exception {
        // The test requests an SMS code for OTHER and registers the account with it, so OTHER
        // exists as a signer that can be found in the address book.
        app.call("/api/up/userprofile/login/sms/send", "{\"phone\":\"" + OTHER + "\",\"type\":1}", null);
        app.call("/api/up/userprofile/common/register", "{\"phone\":\"" + OTHER + "\",\"captcha\":\"" + app.server.smsCode(OTHER)
                + "\",\"password\":\"secret2\"}", null);
        token = app.signIn(ME, "secret1", "张三", "11010519491231002X");
        ThirdPdfPreviewActivity third = third();
        click(((CustomActionBar) third.findViewById(R.id.action_toolbar)).getRightView());
        pick("Send for signing");
        FileEditActivity edit = app.next(third, FileEditActivity.class);
        click(edit.findViewById(R.id.addSignerTV));
        AddressBookActivity book = app.next(edit, AddressBookActivity.class);
        AutoCompleteTextView name = book.findViewById(R.id.address_book_name_et);
        name.requestFocus();
        // Typing the first five digits of OTHER's number starts the autocomplete suggestions.
        name.setText(OTHER.substring(0, 5));
        app.until(name::isPopupShowing);
        // The suggestions belong to the latest list popup of the application, not to the screen's
        // own views.
        ListView suggestions = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        app.idle(100);
        // The idle lets the suggestion rows lay out, so that child 0 exists before it is clicked.
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        click(book.findViewById(R.id.address_book_submit_btn));
        back(edit, book);
        // Each signer gets a place on the page. ME's place is taken from the bar below the page,
        // and OTHER's from the bubble.
        for (String signer : new String[]{"张三", OTHER}) {
            click(find(edit.findViewById(R.id.signerView), signer));
            PdfLocationActivity location = app.next(edit, PdfLocationActivity.class);
            PDFView pdf = location.findViewById(R.id.position_pdf_view);
            // The page has to be rendered before the tap, or the tap lands on an empty view.
            shown(pdf);
            tap(pdf);
            // 400 ms lets the tap's popup and the re-render settle before the page is checked
            // again.
            app.idle(400);
            shown(pdf);
            if (signer.equals(OTHER)) {
                click(find(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Sign"));
            } else { // the user closes the bubble: the bar below offers the place instead
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
                shown(pdf);
                app.until(() -> find(location.getWindow().getDecorView(), "签在此处") != null);
                click(find(location.getWindow().getDecorView(), "签在此处"));
            }
            back(edit, location);
        }
        click(edit.findViewById(R.id.dateIV));
        DatePickerDialog date = (DatePickerDialog) edit.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        // The month argument counts from 0, so 0 is the first month, which the server later
        // returns as month 1 in closeDate.
        date.onDayOfMonthSelected(2031, 0, 31);
        click(date.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok));
        ((EditText) edit.findViewById(R.id.descET)).setText("请月底前签署");
        click(edit.findViewById(R.id.sendTV));
        app.until(edit::isFinishing);
        JsonObject info = app.call("/api/biz/sign/biz/distribution/record/page", "{}", token).getAsJsonObject("data").getAsJsonArray("data")
                .get(0).getAsJsonObject().getAsJsonObject("sendFileSignInfo");
        assertEquals("请月底前签署", info.get("remark").getAsString());
        // Index 1 is the second signer added, OTHER, whose place was tapped, so its horizontal
        // percentage must be greater than 0.
        assertTrue(info.getAsJsonArray("signPerson").get(1).getAsJsonObject().get("percentX").getAsFloat() > 0);
        // OTHER logs in with its own password, so the test can check that the file landed in
        // OTHER's pending list.
        String other = app.call("/api/up/userprofile/common/login/name", "{\"phone\":\"" + OTHER + "\",\"password\":\"secret2\"}", null)
                .getAsJsonObject("data").get("token").getAsString();
        JsonObject waiting = app.call("/api/biz/sign/biz/waiting/file/page", "{}", other).getAsJsonObject("data").getAsJsonArray("data")
                .get(0).getAsJsonObject();
        assertEquals("offer.pdf", waiting.get("fileName").getAsString());
        assertEquals("2031-1-31", waiting.get("closeDate").getAsString());
    }

    /** The screen child was started for a result by parent: parent gets it back. */
    private static void back(Activity parent, Activity child) {
        // Passes the child's intent, recorded result code and result intent to the parent's
        // shadow, so the parent handles the result as if the child had returned it.
        Shadows.shadowOf(parent).receiveResult(child.getIntent(), Shadows.shadowOf(child).getResultCode(), Shadows.shadowOf(child).getResultIntent());
    }

    /** The user has the app running, and another app opens a PDF with it. */
    private ThirdPdfPreviewActivity third() throws java.io.IOException {
        // main() runs first, so the app is already running with a session when the other app's
        // view intent arrives.
        main();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "offer.pdf");
        FileOutputStream out = new FileOutputStream(file);
        // The bytes form a minimal one-page PDF: a catalog, a page tree and a 595 by 842 page with
        // no content. They are written as ISO-8859-1, so each char becomes one byte.
        out.write(("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj 2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n").getBytes("ISO-8859-1"));
        out.close();
        // The file is opened through a file URI with ACTION_VIEW, as another app would open it.
        ThirdPdfPreviewActivity third = app.launch(ThirdPdfPreviewActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
        shown(third.findViewById(R.id.pdf_view));
        return third;
    }

    /** Opens the first file of the list and has its PDF shown; the verification alert of a pending one is closed. */
    private PdfPreviewActivity preview(FileActivity files, int list) {
        // The helper needs exactly one row, since it opens child 0.
        app.until(() -> rows(files, list) == 1);
        // A touch tap is used on the row, because the row reacts to touch events rather than to
        // performClick.
        tap(((RecyclerView) files.findViewById(list)).getChildAt(0));
        PdfPreviewActivity preview = app.next(files, PdfPreviewActivity.class);
        // btn_sign is clicked before the PDF is awaited. The pending-file alert that follows is
        // then closed below.
        click(preview.findViewById(R.id.btn_sign));
        PDFView pdf = preview.findViewById(R.id.pdf_view);
        // For the pending list, the wait also covers the alert's OK button, so the click that
        // follows never misses it.
        app.until(() -> pdf.getPageCount() == 1 && (list != R.id.record_file_unsigned_record_list || find(dialog(), "OK") != null));
        if (list == R.id.record_file_unsigned_record_list) {
            click(find(dialog(), "OK"));
        }
        return preview;
    }

    /**
     * Opens the preview's action-bar menu and picks the entry whose text contains the given item.
     */
    private void menu(PdfPreviewActivity preview, String item) {
        click(((CustomActionBar) preview.findViewById(R.id.tool_bar)).getRightView());
        pick(item);
    }

    /** A file the user signed earlier (hash, the device's signature, append), shown in the signed tab. */
    private FileActivity signedFile() throws Exception {
        // The file comes from OTHER, so it is pending for ME until the signature is appended.
        fileId = app.server.sendFile(OTHER, "合同A.pdf", ME);
        FileActivity files = files();
        Certificate cert = certificate();
        // The server hashes the PDF for this certificate and returns the hash as sh, together with
        // a hashKey that identifies the pending signature.
        JsonObject h = app.call("/api/up/sign/biz/pdf/sh/gen", "{\"fileId\":\"" + fileId + "\",\"certBase64\":\""
                + cert.getX509Certificate().getEncodedBase64() + "\"}", token).getAsJsonObject("data");
        // The hash is decoded from base64 and signed on the device with the imported key under the
        // PIN.
        String p1 = CertificateManager.getInstance().signBytes(cert, Base64.decode(h.get("sh").getAsString(), Base64.NO_WRAP), PIN).getResult();
        // The signature is appended under the hashKey, which turns the pending file into a signed
        // one.
        app.call("/api/up/sign/biz/pdf/p1/append", "{\"hashKey\":\"" + h.get("hashKey").getAsString() + "\",\"p1\":\"" + p1 + "\"}", token);
        click(files.findViewById(R.id.sign_file_head_signed));
        return files;
    }

    /** A certificate on the device, got as the app's certificate screen gets it; the user has a seal. */
    private Certificate certificate() throws java.io.IOException {
        // The test registers a certificate order and then reads it back as the first entry of the
        // user's page, which supplies its id and subject.
        app.call("/api/biz/sign/biz/certificate/register", "{}", token);
        JsonObject order = app.call("/api/biz/sign/biz/certificate/page/my", "{}", token).getAsJsonObject("data").getAsJsonArray("data")
                .get(0).getAsJsonObject();
        String id = order.get("id").getAsString();
        CertificateManager m = CertificateManager.getInstance();
        // The manager's session is opened for the signed-in user before a key pair is made.
        m.initSession(StoreProvider.getSessionStore().getUserId());
        // Creates an SM2 key pair under the PIN and a PKCS#10 request for the order's subject. The
        // request is sent to the issue call in base64.
        PKCS10CertificationRequest csr = (PKCS10CertificationRequest) m.createPkcs10(order.get("subject").getAsString(), null, PIN, "SM2").getObject();
        JsonObject d = app.call("/api/biz/sign/biz/certificate/issue", "{\"certId\":\"" + id + "\",\"pkcs10\":\""
                + Base64.encodeToString(csr.getEncoded(), Base64.NO_WRAP) + "\"}", token).getAsJsonObject("data");
        // The issued signing certificate, encryption certificate and encryption private key are
        // copied into the result type that the import takes.
        CertIssueResult r = new CertIssueResult();
        r.setSignCert(d.get("signatureCert").getAsString());
        r.setEncCert(d.get("encryptionCert").getAsString());
        r.setEncKey(d.get("encryptionPrivateKey").getAsString());
        // The seal image is bound to the signing certificate, which gives the user a seal for
        // later signatures.
        app.call("/api/biz/sign/biz/stamp/rel/bind/cert-img/base64", "{\"base64Cert\":\"" + r.getSignCert() + "\",\"base64Img\":\"" + SEAL + "\"}", token);
        // The import stores the certificate with its private key under the PIN and returns the
        // certificate used for signing.
        return (Certificate) m.importCertificateWithPrivateKey(r, PIN).getObject();
    }

    /** Waits until the PDF's page is rendered (white on a see-through background) and drawn: Robolectric draws no frames by itself. */
    private void shown(PDFView pdf) {
        // With a transparent background, a pixel stays 0 until page content is drawn over it.
        pdf.setBackgroundColor(Color.TRANSPARENT);
        app.until(() -> {
            Bitmap frame = Bitmap.createBitmap(pdf.getWidth(), pdf.getHeight(), Bitmap.Config.ARGB_8888);
            pdf.draw(new Canvas(frame));
            // The check reads only the centre pixel. The page of the minimal PDF fills the centre,
            // so a nonzero value means it was drawn.
            return frame.getPixel(pdf.getWidth() / 2, pdf.getHeight() / 2) != 0;
        });
    }

    private static String texts(View v) {
        // A hidden view adds nothing, and neither do its children, so the text of hidden dialogs
        // and tabs never matches.
        if (v.getVisibility() != View.VISIBLE) return "";
        String r = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
        // Children are walked in order, so the result reads depth first. For example, a name above
        // a status gives "name|status|".
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) r += texts(((ViewGroup) v).getChildAt(i));
        return r;
    }

    private static String toast() {
        // Returns "" when no toast exists yet, so the contains checks simply keep waiting.
        return ShadowToast.getLatestToast() == null ? "" : texts(ShadowToast.getLatestToast().getView());
    }

    private static View dialog() {
        // Returns null when no dialog exists. find() treats null as not found, so waits on a
        // dialog button stay false.
        return ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Picks the entry of the drop-down menu on screen. */
    private void pick(String text) {
        // The menu is the latest popup window, and its content view is expected to be the list of
        // entries.
        ListView list = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The idle lets the entries lay out, so the child count is not 0 when the search runs.
        app.idle(100);
        pause();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every entry whose text contains the label is clicked, using its position as both the
            // position and the id.
            if (texts(list.getChildAt(i)).contains(text)) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        app.idle(100);
    }

    /** A finger taps the view (down and up at its centre, through its parent). */
    private void tap(View v) {
        pause();
        // getLeft and getTop are in the parent's coordinates, so the events go to the parent at
        // the view's centre.
        View parent = (View) v.getParent();
        long t = android.os.SystemClock.uptimeMillis();
        float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both events share the same down time, and the up comes 50 ms after the down, which is
        // short enough to count as a tap.
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        app.idle(100);
    }

    /** The clickable view showing the text (or holding the view that shows it). */
    private static View find(View v, String text) {
        // A null or hidden view yields null, so any search starting from dialog() with no dialog
        // returns null.
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                // When the match is not clickable but this view is, this view is returned instead.
                // A click on a text inside a row therefore hits the row, and the rule is applied
                // again at each level on the way up.
                return f.isClickable() || !v.isClickable() ? f : v;
            }
        }
        return null;
    }
}

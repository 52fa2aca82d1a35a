/*
 * Runs the app from a signed-in start against the stub server and checks the message list, news,
 * FAQ, settings, update offers and the fingerprint switch. setUp clears the stored session and the
 * fragment switcher, then signs in one fixed account, so each test starts from the same state.
 * Tests publish server data through app.server before calling start, because the screens load it
 * when opened. Helpers shared with AccountTest open MainActivity and drive its views, tabs and
 * dialogs. tearDown quits and stops the driver, then pauses.
 */
package cn.valnetia.electronic.app.personal;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import cn.valnetia.electronic.app.personal.config.FileConfig;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.util.FragmentSwitcher;
import cn.valnetia.electronic.app.personal.view.activity.AboutActivity;
import cn.valnetia.electronic.app.personal.view.activity.FingerprintActivity;
import cn.valnetia.electronic.app.personal.view.activity.InfoActivity;
import cn.valnetia.electronic.app.personal.view.activity.MainActivity;
import cn.valnetia.electronic.app.personal.view.activity.MessageActivity;
import cn.valnetia.electronic.app.personal.view.activity.QuestionActivity;
import cn.valnetia.electronic.app.personal.view.activity.WebViewActivity;
import cn.valnetia.stub.server.StubServer;

import static cn.valnetia.electronic.app.personal.AccountTest.press;
import static cn.valnetia.electronic.app.personal.AccountTest.showing;
import static cn.valnetia.electronic.app.personal.AccountTest.start;
import static cn.valnetia.electronic.app.personal.AccountTest.tab;
import static cn.valnetia.electronic.app.personal.AccountTest.tap;
import static cn.valnetia.electronic.app.personal.AccountTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages, news, FAQ, settings, updates and the fingerprint switch, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MessagesSettingsTest {
    /**
     * The server files seeded messages under this number. The fingerprint flag is stored under
     * this number followed by "fingerprint".
     */
    private static final String PHONE = "13800000003";
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        // The session store and the fragment switcher are reached through static accessors, so
        // they keep state beyond one activity. They are cleared before sign-in so an earlier
        // test's session or fragments do not show.
        StoreProvider.getSessionStore().clearSession();
        FragmentSwitcher.getInstance().clear();
        app.signIn(PHONE, "secret123", "李四", "11010519491231002X");
    }

    @After
    public void tearDown() throws InterruptedException {
        app.quit();
        app.stop();
        Thread.sleep(300); // the SDK start the screens ran in the background ends before the next test
    }

    /**
     * Returns null when position i has no laid-out view holder, which is why callers idle the
     * looper before using it.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int i) {
        return list.findViewHolderForAdapterPosition(i);
    }

    @Test
    public void messagesAndNewsFromTheServer() {
        // The message is put on the server before start so the message screen's first load
        // includes it.
        app.server.message(PHONE, "证书即将到期", "您的证书将于30天后到期");
        MainActivity main = start(app);
        tap(main.findViewById(R.id.iv_message));
        MessageActivity messages = app.next(main, MessageActivity.class);
        app.until(() -> AppDriver.show(messages).contains("您的证书将于30天后到期"));

        tap(main.findViewById(R.id.tv_more_info));
        InfoActivity news = app.next(main, InfoActivity.class);
        RecyclerView list = news.findViewById(R.id.notice_rv);
        // Waiting for all three news items and then idling lets the rows lay out, so row(list, 0)
        // has a view to touch.
        app.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        app.idle(100);
        List<String> shown = AppDriver.show(news);
        assertTrue(shown.toString(), shown.contains("扫码签署指南"));
        touch(row(list, 0).itemView);
        WebViewActivity page = app.next(news, WebViewActivity.class);
        assertEquals("扫码签署指南", page.getIntent().getStringExtra("name_key"));
        String url = page.getIntent().getStringExtra("url");
        // The article link must point into the stub server's /news/ path, whose base address the
        // server publishes as a system property.
        assertTrue(url, url.startsWith(System.getProperty(StubServer.BASE_URL_PROPERTY) + "/news/"));
        // Fetching the page over HTTP checks that the server really serves the article. The \A
        // delimiter makes Scanner return the whole stream as one token.
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            assertTrue(in.next().contains("扫码签署指南"));
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** A finger drawn up the whole list, as a user asks for the next page. */
    static void dragUp(android.view.View v) {
        long t = android.os.SystemClock.uptimeMillis();
        // The drag starts one pixel above the bottom edge, inside the view, and reaches the top in
        // 20 moves 20 ms apart. A height of 1001 gives y = 1000, and each move rises y*i/20 = 50
        // pixels.
        float x = v.getWidth() / 2f, y = v.getHeight() - 1;
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, android.view.MotionEvent.ACTION_MOVE, x, y - y * i / 20, 0));
        }
        // The UP at the top ends the gesture 420 ms after DOWN, 20 ms after the last move.
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 420, android.view.MotionEvent.ACTION_UP, x, 0, 0));
    }

    @Test
    public void messagesLoadMoreThenRefresh() {
        // The first load shows only 10 of the 11 messages, so the eleventh can only arrive through
        // load-more.
        for (int i = 0; i < 11; i++) app.server.message(PHONE, "消息" + i, "内容" + i);
        MainActivity main = start(app);
        tap(main.findViewById(R.id.iv_message));
        MessageActivity messages = app.next(main, MessageActivity.class);
        RecyclerView list = messages.findViewById(R.id.msg_rv);
        SmartRefreshLayout pull = messages.findViewById(R.id.smart_layout);
        app.until(() -> list.getAdapter().getItemCount() == 10);
        // The list is scrolled to row 9, its last loaded row, before the drag, so the drag up asks
        // for the next page.
        list.scrollToPosition(9);
        app.idle(100);
        dragUp(pull);
        app.until(() -> list.getAdapter().getItemCount() == 11);
        app.server.message(PHONE, "新消息", "刚刚到达");
        app.idle(1000);
        // The new message was added after both pages had loaded. autoRefresh reloads the list, and
        // scrolling to row 0 brings the new message into view so show() can find its text.
        pull.autoRefresh();
        list.scrollToPosition(0);
        app.until(() -> AppDriver.show(messages).contains("刚刚到达"));
    }

    @Test
    public void faqListOpens() {
        MainActivity main = start(app);
        tap(main.findViewById(R.id.tv_more_question));
        QuestionActivity faq = app.next(main, QuestionActivity.class);
        app.idle(100);
        List<String> shown = AppDriver.show(faq);
        assertTrue(shown.toString(), shown.contains("Q：什么是电子签名？"));
        assertTrue(shown.stream().anyMatch(t -> t.startsWith("A：") && t.length() > 10));
    }

    @Test
    public void settingsCacheAboutAgreement() throws Exception {
        MainActivity main = start(app);
        // A 4096-byte file in the image cache directory makes the settings screen show a cache
        // size that does not start with 0.
        File cached = new File(FileConfig.getImagePath(main), "old.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        tab(app, main, 1);
        TextView size = main.findViewById(R.id.setting_cache_size_tv);
        assertFalse(size.getText().toString(), size.getText().toString().startsWith("0"));
        tap(main.findViewById(R.id.setting_clear_cache_layout));
        press(main.getString(R.string.common_confirm));
        // After the clear is confirmed, the size must read exactly "0KB" and the file must be
        // gone.
        app.until(() -> "0KB".equals(size.getText().toString()));
        assertFalse(cached.exists());

        tap(main.findViewById(R.id.setting_about_tv));
        AboutActivity about = app.next(main, AboutActivity.class);
        app.idle(100);
        assertTrue(AppDriver.show(about).contains("2.2.6.0"));
        tap(main.findViewById(R.id.setting_user_license_tv));
        assertTrue(app.next(main, WebViewActivity.class).getIntent().getStringExtra("url").contains("protocol"));
    }

    /**
     * Callers publish a newer release on the server before calling this, so the first dialog that
     * shows is taken as the update offer.
     */
    private MainActivity updateOffered() {
        MainActivity main = start(app);
        app.until(() -> showing() != null);
        return main;
    }

    @Test
    public void forcedUpdateIsOfferedAndInstalledAfterItsMd5Matches() {
        // The second argument marks this release as forced, and the bytes are the package the
        // server serves for it.
        app.server.release("2.3.0.0", true, "安全更新", "PK-new-release".getBytes());
        MainActivity main = updateOffered();
        Dialog offer = showing();
        // A forced offer cannot be cancelled: back leaves it showing.
        assertFalse(shadowOf(offer).isCancelable());
        offer.onBackPressed();
        assertTrue(offer.isShowing());
        press("立即更新");
        app.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        // The started intent carries the Android package MIME type, and MainActivity finishes
        // after handing off.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(main.isFinishing());
    }

    @Test
    public void packageNotMatchingItsMd5IsNotInstalled() {
        app.server.release("2.3.0.0", false, "", "PK-new-release".getBytes());
        MainActivity main = updateOffered();
        // The package is replaced after the offer was shown, so the bytes downloaded differ from
        // those the release was first published with. No installer may start, and the app toasts
        // an install failure.
        app.server.release("2.3.0.0", false, "", "PK-altered".getBytes());
        press("立即更新");
        app.until(() -> "安装失败".equals(AccountTest.toast()));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void failedDownloadOfAnOptionalUpdateKeepsTheAppOpen() {
        app.server.release("2.3.0.0", false, "", "PK-new-release".getBytes());
        MainActivity main = updateOffered();
        // A null package after the offer makes the download fail. Because this update is optional,
        // the app stays open.
        app.server.release("2.3.0.0", false, "", null);
        press("立即更新");
        app.until(() -> "下载失败".equals(AccountTest.toast()));
        assertFalse(main.isFinishing());
    }

    @Test
    public void fingerprintSwitchIsStoredForTheAccount() {
        // The feature flag, detected hardware and one enrolled fingerprint are all set up on the
        // shadows before any screen opens.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager reader = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        reader.setIsHardwareDetected(true);
        reader.setDefaultFingerprints(1);
        start(app);
        FingerprintActivity fp = app.launch(FingerprintActivity.class, new Intent());
        tap(fp.findViewById(R.id.mSwitch));
        // The default given to decodeBool is the opposite of the expected value, so a missing key
        // fails the check instead of passing by default. The same holds for the second check
        // below.
        assertTrue(MMKV.defaultMMKV().decodeBool(PHONE + "fingerprint", false));
        fp.finish();
        fp = app.launch(FingerprintActivity.class, new Intent()); // opened again, it shows the stored state
        assertTrue(((Switch) fp.findViewById(R.id.mSwitch)).isChecked());
        tap(fp.findViewById(R.id.mSwitch));
        assertFalse(MMKV.defaultMMKV().decodeBool(PHONE + "fingerprint", true));
    }
}

package cn.valnetia.electronic.app.personal;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.valnetia.electronic.app.personal.helper.SessionStore;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/** Runs the app's screens under Robolectric against the stand-in server, the way a user goes through them. */
public final class AppDriver {
    public final StubServer server = new StubServer();

    public AppDriver() {
        try {
            server.start(0);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // A phone with free storage (Robolectric reports none).
        ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * A user who registered, logged in and (when realName is set) passed the real-name check earlier, with the
     * agreement and guide behind them: the session the app keeps after its own login screen.
     */
    public String signIn(String phone, String password, String realName, String idCard) {
        call("/api/up/userprofile/login/sms/send", "{\"phone\":\"" + phone + "\",\"type\":1}", null);
        call("/api/up/userprofile/common/register", "{\"phone\":\"" + phone + "\",\"captcha\":\"" + server.smsCode(phone)
                + "\",\"password\":\"" + password + "\"}", null);
        JsonObject data = call("/api/up/userprofile/common/login/name", "{\"phone\":\"" + phone + "\",\"password\":\""
                + password + "\"}", null).getAsJsonObject("data");
        String token = data.get("token").getAsString();
        if (realName != null) {
            call("/api/up/userprofile/realidentity/face/valid", "{\"name\":\"" + realName + "\",\"idCard\":\"" + idCard
                    + "\",\"base64Img\":\"AAAA\"}", token);
        }
        SessionStore store = StoreProvider.getSessionStore();
        store.setAuthorized(true);
        store.setFirstStart(false);
        store.setNewInstallation(false);
        store.setAccessToken(token);
        store.setUserId(data.get("userId").getAsString());
        store.setUserName(phone);
        return token;
    }

    /** A request to the stand-in server as the app makes it (JSON body, token in Authorization). */
    public JsonObject call(String path, String json, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty(StubServer.BASE_URL_PROPERTY) + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (token != null) {
                c.setRequestProperty("Authorization", token);
            }
            c.getOutputStream().write(json.getBytes("UTF-8"));
            JsonObject r = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
            assertEquals(path + ": " + r, 0, r.get("code").getAsInt());
            return r;
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void stop() {
        quit(); // screens left open would outlive the test (e.g. MainActivity's fragment cache)
        server.stop();
    }

    private final List<ActivityController<?>> opened = new ArrayList<>();

    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        T a = c.get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        show(a);
        return a;
    }

    /** The user leaves the app: every open screen is destroyed. */
    public void quit() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).get().isDestroyed()) {
                opened.get(i).pause().stop().destroy();
            }
        }
        opened.clear();
    }

    /** Opens the screen the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail(from.getClass().getSimpleName() + " started " + intent.getComponent().getClassName());
        }
        return launch(expected, intent);
    }

    /** Runs the main looper (and the server's answers arriving on it) until the condition holds. */
    public void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void idle(long ms) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** Prints what the screen shows: its class and its visible texts. */
    public static List<String> show(Activity a) {
        List<String> texts = new ArrayList<>();
        collect(a.getWindow().getDecorView(), texts);
        System.out.println("[screen] " + a.getClass().getSimpleName() + ": " + texts);
        return texts;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}

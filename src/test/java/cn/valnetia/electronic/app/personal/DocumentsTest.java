package cn.valnetia.electronic.app.personal;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.valnetia.electronic.app.personal.view.activity.FileActivity;
import cn.valnetia.electronic.app.personal.view.activity.MainActivity;
import cn.valnetia.electronic.app.personal.view.activity.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J29-J36: documents to sign, PDF signing, sent files. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {
    private static final String ME = "13800000001", OTHER = "13900000002";
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.stop();
    }

    private MainActivity main() {
        SplashActivity splash = app.launch(SplashActivity.class, new Intent());
        app.idle(1100);
        MainActivity main = app.next(splash, MainActivity.class);
        app.idle(600);
        return main;
    }

    private String token;

    private FileActivity files() {
        token = app.signIn(ME, "secret1", "张三", "11010519491231002X");
        MainActivity main = main();
        main.findViewById(R.id.ll_handle).performClick();
        return app.next(main, FileActivity.class);
    }

    /** A tap the app's fast-click guard (500 ms, wall clock) lets through. */
    private void click(View v) {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        v.performClick();
        app.idle(100);
    }

    private static int rows(FileActivity a, int list) {
        RecyclerView r = a.findViewById(list);
        return r.getVisibility() == View.VISIBLE && r.getAdapter() != null ? r.getAdapter().getItemCount() : 0;
    }

    @Test
    public void documentsToSignTabsFromServerAndSwipeToDelete() {
        app.server.sendFile(OTHER, "合同A.pdf", ME);
        app.server.sendFile(OTHER, "合同B.pdf", ME);
        FileActivity files = files();
        app.until(() -> rows(files, R.id.record_file_unsigned_record_list) == 2);
        String id = app.call("/api/biz/sign/biz/waiting/file/page", "{}", token).getAsJsonObject("data")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        app.call("/api/biz/sign/biz/rejected/file/reject", "{\"waitingSignFileId\":\"" + id + "\",\"operation\":\"REJECTED\"}", token);
        click(files.findViewById(R.id.sign_file_head_signed));
        click(files.findViewById(R.id.sign_file_head_refuse));
        app.until(() -> rows(files, R.id.record_file_refused_list) == 1);
        RecyclerView list = files.findViewById(R.id.record_file_refused_list);
        swipe(list.getChildAt(0));
        click(find(list, "Delete"));
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Confirm"));
        app.until(() -> rows(files, R.id.record_file_refused_list) == 0);
        assertEquals(0, app.call("/api/biz/sign/biz/rejected/file/rejected/page", "{}", token).getAsJsonObject("data").get("total").getAsInt());
    }

    /** A finger drags the list row from right to left. */
    private void swipe(View row) {
        View list = (View) row.getParent();
        long t = android.os.SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() * 0.9f, y = row.getTop() + row.getHeight() / 2f;
        for (int i = 0; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN : i == 10
                    ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x - row.getWidth() * 0.08f * i, y, 0));
        }
        app.idle(1000);
    }

    /** The clickable view showing the text (or holding the view that shows it). */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f.isClickable() || !v.isClickable() ? f : v;
            }
        }
        return null;
    }
}

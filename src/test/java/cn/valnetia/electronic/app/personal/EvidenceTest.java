/*
 * Drives the app from the splash screen through the store-certificate hub, capturing one photo,
 * one audio recording and one video, then checks that the evidence list shows them. Each capture
 * goes through tap, which waits out the app's half-second tap guard, and kept, which waits for the
 * save button, taps it and waits for the success toast. The shared AppDriver launches and follows
 * activities, and tearDown stops it after the test.
 */
package cn.valnetia.electronic.app.personal;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import cn.valnetia.electronic.app.personal.config.FileConfig;
import cn.valnetia.electronic.app.personal.view.activity.AudioRecorderActivity;
import cn.valnetia.electronic.app.personal.view.activity.CameraActivity;
import cn.valnetia.electronic.app.personal.view.activity.MyEvidenceActivity;
import cn.valnetia.electronic.app.personal.view.activity.SplashActivity;
import cn.valnetia.electronic.app.personal.view.activity.StoreCertActivity;
import cn.valnetia.electronic.app.personal.view.activity.VideoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Evidence capture (photo, audio, video) from StoreCertActivity, listed in "my evidence". */
@RunWith(RobolectricTestRunner.class)
public class EvidenceTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own driver.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * The pause comes before the isShown check, so a view that appears late still counts. A tap on
     * a view a user could not see fails the test.
     */
    private void tap(Activity a, int id) throws InterruptedException {
        Thread.sleep(500); // the app ignores a second tap within half a second
        assertTrue("not on screen", a.findViewById(id).isShown());
        a.findViewById(id).performClick();
    }

    /**
     * The save button only becomes visible once the capture is ready, so the wait comes before the
     * tap. Resetting ShadowToast afterwards means the next capture's wait cannot be met by this
     * capture's toast.
     */
    private void kept(Activity a, int saveId) throws InterruptedException {
        app.until(() -> a.findViewById(saveId).getVisibility() == View.VISIBLE);
        tap(a, saveId);
        app.until(() -> "存证成功".equals(toast()));
        ShadowToast.reset();
    }

    @Test
    public void photoAudioAndVideoAreKeptAndListedInMyEvidence() throws Exception {
        // The splash screen starts first; the hub is then launched directly rather than reached by
        // navigation.
        app.launch(SplashActivity.class, new Intent());
        StoreCertActivity hub = app.launch(StoreCertActivity.class, new Intent());
        // Registering a back-facing camera at index 0 in the shadow camera gives CameraActivity a
        // camera to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        tap(hub, R.id.camera_tv);
        CameraActivity camera = app.next(hub, CameraActivity.class);
        app.until(() -> camera.findViewById(R.id.takePhoto_image_view).getVisibility() == View.VISIBLE);
        tap(camera, R.id.takePhoto_image_view);
        kept(camera, R.id.save_img);

        tap(hub, R.id.voice_tv);
        AudioRecorderActivity recorder = app.next(hub, AudioRecorderActivity.class);
        tap(recorder, R.id.recorder_btn);
        app.until(() -> recorder.findViewById(R.id.stop_recorder_btn).getVisibility() == View.VISIBLE);
        tap(recorder, R.id.stop_recorder_btn);
        kept(recorder, R.id.audio_recorder_save_tv);

        tap(hub, R.id.video_tv);
        VideoActivity video = app.next(hub, VideoActivity.class);
        // VideoActivity hands recording to a system camera app through startActivityForResult with
        // ACTION_VIDEO_CAPTURE. The test plays that app's part: it writes a file at the requested
        // output and returns RESULT_OK.
        ShadowActivity.IntentForResult capture = shadowOf(video).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        Uri clip = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // the system camera app records the clip there
        // The file goes under FileConfig's video directory, named by the output Uri's last path
        // segment.
        Files.write(new File(FileConfig.getVideoPath(video), clip.getLastPathSegment()).toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        shadowOf(video).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // Waiting for VideoActivity to finish lets the result handling complete before the
        // evidence list is opened.
        app.until(video::isFinishing);

        tap(hub, R.id.file);
        MyEvidenceActivity evidence = app.next(hub, MyEvidenceActivity.class);
        RecyclerView list = evidence.findViewById(R.id.file_list_rv);
        // Idling lets the list lay out its row before the child count is read. Each filter, video
        // then audio, must then leave exactly one item, the single capture of that type.
        app.idle(100);
        assertEquals(1, list.getChildCount()); // the row is on screen
        for (int id : new int[]{R.id.video, R.id.audio}) {
            tap(evidence, id);
            assertEquals(1, list.getAdapter().getItemCount());
        }
    }

    /**
     * Reads the text of the latest toast from the app's own toast layout. Returns null when no
     * toast has been shown since the last reset.
     */
    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg_tv)).getText().toString();
    }
}

/*
 * Gives scan feedback: a beep from one tone generator shared by every call, plus a vibration when
 * the VIBRATE permission is held.
 */
package cn.valnetia.zxing.library;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

public class BeepManager {

    /**
     * Created on the first call and reused after, at volume 80 of 100 on the notification stream.
     */
    private static ToneGenerator toneGenerator;

    /** A short beep, and a 200 ms vibration where the app may vibrate. */
    public static void playBeepSoundAndVibrate(Context context) {
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
        }
        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Checking the permission first matters because vibrate throws a SecurityException without
        // it.
        if (vibrator != null && context.checkCallingOrSelfPermission(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
            vibrator.vibrate(200);
        }
    }
}

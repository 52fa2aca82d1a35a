// Stand-in for the face-liveness SDK's capture screen. No camera can be had: the "camera" sees a plain drawn face
// (none after setFaceInView(false)). Each action of FaceConfig is prompted for 500 ms, then onLivenessCompletion gets OK
// with the face as a base64 JPEG of cropFaceValue pixels under "bestImage0"; with no face, Error_DetectTimeout after 15 s.
package cn.valnetia.liveness;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FaceLivenessActivity extends Activity {
    private static boolean faceInView = true;
    protected boolean mIsCompletion;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageView preview;
    private TextView tip;
    private List<LivenessTypeEnum> actions;
    private int step;

    /** What the stand-in camera sees: a face (default) or none. */
    public static void setFaceInView(boolean inView) {
        faceInView = inView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        preview = new ImageView(this);
        tip = new TextView(this);
        root.addView(preview);
        root.addView(tip);
        setContentView(root);
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        actions = new ArrayList<>(config.livenessTypeList);
        if (config.livenessRandom) Collections.shuffle(actions);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsCompletion) return;
        // Whether a face is found comes only from the static faceInView switch. The quality
        // thresholds and the minimum face size in FaceConfig are never read, so no setting can
        // make detection fail.
        if (faceInView) {
            preview.setImageBitmap(drawFace(FaceSDKManager.getInstance().getFaceConfig().cropFaceValue));
            handler.post(next);
        } else {
            handler.postDelayed(timeout, 15000);
        }
    }

    @Override
    protected void onPause() {
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (step < actions.size()) {
                tip.setText(actions.get(step++).name());
                handler.postDelayed(this, 500);
                return;
            }
            Bitmap face = drawFace(FaceSDKManager.getInstance().getFaceConfig().cropFaceValue);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            face.compress(Bitmap.CompressFormat.JPEG, 90, out);
            HashMap<String, String> images = new HashMap<>();
            images.put("bestImage0", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
            onLivenessCompletion(FaceStatusEnum.OK, "OK", images);
        }
    };

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            onLivenessCompletion(FaceStatusEnum.Error_DetectTimeout, "Error_DetectTimeout", null);
        }
    };

    /**
     * In this stub the method only shows the message and, for OK, sets mIsCompletion. The image
     * map is dropped unless a subclass overrides the method. After a timeout mIsCompletion stays
     * false, so the next onResume waits another 15 s.
     */
    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        tip.setText(message);
        if (status == FaceStatusEnum.OK) mIsCompletion = true;
    }

    public void stopPreview() {
        handler.removeCallbacksAndMessages(null);
        preview.setImageDrawable(null);
    }

    private static Bitmap drawFace(int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        c.drawColor(Color.rgb(230, 230, 230));
        p.setColor(Color.rgb(240, 200, 170));
        c.drawOval(new RectF(size * .2f, size * .1f, size * .8f, size * .9f), p);
        p.setColor(Color.DKGRAY);
        c.drawCircle(size * .38f, size * .42f, size * .04f, p);
        c.drawCircle(size * .62f, size * .42f, size * .04f, p);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(size * .02f);
        c.drawArc(new RectF(size * .38f, size * .55f, size * .62f, size * .72f), 20, 140, false, p);
        return bitmap;
    }
}

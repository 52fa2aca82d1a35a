/*
 * Runs the liveness check full screen, reports the outcome as a WebPage event on the default
 * EventBus, then closes. On success the event carries the best captured image's base64 string in
 * its url, with loaded set to true. On any of the three timeouts it carries loaded set to false
 * and a timeout message. Any other status posts nothing and leaves the page open. Umeng analytics
 * is told about each resume and pause.
 */
package cn.valnetia.electronic.app.personal.view.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.event.WebPage;
import cn.valnetia.liveness.FaceLivenessActivity;
import cn.valnetia.liveness.FaceStatusEnum;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 活体检测页面，检测结果通过事件总线发出
 */
public class FaceLivenessExpActivity extends FaceLivenessActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 移除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 移除状态栏设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Both window changes come before super.onCreate, because a window feature must be
        // requested before content is added.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        super.onLivenessCompletion(status, message, base64ImageMap);
        // mIsCompletion comes from the base class, and an OK status while it is false falls
        // through and does nothing.
        if (status == FaceStatusEnum.OK && this.mIsCompletion) {
            this.stopPreview();
            WebPage webPage = new WebPage();
            try {
                // If base64ImageMap is null, this get throws, the catch marks the page as failed,
                // and finally still posts and finishes. If the key is missing, the page is posted
                // without being marked loaded.
                String secondEnv = base64ImageMap.get("bestImage0");
                if (secondEnv != null) {
                    webPage.setLoaded(true);
                    webPage.setUrl(secondEnv);
                }
            } catch (Exception e) {
                e.printStackTrace();
                webPage.setLoaded(false);
                webPage.setTitle(getString(R.string.string_get_liveness_data_failed));
            } finally {
                EventBus.getDefault().post(webPage);
                finish();
            }
        } else if (status == FaceStatusEnum.Error_DetectTimeout
                || status == FaceStatusEnum.Error_LivenessTimeout
                || status == FaceStatusEnum.Error_Timeout) {

            //人脸识别途中检测超时
            WebPage webPage = new WebPage();
            webPage.setLoaded(false);
            webPage.setTitle(getString(R.string.string_liveness_time_out));
            EventBus.getDefault().post(webPage);
            finish();
        }
    }

    @Override
    public void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}

/*
 * Records an audio clip to MP3 through the shared LameMp3Manager and hands the finished file to
 * RealNameAuthPresenter. Buttons start and stop recording, and the manager reports back through
 * the MediaRecorderListener callbacks. Those callbacks switch to the UI thread to update the tip
 * text, buttons and chronometer, and they give the presenter the file path, or null after an error
 * or cancel. Saving asks the presenter to compute the file digest. The presenter can show and hide
 * a progress dialog and close the screen through the LoadingActivityView methods.
 */
package cn.valnetia.electronic.app.personal.view.activity;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import cn.valnetia.baselibrary.utils.FastClickUtil;
import me.zensatra.camera.R;
import cn.valnetia.electronic.app.personal.config.FileConfig;
import cn.valnetia.electronic.app.personal.certificate.LoadingActivityView;
import cn.valnetia.electronic.app.personal.certificate.RealNameAuthPresenter;
import cn.valnetia.electronic.app.personal.view.base.BaseActivity;
import cn.valnetia.widget.ToastUtil;

import com.clam314.lame.LameMp3Manager;
import com.clam314.lame.MediaRecorderListener;

public class AudioRecorderActivity extends BaseActivity<RealNameAuthPresenter> implements LoadingActivityView, MediaRecorderListener {

    private ImageView recorderBtn;
    private ImageView stopRecorderBtn;

    private AppCompatImageView saveTv;
    private AppCompatImageView cancelTv;

    private Chronometer mChronometer;

    private AppCompatTextView tipTv;

    /**
     * Holds the activity instance that last registered itself as the singleton manager's listener.
     */
    private static AudioRecorderActivity sRegisteredListener;

    @Override
    public String getName() {
        return "录音";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_audio_recorder;
    }

    @Override
    public int getToolBarId() {
        return R.id.toolbar;
    }

    @Override
    public void initData() {

        mHeader.setDrawableLeft(R.drawable.ic_back_black);
        mHeader.setActionLeftVisible(View.VISIBLE);
        mHeader.setTitleTextSize(18);
        mHeader.refresh();
        mHeader.setTitleColor(R.color.black);
        mHeader.setActionTextTitle(getName());
        mHeader.refresh();
        mHeader.setActionRightVisible(View.INVISIBLE);
        mHeader.setActionTextTitle(getName());
        presenter = new RealNameAuthPresenter();
        presenter.attachView(this);
    }

    @Override
    public void initListeners() {
        recorderBtn.setOnClickListener(this);
        stopRecorderBtn.setOnClickListener(this);
        saveTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);

        com.clam314.lame.LameMp3Manager audioRecorder = com.clam314.lame.LameMp3Manager.getInstance();
        audioRecorder.setMediaRecorderListener(this);
        // The registration is remembered so that onDestroy can tell whether this instance is still
        // the registered listener.
        sRegisteredListener = this;
    }

    @Override
    protected void onDestroy() {
        // The listener is cleared only if this instance is still the registered one. That stops
        // callbacks into a destroyed activity without removing a listener that a newer instance
        // installed.
        if (sRegisteredListener == this) {
            LameMp3Manager.getInstance().setMediaRecorderListener(null);
            sRegisteredListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void leftBtnClick() {
        // Leaving through the back button asks the presenter to delete its temporary file before
        // the normal back handling runs.
        presenter.deleteTempFile();
        super.leftBtnClick();
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.recorder_btn:
                tipTv.setText("正在录音...");
                startRecord();
                break;
            case R.id.stop_recorder_btn:
                // This only asks the manager to stop. The buttons and chronometer change later,
                // when onRecorderFinish arrives.
                LameMp3Manager.getInstance().stopRecorder();
                break;
            case R.id.audio_recorder_save_tv:
                // Saving relies on the path that onRecorderFinish gave the presenter. The UI then
                // returns to the idle state, with only the record button visible.
                presenter.computeFileDigest();
                cancelTv.setVisibility(View.GONE);
                stopRecorderBtn.setVisibility(View.GONE);
                saveTv.setVisibility(View.GONE);
                recorderBtn.setVisibility(View.VISIBLE);
                tipTv.setText("点击下方按钮开始录音");
                break;
            case R.id.audio_recorder_cancel_tv:
                cancelTv.setVisibility(View.GONE);
                stopRecorderBtn.setVisibility(View.GONE);
                saveTv.setVisibility(View.GONE);
                recorderBtn.setVisibility(View.VISIBLE);
                tipTv.setText("点击下方按钮开始录音");
                // Cancel resets the UI at once, then asks the manager to cancel. onCancel later
                // clears the presenter's path and shows a toast.
                LameMp3Manager.getInstance().cancelRecorder();
                break;
            default:
                break;
        }
    }

    private void startRecord() {
        String filePath = FileConfig.getAudioRecorderPath(getApplicationContext());
        // Each recording gets a distinct file name from the current time in milliseconds,
        // "TSA_AUDIO_" followed by the epoch millis and ".mp3".
        String fileName = "TSA_AUDIO_" + System.currentTimeMillis() + ".mp3";
        LameMp3Manager audioRecorder = LameMp3Manager.getInstance();
        audioRecorder.startRecorder(filePath, fileName);
        // The record button becomes INVISIBLE rather than GONE, so it keeps its space in the
        // layout while the stop button shows.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cancelTv.setVisibility(View.GONE);
                stopRecorderBtn.setVisibility(View.VISIBLE);
                saveTv.setVisibility(View.GONE);
                recorderBtn.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void startChronometer() {
        // Setting the base to now makes the displayed time count from zero for this recording.
        mChronometer.setBase(SystemClock.elapsedRealtime());
        mChronometer.start();

    }

    private void stopChronometer() {
        mChronometer.stop();
        // Setting the base again after stopping makes the display read zero.
        mChronometer.setBase(SystemClock.elapsedRealtime());
    }

    @Override
    public void initViews(Context context, View parentView) {
        recorderBtn = (ImageView) findViewById(R.id.recorder_btn);
        stopRecorderBtn = (ImageView) findViewById(R.id.stop_recorder_btn);
        stopRecorderBtn.setVisibility(View.GONE);
        saveTv = (AppCompatImageView) findViewById(R.id.audio_recorder_save_tv);
        cancelTv = (AppCompatImageView) findViewById(R.id.audio_recorder_cancel_tv);
        mChronometer = (Chronometer) findViewById(me.zensatra.camera.R.id.chronometer);
        tipTv = (AppCompatTextView) findViewById(R.id.audio_recorder_tip_tv);
        tipTv.setText("点击下方按钮开始录音");
    }

    @Override
    public void onRecorderFinish(String path) {
        // Listener callbacks move to the UI thread before touching any views. The path stored here
        // is the file that a later save will digest.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tipTv.setText("录音结束");
                cancelTv.setVisibility(View.VISIBLE);
                saveTv.setVisibility(View.VISIBLE);
                recorderBtn.setVisibility(View.INVISIBLE);
                stopRecorderBtn.setVisibility(View.GONE);
                stopChronometer();
                presenter.setFilePath(path);
            }
        });
    }

    @Override
    public void onError(String error) {
        // After an error, the presenter's path is cleared, so a later save has no file from the
        // failed attempt.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tipTv.setText("点击下方按钮开始录音");
                ToastUtil.showBottomToast(AudioRecorderActivity.this, "录音发生错误，请重试");
                cancelTv.setVisibility(View.GONE);
                saveTv.setVisibility(View.GONE);
                recorderBtn.setVisibility(View.VISIBLE);
                stopRecorderBtn.setVisibility(View.GONE);
                presenter.setFilePath(null);
                stopChronometer();
            }
        });
    }

    @Override
    public void onCancel() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tipTv.setText("点击下方按钮开始录音");
                ToastUtil.showBottomToast(AudioRecorderActivity.this, "录音已取消");
                cancelTv.setVisibility(View.GONE);
                saveTv.setVisibility(View.GONE);
                recorderBtn.setVisibility(View.VISIBLE);
                stopRecorderBtn.setVisibility(View.GONE);
                presenter.setFilePath(null);
                stopChronometer();
            }
        });
    }

    /**
     * The chronometer starts only when the manager reports that recording has begun, not when the
     * record button is pressed.
     */
    @Override
    public void onStartRecord() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startChronometer();
            }
        });
    }

    @Override
    public void showLoading(String msg) {
        mLayerHelper.showProgressDialog(msg);
    }

    @Override
    public void hideLoading() {
        mLayerHelper.hideProgressDialog();
    }

    @Override
    public void finishActivity() {
        finish();
    }

}

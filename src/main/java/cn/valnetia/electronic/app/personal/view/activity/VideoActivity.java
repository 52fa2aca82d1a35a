/*
 * Starts the system video camera once, writing to a content URI for a fresh file in the video
 * folder, and hands the result to the presenter. The file path lives in the video field and
 * survives recreation through the saved-state bundle, so onActivityResult can still find the file.
 * The activity is the presenter's LoadingActivityView, and hideLoading, finishActivity, a failed
 * launch, a cancel and an empty recording all end it.
 */
package cn.valnetia.electronic.app.personal.view.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import cn.valnetia.electronic.app.personal.certificate.LoadingActivityView;
import cn.valnetia.electronic.app.personal.certificate.RealNameAuthPresenter;
import cn.valnetia.electronic.app.personal.config.FileConfig;
import cn.valnetia.widget.ToastUtil;

import java.io.File;

/**
 * Video evidence: records through the system camera into the video folder, then keeps the clip's
 * digest like the other evidence screens and closes once it is kept. A cancelled recording leaves
 * no file.
 */
public class VideoActivity extends AppCompatActivity implements LoadingActivityView {

    /**
     * Attached in onCreate and detached in onDestroy; it is given the file path before each digest
     * or delete call.
     */
    private final RealNameAuthPresenter<LoadingActivityView> presenter = new RealNameAuthPresenter<>();
    private ProgressDialog progressDialog;
    private File video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.attachView(this);
        // On recreation the camera was already started, so only the saved path is restored and no
        // second recording is launched.
        if (savedInstanceState != null && savedInstanceState.getString("video") != null) {
            video = new File(savedInstanceState.getString("video"));
            return;
        }
        // The name carries the current time in milliseconds, for example TSA_VIDEO_1234.mp4 at
        // time 1234, so each launch writes a new file.
        video = new File(FileConfig.getVideoPath(getApplicationContext()), "TSA_VIDEO_" + System.currentTimeMillis() + ".mp4");
        // The authority must match a FileProvider the app declares; getUriForFile throws
        // IllegalArgumentException otherwise.
        Uri uri = FileProvider.getUriForFile(this, "cn.valnetia.electronic.app.personal.file-provider", video);
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write the recording through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            // With no app to handle the capture, ActivityNotFoundException, a RuntimeException, is
            // caught here to show a toast and close.
            startActivityForResult(intent, 1);
        } catch (RuntimeException e) {
            ToastUtil.showBottomToast(this, "无法打开摄像机");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set before either branch, since both the digest and the temp-file delete work on this
        // path.
        presenter.setFilePath(video.getAbsolutePath());
        // RESULT_OK with an empty file is treated like a cancel; the request code is not checked
        // because request 1 is the only one this activity starts.
        if (resultCode == RESULT_OK && video.length() > 0) {
            presenter.computeFileDigest();
        } else {
            presenter.deleteTempFile();
            finish();
        }
    }

    @Override
    public void showLoading(String msg) {
        // Each call replaces the stored dialog, so hideLoading can dismiss only the latest one.
        progressDialog = ProgressDialog.show(this, null, msg);
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Ends the screen even when no dialog was shown.
        finish();
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated activity works on the same file when the recording result
        // arrives.
        outState.putString("video", video.getAbsolutePath());
    }

    @Override
    protected void onDestroy() {
        // Detached before super so the presenter is unbound before the activity is torn down.
        presenter.detachView();
        super.onDestroy();
    }
}

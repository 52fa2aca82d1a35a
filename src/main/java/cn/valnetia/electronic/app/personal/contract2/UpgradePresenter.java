/*
 * Checks the server for a newer app version, downloads the package with a progress dialog,
 * verifies its MD5 and installs it. checkUpgrade must succeed first: it stores the download URL,
 * expected MD5, package length and forced flag, which downloadUpgrade and its callbacks read.
 * Package length stays zero unless a release version is offered, and only a positive length lets
 * progress updates reach the dialog. A finished download is installed only when its MD5 matches;
 * after installing, and after a failed forced download, the hosting activity is finished.
 * detachView cancels both tagged requests, closes the dialog and drops the activity.
 */
package cn.valnetia.electronic.app.personal.contract2;

import android.text.TextUtils;

import cn.valnetia.dialog.CustomAlertDialog;
import cn.valnetia.electronic.app.personal.api.AppCheckApi;
import cn.valnetia.electronic.app.personal.config.FileConfig;
import cn.valnetia.electronic.app.personal.event.FileUpload;
import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.electronic.app.personal.response.parser.UpgradeParser;
import cn.valnetia.electronic.app.personal.network.response.UpgradeResponse;
import cn.valnetia.electronic.app.personal.view.activity.MainActivity;
import cn.valnetia.widget.ToastUtil;
import cn.valnetia.zensatra.base.library.http.HttpManager;
import cn.valnetia.zensatra.base.library.http.callback.FileCallback;

import com.blankj.utilcode.util.AppUtils;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpgradePresenter extends BasePresenter<UpgradeView> {

    /**
     * Created lazily by showProgress on the first progress update, and cancelled when the download
     * completes, fails or the view detaches.
     */
    private CustomAlertDialog progressDialog;
    private MainActivity activity;
    private String downloadUrl;
    /**
     * Expected MD5 from the upgrade info; a null or empty value makes every downloaded file fail
     * verification.
     */
    private String packMd5;
    /**
     * Expected package size used as the progress denominator; reset to 0 at the start of each
     * check.
     */
    private float packLength = 0;
    /**
     * Set from the strategy; when true, a failed download also finishes the activity.
     */
    private boolean forcedUpgrade;

    public UpgradePresenter(MainActivity mainTabActivity) {
        super(true);
        this.activity = mainTabActivity;
    }

    // 安装下载好的 apk，并关闭主界面
    private void installApk(File file) {
        AppUtils.installApp(file);
        // The activity is finished right after the install request.
        activity.finish();
    }

    // 校验下载文件的 MD5 是否与服务端提供的 packMd5 一致
    private boolean matchesPackMd5(File file) {
        // Without a file or an expected hash the check fails, so nothing is installed.
        if (file == null || TextUtils.isEmpty(packMd5)) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reads the file in 8 KB chunks so the whole package never sits in memory at once.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff keeps negative bytes as two lowercase hex digits, for example
                // byte -1 becomes "ff" and not a sign-extended value.
                hex.append(String.format("%02x", b & 0xff));
            }
            // The comparison ignores case and surrounding whitespace in the server value, so "AB12
            // " matches "ab12".
            return hex.toString().equalsIgnoreCase(packMd5.trim());
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void detachView() {
        // Cancels the upgrade check and the download by their tags before detaching.
        HttpManager.getInstance().cancelTag("CHECK_APP_UPGRADE_TAG");
        HttpManager.getInstance().cancelTag("REQUEST_DOWNLOAD_TAG");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        progressDialog = null;
        activity = null;
        super.detachView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FileUpload fileUpload) {
        // An uploaded event installs the event's file and finishes the activity at once, without
        // the MD5 check used for downloads; otherwise the file name is shown as a toast.
        if (fileUpload.isUploaded()) {
            AppUtils.installApp(fileUpload.getFile());
            activity.finish();
        } else {
            ToastUtil.showBottomToast(context, fileUpload.getFileName());
        }
    }

    /**
     * 从服务端获取最新的app版本信息
     */
    public void checkUpgrade() {
        // Resetting the length means a check that offers no release package leaves progress
        // reporting off.
        packLength = 0;
        JsonObject obj = new JsonObject();
        obj.addProperty("projectId", "spiderId");
        obj.addProperty("supportSystem", "Android");
        obj.addProperty("version", AppUtils.getAppVersionName());
        String queryStr = obj.toString();
        AppCheckApi.getInstance().checkAppUpgrade("CHECK_APP_UPGRADE_TAG", queryStr, new UpgradeParser() {

            @Override
            public void onResponse(UpgradeResponse upgradeResponse, int id) {
                // Only a response with both data and a strategy is acted on; "NONE" and unknown
                // strategies change nothing.
                if (upgradeResponse.getData() != null && upgradeResponse.getData().getUpgradeStrategy() !=null ) {
                    switch (upgradeResponse.getData().getUpgradeStrategy()) {
                        case "FORCED":
                            forcedUpgrade = true;
                            // URL and MD5 are stored even for "dev" versions, but only "release"
                            // shows the prompt and sets the length.
                            downloadUrl = upgradeResponse.getData().getInstallPackInfo().getDownloadUrl();
                            packMd5 = upgradeResponse.getData().getInstallPackInfo().getPackMd5();
                            // 强制更新
                            if("release".equals(upgradeResponse.getData().getVersionType())){
                                view.showDownload(true, "更新内容如下："+"\n"+upgradeResponse.getData().getInstallPackInfo().getDescribe());
                                packLength = upgradeResponse.getData().getInstallPackInfo().getPacklength();
                            } else if("dev".equals(upgradeResponse.getData().getVersionType())){
                            }
                            break;
                        case "UNFORCED":
                            // Same handling as the forced branch apart from the flag and the
                            // prompt's force argument.
                            forcedUpgrade = false;
                            downloadUrl = upgradeResponse.getData().getInstallPackInfo().getDownloadUrl();
                            packMd5 = upgradeResponse.getData().getInstallPackInfo().getPackMd5();
                            // 非强制更新
                            if("release".equals(upgradeResponse.getData().getVersionType())){
                                view.showDownload(false, "更新内容如下："+"\n"+upgradeResponse.getData().getInstallPackInfo().getDescribe());
                                packLength = upgradeResponse.getData().getInstallPackInfo().getPacklength();
                            } else if("dev".equals(upgradeResponse.getData().getVersionType())){
                            }

                            break;
                        case "NONE":
                            // 无需更新
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
            }
        });
    }

    public void downloadUpgrade() {
        // Returns silently when checkUpgrade has not stored a URL.
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        view.showLoading("正在更新，请稍等...");
        //开始下载
        HttpManager.get().url(downloadUrl).tag("REQUEST_DOWNLOAD_TAG").build().execute(new FileCallback(FileConfig.getAppSavePath(context), "spiderId_" + System.currentTimeMillis() + ".apk") {

            @Override
            public void onResponse(File file, int id) {
                try {
                    view.hideLoading();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                    // A mismatched or missing file is deleted and reported as an install failure
                    // instead of being installed.
                    if (!matchesPackMd5(file)) {
                        if (file != null) {
                            file.delete();
                        }
                        ToastUtil.showBottomToast(context, "安装失败");
                        return;
                    }
                    // Finishes the activity after starting the install.
                    installApk(file);
                } catch (Exception e) {
                    ToastUtil.showBottomToast(context, "安装失败");
                }
            }

            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                try {
                    view.hideLoading();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                    ToastUtil.showBottomToast(context, "下载失败");
                    // A failed forced download closes the activity.
                    if (forcedUpgrade) {
                        // For forced upgrades the screen is closed on failure instead of letting
                        // the user continue.
                        activity.finish();
                    }
                } catch (Exception e1) {
                }
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                // Without a known package length no progress is shown and the loading view stays
                // up.
                if (packLength > 0) {
                    view.hideLoading();
                    if (progress < 0) {
                        // Negative values are made positive before the ratio is taken.
                        progress = -progress;
                    }
                    // Example: 2,500,000 received of a 5,000,000 length gives 50; values truncate
                    // toward zero.
                    int progressFinal = (int) ((progress / packLength) * 100);
                    // Only 1 to 100 reach the dialog, so early 0% updates and overshoots above 100
                    // are dropped.
                    if (progressFinal > 0 && progressFinal < 101) {
                        showProgress(progressFinal);
                    }
                }
            }
        });
    }

    public void showProgress(int progress) {
        if (progressDialog == null) {
            // Built once with no title and no cancel by touch or back, so the user cannot dismiss
            // it mid-download.
            progressDialog = new CustomAlertDialog(activity, "下载中，请稍等...", CustomAlertDialog.DIALOG_THEME.NO_TITLE_NONE_PROGRESS);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        // Shows the dialog on first use, then only updates its progress.
        if (progressDialog.isShowing()) {
            progressDialog.setProgress(progress);
        } else {
            progressDialog.show();
            progressDialog.setProgress(progress);
        }
    }
}

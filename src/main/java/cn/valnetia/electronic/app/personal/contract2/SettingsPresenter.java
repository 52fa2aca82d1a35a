/*
 * Drives a settings screen: it checks whether the stored access token is still valid, checks for
 * an app upgrade, downloads and verifies the installer, and measures or clears the cache. The
 * upgrade flow runs in order. checkUpgrade stores downloadUrl, packMd5 and packLength from the
 * server's answer, and downloadUpdate uses them to fetch the APK behind a progress dialog.
 * verifyInstallPackage then compares the file's MD5 on a pool thread and posts a FileUpload event,
 * whose main-thread handler installs the app or shows the error. Login events keep the view's
 * logged-in state current. detachView cancels the three tagged requests, the cache task and the
 * dialog.
 */
package cn.valnetia.electronic.app.personal.contract2;

import android.app.Activity;
import android.text.TextUtils;

import cn.valnetia.baselibrary.utils.ThreadPool;
import cn.valnetia.dialog.CustomAlertDialog;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.config.FileConfig;
import cn.valnetia.electronic.app.personal.event.FileUpload;
import cn.valnetia.electronic.app.personal.event.FlagModel;
import cn.valnetia.electronic.app.personal.event.FlagState;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.api.AppCheckApi;
import cn.valnetia.electronic.app.personal.api.UserApi;
import cn.valnetia.electronic.app.personal.response.parser.LoginStatusParser;
import cn.valnetia.electronic.app.personal.response.parser.UpgradeParser;
import cn.valnetia.electronic.app.personal.network.response.LoginStatusResponse;
import cn.valnetia.electronic.app.personal.network.response.UpgradeResponse;
import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.electronic.app.personal.util.CacheUtil;
import cn.valnetia.widget.ToastUtil;
import cn.valnetia.zensatra.base.library.http.HttpManager;
import cn.valnetia.zensatra.base.library.http.callback.FileCallback;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.JsonObject;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsPresenter extends BasePresenter<SettingsView> {

    /**
     * Owner of the progress dialog; it is also finished when the download fails.
     */
    private Activity activity;
    /**
     * Stays empty until checkUpgrade gets a FORCED or UNFORCED answer, and downloadUpdate returns
     * early while it is empty.
     */
    private String downloadUrl;
    private String packMd5;
    /**
     * Expected package size used to turn download progress into a percentage; while it is 0, no
     * progress is shown.
     */
    private float packLength = 0;
    /**
     * Built lazily by updateProgress and set to null in detachView so a later download builds a
     * fresh one.
     */
    private CustomAlertDialog progressDialog;

    public SettingsPresenter(Activity activity) {
        super(true);

        this.activity = activity;

    }

    /**
     * 验证安装包
     */
    private void verifyInstallPackage(final File file) {
        // Hashing runs on a pool thread, and the result goes back through EventBus, so installing
        // happens in the main-thread FileUpload handler. The comparison ignores case in the hex
        // digits, and a null packMd5 never matches, so verification fails.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FileUpload fileUpload = new FileUpload();
                fileUpload.setFile(file);
                String md5 = EncryptUtils.encryptMD5File2String(file);
                if (md5 != null && md5.equalsIgnoreCase(packMd5)) {
                    fileUpload.setUploaded(true);
                } else {
                    // The file-name field carries the failure message that the FileUpload handler
                    // shows as a toast.
                    fileUpload.setFileName("安装包验证不通过");
                    fileUpload.setUploaded(false);
                }
                EventBus.getDefault().post(fileUpload);
            }
        });
    }

    public void checkUpgrade() {

        view.showLoading("检测中，请稍等...");

        // The request body is a JSON object with three fixed properties, sent as a string.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("projectId", "spiderId");
        jsonObject.addProperty("supportSystem", "Android");
        jsonObject.addProperty("version", "2.2.6.0");

        AppCheckApi.getInstance().checkAppUpgrade("CHECK_APP_UPGRADE_TAG",
                jsonObject.toString(), new UpgradeParser() {
                    @Override
                    public void onError(okhttp3.Call httpCall, Exception e, int id) {
                        try {
                            view.hideLoading();
                            ToastUtil.showBottomToast(context, "检测失败");
                        } catch (Exception ex) {}
                    }

                    @Override
                    public void onResponse(UpgradeResponse response, int id) {
                        view.hideLoading();
                        // Missing data or a missing strategy falls through to a toast with the
                        // server message, or a fixed text when that message is null.
                        if (response.getData() != null && response.getData().getUpgradeStrategy() != null) {
                            // A strategy string matching none of the three cases does nothing
                            // beyond hiding the loading indicator.
                            switch (response.getData().getUpgradeStrategy()) {
                                case "FORCED":
                                    //强制更新
                                    downloadUrl = response.getData().getInstallPackInfo().getDownloadUrl();
                                    packMd5 = response.getData().getInstallPackInfo().getPackMd5();
                                    // For a release version the view gets the download prompt and
                                    // packLength is stored; for other version types only the URL
                                    // and MD5 are kept, so the download runs without a progress
                                    // dialog.
                                    if ("release".equals(response.getData().getVersionType())) {
                                        view.showDownload(true, "更新内容如下：\n" + response.getData().getInstallPackInfo().getDescribe());
                                        packLength = response.getData().getInstallPackInfo().getPacklength();
                                    } else if ("dev".equals(response.getData().getVersionType())) {

                                    }
                                    break;
                                case "UNFORCED":
                                    //不强制更新
                                    downloadUrl = response.getData().getInstallPackInfo().getDownloadUrl();
                                    packMd5 = response.getData().getInstallPackInfo().getPackMd5();
                                    if ("release".equals(response.getData().getVersionType())) {
                                        // Same as FORCED except that false is passed to
                                        // showDownload.
                                        view.showDownload(false, "更新内容如下：\n" + response.getData().getInstallPackInfo().getDescribe());
                                        packLength = response.getData().getInstallPackInfo().getPacklength();
                                    } else if ("dev".equals(response.getData().getVersionType())) {

                                    }
                                    break;
                                case "NONE":
                                    //不需要更新
                                    ToastUtil.showBottomToast(context, "当前已是最新版本");
                                    break;
                            }
                        } else {
                            ToastUtil.showBottomToast(context, response.getMessage() != null ? response.getMessage() : "检测异常");
                        }
                    }
                });
    }

    public void checkLoginStatus() {
        String token = StoreProvider.getSessionStore().getAccessToken();

        // With no token the view is told it is logged out without any request.
        if (token == null) {
            StoreProvider.getSessionStore().setAccessToken(null);
            view.loggedInEvent(false);
        } else {
            UserApi.getInstance().checkTokenValid("LOGIN_STATUS_TAG", token, new LoginStatusParser() {
                @Override
                public void onError(okhttp3.Call httpCall, Exception e, int id) {
                    // Any network error is treated as an invalid session: the token is cleared.
                    try {
                        StoreProvider.getSessionStore().setAccessToken(null);
                        view.loggedInEvent(false);
                    } catch (Exception ex) {
                    }
                }

                @Override
                public void onResponse(LoginStatusResponse response, int id) {
                    try {
                        // The token survives only when the code is 0 and the data reports it
                        // valid. Every other outcome clears it and reports logged out, except an
                        // exception here, which reports logged out but keeps the token.
                        if (response.getCode() == 0) {
                            if (response.getData() == null) {
                                StoreProvider.getSessionStore().setAccessToken(null);
                                view.loggedInEvent(false);
                            } else if (response.getData().isValidity()) {
                                view.loggedInEvent(true);
                            } else {
                                StoreProvider.getSessionStore().setAccessToken(null);
                                view.loggedInEvent(false);
                            }
                        } else {
                            view.loggedInEvent(false);
                            StoreProvider.getSessionStore().setAccessToken(null);
                        }
                    } catch (Exception ex) {
                        view.loggedInEvent(false);
                    }
                }
            });
        }
    }

    public void clearCache() {
        view.showLoading(context.getString(R.string.tips_settings_clear_cache));

        // Stored in a field so detachView can cancel it; executeByCpu runs doInBackground off the
        // main thread and the other callbacks afterwards.
        updateTask = new ThreadUtils.Task<Void>() {
            @Override
            public Void doInBackground() throws Throwable {
                try {
                    CacheUtil.clearCache(context);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Rethrowing sends the task to onFail, which hides the loading indicator
                    // instead of reporting success.
                    throw e;
                }
                return null;
            }

            @Override
            public void onSuccess(Void aVoid) {
                view.hideLoading();

                ToastUtil.showBottomToast(context, context.getString(R.string.tips_settings_clear_cache_success));

                // After a successful clear the size is set to "0KB" directly rather than measured
                // again.
                view.setCache("0KB");

            }

            @Override
            public void onFail(Throwable t) {
                view.hideLoading();
            }

            @Override
            public void onCancel() {

            }
        };

        ThreadUtils.executeByCpu(updateTask);
    }

    private ThreadUtils.Task<Void> updateTask;

    public void downloadUpdate() {
        // Requires checkUpgrade to have stored a URL first; otherwise nothing is shown or
        // requested.
        if(TextUtils.isEmpty(downloadUrl)) {
            return;
        }

        view.showLoading("正在更新，请稍等...");

        // A timestamp in the file name gives each download its own file; the tag lets detachView
        // cancel it.
        HttpManager.get().url(downloadUrl).tag("REQUEST_DOWNLOAD_TAG").build().execute(new FileCallback(FileConfig.getAppSavePath(context), "spiderId_" + System.currentTimeMillis() + ".apk") {
            @Override
            public void inProgress(float progress, long total, int id) {
                // Each tick hides the loading indicator so the dialog takes over. The absolute
                // progress is divided by packLength: with packLength 20000000 and progress
                // 5000000, percent is 25. Values outside 1 to 100 are skipped.
                if (packLength > 0) {
                    view.hideLoading();
                    progress = progress < 0 ? -progress : progress;
                    int percent = (int) ((progress / packLength) * 100);
                    if (percent > 0 && percent < 101) {
                        updateProgress(percent);
                    }
                }
            }

            @Override
            public void onError(okhttp3.Call httpCall, Exception e, int id) {
                try {
                    view.hideLoading();
                    // A failed download closes the activity.
                    activity.finish();
                } catch (Exception ex) {
                }
            }

            @Override
            public void onResponse(File response, int id) {
                try {
                    view.hideLoading();
                    // The progress dialog is dismissed before verification starts.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                    // The success path continues in verifyInstallPackage and then in the
                    // FileUpload handler.
                    verifyInstallPackage(response);
                } catch (Exception ex) {
                    ToastUtil.showBottomToast(context, "安装失败");
                }
            }
        });
    }

    public void loadCacheSize() {
        try {
            // 检测登录状态
            checkLoginStatus();
            String cacheSize = CacheUtil.getCacheSize(context);
            view.setCache(cacheSize);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void updateProgress(int progress) {
        // Built once and made non-cancelable so the user cannot dismiss it mid-download; later
        // calls only set the progress, showing the dialog again if it was hidden.
        if (progressDialog == null) {
            progressDialog = new CustomAlertDialog(activity, "下载中，请稍等...", CustomAlertDialog.DIALOG_THEME.NO_TITLE_NONE_PROGRESS);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        if (progressDialog.isShowing()) {
            progressDialog.setProgress(progress);
        } else {
            progressDialog.show();
            progressDialog.setProgress(progress);
        }
    }

    @Override
    public void detachView() {
        // Cancels each tagged request this presenter starts, plus the cache task, before the base
        // class detaches the view.
        HttpManager.getInstance().cancelTag("LOGIN_STATUS_TAG");
        HttpManager.getInstance().cancelTag("CHECK_APP_UPGRADE_TAG");
        HttpManager.getInstance().cancelTag("REQUEST_DOWNLOAD_TAG");
        ThreadUtils.cancel(updateTask);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        progressDialog = null;
        super.detachView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FlagModel isLogin) {
        // An enabled FlagModel marks the view logged in; an enabled FlagState, as posted by
        // ProfilePresenter.logout, marks it logged out.
        if (isLogin != null && isLogin.isEnabled()) {
            view.loggedInEvent(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FlagState logout) {
        if (logout != null && logout.isEnabled()) {
            view.loggedInEvent(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FileUpload fileUpload) {
        // A verified package is installed and the screen is finished; otherwise the failure text
        // from verifyInstallPackage is shown.
        if (fileUpload.isUploaded()) {
            AppUtils.installApp(fileUpload.getFile());
            view.finishActivity();
        } else {
            ToastUtil.showBottomToast(context, fileUpload.getFileName());
        }
    }
}

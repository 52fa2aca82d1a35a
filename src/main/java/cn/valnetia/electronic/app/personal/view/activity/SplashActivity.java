/*
 * Entry screen that asks for storage, phone-state and camera permissions through the annotated
 * methods and SplashActivityPermissionsDispatcher, then starts the splash presenter.
 * requestPermissions runs only when all three are held. The rationale method lets the user proceed
 * or cancel, and both denial and never-ask-again show a dialog offering the app's settings or
 * leaving. skipToMain, a SplashView callback, routes authorized users to the guide on a new
 * installation or to the main screen, and anyone else to the user agreement page; every route
 * finishes the splash.
 */
package cn.valnetia.electronic.app.personal.view.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.SpiderApp;
import cn.valnetia.electronic.app.personal.config.FileConfig;
import cn.valnetia.electronic.app.personal.splash.SplashPresenter;
import cn.valnetia.electronic.app.personal.splash.SplashView;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;

import media.video.capture.VideoCaptureManager;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class SplashActivity extends AppCompatActivity implements SplashView {

    /**
     * Created only in requestPermissions, so it stays null until all permissions are granted.
     */
    public SplashPresenter presenter;
    /**
     * Rationale dialog, built on first use and re-shown afterwards.
     */
    private AlertDialog dialog;

    private boolean hasPermission = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags and the no-title feature come before super.onCreate and setContentView, as
        // requestWindowFeature requires.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // initData runs last and starts the permission check.
        initViews();
        initListeners();
        initData();
    }

    public void initViews() {
        // Sets the app-wide flag before any permission check.
        SpiderApp.setAppFlagSet(true);
    }

    public void initListeners() {

    }

    public void initData() {
        // The dispatcher runs requestPermissions directly, shows the rationale, or asks the
        // system.
        SplashActivityPermissionsDispatcher.requestPermissionsWithPermissionCheck(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system answer so the dispatcher can call requestPermissions,
        // showNeverAskForPermission or onPermissionRefused.
        SplashActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode,
                grantResults);
    }

    //@NeedsPermission:这个注解用于表示一个方法的注解，给该标记的方法，添加运行时权限申请的功能。
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
            .READ_PHONE_STATE, Manifest.permission.CAMERA})
    public void requestPermissions() {
        // Presenter and video paths are set up here, only after every permission is granted.
        presenter = new SplashPresenter(this);
        presenter.attachView(this);
        presenter.startSplash();
        //init video tmp file
        VideoCaptureManager.getInstance().setVideoPaths(FileConfig.getVideoTmpPath(getApplicationContext()),
                FileConfig.getVideoPath(getApplicationContext()));
    }

    //@ShowRationale:表示给某个方法添加了权限申请被用户拒绝过一次后，下次申请时权限时给于用户的提示。
    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
            .READ_PHONE_STATE, Manifest.permission.CAMERA})
    public void showShowRationaleForPermission(final PermissionRequest request) {
        // Built once with its buttons bound to this first request; later calls only show it again.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(this).create();
            dialog.setTitle(R.string.tips);
            dialog.setMessage(getString(R.string.permission_guide_tips));
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.go_request), new
                    DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Asks the system again for the same permissions.
                            request.proceed();
                        }
                    });
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.counsel), new
                    DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Gives up, which leads to the settings dialog via
                            // onPermissionRefused.
                            request.cancel();
                        }
                    });
            // The user must choose a button; back and outside touches do nothing.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            dialog.show();
        }
    }

    private AlertDialog settingDialog;

    //@OnPermissionDenied:表示给某个方法添加了权限申请被用户拒绝时的响应。
    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
            .READ_PHONE_STATE, Manifest.permission.CAMERA})
    public void onPermissionRefused() {
        showSettingDialog(getString(R.string.permission_reject_hint));
    }

    /**
     * Built once; later calls only replace the message before showing it.
     */
    private void showSettingDialog(String msg) {
        if (settingDialog == null) {
            settingDialog = new AlertDialog.Builder(SplashActivity.this).create();
            settingDialog.setTitle(R.string.tips);
            settingDialog.setMessage(msg);
            settingDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.go_setting), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    openAppPermission();
                }
            });
            settingDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.leave), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Leaving closes the splash without granting anything.
                    finish();
                }
            });
            settingDialog.setCancelable(false);
            settingDialog.setCanceledOnTouchOutside(false);
            settingDialog.show();
        } else {
            settingDialog.setMessage(msg);
            settingDialog.show();
        }
    }

    //跳转系统设置页面
    public void openAppPermission() {
        try {
            // Opens this app's details page; if that throws, general settings open instead, and
            // finally the splash closes either way, so returning from settings doesn't resume it.
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        } catch (Exception e) {
            //跳转失败，自动变成跳转系统设置
            startActivity(new Intent(Settings.ACTION_SETTINGS));
        } finally {
            finish();
        }
    }

    //@OnNeverAskAgain:表示给某个方法添加权限申请被用户拒绝时，并且之后不再询问的响应。
    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
            .READ_PHONE_STATE, Manifest.permission.CAMERA})
    public void showNeverAskForPermission() {
        showSettingDialog(getString(R.string.permission_reject_hint));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (hasPermission) {
            getApplication().onTerminate();
        }
    }

    public void skipToLogin() {
        // Login is started before this screen finishes.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void skipToMain() {
        // Authorized sessions go to the guide on a new installation, else to the main screen.
        if (StoreProvider.getSessionStore().isAuthorized()) {
            if (StoreProvider.getSessionStore().isNewInstallation()) {
                startActivity(new Intent(this, GuideActivity.class));
            } else {
                startActivity(new Intent(this, MainActivity.class));
            }
        } else {
            // Unauthorized users see the agreement page with its menu hidden and a fixed title.
            Intent xieyiIntent = new Intent(this, WebViewActivity.class);
            xieyiIntent.putExtra("hide_menu", true);
            xieyiIntent.putExtra("name_key", "用户协议及隐私申明");
            xieyiIntent.putExtra("url", "http://user.esign.example/user/protocol");
            startActivity(xieyiIntent);
        }
        // Finished after every route so back doesn't return to the splash.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Only dialogs still showing are cancelled, so their windows are released before the
        // activity goes.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        if (settingDialog != null && settingDialog.isShowing()) {
            settingDialog.cancel();
        }
        super.onDestroy();
    }
}

/*
 * Routes SplashActivity's permission flow between its annotated methods, holding the three
 * permission names and request code 0. requestPermissionsWithPermissionCheck is the entry point;
 * onRequestPermissionsResult handles the system's answer; the inner request object lets the
 * rationale dialog ask again or give up.
 */
package cn.valnetia.electronic.app.personal.view.activity;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SplashActivityPermissionsDispatcher {

    /**
     * The same three permissions as the annotations; all must be granted for requestPermissions to
     * run.
     */
    private static final String[] PERMISSION_REQUESTPERMISSIONS =
            new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE","android.permission.CAMERA"};
    
    /**
     * Only results carrying this code are handled; the switch ignores any other code.
     */
    private static final int REQUEST_REQUESTPERMISSIONS = 0;

    private SplashActivityPermissionsDispatcher() {
    }

    static void requestPermissionsWithPermissionCheck(SplashActivity target) {
        //判断是否已经具有所有权限
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTPERMISSIONS)) { //已经有所有的权限
            target.requestPermissions();
        } else {  //没有则申请
            // True after an earlier denial without never-ask-again, so the rationale dialog comes
            // before asking again.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target,
                    PERMISSION_REQUESTPERMISSIONS)) {
                target.showShowRationaleForPermission(new SplashActivityRequestPermissionsPermissionRequest(target));
            } else {
                //REQUEST_REQUESTPERMISSIONS 进行申请相应权限
                ActivityCompat.requestPermissions(target, PERMISSION_REQUESTPERMISSIONS, REQUEST_REQUESTPERMISSIONS);
            }
        }
    }

    static void onRequestPermissionsResult(SplashActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_REQUESTPERMISSIONS:
                // Every entry in grantResults must be granted; a single denial leads to the else
                // branch.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestPermissions();
                } else {
                    // A denial with no rationale available means never-ask-again was chosen.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target,
                            PERMISSION_REQUESTPERMISSIONS)) {
                        target.showNeverAskForPermission();
                    } else {
                        target.onPermissionRefused();
                    }
                }
                break;
        }
    }

    //创建一个SplashActivityRequestPermissionsPermissionRequest 来继承或者说添加PermissionRequest 的功能
    private static final class SplashActivityRequestPermissionsPermissionRequest implements PermissionRequest {
        /**
         * Weak reference so a pending request doesn't keep the activity alive; proceed and cancel
         * do nothing once it is collected.
         */
        private final WeakReference<SplashActivity> weakTarget;

        private SplashActivityRequestPermissionsPermissionRequest(SplashActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {  //继续重新请求刚刚被拒绝的权限
            SplashActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTPERMISSIONS, REQUEST_REQUESTPERMISSIONS);
        }

        @Override
        public void cancel() {  //刚才拒绝的权限不申请了
            SplashActivity target = weakTarget.get();
            if (target == null) return;
            target.onPermissionRefused();
        }
    }
}

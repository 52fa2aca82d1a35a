/*
 * Gates TakePhoto calls on the camera permission. checkPermission is asked before a call runs:
 * only methods whose name contains Capture need the camera, and when the permission is missing a
 * system request is started and WAIT is returned. The owner passes the answer through
 * onRequestPermissionsResult and then handlePermissionsResult. That replays the held InvokeParam
 * when the permission is granted, or reports a failure when it is denied.
 */
package cn.valnetia.takephoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.valnetia.takephoto.app.TakePhoto;
import cn.valnetia.takephoto.model.InvokeParam;
import cn.valnetia.takephoto.model.TContextWrap;
import cn.valnetia.takephoto.model.TImage;
import cn.valnetia.takephoto.model.TResult;

import java.lang.reflect.Method;
import java.util.ArrayList;

/** Camera calls need the camera permission; gallery calls need none. */
public class PermissionManager {

    private static final int REQUEST_CODE = 0x3003;

    public enum TPermissionType {GRANTED, DENIED, WAIT, NOT_NEED}

    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        // Only the method name decides, so gallery methods and lifecycle calls such as
        // onActivityResult pass as NOT_NEED.
        if (!method.getName().contains("Capture")) return TPermissionType.NOT_NEED;
        Activity activity = contextWrap.getActivity();
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return TPermissionType.GRANTED;
        }
        // The answer arrives later in the activity's onRequestPermissionsResult under
        // REQUEST_CODE.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE);
        return TPermissionType.WAIT;
    }

    public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes come back as WAIT, which handlePermissionsResult
        // ignores.
        if (requestCode != REQUEST_CODE) return TPermissionType.WAIT;
        // An empty result array, which Android gives when the request is interrupted, counts as
        // denied.
        if (grantResults == null || grantResults.length == 0) return TPermissionType.DENIED;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return TPermissionType.DENIED;
        }
        return TPermissionType.GRANTED;
    }

    public static void handlePermissionsResult(Activity activity, TPermissionType type, InvokeParam invokeParam,
                                               TakePhoto.TakeResultListener listener) {
        // With no held call there is nothing to replay or report.
        if (invokeParam == null) return;
        if (type == TPermissionType.GRANTED) {
            try {
                // Calls the delegate directly through reflection rather than through the proxy, so
                // the permission check is not repeated.
                invokeParam.invoke();
            } catch (Exception e) {
                listener.takeFail(new TResult(new ArrayList<TImage>()), e.toString());
            }
        } else if (type == TPermissionType.DENIED) {
            listener.takeFail(new TResult(new ArrayList<TImage>()), "permission denied");
        }
    }
}

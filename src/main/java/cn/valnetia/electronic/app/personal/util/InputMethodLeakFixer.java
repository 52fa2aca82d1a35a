/*
 * Uses reflection to set the InputMethodManager fields mLastSrvView and mCurRootView to null, so
 * the manager no longer points at those views. A call returns at once when the enabled flag is
 * off, the manufacturer is not HUAWEI, or the SDK level is neither 23 nor 24.
 */
package cn.valnetia.electronic.app.personal.util;

import android.content.Context;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;

import com.blankj.utilcode.util.DeviceUtils;

import java.lang.reflect.Field;

/**
 * 在华为 Android 6.0/7.0 机型上，通过反射清除 InputMethodManager 持有的 View 引用
 *
 */
public class InputMethodLeakFixer {
    private static boolean enabled = true;
    private static Field reflectField;


    public static void fixInputMethodLeak(Context context) {
        if (!enabled) {
            return;
        }
        final String mFixResManufacturer = DeviceUtils.getManufacturer();
        if (!"HUAWEI".equalsIgnoreCase(mFixResManufacturer)) {
            return;
        }

        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt != Build.VERSION_CODES.N && sdkInt != Build.VERSION_CODES.M) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null == imm) {
            return;
        }
        String[] fieldNames = {"mLastSrvView", "mCurRootView"};
        for (String fieldName : fieldNames) {
            try {
                // The cached Field is reused only when its name matches; because the loop
                // alternates names, every call looks up both fields again.
                if (null == reflectField || !fieldName.equals(reflectField.getName())) {
                    reflectField = imm.getClass().getDeclaredField(fieldName);
                }

                if (null == reflectField) {
                    enabled = false;
                }

                if (null != reflectField) {
                    reflectField.setAccessible(true);
                    // The empty catch below swallows any reflection failure, so a missing first
                    // field does not stop the second from being tried.
                    reflectField.set(imm, null);
                }
            } catch (Exception ex) {

            }
        }
    }
}

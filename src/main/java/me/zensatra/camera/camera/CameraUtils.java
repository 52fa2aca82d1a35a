package me.zensatra.camera.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

/** The one open camera and which one (back or front) it is. */
public class CameraUtils {

    private static final CameraUtils INSTANCE = new CameraUtils();

    private int cameraPosition = Camera.CameraInfo.CAMERA_FACING_BACK;
    private Camera camera;

    public static CameraUtils getInstance() {
        return INSTANCE;
    }

    public static boolean hasFlash(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public int getCameraPosition() {
        return cameraPosition;
    }

    public void setCameraPosition(int cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    /** Opens the camera at the set position, or gives null when it cannot be opened. */
    public Camera openCamera() {
        releaseCamera();
        try {
            camera = Camera.open(cameraPosition);
        } catch (RuntimeException e) {
            camera = null;
        }
        return camera;
    }

    Camera getCamera() {
        return camera;
    }

    void releaseCamera() {
        if (camera != null) camera.release();
        camera = null;
    }
}

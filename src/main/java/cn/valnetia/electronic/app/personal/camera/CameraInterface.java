/*
 * Holds the single shared camera object, and each screen that uses it takes it through
 * getInstance. The expected order is: set the position, open, start the preview on a surface, take
 * a picture, and finally destroy. A successful preview posts this instance on the default event
 * bus, and each picture posts its file there once the write has finished or failed.
 */
package cn.valnetia.electronic.app.personal.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The one camera of the evidence screen. Once the preview runs it posts itself on the event bus;
 * each picture taken is written as JPEG to the given file, and the file is then posted; if the
 * write fails, the file is removed before it is posted, so it no longer exists.
 */
public class CameraInterface {

    public interface CamOpenOverCallback {
        void cameraOpenSuccess();

        void openFailed();
    }

    private static final CameraInterface INSTANCE = new CameraInterface();

    private Camera camera;
    /**
     * Defaults to 0, so the back camera is used unless setCameraPosition(1) is called first.
     */
    private int cameraPosition;
    /**
     * True only between a successful startPreview and the next takePicture, stopPreview or
     * failure; doTakePicture depends on it.
     */
    private boolean previewing;

    public static CameraInterface getInstance() {
        return INSTANCE;
    }

    /**
     * 0 opens the back camera, 1 the front one.
     */
    public void setCameraPosition(int position) {
        cameraPosition = position;
    }

    /**
     * Opens a camera only if none is open yet, so a second call reuses the open one and just
     * reports success.
     */
    public void doOpenCamera(CamOpenOverCallback callback) {
        synchronized (this) {
            try {
                if (camera == null) {
                    int facing = cameraPosition == 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    // If no camera faces the wanted way, id stays 0. For example, asking for the
                    // front camera on a device whose only camera 0 faces back opens camera 0.
                    int id = 0;
                    for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                        Camera.getCameraInfo(i, info);
                        if (info.facing == facing) {
                            id = i;
                            break;
                        }
                    }
                    camera = Camera.open(id);
                }
            } catch (RuntimeException e) {
                camera = null;
            }
        }
        if (camera != null) {
            callback.cameraOpenSuccess();
        } else {
            callback.openFailed();
        }
    }

    /**
     * Returns without doing anything when there is no open camera or no holder, and nothing is
     * posted in that case.
     */
    public synchronized void doStartPreview(Context context, SurfaceHolder holder, int width, int height) {
        if (camera == null || holder == null) {
            return;
        }
        try {
            // An already running preview is stopped first, so the parameters and display can be
            // set again on the same camera.
            if (previewing) {
                camera.stopPreview();
            }
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPictureFormat(android.graphics.ImageFormat.JPEG);
            camera.setParameters(parameters);
            // A surface taller than it is wide, such as 1080 by 1920, gets the preview rotated 90
            // degrees; otherwise the orientation is left as it is.
            if (height > width) {
                camera.setDisplayOrientation(90);
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            previewing = true;
        } catch (IOException | RuntimeException e) {
            previewing = false;
            return;
        }
        // Posted only after the preview has started, so listeners can treat this event as the
        // camera being ready to shoot.
        EventBus.getDefault().post(this);
    }

    synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
        }
        previewing = false;
    }

    public synchronized void doTakePicture(final File file) {
        if (camera == null || !previewing) {
            throw new IllegalStateException("camera not previewing");
        }
        // Cleared before the shot, so a second call before the next doStartPreview throws instead
        // of calling takePicture again.
        previewing = false;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // Null picture data still produces a file, which is empty.
                    out.write(data != null ? data : new byte[0]);
                } catch (IOException e) {
                    file.delete();
                }
                EventBus.getDefault().post(file);
            }
        });
    }

    public synchronized void doDestroyedCamera() {
        if (camera != null) {
            // The preview is stopped before release, and the camera is set to null afterwards so
            // the next doOpenCamera opens it again.
            stopPreview();
            camera.release();
            camera = null;
        }
    }
}

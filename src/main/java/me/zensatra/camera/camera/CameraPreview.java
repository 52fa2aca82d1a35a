/*
 * Preview surface for the camera held by the CameraUtils singleton; the view never keeps a Camera
 * but asks CameraUtils each time. A preview needs both an open camera and a live surface, so
 * startPreview is called from surfaceCreated and from onStart or switchCamera, and whichever comes
 * second starts it. onStop only pauses the preview, while release gives the camera back.
 */
package me.zensatra.camera.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/** Shows the preview of the camera CameraUtils opened. */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * True between surfaceCreated and surfaceDestroyed; setPreviewDisplay needs a live surface.
     */
    private boolean surfaceReady;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public Camera getCamera() {
        return CameraUtils.getInstance().getCamera();
    }

    public Camera.Size getCameraPreviewSize() {
        // Null when no camera is open.
        return getCamera() == null ? null : getCamera().getParameters().getPreviewSize();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // Stops drawing into the surface before it goes away.
        if (getCamera() != null) getCamera().stopPreview();
    }

    public void addCallback() {
        getHolder().addCallback(this);
    }

    public void startPreview() {
        Camera camera = getCamera();
        if (camera == null || !surfaceReady) return;
        // If any step throws, the exception is dropped and the preview simply does not run.
        try {
            camera.setPreviewDisplay(getHolder());
            // Always 90 degrees, whichever camera is open.
            camera.setDisplayOrientation(90);
            camera.startPreview();
        } catch (Exception ignored) {
        }
    }

    public void focus() {
        try {
            // With no callback the focus runs once unreported; a RuntimeException from a failing
            // or released camera is ignored.
            if (getCamera() != null) getCamera().autoFocus(null);
        } catch (RuntimeException ignored) {
        }
    }

    /** Turns the torch on or off; gives whether it is now on. */
    public boolean switchFlashLight() {
        Camera camera = getCamera();
        if (camera == null) return false;
        Camera.Parameters parameters = camera.getParameters();
        // Any mode but torch, including null, counts as off, so the call turns the torch on.
        boolean on = !Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode());
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        // Gives the new state only after setParameters returns; with no camera it gives false.
        return on;
    }

    public void switchCamera() {
        CameraUtils utils = CameraUtils.getInstance();
        // Flips the stored position first, because openCamera releases the current camera and
        // opens the one at that position, which CameraUtils passes to Camera.open as the id.
        utils.setCameraPosition(utils.getCameraPosition() == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
        utils.openCamera();
        // If the open failed, getCamera is null and startPreview does nothing.
        startPreview();
    }

    public void onStart() {
        // Opens a camera only if none is open; the preview starts now if the surface exists, or
        // else later in surfaceCreated.
        if (getCamera() == null) CameraUtils.getInstance().openCamera();
        startPreview();
    }

    public void onStop() {
        // Keeps the camera open so onStart can resume without reopening it.
        if (getCamera() != null) getCamera().stopPreview();
    }

    public void release() {
        CameraUtils.getInstance().releaseCamera();
    }
}

package cn.valnetia.zxing.library;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.List;

/**
 * The scan area: the back camera's preview with the scan box over it. While spotting, each preview frame is handed
 * to processData (one at a time, off the main thread) until a code is read; the frame's brightness tells the
 * delegate when the scene turns dark or light again.
 */
public abstract class QrCodeView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /** Average luminance (0-255) of a preview frame below which the scene counts as dark. */
    private static final int DARK_LUMINANCE = 60;

    protected Delegate delegate;
    private final ScanBoxView scanBoxView;
    private final SurfaceView preview;
    private Camera camera;
    private boolean surfaceReady, spotting;
    private Boolean dark;

    public QrCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preview = new SurfaceView(context);
        preview.getHolder().addCallback(this);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scanBoxView = new ScanBoxView(context);
        addView(scanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    /** Opens the back camera and shows its preview; the delegate hears whether it opened. */
    public void startCamera() {
        if (camera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras() && camera == null; id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                try {
                    camera = Camera.open(id);
                } catch (RuntimeException inUseOrRefused) {
                    break;
                }
            }
        }
        if (camera == null) {
            if (delegate != null) delegate.onScanQRCodeOpenCameraError();
            return;
        }
        camera.setDisplayOrientation(info.orientation);
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        startPreview();
        if (delegate != null) delegate.onScanQRCodeOpenCameraSuccess();
    }

    /** Shows the scan box and reads the preview frames until a code is found. */
    public void startSpotAndShowRect() {
        scanBoxView.setVisibility(View.VISIBLE);
        spotting = true;
        if (camera != null) camera.setOneShotPreviewCallback(this);
    }

    /** Stops reading frames and releases the camera. */
    public void stopCamera() {
        spotting = false;
        scanBoxView.setVisibility(View.INVISIBLE);
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    private void startPreview() {
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(preview.getHolder());
            camera.startPreview();
        } catch (IOException e) {
            if (delegate != null) delegate.onScanQRCodeOpenCameraError();
        }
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
        if (camera != null) camera.stopPreview();
    }

    /** A preview frame (NV21: its first width * height bytes are the luminance). */
    @Override
    public void onPreviewFrame(final byte[] data, Camera frameCamera) {
        if (!spotting || camera == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width, height = size.height;
        long sum = 0;
        int samples = 0;
        for (int i = 0; i < width * height; i += 10, samples++) {
            sum += data[i] & 0xff;
        }
        boolean isDark = sum < (long) DARK_LUMINANCE * samples;
        if (dark == null || dark != isDark) {
            dark = isDark;
            if (delegate != null) delegate.onCameraAmbientBrightnessChanged(isDark);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = processData(data, width, height);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (!spotting || camera == null) {
                            return;
                        }
                        if (result == null) {
                            camera.setOneShotPreviewCallback(QrCodeView.this);
                        } else {
                            spotting = false;
                            if (delegate != null) delegate.onScanQRCodeSuccess(result);
                        }
                    }
                });
            }
        }).start();
    }

    /** The text of the code in the scan box of the frame, or null when none is read. */
    protected abstract String processData(byte[] data, int width, int height);

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();

        void onScanQRCodeOpenCameraSuccess();
    }
}

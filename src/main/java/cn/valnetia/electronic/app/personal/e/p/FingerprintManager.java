/*
 * Keeps a FingerprintManagerCompat built from the context, a listener and a cancellation signal.
 * isAuthenticating is true only while a signal is held and has not been cancelled.
 * stopAuthentication cancels the signal and drops it, and release also drops the listener.
 */
package cn.valnetia.electronic.app.personal.e.p;

import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

/**
 * Wraps the system fingerprint service: support check, and stopping a running authentication.
 */
public class FingerprintManager {

    /**
     * Callbacks for the owner; set through setListener and cleared by release.
     */
    public interface FingerprintListener {
        void onAuthenticated(boolean flag);

        void onFallbackToPin(int flag);

        void onError(int flag);

        void onCancelled();
    }

    private final FingerprintManagerCompat manager;
    private FingerprintListener listener;
    private CancellationSignal cancellationSignal;

    public FingerprintManager(Context context) {
        manager = FingerprintManagerCompat.from(context);
    }

    public void setListener(FingerprintListener listener) {
        this.listener = listener;
    }

    /**
     * True only with fingerprint hardware and at least one enrolled finger.
     */
    public boolean isFingerprintSupported() {
        return manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    public boolean isAuthenticating() {
        return cancellationSignal != null && !cancellationSignal.isCanceled();
    }

    /**
     * Setting the field to null after cancelling makes repeat calls do nothing and makes
     * isAuthenticating false.
     */
    public void stopAuthentication() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    /**
     * Called at teardown so no callback reaches the old listener.
     */
    public void release() {
        stopAuthentication();
        listener = null;
    }
}

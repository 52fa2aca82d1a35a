package cn.valnetia.gmcore;

import java.util.concurrent.CountDownLatch;

/**
 * Runs the co-sign key restore on its own thread; the code goes back through arraynret[0] before
 * the latch is released.
 */
final class ThRestoreCoSignKey implements Runnable {
    private int handlecon;
    private String pin;
    private String keyData;
    CountDownLatch count;
    private int[] arraynret;

    public ThRestoreCoSignKey(int handlecon, String pin, String keyData, CountDownLatch count, int[] arraynret) {
        this.handlecon = handlecon;
        this.pin = pin;
        this.keyData = keyData;
        this.count = count;
        this.arraynret = arraynret;
    }

    @Override
    public final void run() {
        this.arraynret[0] = SecureCoreDevice.getStatusDev(1).RestoreCoSignKey(handlecon, pin, keyData);
        this.count.countDown();
    }
}

package cn.valnetia.gmcore;

import cn.valnetia.gmcore.blob.ECCSignatureBlob;

import java.util.concurrent.CountDownLatch;

/**
 * Runs the device signing of given data on its own thread; the code goes back through arraynret[0] before
 * the latch is released.
 */
final class ThGenSign implements Runnable {
    private int handlecon;
    private String pin;
    private byte[] data;
    private ECCSignatureBlob signature;
    CountDownLatch count;
    private int[] arraynret;

    public ThGenSign(int handlecon, String pin, byte[] data, ECCSignatureBlob signature, CountDownLatch count, int[] arraynret) {
        this.handlecon = handlecon;
        this.pin = pin;
        this.data = data;
        this.signature = signature;
        this.count = count;
        this.arraynret = arraynret;
    }

    @Override
    public final void run() {
        this.arraynret[0] = SecureCoreDevice.getStatusDev(1).ECCSignData(handlecon, pin, data, signature);
        this.count.countDown();
    }
}

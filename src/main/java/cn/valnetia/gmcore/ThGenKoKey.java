/*
 * Runs one server-cooperation key call on its own thread and hands the status back to a waiting
 * caller. It uses only the first entry of the ServerAuthInfo server list. It calls
 * CoOperationWithServer on the object from SecureCoreDevice.getStatusDev(1), stores the status in
 * arraynret[0], then counts down the latch.
 */
package cn.valnetia.gmcore;

import cn.valnetia.gmcore.blob.ECCPublicKeyBlob;
import cn.valnetia.gmcore.comm.ServerAuthInfo;
import cn.valnetia.gmcore.comm.ServerInfo;

import java.util.concurrent.CountDownLatch;

final class ThGenKoKey implements Runnable {
    private int itype;
    private byte[] data;
    private ServerAuthInfo authInfo;
    private int[] arraynret;
    private int handlecon;
    private String pin;
    CountDownLatch count;
    private ECCPublicKeyBlob ecpub;

    public ThGenKoKey(int handlecon, ServerAuthInfo authInfo, String pin, byte[] data, ECCPublicKeyBlob ecpub, CountDownLatch count, int[] arraynret) {
        this.authInfo = authInfo;
        this.pin = pin;
        this.ecpub = ecpub;
        this.data = data;
        this.arraynret = arraynret;
        this.handlecon = handlecon;
        this.count = count;
        // An empty server list makes this get(0) throw IndexOutOfBoundsException in the
        // constructor, before any thread starts.
        ServerInfo serverinfo = (ServerInfo) authInfo.getServerList().get(0);
        StringBuffer strbuf = new StringBuffer();
        strbuf.append("ThGenKoKey ip:").append(serverinfo.getIP()).append(" port:").append(serverinfo.getPort());
    }

    @Override
    public final void run() {
        ServerInfo serverinfo = (ServerInfo) authInfo.getServerList().get(0);
        StringBuffer strbuf = new StringBuffer();
        strbuf.append("ThGenKoKey run ip:").append(serverinfo.getIP()).append(" port:").append(serverinfo.getPort()).append(" appid:" + authInfo.getAppID() + " appsecret:" + authInfo.getAppSecret());
        this.arraynret[0] = SecureCoreDevice.getStatusDev(1).CoOperationWithServer(this.handlecon, serverinfo.getPort(), serverinfo.getIP(), data, authInfo.getAppID(), authInfo.getAppSecret(), pin, ecpub);
        // Counting down only after storing the status gives the awaiting thread a happens-before
        // view of arraynret[0].
        this.count.countDown();
    }
}

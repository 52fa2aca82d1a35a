/*
 * Holds one server's IP text and port, matching one "ip:port" entry of ServerAuthInfo's server
 * list.
 */
package cn.valnetia.gmcore.comm;

public final class ServerInfo {
	
	private String mIP = "";
	private int mPort = 0;
	
	public ServerInfo() {
		
	}
	
	public ServerInfo(String ip, int port) {
		mIP = ip;
		mPort = port;
	}
	
	public final String getIP() {
		return mIP;
	}
	
	public final int getPort() {
		return mPort;
	}
	
	public final void setIP(String ip) {
		mIP = ip;
	}
	
	public final void setPort(int port) {
		mPort = port;
	}
}

/*
 * Holds the application, secret, key and device identifier strings plus a list of ServerInfo
 * endpoints, and converts that list to and from a comma-separated "ip:port" text; both server-list
 * setters replace the whole list.
 */
package cn.valnetia.gmcore.comm;

import java.util.ArrayList;
import java.util.List;

public class ServerAuthInfo {
	
	private List mServerList = new ArrayList();
	private String mAppID = "";
	private String mAppSecret = "";
	private String mKeyID = "";
	private String mDeviceID = "";
	
	public ServerAuthInfo() {
		
	}
	
	public String getAppID() {
		return mAppID;
	}
	
	public String getAppSecret() {
		return mAppSecret;
	}
	
	public String getDeviceID() {
		return mDeviceID;
	}
	
	public String getKeyID() {
		return mKeyID;
	}
	
	public List getServerList() {
		return mServerList;
	}
	
	/**
	 * Every entry ends with a comma, so two servers give "h1:80,h2:443,"; a null or empty list
	 * gives "". Each element must be a ServerInfo or the cast throws.
	 */
	public String getServerListString() {
		String strList = "";
		if (mServerList != null) {
			for (int i = 0; i < mServerList.size(); i++) {
				ServerInfo info = (ServerInfo) mServerList.get(i);
				strList += info.getIP() + ":" + info.getPort() + ",";
			}
		}
		
		return strList;
	}
	
	public void setAppID(String appID) {
		mAppID = appID;
	}
	
	public void setAppSecret(String secret) {
		mAppSecret = secret;
	}
	
	public void setDeviceID(String id) {
		mDeviceID = id;
	}
	
	public void setKeyID(String id) {
		mKeyID = id;
	}
	
	public void setServerList(List list) {
		mServerList = list;
	}
	
	/**
	 * list must not be null. split drops trailing empty pieces, so text from getServerListString
	 * parses back without an extra entry.
	 */
	public void setServerListString(String list) {
		List servList = new ArrayList();
		String[] server = list.trim().split(",");
		for (int i = 0; i < server.length; ++i) {
			String ipport = server[i];
			ServerInfo info = new ServerInfo();
			int off = ipport.indexOf(":");
			// Pieces with no colon, or with a non-integer port after the first colon, are skipped.
			if (off != -1) {
				int port = 0;
				try {
					port = Integer.parseInt(ipport.substring(off + 1));
				} catch (Exception exp) {
					continue;
				}
				
				info.setIP(ipport.substring(0, off));
				info.setPort(port);
				servList.add(info);
			}
		}
		
		mServerList = servList;
	}
}

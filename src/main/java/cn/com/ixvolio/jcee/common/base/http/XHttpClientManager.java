/*
 * Holds one pooled connection manager shared by every client that getDefaultHttpClient hands out,
 * and builds standalone SSL clients on request. The static block builds the pool and registers
 * https on port 443 before any method runs, so enableSSL can later replace that registration for
 * all default clients. Each getDefaultHttpClient call wraps the same pool in a new
 * DefaultHttpClient. getSSLHttpClient creates its own connection manager and does not use the
 * pool.
 */
package cn.com.ixvolio.jcee.common.base.http;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ClientConnectionManagerFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.impl.conn.SchemeRegistryFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.params.SyncBasicHttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.VersionInfo;

public class XHttpClientManager {
	private static final int CONNECT_TIMEOUT = 10000;

	private static final int MAX_TOTAL_CONNECTIONS = 200000;

	private static final int MAX_ROUTE_CONNECTIONS = 20000;

	private static final int WAIT_TIMEOUT = 30000;

	private static final int SOCKET_BUFFER_SIZE = 10240;

	private static final int READ_TIMEOUT = 10000;
	
	private static int defaultSSLPort = 443;

	private static ClientConnectionManager connectionManager = null;
	
	static {
		if(connectionManager == null) {
			connectionManager = createClientConnectionManager();
		}
		enableSSL(defaultSSLPort);
	}

	private static ClientConnectionManager createClientConnectionManager() {
		SchemeRegistry schemeRegistry = SchemeRegistryFactory.createDefault();
		// These params are only read for a factory class name and handed to that factory.
		// PoolingClientConnectionManager never receives them.
		HttpParams params = createHttpParams();
		// setDefaultHttpParams sets no factory class name, so this is null and
		// PoolingClientConnectionManager is used.
		String className = (String) params.getParameter("http.connection-manager.factory-class-name");
		ClientConnectionManagerFactory factory = null;

		// A factory class named in the params is created by reflection and builds the manager. A
		// class that is missing, inaccessible or cannot be instantiated makes this throw, which
		// aborts class initialization.
		if (className != null) {
			try {
				Class clazz = Class.forName(className);
				factory = (ClientConnectionManagerFactory) clazz.newInstance();
			} catch (ClassNotFoundException ex) {
				throw new IllegalStateException("Invalid class name: " + className);
			} catch (IllegalAccessException ex) {
				throw new IllegalAccessError(ex.getMessage());
			} catch (InstantiationException ex) {
				throw new InstantiationError(ex.getMessage());
			}
		}
		
		return (factory == null) ? new PoolingClientConnectionManager(schemeRegistry) : factory.newInstance(
				params, schemeRegistry);
	}

	private static HttpParams createHttpParams() {
		SyncBasicHttpParams params = new SyncBasicHttpParams();
		setDefaultHttpParams(params);
		return params;
	}
	
	/**
	 * Registering under the name "https" replaces the previous https scheme in the shared
	 * registry, so the new port applies to every default client. If TLS setup fails, the error is
	 * only printed and the earlier registration stays.
	 */
	public static void enableSSL(int port) {
		defaultSSLPort = port;
		try {
			SSLContext sslContext = SSLContext.getInstance("TLS");
			// default trust managers validate the server certificate chain
			sslContext.init(null, null, null);
			SSLSocketFactory sf = new SSLSocketFactory(sslContext, SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			Scheme https = new Scheme("https", defaultSSLPort, sf);
			connectionManager.getSchemeRegistry().register(https);
		} catch (NoSuchAlgorithmException nsae) {
			nsae.printStackTrace();
		} catch (KeyManagementException kme) {
			kme.printStackTrace();
		}
	}
	
	public static HttpClient getDefaultHttpClient() {
		// Each call returns a new client over the shared pool, so parameters set on one client do
		// not reach the others.
		return new DefaultHttpClient(connectionManager);
	}
	
	public static HttpClient getSSLHttpClient(int port) {
		// This client uses its own default connection manager, so the https scheme registered
		// below affects only this client. If TLS setup fails, the client is still returned without
		// that scheme.
		HttpClient httpclient = new DefaultHttpClient();
		SSLContext ctx;
		
		try {
			ctx = SSLContext.getInstance("TLS");
			// default trust managers validate the server certificate chain
			ctx.init(null, null, null);
			SSLSocketFactory sf = new SSLSocketFactory(ctx, SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			Scheme https = new Scheme("https", port, sf);
			httpclient.getConnectionManager().getSchemeRegistry().register(https);
		} catch (NoSuchAlgorithmException nsae) {
			nsae.printStackTrace();
		} catch (KeyManagementException kme) {
			kme.printStackTrace();
		}
		
		return httpclient;
	}

	private static void setDefaultHttpParams(HttpParams params) {
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.DEF_CONTENT_CHARSET.name());
		HttpConnectionParams.setTcpNoDelay(params, true);
		HttpConnectionParams.setSocketBufferSize(params, 8192);		
		VersionInfo vi = VersionInfo.loadVersionInfo("org.apache.http.client", DefaultHttpClient.class.getClassLoader());
		// When the HttpClient version info cannot be loaded, the User-Agent ends with
		// VersionInfo.UNAVAILABLE instead of a release.
		String release = (vi != null) ? vi.getRelease() : VersionInfo.UNAVAILABLE;
		HttpProtocolParams.setUserAgent(params, "Apache-HttpClient/" + release + " (java 1.5)");
	}
}

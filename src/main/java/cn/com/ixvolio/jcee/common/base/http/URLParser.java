/*
 * Parses a URL once with java.net.URI and keeps its scheme, port and decoded query for
 * XHttpClient.jsonPost.
 */
package cn.com.ixvolio.jcee.common.base.http;

import java.net.URI;

public class URLParser {
	private String scheme;
	
	private int port;
	
	private String query;
	
	public URLParser(String url) {
		URI uri = URI.create(url);
		
		scheme = uri.getScheme();
		
    	port = uri.getPort();
    	
    	// URI reports -1 when no port is written, and that becomes 443 whatever the scheme.
    	port = (port == -1 ? 443 : port);
    	
    	query = uri.getQuery();
	}

	public int getPort() {
		return port;
	}

	public String getQuery() {
		return query;
	}

	public String getScheme() {
		return scheme;
	}
	
	
}

/*
 * Base for GET and POST request descriptions. It holds a URL, a parameter map that the subclasses
 * fill, a method string that XHttpClient.execute compares against POST, and the data type used for
 * POST replies.
 */
package cn.com.ixvolio.jcee.common.base.http;

import java.util.HashMap;
import java.util.Map;

public abstract class XHttpRequest {
	public static final String POST = "post";
	
	public static final String GET = "get";
	
	public static final int BINARY = 0;
	
	public static final int STRING = 1;
	
	protected Map parameters;
	
	protected String url;
	
	protected String method;
	
	/**
	 * XHttpClient.post(XHttpRequestPost) passes this to doPost, where BINARY asks for raw bytes.
	 */
	private int requestDataType = STRING;
	
	private XHttpRequest() {
	}
	
	public XHttpRequest(String link) {
       url = link;
       
       parameters = new HashMap();
	}

	public abstract void add(String key, Object value); 

	public abstract String getUrl(); 
	
	public abstract void setParameters(Map<String, Object> params);
	
	public String getMethod() {
		return this.method;
	}

	public Map getParameters() {
		return parameters;
	}
	
	public int getRequestDataType() {
		return requestDataType;
	}

	public void setRequestDataType(int requestDataType) {
		this.requestDataType = requestDataType;
	}
}

/*
 * Result of one request: a failed flag with the status code as text, plus a string or byte body
 * that XHttpClient fills in through the protected setters.
 */
package cn.com.ixvolio.jcee.common.base.http;

import java.net.HttpURLConnection;

public class XHttpResponse {
	private String response;
	
	private byte[] binaryResponse;
	
	private boolean success = false;
	
	private String errorCode;
	
	protected XHttpResponse(int statusCode) {
		// Only 200 is success. A 404 gives isFailed true and errorCode "404", while success leaves
		// errorCode null.
		success = (statusCode == HttpURLConnection.HTTP_OK) ? true : false;
		if (success == false) {
			errorCode = String.valueOf(statusCode);
		}
	}
	
	public byte[] getBinaryResponse() {
		return binaryResponse;
	}
	
	public String getErrorCode() {
		return errorCode;
	}
	
	public String getStringResponse() {
		return response;
	}
	
	public boolean isFailed() {
		return (success == false) ? true : false;
	}
	
	protected void setBinaryResponse(byte[] response) {
		this.binaryResponse = response;
	}
	
	protected void setResponse(String response) {
		this.response = response;
	}
	
	
}

/*
 * Checked exception that XHttpClient throws to wrap any failure during a request, keeping the
 * original cause.
 */
package cn.com.ixvolio.jcee.common.base.http;

public class HttpException  extends Exception {
	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
	
	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}

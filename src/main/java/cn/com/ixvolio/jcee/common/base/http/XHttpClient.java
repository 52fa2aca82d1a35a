/*
 * Sends GET, form POST and JSON POST requests through Apache HttpClient and wraps each reply in an
 * XHttpResponse. GET and form POST take a new client from XHttpClientManager on every call, so
 * they share its connection pool, while jsonPost keeps one client in the httpClient field. Only
 * status 200 yields a body. Any other status gives a failed response whose body is discarded, and
 * any exception inside the request is rethrown as HttpException.
 */
package cn.com.ixvolio.jcee.common.base.http;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class XHttpClient {
	/**
	 * Read only by jsonPost, and set either by the one-argument constructor or on the first
	 * jsonPost call; the other methods declare a local of the same name and never touch it.
	 */
	HttpClient httpClient = null;
	
	public XHttpClient() {
		super();
	}
	
	/**
	 * 发起 Get 请求
	 * @param url     服务地址
	 * @param params  参数
	 * @return        响应
	 * @throws HttpException
	 */
	private XHttpResponse doGet(String url, Map params) throws HttpException {
		HttpClient httpClient = XHttpClientManager.getDefaultHttpClient();
		
		XHttpRequestGet httpRequest = new XHttpRequestGet(url);
		httpRequest.setParameters(params);
		
    	HttpGet httpGet = new HttpGet(httpRequest.getUrl());
    	
    	try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			
			int statusCode = httpResponse.getStatusLine().getStatusCode();
    		XHttpResponse response = new XHttpResponse(statusCode);
			// Only 200 counts as success, so a 201 also goes to the else branch and gives a failed
			// response with errorCode "201".
			if (statusCode == HttpURLConnection.HTTP_OK) { 
	    		HttpEntity entity = httpResponse.getEntity();
	    	    response.setResponse(EntityUtils.toString(entity));
	    	} else {
	    		// Consuming the unread body releases the connection back to the shared pool.
	    		EntityUtils.consume(httpResponse.getEntity());
	    	}
			 
	    	return response;
		} catch (Exception e) {
			throw new HttpException("Http 请求异常：" + e.getMessage(), e);
		}
	}
	
	/**
	 * 发起Post 请求
	 * @param url      服务地址
	 * @param params   请求参数
	 * @param datatype 返回数据类型，0：二进制，1：字符串
	 * @return         http reponse
	 * @throws HttpException
	 */
	private XHttpResponse doPost(String url, Map params, int datatype) throws HttpException {
		HttpClient httpClient = XHttpClientManager.getDefaultHttpClient();
	
		httpClient.getParams().setParameter("http.protocol.content-charset", "UTF-8");		
		UrlEncodedFormEntity entity;
		HttpPost httpPost = new HttpPost(url);
		httpPost.addHeader( "Content-Type", "application/x-www-form-urlencoded" + ";charset=" + "UTF-8");
		try {
			List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
			// A String value becomes a form field, null becomes an empty field, a byte[] becomes a
			// raw body, and any other type is skipped; {a="1", b=null} posts a=1&b=. The form
			// entity is set after the loop, so any String or null value replaces a byte[] body.
			Set keys = params.keySet();
			Iterator iterator = keys.iterator();
			while (iterator.hasNext()) {
				String key = (String)iterator.next();
				Object vObj = params.get(key);
				if (vObj != null && vObj instanceof String) {
					pairs.add(new BasicNameValuePair(key, (String)vObj));
				} else if (vObj != null && vObj instanceof byte[]) {
					httpPost.setEntity(new ByteArrayEntity((byte[])vObj));
				} else if (vObj == null) {
					pairs.add(new BasicNameValuePair(key, ""));
				}
			}
			if (pairs.size() >= 1) {
				entity = new UrlEncodedFormEntity(pairs, "UTF-8");
				httpPost.setEntity(entity);
			}
    		
			HttpResponse httpResponse = httpClient.execute(httpPost);		
    		
    		int statusCode = httpResponse.getStatusLine().getStatusCode();
    		XHttpResponse response = new XHttpResponse(statusCode);
    	    if (statusCode == HttpURLConnection.HTTP_OK) {
    	    	HttpEntity resultDagetEntity = httpResponse.getEntity();
    	    	// BINARY fills getBinaryResponse and STRING fills getStringResponse; any other
    	    	// value discards the body, so both stay null.
    	    	if (datatype == XHttpRequest.BINARY) {
    	    		response.setBinaryResponse(EntityUtils.toByteArray(resultDagetEntity));
    	    	}else if (datatype == XHttpRequest.STRING){
    	    		response.setResponse(EntityUtils.toString(resultDagetEntity));
    	    	} else {
    	    		EntityUtils.consume(resultDagetEntity);
    	    	}
    	    } else {
    	    	EntityUtils.consume(httpResponse.getEntity());
    	    }
    	    
			return response;
		} catch (Exception e) {
			throw new HttpException("Http 请求异常：" + e.getMessage(), e);
		}
	}
	
	/**
	 * 发起 Http 请求
	 * @param httpRequest  请求
	 * @return httpResponse http 响应
	 * @throws HttpException
	 */
	public XHttpResponse execute(XHttpRequest httpRequest) throws HttpException {
		// Any method other than "post" is treated as GET, so the request must be the matching
		// subclass or the cast fails.
		if (httpRequest.getMethod().equals(XHttpRequest.POST)) {
			return post((XHttpRequestPost)httpRequest);
		} else {
			return this.get((XHttpRequestGet)httpRequest);
		}
	}

	/**
	 * 以Get方式发起一个 Http请求
	 * @param httpRequestGet  Http GET请求
	 * @return  http 响应
	 * @throws HttpException
	 */
	public XHttpResponse get(XHttpRequestGet httpRequestGet) throws HttpException {
		// getUrl already appends the request's parameters as an encoded query string.
		HttpClient httpClient = XHttpClientManager.getDefaultHttpClient();
		HttpGet httpGet = new HttpGet(httpRequestGet.getUrl());
    	
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			
			int statusCode = httpResponse.getStatusLine().getStatusCode();
    		XHttpResponse response = new XHttpResponse(statusCode);
			if (statusCode == HttpURLConnection.HTTP_OK) { 
	    		HttpEntity entity = httpResponse.getEntity();
	    	    response.setResponse(EntityUtils.toString(entity));
	    	} else {
	    		EntityUtils.consume(httpResponse.getEntity());
	    	}			 
	    	
			return response;
		} catch (Exception e) {
			throw new HttpException("Http 请求异常：" + e.getMessage(), e);
		}
	}
	
	/**
	 * The client is chosen from the first URL only. An https URL gets a standalone SSL client on
	 * that URL's port, or 443 when none is written, and anything else gets the pooled default
	 * client. Later calls reuse that client whatever their URL. A malformed or scheme-less URL
	 * fails here, before the try, so its exception is not wrapped in HttpException.
	 */
	public XHttpResponse jsonPost(String url, String json) throws HttpException {
		if (httpClient == null) {
			URLParser parser = new URLParser(url);
			int port = parser.getPort();
		
			if (parser.getScheme().equalsIgnoreCase("https")) {
				httpClient = XHttpClientManager.getSSLHttpClient(port);
			} else {
				httpClient = XHttpClientManager.getDefaultHttpClient();
			}
		}
		
		httpClient.getParams().setParameter("http.protocol.content-charset", "UTF-8");		
		StringEntity entity;
		HttpPost httpPost = new HttpPost(url);
		
		try {
			// The JSON text is sent as UTF-8 with Content-Type application/json.
			entity = new StringEntity(json, "utf-8");
			entity.setContentEncoding("UTF-8");
			entity.setContentType("application/json");
			httpPost.setEntity(entity);
			
			HttpResponse httpResponse = httpClient.execute(httpPost);			
    		int statusCode = httpResponse.getStatusLine().getStatusCode();
    		XHttpResponse response = new XHttpResponse(statusCode);
    	    if (statusCode == HttpURLConnection.HTTP_OK) {
    	    	HttpEntity resultDagetEntity = httpResponse.getEntity();
    	    	response.setResponse(EntityUtils.toString(resultDagetEntity));
    	    } else {
    	    	EntityUtils.consume(httpResponse.getEntity());
    	    }
    	    
			return response;
		} catch (Exception e) {
			throw new HttpException("Http 请求异常：" + e.getMessage(), e);
		}
	}

	/**
	 * 通过Post方式访问指定的资源
	 * 
	 * @param url     需要访问的Web服务地址
	 * @param parameters     Post 请求参数
	 * @return        响应
	 * @throws HttpException
	 */
	public XHttpResponse post(String url, Map parameters) throws HttpException {
		return doPost(url, parameters, XHttpRequest.STRING);
	}
	
	/**
	 * 通过Post方式访问指定的资源
	 * 
	 * @param url     需要访问的Web服务地址
	 * @param parameters     Post 请求参数
	 * @param dataType  返回数据类型
	 * @return        响应
	 * @throws HttpException
	 */
	public XHttpResponse post(String url, Map parameters, int dataType) throws HttpException {
		return doPost(url, parameters, dataType);
	}
	
	/**
	 * A client given here serves jsonPost only; GET and form POST still take theirs from
	 * XHttpClientManager.
	 */
	public XHttpClient(HttpClient client_) {
		this.httpClient = client_;
	}

	/**
	 * 以Post方式发起一个 Http请求
	 * @param httpRequestPost  Http POST请求
	 * @return  http 响应
	 * @throws HttpException
	 */
	public XHttpResponse post(XHttpRequestPost httpRequestPost) throws HttpException {
		// The data type is STRING unless setRequestDataType was called.
		return doPost(httpRequestPost.getUrl(), httpRequestPost.getParameters(), httpRequestPost.getRequestDataType());
	}
	
	/**
	 * 以Get方式发起一个 Http请求
	 * @param url      服务地址
	 * @param params   参数
	 * @return  http 响应
	 * @throws HttpException
	 */
	public XHttpResponse get(String url, Map params) throws HttpException {
		return doGet(url, params);
	}	
}

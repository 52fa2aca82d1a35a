/*
 * Describes a POST request whose parameters keep their original objects, so doPost can treat
 * String, null and byte[] values differently; getUrl returns the URL unchanged.
 */
package cn.com.ixvolio.jcee.common.base.http;

import java.util.Iterator;
import java.util.Map;

public class XHttpRequestPost extends XHttpRequest {

	public XHttpRequestPost(String string) {
		super(string);
		
		method = XHttpRequest.POST;
	}
	
	
	@Override
	public void add(String key, Object value){
		parameters.put(key, value);
	}
	
	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public void setParameters(Map params) {
		Iterator iterator = params.keySet().iterator();
		
		while(iterator.hasNext()) {
			Object key = iterator.next();
            parameters.put(key.toString(), params.get(key));
		}
	}
	
}

/*
 * Describes a GET request whose parameters are held as strings and appended to the URL as a UTF-8
 * encoded query by getUrl; XHttpClient sends that URL as is.
 */
package cn.com.ixvolio.jcee.common.base.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class XHttpRequestGet extends XHttpRequest {
	public XHttpRequestGet(String link) {
		super(link);
		method = XHttpRequest.GET;
	}

	@Override
	public void add(String key, Object value) {
		// Values are stored as strings so getUrl can cast them back; a null value throws
		// NullPointerException.
		parameters.put(key, value.toString());
	}

	@Override
	public String getUrl() {
        // Keys and values are URL-encoded as UTF-8 and appended in HashMap order. For example, {a=1,
        // b=2} gives url?a=1&b=2 or url?b=2&a=1.
        StringBuilder sb = new StringBuilder(url);
        Map params = parameters;
        if (!params.isEmpty()) {
            sb.append("?");//$NON-NLS-1$
            Set iterator = params.keySet();
            for (Object key : iterator.toArray()) {
                String v = (String) params.get(key);
                sb.append(encode(String.valueOf(key)));
                sb.append("=");
                sb.append(encode(String.valueOf(v)));
                sb.append("&");
            }
            sb.deleteCharAt(sb.length() - 1);//最后一个会多一个&符号
        }      
        
        return sb.toString();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run.
			throw new IllegalStateException(e);
		}
	}
	
	@Override
	public void setParameters(Map<String, Object> params) {
	    Set iterator = params.keySet();
	    
        for (Object key : iterator) {
        	// Adds to any parameters already present and converts each key and value with
        	// toString; a null value throws NullPointerException.
        	parameters.put(key.toString(), params.get(key).toString());
        }	
	}
	
}

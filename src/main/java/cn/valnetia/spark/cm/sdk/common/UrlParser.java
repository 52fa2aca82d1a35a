package cn.valnetia.spark.cm.sdk.common;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * URL解析工具；<br/>
 * 目前只支持基本的URL解析，不能对URL的请求方式、请求参数等高级信息进行解析
 *
 */
public class UrlParser {

	/**
	 * 对URL进行解析，并将URL中的参数以Map的形式返回<br/>
	 * 支持解析http、https、tel等URL协议参数<br/>
	 * 输入的参数值必须是URL编码后的值（URLEncoder）<br/>
	 * 输入参数值经过URLDecoder.decode操作后，才会写入到输出结果中，因此对于参数值中不确认的字符、中文等
	 * 请直接使用URLEncoder.encode进行编码
	 * 
	 * @param
	 *            url URL地址
	 *            <br/>
	 * @return Map<String, String>URL中的参数.
	 *            <br/>
	 */
	public static Map<String, String> parser(String url) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			// Keys and values are decoded one by one after splitting, so an encoded "&", "=" or
			// "?" stays inside its value.
			// Only the text between the first and second "?" is read; with no "?" the map stays
			// empty.
			String[] u_p = url.split("[?]");
			if (u_p.length > 1) {
				String[] ps = u_p[1].split("[&]");
				if (ps.length > 0) {
					for (String p : ps) {
						int i_p_s = p.indexOf("=");
						// 跳过不含"="的参数
						if (i_p_s < 0) {
							continue;
						}
						String key = URLDecoder.decode(p.substring(0, i_p_s), "UTF-8");
						// The value keeps everything after the first "=", e.g. "a=b=c" gives key
						// "a" and value "b=c"; a repeated key keeps the last value.
						String val = URLDecoder.decode(p.substring(i_p_s + 1), "UTF-8");
						map.put(key, val);
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return map;
	}
}

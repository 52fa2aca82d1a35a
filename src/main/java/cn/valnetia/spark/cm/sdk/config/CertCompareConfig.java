/*
 * Holds one compile-time constant that chooses how certificates are compared, and code reading it
 * gets mode 1.
 */
package cn.valnetia.spark.cm.sdk.config;

public class CertCompareConfig {

	/**
	 * 证书对比模式<br/>
	 * <br/>
	 * "0"
	 * ：完全比对证书，只要有一个字段不一致，就认为证书有变动（特别注意：如果客户更换了浏览器或重装过操作系统，可能会出现认为证书有变动的情况，该模式方便用户验证该证书是否属于原用户）<br/>
	 * "1" ：只对比证书所有者的唯一标识，即"2.5.4.45" 这一项（若为空，则对比全部项）
	 */
	public static final int COMPARE_MODE = 1;
}

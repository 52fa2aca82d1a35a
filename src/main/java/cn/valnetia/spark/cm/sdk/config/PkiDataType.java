package cn.valnetia.spark.cm.sdk.config;

/**
 * 数据类型；
 * <br/>
 */
public enum PkiDataType {
	/**
	 * 传入待运算的数据为字符串明文（可能带有中文）；<br/>
	 * 例如：“证书管理”
	 */
	DATA_STRING_TYPE,
	/**
	 * 传入待运算的数据为Base64字符串；<br/>
	 * 例如：“6K+B5Lmm566h55CG”（“证书管理”的Base64结果字符串）
	 */
	DATA_BASE64_STRING_TYPE,
	/**
	 * 传入的数据为步骤7.5生成的对象byte[]的Base64字符串；<br/>
	 * 例如：“xyQ9OYCkE7k2/qyHgKj9mxgUfwfDRsg78foLxD7tBC8=”（步骤7.5签名函数生成的摘要字符串）
	 */
	DATA_BYTE_ARRAY_BASE64_STRING,
	/**
	 * 传入待运算的数据为Hash后的Base64字符串；<br/>
	 * 例如：“xrzPcUF3RQSV8V3Xo+vurmnwbXChD1VqnENwkFIZz08=”（“证书管理”的SHA-256结果字符串）
	 */
	DATA_HASH_BASE64_STRING,
}

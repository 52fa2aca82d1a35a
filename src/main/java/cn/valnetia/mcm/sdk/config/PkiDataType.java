package cn.valnetia.mcm.sdk.config;

/**
 * No explicit values are given, so any use of ordinals depends on this declaration order.
 */
public enum PkiDataType {
    /**
     * 字符串
     */
    DATA_STRING_TYPE,
    /**
     * 字符串转 base64 字节数组
     */
    DATA_BASE64_STRING_TYPE,
    BASE64_DATA_BYTE_ARRAY_TO_STRING,
    /**
     * 对 字符串 做 hash 运算
     */
    DATA_HASH_BASE64_STRING;
}

package cn.valnetia.spark.cm.sdk.common;

/**
 * 数据处理类型
 *
 */
public enum DataProcessType {

    /** 解密 */
    DECRYPT,
    /** 加密 */
    ENCRYPT,
    /** 生成P1签名 */
    SIGNATURE_P1,
    /** 生成P7签名 */
    SIGNATURE_P7,
    /** 验证P1签名 */
    VERIFY_P1,
    /** 验证P7签名 */
    VERIFY_P7,
    /** 数字封套 */
    ENVELOPE_SEAL,
    /** 打开数字封套 */
    ENVELOPE_OPEN,
    /** 在线颁发证书 */
    ISSUE,
    /** 签发与注册证书 */
    REGISTER,
    /** 延迟激活证书 */
    DELAY,
}

/*
 * Lists the PKI operations: authentication login, PKCS1 and PKCS7 with their verify variants,
 * encryption, decryption and digital envelopes.
 */
package cn.valnetia.electronic.app.personal.config;

/**
 * PKI加密类型
 *
 */
public enum PkiType {
    /**
     * PKI认证登录
     */
    AUTH_LOGIN,

    PKCS1,
    PKCS7,
    PKCS1_VERIFY,
    PKCS7_VERIFY,

    /**
     * 公钥加密
     */
    PUBLIC_ENCRYPT,

    /**
     * 解密
     */
    DECRYPT,

    /**
     * 数字信封
     */
    SEAL_ENVELOPE,
    OPEN_ENVELOPE
}

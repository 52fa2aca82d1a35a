package cn.valnetia.electronic.app.personal.config;

/**
 * 手机中证书的类型
 */
public enum CertificateType {
    /**
     * 个人证书
     */
    PERSONAL_CERT,

    /**
     * 企业证书
     */
    ENTERPRISE_CERT
}

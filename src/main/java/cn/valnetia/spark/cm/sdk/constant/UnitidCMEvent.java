/*
 * Defines the integer event codes that report the outcome of certificate operations, such as
 * issuing, signature verification, decryption, deletion, registration, certificate queries and
 * signing, and every code in the class is distinct.
 */
package cn.valnetia.spark.cm.sdk.constant;

public class UnitidCMEvent {
    /** 颁发成功 */
    public static final int ISSUE_SUCCESS = 0x1021;
    /** 颁发失败 */
    public static final int ISSUE_FAILED = 0x1022;

    /** 验签成功 */
    public static final int VERIFY_SIGNATURE_SUCCESS = 0x1019;
    /** 验签失败 */
    public static final int VERIFY_SIGNATURE_FAILED = 0x1020;

    /** 解密成功 */
    public static final int DECRYPT_SUCCESS = 0x1023;
    /**
     * The failure code for decryption is one above its success code: 0x1024 against 0x1023.
     */
    public static final int DECRYPT_FAILED = 0x1024;
    /** 删除成功 */
    public static final int DELETE_SUCCESS = 0x1025;
    /**
     * As with decryption, the failure code for deletion is its success code plus one.
     */
    public static final int DELETE_FAILED = 0x1026;
    /** 注册成功 */
    public static final int CERTIFICATE_REGISTER_SUCCESS = 0x1027;
    /**
     * The registration failure code follows the same plus-one pattern as decryption and deletion.
     */
    public static final int CERTIFICATE_REGISTER_FAILED = 0x1028;
    /** onCreate 中的对象初始化结果 */
    public static final int INIT_SERVICE_RESULT = 0x1029;

    /** Service方法响应回调 */
    public static final int GET_SIGNATURE_CERT_LIST_CODE = 0x1012;
    /**
     * Each query error code is the negated success code, so -0x1012 pairs with 0x1012 and a
     * handler can tell success from error by the sign alone.
     */
    public static final int GET_SIGNATURE_CERT_LIST_CODE_ERROR = -0x1012;
    public static final int GET_ENC_CERT_LIST_CODE = 0x1013;
    public static final int GET_ENC_CERT_LIST_CODE_ERROR = -0x1013;
    public static final int GET_SIGNATURE_ENC_CERT_LIST_CODE = 0x1014;
    public static final int GET_SIGNATURE_ENC_CERT_LIST_CODE_ERROR = -0x1014;
    public static final int GET_SINGLE_SIGNATURE_CERT_CODE = 0x1015;
    public static final int GET_SINGLE_SIGNATURE_CERT_CODE_ERROR = -0x1015;
    public static final int GET_SINGLE_ENC_CERT_CODE = 0x1016;
    public static final int GET_SINGLE_ENC_CERT_CODE_ERROR = -0x1016;
    /**
     * Signing uses plain positive codes for both outcomes, 0x1017 and 0x1018, instead of the
     * negated form used by the query codes above.
     */
    public static final int SIGN_SUCCESS = 0x1017;
    public static final int SIGN_FAILED = 0x1018;
}

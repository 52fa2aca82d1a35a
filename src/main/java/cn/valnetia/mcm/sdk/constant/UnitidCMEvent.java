/*
 * Integer codes shared by the code that posts Messages and the Handlers that switch on
 * Message.what, so sender and receiver must use the same value. The certificate-list callbacks use
 * these codes to tell success from failure, and InitResultHandler listens for INIT_SERVICE_RESULT.
 */
package cn.valnetia.mcm.sdk.constant;

public class UnitidCMEvent {

    /**
     * 获取签名证书列表的回调常量
     */
    public static final int GET_SIGNATURE_CERT_LIST_CODE = 4114;
    /**
     * The five list and single-certificate error codes are the negatives of their success codes,
     * for example 4114 and -4114, so the sign alone marks a failure.
     */
    public static final int GET_SIGNATURE_CERT_LIST_CODE_ERROR = -4114;

    /**
     * 获取加密证书列表的回调常量
     */
    public static final int GET_ENC_CERT_LIST_CODE = 4115;
    public static final int GET_ENC_CERT_LIST_CODE_ERROR = -4115;

    /**
     * 获取签名和加密证书列表的回调常量
     */
    public static final int GET_SIGNATURE_ENC_CERT_LIST_CODE = 4116;
    public static final int GET_SIGNATURE_ENC_CERT_LIST_CODE_ERROR = -4116;

    /**
     * SignCertListHandler handles this code on the same path as GET_SIGNATURE_CERT_LIST_CODE.
     */
    public static final int GET_SINGLE_SIGNATURE_CERT_CODE = 4117;
    public static final int GET_SINGLE_SIGNATURE_CERT_CODE_ERROR = -4117;

    /**
     * EncCertHandler handles this code on the same path as GET_ENC_CERT_LIST_CODE.
     */
    public static final int GET_SINGLE_ENC_CERT_CODE = 4118;
    public static final int GET_SINGLE_ENC_CERT_CODE_ERROR = -4118;

    /**
     * 签名成功/失败的回调常量
     */
    public static final int SIGN_SUCCESS = 4119;
    /**
     * Unlike the list codes, sign, verify, PIN, deferral, decrypt and delete outcomes use two
     * separate positive codes.
     */
    public static final int SIGN_FAILED = 4120;

    /**
     * 验签成功/失败的回调常量
     */
    public static final int VERIFY_SIGNATURE_SUCCESS = 4121;
    public static final int VERIFY_SIGNATURE_FAILED = 4128;

    /**
     * 更新PIN码的回调常量
     */
    public static final int PIN_UPDATE_SUCCESS = 4135;
    public static final int PIN_UPDATE_FAILED = 4136;

    /**
     * 签发延期证书回调常量
     */
    public static final int ISSUE_DEFFER_SUCCESS = 4129;
    public static final int ISSUE_DEFFER_FAILED = 4130;

    /**
     * 解密成功/失败的回调常量
     */
    public static final int DECRYPT_SUCCESS = 4131;
    public static final int DECRYPT_FAILED = 4132;

    /**
     * 删除成功/失败的回调常量
     */
    public static final int DELETE_SUCCESS = 4133;
    public static final int DELETE_FAILED = 4134;

    /**
     * 初始化 MCM 服务的回调事件
     */
    public static final int INIT_SERVICE_RESULT = 4137;

}

/*
 * Mutable holder for the personal details sent with a certificate application. Every field is a
 * String that starts as null, and each one is stored and returned as given, with no validation or
 * formatting.
 */
package cn.valnetia.spark.cm.sdk.data.entity;

/**
 * 证书申请参数
 *
 */
public class CertApplyParam {
    /**
     * 用户真实姓名
     */
    private String realName;
    /**
     * 身份证号码
     */
    private String idNum;
    /**
     * 手机号
     */
    private String telephone;
    /**
     * 验证码
     */
    private String vCode;
    /**
     * 电子邮件地址
     */
    private String email;

    public String getEmail() {
        return email;
    }

    public String getIdNum() {
        return idNum;
    }

    public String getRealName() {
        return realName;
    }

    public String getTelephone() {
        return telephone;
    }

    /**
     * These accessor names copy the field name vCode exactly, so callers must write getvCode and
     * setvCode, with a lowercase v.
     */
    public String getvCode() {
        return vCode;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setvCode(String vCode) {
        this.vCode = vCode;
    }
}

/*
 * Plain holder for the result of online certificate issuance. It does not extend BaseResponse, and
 * every field starts as null and changes only through its setter.
 */
package cn.valnetia.spark.cm.sdk.data.response;

/**
 * 如果ret不是0，( ret!=0 )时，只有msg有值。其他属性为null！
 */
public class OnlineIssueResponse {
    private String msg;
    /**
     * This field is a boxed Integer, so an unset result code is null rather than 0, and unboxing
     * getRet() into an int before setRet is called throws NullPointerException.
     */
    private Integer ret;
    //以下三项，只有ret=0时才有值
    private String encCert;//加密证书，不含私钥
    private String signCert;//签名证书，不含私钥
    private String encKey;//加密证书对应的密钥对，无密码的pfx格式文件

    public String getEncCert() {
        return encCert;
    }

    public String getEncKey() {
        return encKey;
    }

    public String getMsg() {
        return msg;
    }

    public Integer getRet() {
        return ret;
    }

    public String getSignCert() {
        return signCert;
    }

    public void setEncCert(String encCert) {
        this.encCert = encCert;
    }

    public void setEncKey(String encKey) {
        this.encKey = encKey;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRet(Integer ret) {
        this.ret = ret;
    }

    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }
}

/*
 * A serializable result holder for one SDK operation, carrying a success flag and message, a
 * result string, the signing and encryption certificates, and whether the PIN is locked.
 */
package cn.valnetia.mcm.sdk.data.entity;

import java.io.Serializable;

/**
 * Implementing Serializable lets an instance travel in a Message or Bundle as a Serializable.
 */
public class ResultInfo implements Serializable {
    /**
     * 是否成功
     */
    private boolean success;
    /**
     * 信息
     */
    private String message;
    /**
     * 结果值
     */
    private String result;
    /**
     * 签名证书
     */
    private String signCert;
    /**
     * 加密证书
     */
    private String encCert;

    /**
     * Defaults to false, as success does, so a fresh instance reads as a plain failure with an
     * unlocked PIN until its setters are called.
     */
    private boolean pinLocked = false;

    public String getEncCert() {
        return encCert;
    }

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }

    public String getSignCert() {
        return signCert;
    }

    public boolean isPinLocked() {
        return pinLocked;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setEncCert(String encCert) {
        this.encCert = encCert;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPinLocked(boolean pinLocked) {
        this.pinLocked = pinLocked;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}

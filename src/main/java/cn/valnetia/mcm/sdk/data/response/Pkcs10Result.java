/*
 * Outcome of building a PKCS#10 certificate request: a success flag, a message and the Bouncy
 * Castle request object. The request is null until its setter is called.
 */
package cn.valnetia.mcm.sdk.data.response;

import org.bouncycastle.pkcs.PKCS10CertificationRequest;

public class Pkcs10Result {
    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Keeps the Bouncy Castle object itself, so callers encode it as they need.
     */
    private PKCS10CertificationRequest p10CertificationRequest;

    public PKCS10CertificationRequest getP10CertificationRequest() {
        return p10CertificationRequest;
    }

    public void setP10CertificationRequest(PKCS10CertificationRequest p10CertificationRequest) {
        this.p10CertificationRequest = p10CertificationRequest;
    }
}

package cn.valnetia.mcm.sdk.data.response;

/**
 * Certificates issued for one order: Base64 (or PEM) signing and encryption certificates, and the
 * encryption key pair as a Base64 SM2EnvelopedKey.
 */
public class CertIssueResult extends BaseResult {
    private String signCert;
    private String encCert;
    private String encKey;

    public String getSignCert() {
        return signCert;
    }

    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }

    public String getEncCert() {
        return encCert;
    }

    public void setEncCert(String encCert) {
        this.encCert = encCert;
    }

    public String getEncKey() {
        return encKey;
    }

    public void setEncKey(String encKey) {
        this.encKey = encKey;
    }
}

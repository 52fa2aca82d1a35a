/*
 * Response carrying, in data, three strings: a signature certificate, an encryption certificate
 * and the encryption private key. The class only stores them; each stays null until set, and data
 * itself is null on a response where it was never set.
 */
package cn.valnetia.electronic.app.personal.network.response;

public class CertIssueResponse extends BaseResponse {
    private DataBean data;
    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }
    public static class DataBean {
        private String signatureCert;
        private String encryptionCert;
        private String encryptionPrivateKey;
        public String getSignatureCert() { return signatureCert; }
        public void setSignatureCert(String signatureCert) { this.signatureCert = signatureCert; }
        public String getEncryptionCert() { return encryptionCert; }
        public void setEncryptionCert(String encryptionCert) { this.encryptionCert = encryptionCert; }
        public String getEncryptionPrivateKey() { return encryptionPrivateKey; }
        public void setEncryptionPrivateKey(String encryptionPrivateKey) { this.encryptionPrivateKey = encryptionPrivateKey; }
    }
}

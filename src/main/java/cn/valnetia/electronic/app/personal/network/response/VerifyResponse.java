/*
 * Response to a signature check: data gives an overall validation flag and a list of
 * ValidInfosBean, one per checked signature. Each entry has its own flag, the signer certificate's
 * name, algorithm, fingerprint and validity window, and the signature's name, date and reason. All
 * dates and the fingerprint stay as strings.
 */
package cn.valnetia.electronic.app.personal.network.response;

import java.util.List;

public class VerifyResponse extends BaseResponse {
    private DataBean data;
    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }
    public static class DataBean {
        /**
         * The overall flag is stored apart from the per-signature flags; nothing here derives one
         * from the others, so they can disagree if the data says so.
         */
        private boolean validation;
        private List<ValidInfosBean> validInfos;
        public boolean isValidation() { return validation; }
        public void setValidation(boolean validation) { this.validation = validation; }
        public List<ValidInfosBean> getValidInfos() { return validInfos; }
        public void setValidInfos(List<ValidInfosBean> validInfos) { this.validInfos = validInfos; }
        public static class ValidInfosBean {
            /**
             * Same field name as the outer flag but belongs to one signature; a value never set
             * reads false.
             */
            private boolean validation;
            private CertificateBean certificate;
            private SignatureInfoBean signatureInfo;
            public boolean isValidation() { return validation; }
            public void setValidation(boolean validation) { this.validation = validation; }
            public CertificateBean getCertificate() { return certificate; }
            public void setCertificate(CertificateBean certificate) { this.certificate = certificate; }
            public SignatureInfoBean getSignatureInfo() { return signatureInfo; }
            public void setSignatureInfo(SignatureInfoBean signatureInfo) { this.signatureInfo = signatureInfo; }
            public static class CertificateBean {
                private String cn;
                private String algorithm;
                private String fingerprint;
                /**
                 * notBefore and notAfter are raw strings; no date parsing or expiry check happens
                 * here.
                 */
                private String notBefore;
                private String notAfter;
                public String getCn() { return cn; }
                public void setCn(String cn) { this.cn = cn; }
                public String getAlgorithm() { return algorithm; }
                public void setAlgorithm(String algorithm) { this.algorithm = algorithm; }
                public String getFingerprint() { return fingerprint; }
                public void setFingerprint(String fingerprint) { this.fingerprint = fingerprint; }
                public String getNotBefore() { return notBefore; }
                public void setNotBefore(String notBefore) { this.notBefore = notBefore; }
                public String getNotAfter() { return notAfter; }
                public void setNotAfter(String notAfter) { this.notAfter = notAfter; }
            }
            /**
             * Describes the signature itself, while CertificateBean describes the certificate that
             * made it; either is null if not set.
             */
            public static class SignatureInfoBean {
                private String uniqueName;
                private String signDate;
                private String reason;
                public String getUniqueName() { return uniqueName; }
                public void setUniqueName(String uniqueName) { this.uniqueName = uniqueName; }
                public String getSignDate() { return signDate; }
                public void setSignDate(String signDate) { this.signDate = signDate; }
                public String getReason() { return reason; }
                public void setReason(String reason) { this.reason = reason; }
            }
        }
    }
}

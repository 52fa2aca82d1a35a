/*
 * Carries a certificate signing request with its common name, province, organization and email,
 * plus submitted and verified flags.
 */
package cn.valnetia.electronic.app.personal.event;

import org.bouncycastle.pkcs.PKCS10CertificationRequest;

public class CsrInfo {
    /**
     * The two flags are independent and both start false.
     */
    private boolean submitted;
    private boolean verified;
    private String commonName;
    /**
     * Holds the Bouncy Castle PKCS#10 request object, not its encoded bytes.
     */
    private PKCS10CertificationRequest csr;
    /**
     * Province, organization and email are plain strings with no format check here.
     */
    private String province;
    private String organization;
    private String email;
    public boolean isSubmitted() { return submitted; }
    public void setSubmitted(boolean submitted) { this.submitted = submitted; }
    public boolean isVerified() { return verified; }
    public void setVerified(boolean verified) { this.verified = verified; }
    public String getCommonName() { return commonName; }
    public void setCommonName(String commonName) { this.commonName = commonName; }
    public PKCS10CertificationRequest getCsr() { return csr; }
    public void setCsr(PKCS10CertificationRequest csr) { this.csr = csr; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getOrganization() { return organization; }
    public void setOrganization(String organization) { this.organization = organization; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
}

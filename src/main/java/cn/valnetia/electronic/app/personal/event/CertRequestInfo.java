/*
 * Carries a certificate signing request with its common name, organization unit and email, plus a
 * submitted flag that starts false.
 */
package cn.valnetia.electronic.app.personal.event;

import org.bouncycastle.pkcs.PKCS10CertificationRequest;

public class CertRequestInfo {
    private boolean submitted;
    private String commonName;
    /**
     * Holds the Bouncy Castle PKCS#10 request object itself; callers that need its DER bytes get
     * them from its getEncoded method.
     */
    private PKCS10CertificationRequest csr;
    private String organizationUnit;
    private String email;
    public boolean isSubmitted() { return submitted; }
    public void setSubmitted(boolean submitted) { this.submitted = submitted; }
    public String getCommonName() { return commonName; }
    public void setCommonName(String commonName) { this.commonName = commonName; }
    public PKCS10CertificationRequest getCsr() { return csr; }
    public void setCsr(PKCS10CertificationRequest csr) { this.csr = csr; }
    public String getOrganizationUnit() { return organizationUnit; }
    public void setOrganizationUnit(String organizationUnit) { this.organizationUnit = organizationUnit; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
}

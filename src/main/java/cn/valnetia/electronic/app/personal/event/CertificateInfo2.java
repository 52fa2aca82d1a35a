/*
 * Carries a certificate, a list of certificates and display strings for it, with valid and trusted
 * flags that both start false.
 */
package cn.valnetia.electronic.app.personal.event;

import java.util.List;
import cn.valnetia.mcm.sdk.data.entity.Certificate;

public class CertificateInfo2 {
    /**
     * A single certificate and the list below are independent fields; setting one does not fill
     * the other.
     */
    private Certificate certificate;
    private List<Certificate> certificates;
    /**
     * Validity, issuer, serial number and common name are plain strings, so their format is
     * whatever the setter supplied.
     */
    private String validity;
    private String issuer;
    private String serialNumber;
    private String commonName;
    /**
     * Both flags are set separately, so a certificate can be marked valid without being marked
     * trusted.
     */
    private boolean valid;
    private boolean trusted;
    public Certificate getCertificate() { return certificate; }
    public void setCertificate(Certificate certificate) { this.certificate = certificate; }
    public List<Certificate> getCertificates() { return certificates; }
    public void setCertificates(List<Certificate> certificates) { this.certificates = certificates; }
    public String getValidity() { return validity; }
    public void setValidity(String validity) { this.validity = validity; }
    public String getIssuer() { return issuer; }
    public void setIssuer(String issuer) { this.issuer = issuer; }
    public String getSerialNumber() { return serialNumber; }
    public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }
    public String getCommonName() { return commonName; }
    public void setCommonName(String commonName) { this.commonName = commonName; }
    public boolean isValid() { return valid; }
    public void setValid(boolean valid) { this.valid = valid; }
    public boolean isTrusted() { return trusted; }
    public void setTrusted(boolean trusted) { this.trusted = trusted; }
}

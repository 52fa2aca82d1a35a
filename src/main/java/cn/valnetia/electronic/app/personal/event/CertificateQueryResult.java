/*
 * Carries the result of a certificate query: a success flag, a single certificate and a list,
 * identifying strings, and two int indexes.
 */
package cn.valnetia.electronic.app.personal.event;

import java.util.List;
import cn.valnetia.mcm.sdk.data.entity.Certificate;

public class CertificateQueryResult {
    private boolean success;
    /**
     * The list and the single certificate are separate fields, and either may be null if never
     * set.
     */
    private List<Certificate> certificates;
    private Certificate certificate;
    /**
     * Serial number, id, status, common name and issuer are plain strings, left null until set.
     */
    private String serialNumber;
    private String id;
    private String status;
    private String commonName;
    private String issuer;
    /**
     * Both indexes default to 0, which is also a valid first position, so an unset index reads the
     * same as a selection of the first item.
     */
    private int pageIndex;
    private int selectedIndex;
    public boolean isSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }
    public List<Certificate> getCertificates() { return certificates; }
    public void setCertificates(List<Certificate> certificates) { this.certificates = certificates; }
    public Certificate getCertificate() { return certificate; }
    public void setCertificate(Certificate certificate) { this.certificate = certificate; }
    public String getSerialNumber() { return serialNumber; }
    public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getCommonName() { return commonName; }
    public void setCommonName(String commonName) { this.commonName = commonName; }
    public String getIssuer() { return issuer; }
    public void setIssuer(String issuer) { this.issuer = issuer; }
    public int getPageIndex() { return pageIndex; }
    public void setPageIndex(int pageIndex) { this.pageIndex = pageIndex; }
    public int getSelectedIndex() { return selectedIndex; }
    public void setSelectedIndex(int selectedIndex) { this.selectedIndex = selectedIndex; }
}

/*
 * Plain data holder for one certificate record: twenty String fields, each with a getter that
 * returns the field and a setter that overwrites it. Nothing is parsed, checked or derived here.
 * Dates, flags, lengths and key material all stay in whatever text form the caller supplied, and a
 * field that was never set reads as null.
 */
package cn.valnetia.electronic.app.personal.bean;

public class CertificateInfo {

    /**
     * The type is kept as free text; no enum or check limits which values it may hold.
     */
    private String certificateType;
    private String city;
    private String commonName;
    private String country;
    /**
     * Location parts such as this one, city, country and province are separate strings, and
     * nothing here keeps them consistent with each other or with subject.
     */
    private String districtCounty;
    /**
     * Enable is a String rather than a boolean, so callers compare text, and this class defines no
     * accepted values for it.
     */
    private String enable;
    /**
     * This field and sigCertificate hold certificate text exactly as given; no decoding or format
     * check happens in this class.
     */
    private String encCertificate;
    /**
     * The getter returns this value exactly as stored, with no masking or conversion.
     */
    private String encryptionPrivateKey;
    private String id;
    private String keyAlgorithm;
    /**
     * The length is text, so callers must parse it themselves before any numeric use, and a
     * non-numeric value is accepted without complaint.
     */
    private String keyLength;
    /**
     * Both validity bounds are strings with no enforced format, and nothing checks that notBefore
     * comes before notAfter.
     */
    private String notAfter;
    private String notBefore;
    private String operateTime;
    private String organization;
    private String organizationUnit;
    private String province;
    private String sigCertificate;
    /**
     * Status is held alongside enable with no link between them, so setting one leaves the other
     * unchanged.
     */
    private String status;
    private String subject;

    public String getCertificateType() {
        return certificateType;
    }

    public String getCity() {
        return city;
    }

    public String getCommonName() {
        return commonName;
    }

    public String getCountry() {
        return country;
    }

    public String getDistrictCounty() {
        return districtCounty;
    }

    public String getEnable() {
        return enable;
    }

    public String getEncCertificate() {
        return encCertificate;
    }

    public String getEncryptionPrivateKey() {
        return encryptionPrivateKey;
    }

    public String getId() {
        return id;
    }

    public String getKeyAlgorithm() {
        return keyAlgorithm;
    }

    public String getKeyLength() {
        return keyLength;
    }

    public String getNotAfter() {
        return notAfter;
    }

    public String getNotBefore() {
        return notBefore;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public String getOrganization() {
        return organization;
    }

    public String getOrganizationUnit() {
        return organizationUnit;
    }

    public String getProvince() {
        return province;
    }

    public String getSigCertificate() {
        return sigCertificate;
    }

    public String getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }

    /**
     * Each setter assigns its argument directly, so null is accepted and simply clears the field.
     */
    public void setCertificateType(String certificateType) {
        this.certificateType = certificateType;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDistrictCounty(String districtCounty) {
        this.districtCounty = districtCounty;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public void setEncCertificate(String encCertificate) {
        this.encCertificate = encCertificate;
    }

    public void setEncryptionPrivateKey(String encryptionPrivateKey) {
        this.encryptionPrivateKey = encryptionPrivateKey;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKeyAlgorithm(String keyAlgorithm) {
        this.keyAlgorithm = keyAlgorithm;
    }

    public void setKeyLength(String keyLength) {
        this.keyLength = keyLength;
    }

    public void setNotAfter(String notAfter) {
        this.notAfter = notAfter;
    }

    public void setNotBefore(String notBefore) {
        this.notBefore = notBefore;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public void setOrganizationUnit(String organizationUnit) {
        this.organizationUnit = organizationUnit;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setSigCertificate(String sigCertificate) {
        this.sigCertificate = sigCertificate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}

/*
 * Snapshot of one certificate taken at construction: subject, id, hex serial, validity dates and
 * whether the private key is reachable. getName, getIssuer and getFingerPrint instead read the
 * live wrapper each call. isDouble and encCertId start as false and null, and only their setters
 * change them.
 */
package cn.valnetia.mcm.sdk.data.entity;

import cn.valnetia.mcm.sdk.business.CertificateOperations;
import cn.valnetia.mcm.sdk.business.CertificateWrapper;
import cn.valnetia.mcm.sdk.utils.PublicKeyAliasUtil;
import cn.valnetia.mcm.sdk.utils.SubjectUtils;

import java.io.Serializable;
import java.security.cert.X509Certificate;
import java.util.Date;

/**
 * A certificate in the device store with its key operations. Its id is the subject's
 * UniqueIdentifier, or else the public-key alias, the same id the store looks containers up by.
 */
public class Certificate implements Serializable {
    /**
     * Transient, so Java serialization keeps the copied fields but not this reference; the getters
     * that read it need an object built by the constructor.
     */
    private transient CertificateWrapper wrapper;
    private String id;
    private String subject;
    private String serialNumber;
    private Date notBefore;
    private Date notAfter;
    private boolean privateKeyAccessible;
    private boolean isDouble;
    private String encCertId;

    public Certificate(CertificateOperations operations) {
        // The operations argument must be a CertificateWrapper, or this cast throws
        // ClassCastException.
        this.wrapper = (CertificateWrapper) operations;
        X509Certificate cert = operations.getX509Certificate();
        this.subject = cert.getSubjectDN().getName();
        this.id = SubjectUtils.getCertificateId(subject);
        // Subjects from which SubjectUtils yields no id fall back to the public-key alias, which
        // is itself null when MD5 is unavailable.
        if (this.id == null) {
            this.id = PublicKeyAliasUtil.getAlias(cert);
        }
        // Lower-case hex with no leading zeros, so serial 255 becomes "ff".
        this.serialNumber = cert.getSerialNumber().toString(16);
        this.notBefore = cert.getNotBefore();
        this.notAfter = cert.getNotAfter();
        this.privateKeyAccessible = operations.isPrivateKeyAccessible();
    }

    public String getId() {
        return id;
    }

    public CertificateWrapper getX509Certificate() {
        return wrapper;
    }

    public String getSubject() {
        return subject;
    }

    public String getName() {
        return wrapper.getSubjectName();
    }

    public String getIssuer() {
        return wrapper.getX509Certificate().getIssuerDN().getName();
    }

    public String getFingerPrint() {
        // The digest name is handed to the wrapper, which produces the hex SHA-1 of the
        // certificate.
        return wrapper.getHexDigest("SHA-1");
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public Date getNotBefore() {
        return notBefore;
    }

    public Date getNotAfter() {
        return notAfter;
    }

    public boolean isPrivateKeyAccessible() {
        return privateKeyAccessible;
    }

    public boolean isDouble() {
        return isDouble;
    }

    public void setDouble(boolean isDouble) {
        this.isDouble = isDouble;
    }

    public String getEncCertId() {
        return encCertId;
    }

    public void setEncCertId(String encCertId) {
        this.encCertId = encCertId;
    }
}

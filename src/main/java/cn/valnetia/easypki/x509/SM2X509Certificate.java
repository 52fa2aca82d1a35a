/*
 * Wraps an SM2 certificate so it can be passed anywhere a standard X509Certificate is expected.
 * The constructor parses it once with a private Bouncy Castle provider instance and builds the
 * public key from the raw subject key bits. Every other method forwards to that parsed
 * certificate. Both fields are set only in the constructor, so an instance gives the same answers
 * on every call.
 */
package cn.valnetia.easypki.x509;

import cn.valnetia.easypki.provider.asymmetric.sm2.SM2BCPublicKey;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * X.509 certificate with an SM2 key: getPublicKey gives an SM2BCPublicKey (encoded as the raw
 * point 04 || X || Y); everything else is read by Bouncy Castle's certificate.
 */
public class SM2X509Certificate extends X509Certificate {
    /**
     * One provider object shared by all instances and passed straight to
     * CertificateFactory.getInstance, so parsing does not need the provider to be installed in the
     * security provider list.
     */
    private static final BouncyCastleProvider PROVIDER = new BouncyCastleProvider();
    /**
     * The Bouncy Castle parse of the same DER bytes, and the source of everything except the
     * public key.
     */
    private final X509Certificate cert;
    private final PublicKey publicKey;

    /**
     * Any IOException or security exception during encoding, parsing or key building becomes a
     * CertificateException with the original as its cause, so no half-built object is returned.
     */
    public SM2X509Certificate(Certificate certificate) throws CertificateException {
        try {
            // The structure is encoded back to DER and parsed again, and getEncoded later returns
            // those bytes.
            cert = (X509Certificate) CertificateFactory.getInstance("X.509", PROVIDER)
                    .generateCertificate(new ByteArrayInputStream(certificate.getEncoded()));
            // getOctets gives the contents of the subject key BIT STRING: the key's point bytes
            // exactly as the certificate holds them, with no algorithm identifier around them.
            publicKey = new SM2BCPublicKey(certificate.getSubjectPublicKeyInfo().getPublicKeyData().getOctets());
        } catch (IOException | GeneralSecurityException e) {
            throw new CertificateException("failed to parse sm2 certificate: " + e.getMessage(), e);
        }
    }

    @Override
    public PublicKey getPublicKey() {
        return publicKey;
    }

    @Override
    public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException {
        cert.checkValidity();
    }

    @Override
    public void checkValidity(Date date) throws CertificateExpiredException, CertificateNotYetValidException {
        cert.checkValidity(date);
    }

    @Override
    public int getVersion() {
        return cert.getVersion();
    }

    @Override
    public BigInteger getSerialNumber() {
        return cert.getSerialNumber();
    }

    @Override
    public Principal getIssuerDN() {
        return cert.getIssuerDN();
    }

    @Override
    public Principal getSubjectDN() {
        return cert.getSubjectDN();
    }

    @Override
    public X500Principal getIssuerX500Principal() {
        return cert.getIssuerX500Principal();
    }

    @Override
    public X500Principal getSubjectX500Principal() {
        return cert.getSubjectX500Principal();
    }

    @Override
    public Date getNotBefore() {
        return cert.getNotBefore();
    }

    @Override
    public Date getNotAfter() {
        return cert.getNotAfter();
    }

    @Override
    public byte[] getTBSCertificate() throws CertificateEncodingException {
        return cert.getTBSCertificate();
    }

    @Override
    public byte[] getSignature() {
        return cert.getSignature();
    }

    @Override
    public String getSigAlgName() {
        return cert.getSigAlgName();
    }

    @Override
    public String getSigAlgOID() {
        return cert.getSigAlgOID();
    }

    @Override
    public byte[] getSigAlgParams() {
        return cert.getSigAlgParams();
    }

    @Override
    public boolean[] getIssuerUniqueID() {
        return cert.getIssuerUniqueID();
    }

    @Override
    public boolean[] getSubjectUniqueID() {
        return cert.getSubjectUniqueID();
    }

    @Override
    public boolean[] getKeyUsage() {
        return cert.getKeyUsage();
    }

    /**
     * Following the X509Certificate contract, -1 means the certificate is not a CA; otherwise the
     * result is the path length limit, or Integer.MAX_VALUE when there is no limit.
     */
    @Override
    public int getBasicConstraints() {
        return cert.getBasicConstraints();
    }

    @Override
    public byte[] getEncoded() throws CertificateEncodingException {
        return cert.getEncoded();
    }

    /**
     * Checks this certificate's signature with the key the caller passes, normally the issuer's
     * key; the key from getPublicKey plays no part unless it is the one passed in.
     */
    @Override
    public void verify(PublicKey key) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException {
        cert.verify(key);
    }

    @Override
    public void verify(PublicKey key, String sigProvider) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException {
        cert.verify(key, sigProvider);
    }

    @Override
    public String toString() {
        return cert.toString();
    }

    @Override
    public boolean hasUnsupportedCriticalExtension() {
        return cert.hasUnsupportedCriticalExtension();
    }

    @Override
    public Set<String> getCriticalExtensionOIDs() {
        return cert.getCriticalExtensionOIDs();
    }

    @Override
    public Set<String> getNonCriticalExtensionOIDs() {
        return cert.getNonCriticalExtensionOIDs();
    }

    /**
     * Returns the DER OCTET STRING that wraps the extension value, or null when the certificate
     * has no extension with that OID.
     */
    @Override
    public byte[] getExtensionValue(String oid) {
        return cert.getExtensionValue(oid);
    }
}

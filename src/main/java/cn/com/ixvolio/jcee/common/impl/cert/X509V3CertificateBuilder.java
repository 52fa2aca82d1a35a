/*
 * Assembles and signs an X.509 v3 certificate. The constructors fill a V3TBSCertificateGenerator
 * with serial, names, validity and public key. The add methods queue extensions in an
 * ExtensionsGenerator. build sets the signature algorithm, attaches any queued extensions, signs
 * the DER-encoded TBS structure with the ContentSigner, wraps TBS, algorithm and signature into a
 * Certificate, and converts it to a JDK X509Certificate. All extensions must be added before
 * build, because build reads the generator at that point.
 */
package cn.com.ixvolio.jcee.common.impl.cert;

import cn.com.ixvolio.jcee.common.impl.utils.CertificateConverter;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Vector;

import org.spongycastle.asn1.ASN1Encodable;
import org.spongycastle.asn1.ASN1EncodableVector;
import org.spongycastle.asn1.ASN1Integer;
import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.DERBitString;
import org.spongycastle.asn1.DEROutputStream;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.asn1.x509.BasicConstraints;
import org.spongycastle.asn1.x509.Certificate;
import org.spongycastle.asn1.x509.ExtendedKeyUsage;
import org.spongycastle.asn1.x509.Extension;
import org.spongycastle.asn1.x509.ExtensionsGenerator;
import org.spongycastle.asn1.x509.KeyUsage;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;
import org.spongycastle.asn1.x509.TBSCertificate;
import org.spongycastle.asn1.x509.Time;
import org.spongycastle.asn1.x509.V3TBSCertificateGenerator;
import org.spongycastle.operator.ContentSigner;

public class X509V3CertificateBuilder {
    private V3TBSCertificateGenerator tbsGen;
    private ExtensionsGenerator extGenerator;


    /**
     * Subject and issuer are parsed as X.500 names in string form, such as "CN=Test, O=Org", and
     * the dates are wrapped in ASN.1 Time before calling the main constructor.
     */
    public X509V3CertificateBuilder(
            String subject,
            String issuer,
            BigInteger serial,
            Date notBefore,
            Date notAfter,
            SubjectPublicKeyInfo publicKeyInfo) {
        this(new X500Name(subject),
                new X500Name(issuer),
                new ASN1Integer(serial),
                new Time(notBefore),
                new Time(notAfter),
                publicKeyInfo);
    }

    /**
     * Builds the outer certificate SEQUENCE in the order TBS, signature algorithm, then signature
     * bytes as a BIT STRING.
     */
    private static Certificate generateStructure(
            TBSCertificate tbsCert,
            AlgorithmIdentifier algId,
            byte[] signature) {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(tbsCert);
        v.add(algId);
        v.add(new DERBitString(signature));
        return Certificate.getInstance(new DERSequence(v));
    }

    /**
     * Every TBS field except the signature algorithm and extensions is set here. Those two depend
     * on the signer and the added extensions, so build sets them.
     */
    public X509V3CertificateBuilder(
            X500Name subject,
            X500Name issuer,
            ASN1Integer serialNumber,
            Time nBefore,
            Time nAfter,
            SubjectPublicKeyInfo publicKeyInfo) {
        this.tbsGen = new V3TBSCertificateGenerator();
        this.tbsGen.setSerialNumber(serialNumber);
        this.tbsGen.setSubject(subject);
        this.tbsGen.setIssuer(issuer);
        this.tbsGen.setStartDate(nBefore);
        this.tbsGen.setEndDate(nAfter);
        this.tbsGen.setSubjectPublicKeyInfo(publicKeyInfo);
        this.extGenerator = new ExtensionsGenerator();
    }

    /**
     * Authority and subject key identifiers are always added as non-critical extensions.
     */
    public void addAuthorityKeyIdentifier(
            ASN1Encodable authorityKeyIdentifier)
            throws IOException {
        extGenerator.addExtension(Extension.authorityKeyIdentifier, false, authorityKeyIdentifier);
    }

    public void addAuthorityKeyIdentifier(
            byte[] authorityKeyIdentifier) {
        extGenerator.addExtension(Extension.authorityKeyIdentifier, false, authorityKeyIdentifier);
    }

    /**
     * The ca argument is used as the extension's critical flag, not as the cA field. Whether the
     * subject is a CA comes from basicConstraints itself.
     */
    public void addBasicConstraints(
            boolean ca,
            BasicConstraints basicConstraints)
            throws IOException {
        extGenerator.addExtension(Extension.basicConstraints, ca, basicConstraints);
    }

    public void addExtendedKeyUsage(
            boolean critical,
            ExtendedKeyUsage usage)
            throws IOException {
        extGenerator.addExtension(Extension.extendedKeyUsage, critical, usage);
    }

    public void addExtension(
            ASN1ObjectIdentifier oid,
            boolean critical,
            ASN1Encodable value)
            throws IOException {
        extGenerator.addExtension(oid, critical, value);
    }

    public void addExtension(
            ASN1ObjectIdentifier oid,
            boolean critical,
            byte[] value) {
        extGenerator.addExtension(oid, critical, value);
    }

    /**
     * oids and extensions are parallel vectors read by the same index. The loop runs over
     * oids.size(), so extensions needs at least that many elements. Each Extension supplies only
     * its criticality and parsed value; its OID comes from the oids entry.
     */
    public void addExtensions(Vector oids, Vector extensions)
            throws IOException {
        for (int i = 0; i != oids.size(); i++) {
            Extension ext = (Extension) extensions.elementAt(i);
            extGenerator.addExtension((ASN1ObjectIdentifier) oids.elementAt(i), ext.isCritical(), ext.getParsedValue());
        }
    }

    public void addKeyUsage(
            boolean critical,
            KeyUsage usage)
            throws IOException {
        extGenerator.addExtension(Extension.keyUsage, critical, usage);
    }

    public void addSubjectKeyIdentifier(
            ASN1Encodable subjectKeyIdentifier)
            throws IOException {
        extGenerator.addExtension(Extension.subjectKeyIdentifier, false, subjectKeyIdentifier);
    }

    public void addSubjectKeyIdentifier(
            byte[] subjectKeyIdentifier) {
        extGenerator.addExtension(Extension.subjectKeyIdentifier, false, subjectKeyIdentifier);
    }


    public X509Certificate build(
            ContentSigner signer)
            throws IOException {
        tbsGen.setSignature(signer.getAlgorithmIdentifier());

        // Extensions are attached only when at least one was added, so a certificate without
        // extensions has no extensions field at all.
        if (!extGenerator.isEmpty()) {
            tbsGen.setExtensions(extGenerator.generate());
        }

        TBSCertificate tbsCert = tbsGen.generateTBSCertificate();


        // The TBS DER bytes are streamed into the signer. The stream is closed before
        // getSignature, so the signature covers exactly those bytes.
        OutputStream sOut = signer.getOutputStream();

        DEROutputStream dOut = new DEROutputStream(sOut);

        dOut.writeObject(tbsCert);

        sOut.close();
        byte[] sign = signer.getSignature();
        Certificate cert = generateStructure(tbsCert, signer.getAlgorithmIdentifier(), sign);
        try {
            // A CertificateException from the conversion is rethrown as CertRuntimeException,
            // keeping its message and cause.
            return CertificateConverter.fromBinary(cert.getEncoded());
        } catch (CertificateException e) {
            throw new CertRuntimeException(e.getMessage(), e);
        }
    }
}

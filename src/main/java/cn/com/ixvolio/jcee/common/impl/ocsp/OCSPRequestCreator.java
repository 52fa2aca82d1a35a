/*
 * Builds an OCSP request for one certificate without needing its issuer certificate. The
 * certificate is given directly or as a Base64 string parsed by CertificateBuilder. Its issuer
 * name, authority key identifier and serial number fill the CertID, and its own subject name
 * becomes the requestor name.
 */
package cn.com.ixvolio.jcee.common.impl.ocsp;

import cn.com.ixvolio.jcee.common.impl.utils.CertificateBuilder;
import cn.com.ixvolio.jcee.common.impl.utils.CertificateExtensionUtil;

import e.a.a.a.c.b;

import java.math.BigInteger;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.spongycastle.asn1.ASN1Integer;
import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.DEROctetString;
import org.spongycastle.asn1.ocsp.CertID;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.cert.ocsp.CertificateID;
import org.spongycastle.cert.ocsp.OCSPException;
import org.spongycastle.cert.ocsp.OCSPReq;
import org.spongycastle.cert.ocsp.OCSPReqBuilder;

/**
 * OCSP请求构建
 */
public class OCSPRequestCreator {

    /**
     * 根据证书字符串构建OCSP请求
     *
     * @param base64CertEncoded 证书字符串
     * @return OCSP请求
     * @throws OCSPException        OCSP异常
     * @throws CertificateException 证书异常
     */
    public static OCSPReq buildOCSPRequest(String base64CertEncoded) throws OCSPException, CertificateException {
        // A parse failure leaves here as CertificateException before any OCSP work starts.
        X509Certificate cert = CertificateBuilder.buildCertificate(base64CertEncoded);
        return buildOCSPRequest(cert);
    }

    /**
     * 根据证书构建OCSP请求
     *
     * @param cert 证书
     * @return OCSP请求
     * @throws OCSPException OCSP异常
     */
    public static OCSPReq buildOCSPRequest(X509Certificate cert) throws OCSPException {
        // Any exception thrown by the steps below, checked or unchecked, is rewrapped as
        // OCSPException with the original kept as its cause.
        try {
            // 构建证书id (SHA1)
            AlgorithmIdentifier digAlg = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.3.14.3.2.26"));
            // 签发者名称摘要
            byte[] issuerNameHash = b.b(new X500Name(cert.getIssuerX500Principal().getName()).getEncoded(), "SHA1");
            // 颁发机构密钥标识符作为签发者公钥摘要
            byte[] authKid = CertificateExtensionUtil.getAuthorityKeyIdentifier(cert);

            // The CertID fields go in the order hash algorithm, issuer name hash, issuer key hash,
            // serial number. The key-hash slot holds the authority key identifier bytes unchanged,
            // so its length follows that extension rather than the digest size.
            CertID certId = new CertID(digAlg, new DEROctetString(issuerNameHash), new DEROctetString(authKid),
                    new ASN1Integer(new BigInteger(cert.getSerialNumber().toByteArray())));
            CertificateID certificateID = new CertificateID(certId);
            // 获取请求者名称
            X500Name x500Name = new X500Name(cert.getSubjectX500Principal().getName());
            // 构建OCSP请求
            OCSPReqBuilder ocspReqBuilder = new OCSPReqBuilder();
            ocspReqBuilder.addRequest(certificateID);
            // The requestor is the checked certificate's own subject, rebuilt from its string
            // form. No signer is supplied, so build() yields an unsigned request.
            ocspReqBuilder.setRequestorName(x500Name);
            return ocspReqBuilder.build();
        } catch (Exception e) {
            throw new OCSPException("failed to build ocsp request", e);
        }
    }
}

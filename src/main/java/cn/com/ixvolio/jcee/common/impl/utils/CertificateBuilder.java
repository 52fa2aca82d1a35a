package cn.com.ixvolio.jcee.common.impl.utils;

import cn.com.ixvolio.jcee.common.impl.x509.SM2X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CRLException;
import java.security.cert.CertPath;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;

import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.cert.X509CertificateHolder;
import org.spongycastle.util.encoders.Base64;

public final class CertificateBuilder {
    /**
     * 生成证书对象(X509Certificate or SM2X509Certificate)。
     * 
     * @param certBytes 证书二进制数据
     * @return 证书对象
     * @throws CertificateException
     */
    public static X509Certificate buildCertificate(byte[] certBytes) throws CertificateException {
        X509CertificateHolder certHolder;

        try {
            certHolder = new X509CertificateHolder(certBytes);

            AlgorithmIdentifier sigOid = certHolder.getSignatureAlgorithm();
            // SM2 signature with SM3
            if (sigOid.getAlgorithm().getId().equals("1.2.156.10197.1.501")) {
                return new SM2X509Certificate(certHolder.toASN1Structure());
            }

        } catch (IOException e) {
            // Bytes that cannot be parsed as a certificate always end here, whatever their
            // signature algorithm.
            throw new CertificateException("failed to parse certificate");
        }

        // Uses the stream overload, so if the JCA factory fails this returns null instead of
        // throwing.
        return buildCertificate(new ByteArrayInputStream(certBytes));
    }

    /**
     * Build X509Certificate path from PKCS7 binaryStream. if no certpath found,throw
     * CertificateException.
     * 
     * @param in .P7B file (bin或pem)
     * @return the certificate path
     * @throws CertificateException
     */
    public static CertPath buildCertificatePath(InputStream in) throws CertificateException {
        CertificateFactory fact;

        CertPath certPath = null;
        boolean isBuilt = false;

        fact = CertificateFactory.getInstance("X.509");
        try {
            if (in != null) {
                // Each pass replaces certPath, so when the stream holds several PKCS7 blocks only
                // the last one is returned.
                try {
                    while (in.available() > 0) {
                        certPath = fact.generateCertPath(in, "PKCS7");
                        isBuilt = true;
                    }
                } finally {
                    // The caller's stream is always closed once it has been read.
                    in.close();
                }
            }
            // A null or empty stream produces no path and fails here with no message.
            if (!isBuilt) {
                throw new CertificateException();
            }
        } catch (IOException e) {
            throw new CertificateException();
        }
        return certPath;
    }

    /**
     * Build x509 crl instance.
     * 
     * @param crlBytes The certficate revocatoin list data
     * @return X509 crl object
     * @throws CRLException A crl build exception is thrown
     */
    public static X509CRL buildX509Crl(byte[] crlBytes) throws CRLException {
        // CRL
        CertificateFactory fact;
        ByteArrayInputStream inp;
        try {
            fact = CertificateFactory.getInstance("X.509");
            inp = new ByteArrayInputStream(crlBytes);
        } catch (Exception e) {
            throw new CRLException("Failed to build X.509 CRL");
        }
        try {
            inp.reset();
            inp.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Closing a ByteArrayInputStream has no effect, so the factory still reads every byte of
        // crlBytes from position zero.
        return (X509CRL) fact.generateCRL(inp);
    }

    /**
     * Build X509Certificate path from byte array.if no certpath found,throw CertificateException.
     * The byte array contains the PKCS7 Certificate
     * 
     * @param certBytes The content of the PKCS7 Certificate,the file name with(*.P7B)
     * @return Returns one CertPath object of the appropriate type 返回证书列表；
     */
    public static CertPath buildCertificatePath(byte[] certBytes) throws CertificateException {
        CertPath certPath = null;
        ByteArrayInputStream fact = null;
        try {

            try {
                CertificateFactory certificateFactory = CertificateFactory
                        .getInstance("X.509");
                fact = new ByteArrayInputStream(certBytes);

                // Expects exactly one PKCS7 structure; any failure, including null bytes, becomes
                // a CertificateException.
                certPath = certificateFactory.generateCertPath(fact, "PKCS7");
            } catch (Exception e) {
                throw new CertificateException("Failed to build P7B Certificate path.");
            }
        } finally {
            if (fact != null) {
                try {
                    fact.reset();
                    fact.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return certPath;
    }

    /**
     * 生成证书对象(X509Certificate/SM2X509Certificate)。
     * 
     * @param stream 证书 bin或pem
     * @return 证书对象，失败时返回null
     * @throws CertificateException
     */
    public static X509Certificate buildCertificate(InputStream stream)
            throws CertificateException {
        CertificateFactory fact;
        X509Certificate cert = null;

        try {
            // This exception is caught below like any other failure, so a null stream yields null
            // and never throws.
            if (stream == null) {
                throw new CertificateException("build Certificate failed.");
            }
            fact = CertificateFactory.getInstance("X.509");
            cert = (X509Certificate) fact.generateCertificate(stream);
        } catch (Exception e) {
            // Parse errors are printed and swallowed; callers must check for a null return.
            e.printStackTrace();
        }

        return cert;
    }

    public static X509Certificate buildCertificate(String pemOrBase64Str)
            throws CertificateException {
        // Any PEM header and footer markers are stripped, the rest is decoded as Base64, then
        // routed by signature algorithm.
        return buildCertificate(Base64.decode(pemOrBase64Str.replaceAll("-----[^-]*-----", "")));
    }
}

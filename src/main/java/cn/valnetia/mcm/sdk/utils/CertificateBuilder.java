/*
 * Turns encoded certificate data into JCA objects: single X.509 certificates from bytes, Base64
 * text or a stream, certificate paths from PKCS#7 data, and CRLs. The String overload decodes
 * Base64 and hands the bytes to the byte-array overload. That overload either wraps the parsed
 * structure in SM2X509Certificate or passes a stream to the InputStream overload, which uses
 * CertificateFactory. Failures are reported differently per method: most throw
 * CertificateException or CRLException, while the InputStream certificate builder returns null.
 */
package cn.valnetia.mcm.sdk.utils;

import cn.valnetia.easypki.x509.SM2X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CRLException;
import java.security.cert.CertPath;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.util.encoders.Base64;

public final class CertificateBuilder {

    /**
     * The bytes are parsed once with Bouncy Castle only to read the signature algorithm OID. When
     * it equals the constant below, the parsed structure is wrapped in SM2X509Certificate;
     * otherwise the same bytes are parsed again by the JCA factory. Bytes that Bouncy Castle
     * cannot parse throw CertificateException here and never reach the factory.
     */
    public static X509Certificate buildCertificate(byte[] certificate) throws CertificateException {
        try {
            X509CertificateHolder certificateHolder = new X509CertificateHolder(certificate);
            if (certificateHolder.getSignatureAlgorithm().getAlgorithm().getId().equals("1.2.156.10197.1.501")) {
                return new SM2X509Certificate(certificateHolder.toASN1Structure());
            }
        } catch (IOException e) {
            throw new CertificateException("failed to parse certificate");
        }

        InputStream in = new ByteArrayInputStream(certificate);
        return buildCertificate(in);
    }

    /**
     * A null stream skips reading, leaves generated false, and ends in CertificateException. Each
     * loop pass replaces the previous result, so only the last path read is returned. When the
     * stream is not null, it is closed whether or not reading succeeds.
     */
    public static CertPath buildCertificatePath(InputStream in) throws CertificateException {
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        CertPath certificatePath = null;

        boolean generated = false;
        try {
            if (in != null) {
                try {
                    while (in.available() > 0) {
                        certificatePath = certificateFactory.generateCertPath(in, "PKCS7");
                        generated = true;
                    }
                } finally {
                    in.close();
                }
            }
        } catch (IOException e) {
            throw new CertificateException();
        }

        if (!generated) {
            throw new CertificateException();
        }

        return certificatePath;
    }

    public static X509CRL buildX509Crl(byte[] certificate) throws CRLException {
        CertificateFactory certificateFactory;
        ByteArrayInputStream in;
        try {
            certificateFactory = CertificateFactory.getInstance("X.509");
            in = new ByteArrayInputStream(certificate);
        } catch (Exception e) {
            throw new CRLException("Failed to build X.509 CRL");
        }
        try {
            // ByteArrayInputStream.reset returns to the start and its close has no effect, so the
            // factory below still reads the whole array.
            in.reset();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return (X509CRL) certificateFactory.generateCRL(in);
    }

    public static CertPath buildCertificatePath(byte[] certificate) throws CertificateException {
        CertificateFactory certificateFactory;
        ByteArrayInputStream in = null;
        try {
            certificateFactory = CertificateFactory.getInstance("X.509");
            in = new ByteArrayInputStream(certificate);
            return certificateFactory.generateCertPath(in, "PKCS7");
        } catch (Exception e) {
            throw new CertificateException("Failed to build P7B Certificate path.");
        } finally {
            if (in != null) {
                try {
                    in.reset();
                    in.close();
                } catch (IOException f) {
                    f.printStackTrace();
                }
            }
        }
    }

    /**
     * For null input or any parse failure the result is null, because the exception is printed and
     * not rethrown.
     */
    public static X509Certificate buildCertificate(InputStream in) throws CertificateException {
        CertificateFactory certificateFactory;
        X509Certificate x509Certificate = null;
        try {
            if (in == null) {
                throw new CertificateException("build Certificate failed.");
            }

            certificateFactory = CertificateFactory.getInstance("X.509");
            x509Certificate = (X509Certificate) certificateFactory.generateCertificate(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return x509Certificate;
    }

    public static X509Certificate buildCertificate(String certificate) throws CertificateException {
        return buildCertificate(Base64.decode(certificate));
    }
}

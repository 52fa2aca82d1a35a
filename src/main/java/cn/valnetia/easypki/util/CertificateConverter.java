/*
 * Turns certificate text or DER bytes into an X509Certificate: fromPEM cuts the Base64 body out
 * from between the markers, fromBase64 trims and decodes it, and fromBinary picks the class.
 * fromBinary parses the bytes with Bouncy Castle only to read the subject key algorithm and its
 * parameters. An EC key on the SM2 curve gets an SM2X509Certificate, and any other key gets the
 * platform's default X.509 factory.
 */
package cn.valnetia.easypki.util;

import cn.valnetia.easypki.x509.SM2X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.util.encoders.Base64;

public class CertificateConverter {
    /**
     * 从BASE64字符串中获取证书对象。
     */
    public static X509Certificate fromBase64(String base64CertData) throws CertificateException {
        return fromBinary(Base64.decode(base64CertData.trim()));
    }

    /**
     * 从二进制字节数组中获取证书对象。
     */
    public static X509Certificate fromBinary(byte[] certBytes) throws CertificateException {
        // Bytes that are not a certificate make the holder constructor throw IOException, which is
        // reported as a CertificateException that drops the cause.
        try {
            X509CertificateHolder certHolder = new X509CertificateHolder(certBytes);
            String keyOID = certHolder.getSubjectPublicKeyInfo().getAlgorithm().getAlgorithm().getId();
            // EC public keys on the SM2 named curve are routed to SM2X509Certificate.
            String curveOID = String.valueOf(certHolder.getSubjectPublicKeyInfo().getAlgorithm().getParameters());
            if ("1.2.840.10045.2.1".equals(keyOID) && "1.2.156.10197.1.301".equals(curveOID)) {// id-ecPublicKey, sm2p256v1
                return new SM2X509Certificate(certHolder.toASN1Structure());
            }
        } catch (IOException e) {
            throw new CertificateException("failed to parse certificate");
        }
        // Reached for every key that is not SM2, so the same bytes are parsed a second time, this
        // time by the platform factory.
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(certBytes));
    }

    /**
     * 从PEM编码的证书字符串中获取X509Certificate证书对象。
     */
    public static X509Certificate fromPEM(String pemCertificate) throws CertificateException {
        // Line breaks are removed first so the Base64 body becomes one run between the markers.
        String str = pemCertificate.trim().replace("\n", "").replace("\r", "");
        if (!str.contains("-----BEGIN CERTIFICATE-----")) {
            throw new IllegalArgumentException("invalid pem certificate");
        }
        // "-----BEGIN CERTIFICATE-----MIIB...-----END CERTIFICATE-----" splits into "",
        // "BEGIN CERTIFICATE", "MIIB...", "END CERTIFICATE".
        String[] items = str.split("-----");
        if (4 != items.length) {
            throw new IllegalArgumentException("invalid pem certificate");
        }
        return fromBase64(items[2]);
    }
}

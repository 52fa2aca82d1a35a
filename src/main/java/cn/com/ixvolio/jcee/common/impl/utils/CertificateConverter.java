package cn.com.ixvolio.jcee.common.impl.utils;

import cn.com.ixvolio.jcee.common.impl.x509.SM2X509Certificate;

import e.a.a.a.c.PemEncoder;
import e.a.a.a.c.f.a.Base64Util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.cert.X509CertificateHolder;

public class CertificateConverter {
    /**
     * 从BASE64字符串中获取证书对象。
     *
     * @param base64CertData 证书BASE64内容数据
     * @return 返回X509Certificate对象
     * @throws CertificateException 转换为证书对象失败
     */
    public static X509Certificate fromBase64(String base64CertData) throws CertificateException {
        // Surrounding whitespace is trimmed before decoding.
        byte[] certBytes = Base64Util.decode(base64CertData.trim());
        return fromBinary(certBytes);
    }

    /**
     * 从BASE64字节数组中获取证书对象。
     *
     * @param base64CertData 证书BASE64内容数据
     * @return 返回X509Certificate对象
     * @throws CertificateException 转换为证书对象失败
     */
    public static X509Certificate fromBase64(byte[] base64CertData) throws CertificateException {
        byte[] certBytes = Base64Util.decodeBytes(base64CertData);
        return fromBinary(certBytes);
    }

    /**
     * 从二进制字节数组中获取证书对象。
     *
     * @param certBytes 输入的二进制字节数组
     * @return 返回X509Certificate对象
     * @throws CertificateException 转换为证书对象失败
     */
    public static X509Certificate fromBinary(byte[] certBytes) throws CertificateException {
        try {
            X509CertificateHolder certHolder = new X509CertificateHolder(certBytes);
            String keyOID = certHolder.getSubjectPublicKeyInfo().getAlgorithm().getAlgorithm().getId();
            // Only EC public keys on the SM2 curve are routed to SM2X509Certificate.
            if ("1.2.840.10045.2.1".equals(keyOID)// id-ecPublicKey
                    && new ASN1ObjectIdentifier("1.2.156.10197.1.301").equals(
                            certHolder.getSubjectPublicKeyInfo().getAlgorithm().getParameters())) {// sm2p256v1
                return new SM2X509Certificate(certHolder.toASN1Structure());
            }

        } catch (IOException e) {
            // Unparseable bytes fail here; the JCA factory below only sees certificates whose key
            // is not on the SM2 curve.
            throw new CertificateException("failed to parse certificate");
        }
        return fromInputStream(new ByteArrayInputStream(certBytes));
    }

    /**
     * 从输入的二进制证书流中获取X509Certificate证书对象。
     *
     * @param in 输入的二进制证书流
     * @return 返回X509Certificate证书对象
     * @throws CertificateException 建立证书对象失败
     */
    public static X509Certificate fromInputStream(InputStream in) throws CertificateException {
        CertificateFactory fact;
        X509Certificate cert = null;

        if (in == null) {
            // A null stream raises IllegalArgumentException, not CertificateException.
            throw new IllegalArgumentException("input stream cannot be null");
        }


        fact = CertificateFactory.getInstance("X.509");
        cert = (X509Certificate) fact.generateCertificate(in);


        return cert;
    }

    /**
     * 从PEM编码的证书字符串中获取X509Certificate证书对象。
     *
     * @param pemCertificate PEM编码的证书字符串
     * @return 返回X509Certificate证书对象
     * @throws CertificateException 建立证书对象失败
     */
    public static X509Certificate fromPEMString(String pemCertificate) throws CertificateException {
        // Line breaks are removed first so the Base64 body becomes one run between the markers.
        String str = pemCertificate.trim().replace("\n", "").replace("\r", "");
        if (!str.contains("-----BEGIN CERTIFICATE-----")) {
            throw new IllegalArgumentException("invalid pem certificate");
        }

        // With the breaks removed, "-----BEGIN CERTIFICATE-----MIIB...-----END CERTIFICATE-----"
        // splits into "", "BEGIN CERTIFICATE", "MIIB...", "END CERTIFICATE"; the trailing empty
        // string is dropped, which leaves 4 items.
        String[] items = str.split("-----");
        // Text before the header, or more than one certificate, gives a different count and is
        // rejected.
        if (4 != items.length) {
            throw new IllegalArgumentException("invalid pem certificate");
        }

        return fromBase64(items[2]);
    }

    /**
     * 将证书对象转换成Base64编码字符串。
     *
     * @param cert 证书对象
     * @return 返回证书对应的Base64编码字符串
     * @throws CertificateEncodingException 转换失败
     */
    public static String toBase64String(X509Certificate cert) throws CertificateEncodingException {
        return Base64Util.encode(cert.getEncoded());
    }

    /**
     * 将base64编码的证书数据转换成PEM表达（-----BEGIN CERTIFICATE-----）
     *
     * @param certBase64 Base64编码的证书内容
     * @return 返回的PEM编码的字符串
     * @throws IOException 输出数据失败
     */
    public static String toPEMString(String certBase64) throws IOException {
        return PemEncoder.encode(certBase64, 1);
    }

    /**
     * 将证书对象转换成PEM表达（-----BEGIN CERTIFICATE-----）
     *
     * @param cert 证书对象
     * @return 返回证书对象对应的PEM表示
     * @throws CertificateEncodingException 转换失败
     */
    public static String toPEMString(X509Certificate cert) throws CertificateEncodingException {
        return PemEncoder.encode(cert);
    }
}

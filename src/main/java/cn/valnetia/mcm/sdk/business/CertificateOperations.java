/*
 * Defines the certificate-with-key contract used by CertificateManager. The store returns lists of
 * these, which are wrapped in Certificate, and CertificateManager.createCsr calls createCsr
 * through this type with null as the first argument and the PIN as the second.
 */
package cn.valnetia.mcm.sdk.business;

import cn.valnetia.mcm.sdk.data.response.PkiResult;

import java.security.cert.X509Certificate;

import org.bouncycastle.pkcs.PKCS10CertificationRequest;

public interface CertificateOperations {
    PkiResult signText(String hashAlgm, String plainText);

    PkiResult signTextWithFlag(String hashAlgm, boolean detach, String plainText);

    PkiResult signBytesWithFlag(byte[] plainText, boolean detach, String oid);

    PKCS10CertificationRequest createCsr(String signHashAlg, String oid);

    PkiResult decryptText(String algm, String base64Cipher);

    X509Certificate getX509Certificate();

    String getSubjectName();

    PkiResult signHash(byte[] hash, String oid);

    boolean isPrivateKeyAccessible();

    PkiResult decryptBytes(byte[] data, String oid);

    PinManager getPinManager();
}

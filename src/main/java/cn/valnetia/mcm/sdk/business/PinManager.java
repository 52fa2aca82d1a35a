/*
 * Defines PIN-gated key operations: signing raw data or building PKCS#7 signatures, encryption and
 * decryption, and changing the PIN. CertificateManager.updatePin obtains one from a certificate
 * wrapper and calls updatePin with the certificate's own id, then reads the result's success flag
 * and message. The constants name a SHA-1 with RSA and an SM3 with SM2 signature algorithm.
 */
package cn.valnetia.mcm.sdk.business;

import cn.valnetia.easypki.provider.identifier.EPAlgorithmIdentifier;
import cn.valnetia.mcm.sdk.data.response.PinUpdateResult;
import cn.valnetia.mcm.sdk.data.response.PkiResult;

import java.security.cert.X509Certificate;
import java.util.List;

import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.operator.ContentSigner;

public interface PinManager {
    /**
     * Interface fields are implicitly public static final, so both identifiers are shared
     * constants for every implementer.
     */
    AlgorithmIdentifier DEFAULT_SIGNATURE_ALGM = EPAlgorithmIdentifier.SHA1_WITH_RSA_ENCRYPTION_ALGORITHM;
    AlgorithmIdentifier SM2_SIGNATURE_ALGM = EPAlgorithmIdentifier.SM3_WITH_SM2_ENCRYPTION_ALGORITHM;

    PkiResult signData(byte[] data, String pin, X509Certificate certificate);

    PkiResult encryptData(X509Certificate certificate, byte[] data, String pin);

    PkiResult decryptWithPin(X509Certificate certificate, byte[] data, String pin, String algorithm);

    PinUpdateResult updatePin(String certId, String oldPin, String newPin);

    PkiResult signPkcs7(byte[] data, boolean detached, String pin, X509Certificate certificate, ContentSigner signer, List<X509Certificate> chain);

    PkiResult signRaw(byte[] data, String pin, X509Certificate certificate);
}

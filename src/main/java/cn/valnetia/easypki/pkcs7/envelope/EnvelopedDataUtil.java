package cn.valnetia.easypki.pkcs7.envelope;

import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * JCE objects for a content-encryption algorithm named by its OID.
 */
class EnvelopedDataUtil {
    private static final Provider PROVIDER = new BouncyCastleProvider();

    static KeyGenerator createKeyGenerator(ASN1ObjectIdentifier encryptionOID) throws CMSException {
        try {
            return KeyGenerator.getInstance(encryptionOID.getId(), PROVIDER);
        } catch (GeneralSecurityException e) {
            throw new CMSException("cannot create key generator: " + e.getMessage(), e);
        }
    }

    static Cipher createCipher(ASN1ObjectIdentifier encryptionOID) throws CMSException {
        try {
            return Cipher.getInstance(encryptionOID.getId(), PROVIDER);
        } catch (GeneralSecurityException e) {
            throw new CMSException("cannot create cipher: " + e.getMessage(), e);
        }
    }

    /**
     * Block ciphers in CBC mode need only an IV, which the cipher draws itself at init, so there are
     * no parameters to generate beforehand.
     */
    static AlgorithmParameters generateParameters(ASN1ObjectIdentifier encryptionOID, SecretKey encKey, SecureRandom random) {
        return null;
    }
}

/*
 * Wraps a CMS content-encryption key under a recipient public key, and the key's algorithm name
 * decides how. "RSA" keys go through a JCE wrapping cipher with a fallback to plain encryption,
 * and every other key is encrypted with the SparkCipher "SM2" engine. The constructor sets the
 * key-encryption AlgorithmIdentifier by the same name test, so the identifier written into the
 * recipient info matches the path generateWrappedKey takes. Both paths first turn the generic key
 * into a JCE Key through getJceKey.
 */
package cn.com.ixvolio.jcee.common.impl.pkcs7.envelope;

import cn.com.ixvolio.jcee.common.impl.CipherException;
import cn.com.ixvolio.jcee.common.impl.SparkCipher;

import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.ProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.jcajce.util.DefaultJcaJceHelper;
import org.spongycastle.operator.AsymmetricKeyWrapper;
import org.spongycastle.operator.GenericKey;
import org.spongycastle.operator.OperatorException;

public class SparkAsymmetricKeyWrapper
    extends AsymmetricKeyWrapper
{
    private SecureRandom random;
    private OperatorHelper helper;
    /**
     * Handed to the helper when the wrapping cipher is created; it starts empty and nothing in
     * this class adds to it.
     */
    private Map           extraMappings;
    private PublicKey publicKey;

    public SparkAsymmetricKeyWrapper(PublicKey publicKey)
    {
        // The call to super must be the first statement, so the identifier is chosen inline. An
        // "RSA" key gets the rsaEncryption OID; any other key gets the OID that
        // SparkKeyTransEnvelopedRecipient.getRecipientOperator matches to send the recipient down
        // its SM2 path.
        super((publicKey.getAlgorithm().equals("RSA"))?new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.1"), null):new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.301.3"), null));

        this.helper = new OperatorHelper(new DefaultJcaJceHelper());
        extraMappings = new HashMap();
        this.publicKey = publicKey;
    }

    public SparkAsymmetricKeyWrapper(X509Certificate certificate)
    {
        // Only the certificate's public key is kept, not the certificate.
        this(certificate.getPublicKey());
    }

    /**
     * Meant for subclasses that supply their own identifier; it sets none of the fields above.
     */
    protected SparkAsymmetricKeyWrapper(AlgorithmIdentifier encAlgId)
    {
        super(encAlgId);
    }

    /**
     * A Key representation is returned as it is, and raw bytes are wrapped in a SecretKeySpec
     * named "ENC". Any other representation throws IllegalArgumentException. The RSA wrap uses the
     * Key itself, while both encrypt paths use only its getEncoded bytes.
     */
    private Key getJceKey(GenericKey key)
    {
        if (key.getRepresentation() instanceof Key)
        {
            return (Key)key.getRepresentation();
        }
        else if (key.getRepresentation() instanceof byte[])
        {
            return new SecretKeySpec((byte[])key.getRepresentation(), "ENC");
        }
        else
        {
            throw new IllegalArgumentException("unknown generic key type");
        }
    }

    /**
     * First tries Cipher.WRAP_MODE (3), passing parameters from the identifier when the helper
     * returns any. If the provider refuses to wrap, encryptedKeyBytes stays null and the cipher is
     * re-initialised in ENCRYPT_MODE (1) to encrypt the key's encoded bytes. Only a failure in
     * that second attempt becomes an OperatorException.
     */
    private byte[] rsaGenerateWrappedKey(GenericKey contentEncryptionKey) throws OperatorException {
        Cipher keyEncryptionCipher = this.helper.createAsymmetricWrapper(this.getAlgorithmIdentifier().getAlgorithm(), this.extraMappings);
        AlgorithmParameters algorithmParameters = this.helper.createAlgorithmParameters(this.getAlgorithmIdentifier());
        byte[] encryptedKeyBytes = null;

        try {
            if (algorithmParameters != null) {
                keyEncryptionCipher.init(3, this.publicKey, algorithmParameters, this.random);
            } else {
                keyEncryptionCipher.init(3, this.publicKey, this.random);
            }

            encryptedKeyBytes = keyEncryptionCipher.wrap(this.getJceKey(contentEncryptionKey));
        } catch (GeneralSecurityException e) {
            // wrapping unsupported, fall back to encrypting the raw key below
        } catch (IllegalStateException e) {
            // wrapping unsupported, fall back to encrypting the raw key below
        } catch (UnsupportedOperationException e) {
            // wrapping unsupported, fall back to encrypting the raw key below
        } catch (ProviderException e) {
            // wrapping unsupported, fall back to encrypting the raw key below
        }

        if (encryptedKeyBytes == null) {
            try {
                keyEncryptionCipher.init(1, this.publicKey, this.random);
                encryptedKeyBytes = keyEncryptionCipher.doFinal(this.getJceKey(contentEncryptionKey).getEncoded());
            } catch (InvalidKeyException e) {
                throw new OperatorException("unable to encrypt contents key", e);
            } catch (GeneralSecurityException e) {
                throw new OperatorException("unable to encrypt contents key", e);
            }
        }

        return encryptedKeyBytes;
    }

    @Override
    public byte[] generateWrappedKey(GenericKey encryptedKey) throws OperatorException {
        // The match is exact and case-sensitive. For example, a key reporting "rsa" would take the
        // SM2 path.
        return (this.publicKey.getAlgorithm().equals("RSA"))?rsaGenerateWrappedKey(encryptedKey):sm2GenerateWrappedKey(encryptedKey);
    }


    /**
     * Encrypts the encoded content key with SM2 under the public key. If one of the listed
     * exceptions occurs, it is printed and the method throws OperatorException.
     */
    private byte[] sm2GenerateWrappedKey(GenericKey encryptedKey) throws OperatorException {
        try {
            SparkCipher localCipher = SparkCipher.getInstance("SM2");
            localCipher.init(Cipher.ENCRYPT_MODE, this.publicKey);
            localCipher.update(this.getJceKey(encryptedKey).getEncoded());
            return localCipher.doFinal();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (CipherException e) {
            e.printStackTrace();
        }
        throw new OperatorException("unable to encrypt contents key");
    }
}

/*
 * Wraps a CMS content-encryption key with a recipient's public key for key-transport enveloping.
 * The constructor picks the algorithm identifier from the key's algorithm name. generateWrappedKey
 * makes the same RSA-or-not test again and sends the key either down a JCA Cipher path or down an
 * SM2AsymmetricCipher path. Both paths turn the GenericKey into a JCA Key through getJceKey.
 */
package cn.valnetia.easypki.pkcs7.envelope;

import cn.valnetia.easypki.crypto.CipherException;
import cn.valnetia.easypki.crypto.SM2AsymmetricCipher;

import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.ProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.jcajce.util.DefaultJcaJceHelper;
import org.bouncycastle.operator.AsymmetricKeyWrapper;
import org.bouncycastle.operator.GenericKey;
import org.bouncycastle.operator.OperatorException;

public class EPAsymmetricKeyWrapper extends AsymmetricKeyWrapper {
	
	private SecureRandom       random;
    private OperatorHelper	   helper;
    /**
     * Empty map handed to the helper when it creates the RSA wrapping cipher.
     */
    private Map                extraMappings;
	private PublicKey 		   publicKey;
	
	public EPAsymmetricKeyWrapper(X509Certificate publicCert) {
    	this(publicCert.getPublicKey());
    }

	public EPAsymmetricKeyWrapper(PublicKey publicKey) {
		// The test is an exact, case-sensitive match on "RSA". Any other algorithm name, such as
		// "EC", selects the second identifier, so the SM2 path is what every non-RSA key gets.
		super("RSA".equals(publicKey.getAlgorithm())?new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.1")):
			new AlgorithmIdentifier( new ASN1ObjectIdentifier("1.2.156.10197.1.301.3")));
		helper = new OperatorHelper(new DefaultJcaJceHelper());
		extraMappings = new HashMap();
		this.publicKey = publicKey;
	}

	/**
	 * Leaves publicKey, helper and extraMappings unset. The inherited generateWrappedKey reads
	 * publicKey, so a subclass built this way has to supply its own wrapping.
	 */
	protected EPAsymmetricKeyWrapper(AlgorithmIdentifier identifier) {
		super(identifier);
	}

	@Override
	public byte[] generateWrappedKey(GenericKey encryptionKey)
			throws OperatorException {
		// This must make the same choice as the constructor, so that the identifier written into
		// the recipient info names the cipher actually used.
		return "RSA".equals(publicKey.getAlgorithm())?rsaGenerateWrappedKey(encryptionKey):sm2GenerateWrappedKey(encryptionKey);		
	}
	private byte[] rsaGenerateWrappedKey(GenericKey encryptionKey)
			throws OperatorException {		
        // The cipher is looked up from the identifier's OID, which on this path is always the RSA
        // one chosen in the constructor.
        Cipher keyEncryptionCipher = helper.createAsymmetricWrapper(this.getAlgorithmIdentifier().getAlgorithm(), extraMappings);
        byte[] encryptedKeyBytes = null;
        // When the helper yields parameters they go to init. Otherwise init runs without them.
        AlgorithmParameters algParams = helper.createAlgorithmParameters(this.getAlgorithmIdentifier());

        try
        {
            //
            // use Cipher.WRAP_MODE for key wrapping.
            //
            if (algParams != null)
            {
                keyEncryptionCipher.init(Cipher.WRAP_MODE, publicKey, algParams, random);
            }
            else
            {
                keyEncryptionCipher.init(Cipher.WRAP_MODE, publicKey, random);
            }
            encryptedKeyBytes = keyEncryptionCipher.wrap(getJceKey(encryptionKey));
        }
        catch (GeneralSecurityException e)
        {
        }
        catch (IllegalStateException e)
        {
        }
        catch (UnsupportedOperationException e)
        {
        }
        catch (ProviderException e)
        {
        }
        // Reached when wrap threw one of the four exception types caught above. The same cipher is
        // then re-initialised to plainly encrypt the key's encoded bytes, and failures here do
        // surface as OperatorException.
        if (encryptedKeyBytes == null)
        {
            //
            // we couldn't use key wrapping for this key, so we'll do it the hard way by encrypting the bytes.
            //
            try
            {
                keyEncryptionCipher.init(Cipher.ENCRYPT_MODE, publicKey, random);
                encryptedKeyBytes = keyEncryptionCipher.doFinal(getJceKey(encryptionKey).getEncoded());
            }
            catch (InvalidKeyException e)
            {
                throw new OperatorException("unable to encrypt contents key", e);
            }
            catch (GeneralSecurityException e)
            {
                throw new OperatorException("unable to encrypt contents key", e);
            }
        }

        return encryptedKeyBytes;
	}
	/**
	 * Encrypts the raw encoded key bytes in one update/doFinal pass. A CipherException is rethrown
	 * as OperatorException, with its message appended and the cause kept.
	 */
	private byte[] sm2GenerateWrappedKey(GenericKey encryptionKey)
			throws OperatorException {
		SM2AsymmetricCipher cipher;
		try {
			cipher = new SM2AsymmetricCipher();
			// 1 = encrypt mode
			cipher.init(1, publicKey);
			cipher.update(getJceKey(encryptionKey).getEncoded());
			return cipher.doFinal();
		} catch (CipherException e) {
			throw new OperatorException("加密失败:"+e.getMessage(),e);
		}
	}
    /**
     * A Key representation, which is what EPCMSOutputEncryptor.getKey supplies, is returned as is.
     * Raw bytes become a SecretKeySpec labelled "ENC" so both paths can call getEncoded, and any
     * other representation is rejected.
     */
    private Key getJceKey(
    		GenericKey key)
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

}

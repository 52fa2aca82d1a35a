/*
 * Recovers the content-encryption key for a CMS key-transport recipient and builds the decryptor
 * for the enveloped content. getRecipientOperator chooses the key path by the key-encryption OID.
 * The SM2 OID goes to this class's extractSecretKey, which decrypts with SM2 using the private key
 * or, when built from an InputDecryptor, runs the encrypted key through that decryptor. Any other
 * OID uses the inherited JCA extraction. The recovered key's algorithm name then selects either
 * in-memory SM4-CBC decryption or a streaming JCA cipher.
 */
package cn.valnetia.easypki.pkcs7.envelope;

import cn.valnetia.easypki.crypto.SM2AsymmetricCipher;
import cn.valnetia.easypki.crypto.SM4SymmetricCipher;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.Key;
import java.security.PrivateKey;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.IOUtils;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.RecipientOperator;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipient;
import org.bouncycastle.jcajce.io.CipherInputStream;
import org.bouncycastle.operator.InputDecryptor;

public class EPKeyTransEnvelopedRecipient extends JceKeyTransRecipient {
	private PrivateKey privateKey;
	public EPKeyTransEnvelopedRecipient(PrivateKey privateKey) {
		super(privateKey);
		this.privateKey = privateKey;
	}
    @Override
    protected Key extractSecretKey(
        AlgorithmIdentifier    keyEncryptionAlgorithm,
        AlgorithmIdentifier    contentEncryptionAlgorithm,
        byte[]                 encryptedContentEncryptionKey)
        throws CMSException
    {
    	try{
    		SecretKeySpec key = null;
    		// A non-null privateKey means the PrivateKey constructor was used; the InputDecryptor
    		// constructor sets it to null.
    		if (privateKey != null){
    			SM2AsymmetricCipher sm2Cipher = new SM2AsymmetricCipher();
    			// 0 = decrypt mode
    			sm2Cipher.init(0, privateKey);
    			sm2Cipher.update(encryptedContentEncryptionKey);
    			byte[] sks = sm2Cipher.doFinal();
    			// The key is labelled "AES" whatever its bytes are. getRecipientOperator picks the
    			// content path from the name the key reports.
    			key = new SecretKeySpec(sks,"AES");
    		}else{
	            ByteArrayInputStream eciIn = new ByteArrayInputStream(encryptedContentEncryptionKey);
	            InputStream dataIn = this.inputDecryptor.getInputStream(eciIn);
	            // The whole decrypted stream is read into memory and taken as the key bytes.
	            key = new SecretKeySpec(IOUtils.toByteArray(dataIn),"AES");
    		}
            return key;
    	}catch(Exception e){
    		e.printStackTrace();
    		throw new CMSException("exception unwrapping key: " + e.getMessage(), e);
    	}
        
    }
	private InputDecryptor inputDecryptor = null;

	public EPKeyTransEnvelopedRecipient(InputDecryptor inputDecryptor) {
		super(null);
		privateKey= null;
		this.inputDecryptor = inputDecryptor;
	}

	public RecipientOperator getRecipientOperator(
			AlgorithmIdentifier keyEncryptionAlgorithm,
			AlgorithmIdentifier contentEncryptionAlgorithm, byte[] encryptedContentKey)
			throws CMSException {
		Key sKey;

		// This is an exact match on the dotted OID, and it is the same OID that
		// EPAsymmetricKeyWrapper writes for non-RSA keys.
		if ("1.2.156.10197.1.301.3".equals(keyEncryptionAlgorithm.getAlgorithm().getId())) {
			sKey = this.extractSecretKey(keyEncryptionAlgorithm, contentEncryptionAlgorithm,
							encryptedContentKey);
		} else {
			sKey = super.extractSecretKey(keyEncryptionAlgorithm,
					contentEncryptionAlgorithm, encryptedContentKey);
		}
		String algorithmName = sKey.getAlgorithm();
		// A name starting with "SM4", or with that dotted OID prefix, selects the SM4 branch.
		// Every other name goes to the JCA cipher.
		if (algorithmName.startsWith("SM4") || algorithmName.startsWith("1.2.156.10197.1.104")) {
			final Key secretKey = sKey;
			return new RecipientOperator(new InputDecryptor() {
				private InputStream doDecrypt(InputStream ciph){
					try {
						// The content identifier's parameters must be an octet string holding the
						// IV. Any other type fails the cast and surfaces as IllegalStateException.
						DEROctetString iv = (DEROctetString) contentEncryptionAlgorithm.getParameters();
						SM4SymmetricCipher sm4Cipher = new SM4SymmetricCipher("CBC");
						// 2 = decrypt mode
						sm4Cipher.init(2, secretKey.getEncoded(),iv.getOctets());
						// The entire ciphertext is read and decrypted at once, so the content is
						// held fully in memory, unlike in the streaming branch below.
						sm4Cipher.update(org.apache.commons.io.IOUtils.toByteArray(ciph));
						byte[] data = sm4Cipher.doFinal();
						return new ByteArrayInputStream(data);
					} catch (Exception e) {
						e.printStackTrace();
						throw new IllegalStateException("exception decrypting content: " + e.getMessage(), e);
					} 
				}
				public AlgorithmIdentifier getAlgorithmIdentifier() {
					return contentEncryptionAlgorithm;
				}
				public InputStream getInputStream(InputStream dataIn) {
					return doDecrypt(dataIn);
				}
			});
		} else {
			// The inherited content helper builds the cipher from the key and the content
			// identifier.
			final Cipher dataCipher = contentHelper.createContentCipher(sKey,
					contentEncryptionAlgorithm);
			return new RecipientOperator(new InputDecryptor() {
				public AlgorithmIdentifier getAlgorithmIdentifier() {
					return contentEncryptionAlgorithm;
				}

				public InputStream getInputStream(InputStream dataIn) {
					return new CipherInputStream(dataIn, dataCipher);
				}
			});

		}
	}

}

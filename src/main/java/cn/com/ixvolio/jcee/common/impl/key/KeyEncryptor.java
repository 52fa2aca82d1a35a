package cn.com.ixvolio.jcee.common.impl.key;

import cn.com.ixvolio.jcee.exception.JCEEException;

import java.security.Key;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;

import javax.crypto.EncryptedPrivateKeyInfo;

public class KeyEncryptor {

	/** 
	 * Decrypt a private key in PKCS#8 format secured using proprietary algorithm.
	 * @param encryptedPrivateKeyInfo DER represntation of the encrypted private
	 * key. Cannot be null.
	 * @param passwordBytes Password to decypher the key. Cannot be null.
	 * @return DER represntation of the decrypted private key.
	 * @exception UnrecoverableKeyException if decrypting the key failed.
	*/
	public static byte[] decryptKey(byte[] encryptedPrivateKeyInfo, byte[] passwordBytes) 
			throws UnrecoverableKeyException
	{
		try {
			EncryptedPrivateKeyInfo epki = 
				new EncryptedPrivateKeyInfo(encryptedPrivateKeyInfo);
			byte[] encryptedKey = epki.getEncryptedData();
			byte[] digest = new byte[20];
			System.arraycopy(encryptedKey, 0, digest, 0, 20);
			byte[] checksum = new byte[20];
			System.arraycopy(encryptedKey, encryptedKey.length    - 20, checksum, 0, 20);
			int size = encryptedKey.length - 40;
			byte[] keyBytes = new byte[size];
			MessageDigest sha = MessageDigest.getInstance("SHA1");
			for (int i = 0; i < size; ) {
				sha.reset();
				sha.update(passwordBytes);
				sha.update(digest);
				sha.digest(digest, 0, digest.length);
				for (int k = 0; (k < digest.length) && (i < size); k++, i++) {
					keyBytes[i] = (byte)(digest[k] ^ encryptedKey[i + 20]);
				}
			}
			sha.reset();
			sha.update(passwordBytes);
			sha.update(keyBytes);
			if (!MessageDigest.isEqual(checksum, sha.digest()))
				throw new UnrecoverableKeyException("checksum mismatch");
			return keyBytes;
		}
		catch (Exception e) {
			throw new UnrecoverableKeyException(e.getMessage());
		}
	}
	
	/** 
	 * Encrypt a private key in PKCS#8 format using proprietary algorithm.
	 * @param key the private key to encrypt. Cannot be null.
	 * @param passwordBytes Password to use while encrypting the key. Cannot be null.
	 * @return DER represntation of the encrypted Pripvate key.
	 * @exception JCEEException if encrypting the key failed.
	 */
	public static byte[] encryptKey(Key key, byte[] passwordBytes) throws JCEEException
	{
		try
		{
			MessageDigest sha = MessageDigest.getInstance("SHA1");
			java.security.SecureRandom saltGen = 
				java.security.SecureRandom.getInstance ("SHA1PRNG");
			byte[] keyBytes = key.getEncoded();
			int size = keyBytes.length + 20 * 2;
			byte[] encryptedKey = new byte[size];
			byte[] saltBits = saltGen.getSeed(20);
			System.arraycopy(saltBits, 0, encryptedKey, 0, 20);
			for (int i = 0; i < keyBytes.length; ) {
				sha.reset();
				sha.update(passwordBytes);
				sha.update(saltBits);
				sha.digest(saltBits, 0, saltBits.length);
				for (int k = 0; (k < saltBits.length) && (i < keyBytes.length); k++, i++) {
					encryptedKey[i + 20] = (byte)(saltBits[k] ^ keyBytes[i]);
				}
			}
			sha.reset();
			sha.update(passwordBytes);
			sha.update(keyBytes);
			sha.digest(encryptedKey, encryptedKey.length - 20,  20);
			EncryptedPrivateKeyInfo epki = 
				new EncryptedPrivateKeyInfo("1.3.6.1.4.1.42.2.17.1.1", encryptedKey);
			return epki.getEncoded();
		}
		catch (Exception e)
		{
			throw new JCEEException(e.getMessage());
		}
	}
}

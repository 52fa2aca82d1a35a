/*
 * Opens a digital envelope that carries an encrypted private key. The wrapped session key is
 * unwrapped with the caller's private key, and that session key then SM4-decrypts the private-key
 * bytes. The caller's public key only picks the path, by its algorithm name: "SM2" parses an
 * EnvelopedSM2KeyBlob and unwraps with SM2, and any other name parses an EnvelopedRSAKeyBlob and
 * unwraps with RSA. The RSA path returns the decrypted bytes as they are, while the SM2 path
 * rebuilds them into an encoded ECPrivateKey using the public key carried in the envelope.
 * Failures while unwrapping, decrypting or rebuilding are reported as CipherException.
 */
package cn.valnetia.easypki.crypto;

import cn.valnetia.easypki.asn1.ec.ECParameters;
import cn.valnetia.easypki.asn1.sm2.application.EnvelopedRSAKeyBlob;
import cn.valnetia.easypki.asn1.sm2.application.EnvelopedSM2KeyBlob;
import cn.valnetia.easypki.asn1.sm2.application.SM2PrivateKey;
import cn.valnetia.easypki.asn1.sm2.application.SM2PublicKey;
import cn.valnetia.easypki.asn1.sm2.syntax.ECPrivateKey;
import cn.valnetia.easypki.provider.asymmetric.sm2.SM2BCPublicKey;
import cn.valnetia.easypki.util.CertificateConverter;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.util.encoders.Base64;

public class EncryptionPrivateKeyDecryptor {
	private final String SM2_ALGORITHM = "SM2";

	public EncryptionPrivateKeyDecryptor() {
	}

	public byte[] decrypt(PrivateKey decryptPrivateKey, String certificateBase64, String decryptMaterialBase64)
			throws CertificateException, CipherException {

		// 从证书中获取公钥
		PublicKey publicKey = CertificateConverter.fromBase64(certificateBase64).getPublicKey();

		// Only the certificate's public key is passed on, and downstream only its algorithm name
		// is used.
		return decrypt(decryptPrivateKey, publicKey, decryptMaterialBase64);
	}

	public byte[] decrypt(PrivateKey decryptPrivateKey, PublicKey publicKey, String decryptMaterialBase64)
			throws CertificateException, CipherException {
		// 解密材料解码
		byte[] b = Base64.decode(decryptMaterialBase64);

		byte[] encryptedKey;
		byte[] encryptedPrivateKey;
		int symmAlg;

		byte[] plainPrivateKey;
		byte[] sessionKey;

		SM2BCPublicKey ecPublicKey = null;

		String algorithm = publicKey.getAlgorithm();

		// Any algorithm name other than exactly "SM2" is handled as an RSA envelope.
		if (!SM2_ALGORITHM.equals(algorithm)) {
			try {
				EnvelopedRSAKeyBlob envelopedRSAKeyBlob = EnvelopedRSAKeyBlob.getInstance(b);
				encryptedKey = envelopedRSAKeyBlob.getWrappedKey();
				sessionKey = decrypt(encryptedKey, algorithm, decryptPrivateKey);
				encryptedPrivateKey = envelopedRSAKeyBlob.getEncryptedData();
				symmAlg = envelopedRSAKeyBlob.getSymmAlgID();
			} catch (Exception e) {
				throw new CipherException("\u89e3\u5bc6\u52a0\u5bc6\u79c1\u94a5\u6570\u5b57\u4fe1\u5c01\u5931\u8d25\uff01" + e.getMessage(), e);
			}
		} else {
			// 此处为SM2密钥
			EnvelopedSM2KeyBlob envelopedSM2KeyBlob;
			try {
				envelopedSM2KeyBlob = EnvelopedSM2KeyBlob.getInstance(b);
				// The SM2 cipher receives the encoded form of the wrapped key object.
				encryptedKey = envelopedSM2KeyBlob.getWrappedKey().getEncoded();
				sessionKey = decrypt(encryptedKey, algorithm, decryptPrivateKey);
				encryptedPrivateKey = envelopedSM2KeyBlob.getEncryptedPrivateKey();
				symmAlg = envelopedSM2KeyBlob.getSymmAlgID();
				// The envelope's own public key is kept for rebuilding the key structure later;
				// the caller's public key is not used for that.
				ecPublicKey = envelopedSM2KeyBlob.getECPublicKey();
			} catch (Exception e) {
				throw new CipherException("\u89e3\u5bc6\u52a0\u5bc6\u79c1\u94a5\u6570\u5b57\u4fe1\u5c01\u5931\u8d25\uff01" + e.getMessage(), e);
			}
		}

		try {
			// Only the symmetric algorithm ID 0x00000401 is accepted; any other value aborts
			// before any decryption.
			if (symmAlg != 0x00000401) {
				throw new Exception("\u89e3\u5bc6\u52a0\u5bc6\u79c1\u94a5\u5931\u8d25\uff01\u5bf9\u79f0\u5bc6\u94a5\u6807\u8bc6ID\u9519\u8bef:" + symmAlg);
			}

			// 使用会话密钥解密加密私钥
			SM4SymmetricCipher sm4SymmetricCipher = new SM4SymmetricCipher("ECB");
			// The unwrapped session key is used directly as the SM4 key in ECB mode, which takes
			// no IV.
			sm4SymmetricCipher.init(Cipher.DECRYPT_MODE, sessionKey);
			sm4SymmetricCipher.update(encryptedPrivateKey);
			plainPrivateKey = sm4SymmetricCipher.doFinal();
			if (!SM2_ALGORITHM.equals(algorithm)) {
				// For RSA envelopes the decrypted bytes are returned without further parsing.
				return plainPrivateKey;
			} else {
				// 构造ECPrivateKey结构
				SM2BCPublicKey sm2PublicKey = new SM2BCPublicKey(ecPublicKey.getQ());

				// The plaintext is read as the unsigned scalar d, so a leading 0x00 byte or a set
				// high bit does not change its value.
				BigInteger estiamateK = new BigInteger(1, plainPrivateKey);
				// The result carries d, the fixed curve OID as the [0] parameters and the
				// envelope's public key as [1], and is then encoded.
				ECPrivateKey esimatePrivateKey = new ECPrivateKey(new SM2PrivateKey(estiamateK),
						new ECParameters(new ASN1ObjectIdentifier("1.2.156.10197.1.301")),
						new SM2PublicKey(sm2PublicKey.getEncoded()));

				return esimatePrivateKey.getEncoded();
			}
		} catch (Exception e) {
			throw new CipherException("\u89e3\u5bc6\u52a0\u5bc6\u79c1\u94a5\u5931\u8d25\uff01" + e.getMessage(), e);
		}
	}

	private byte[] decrypt(byte[] wrappedKey, String algorithm, PrivateKey decryptPrivateKey) throws CipherException {
		byte[] value;
		try {
			if (algorithm.equalsIgnoreCase(SM2_ALGORITHM)) {
				SM2AsymmetricCipher sm2AsymmetricCipher = new SM2AsymmetricCipher();
				sm2AsymmetricCipher.init(Cipher.DECRYPT_MODE, decryptPrivateKey);
				sm2AsymmetricCipher.update(wrappedKey);
				value = sm2AsymmetricCipher.doFinal();
			} else {
				// The whole wrapped key goes through update and the result comes from doFinal,
				// because a JCE RSA cipher buffers its input until doFinal.
				Cipher rsaCipher = Cipher.getInstance("RSA/None/PKCS1Padding");
				rsaCipher.init(Cipher.DECRYPT_MODE, decryptPrivateKey);
				rsaCipher.update(wrappedKey);
				value = rsaCipher.doFinal();
			}

			return value;
		} catch (Exception e) {
			throw new CipherException("\u89e3\u5bc6\u5931\u8d25\uff01" + e.getMessage(), e);
		}
	}

}

/*
 * Builds an RSA PublicKey from X.509 SubjectPublicKeyInfo DER through a KeyFactory. It uses the
 * named provider, or default provider lookup when the provider is null; the one-argument overload
 * passes null.
 */
package cn.com.ixvolio.jcee.common.impl.key;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * Utility class to generate RSA public keys.
 * 
 */
public class RSAPublicKeyGenerator {

	/**
	 * 构建公钥，目前暂不支持PKCS1格式公钥
	 */
	public static PublicKey buildPublicKey(byte[] publickeystored) throws InvalidKeyException {
		return buildPublicKey(publickeystored, null);
	}

	/**
	 * 构建公钥，目前暂不支持PKCS1格式公钥
	 */
	public static PublicKey buildPublicKey(byte[] publickeystored, String provider) throws InvalidKeyException {
		X509EncodedKeySpec spec = new X509EncodedKeySpec(publickeystored);
		KeyFactory kf;
		try {
			if (provider == null) {
				kf = KeyFactory.getInstance("RSA");
			} else {
				kf = KeyFactory.getInstance("RSA", provider);
			}
			return kf.generatePublic(spec);
		} catch (Exception e) {
			// Any provider lookup or key-spec error, such as bytes that are not
			// SubjectPublicKeyInfo, is reported as InvalidKeyException carrying the cause.
			throw new InvalidKeyException("failed to generate public key,cause: " + e.getMessage(), e);
		}
	}
}

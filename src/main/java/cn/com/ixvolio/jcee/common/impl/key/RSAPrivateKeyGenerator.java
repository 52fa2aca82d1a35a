/*
 * Turns an RSA private key into a java.security PrivateKey, accepting PKCS#1 or PKCS#8 DER given
 * as raw bytes or Base64. The shorter overloads all end in the provider overload. That overload
 * detects PKCS#1 by the type of its second element and wraps such a key in a PKCS#8
 * PrivateKeyInfo. It then hands the bytes to an RSA KeyFactory.
 */
package cn.com.ixvolio.jcee.common.impl.key;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import org.spongycastle.asn1.ASN1Encodable;
import org.spongycastle.asn1.ASN1EncodableVector;
import org.spongycastle.asn1.ASN1Integer;
import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.DERNull;
import org.spongycastle.asn1.DEROctetString;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.util.encoders.Base64;

/**
 * Utility class to generate RSA private keys.
 * 
 */
public class RSAPrivateKeyGenerator {
	private static final String pkcs1_oid = "1.2.840.113549.1.1.1";

	public static PrivateKey buildPrivateKey(String base64EncodedPrivateKeyBuffer) throws InvalidKeyException {
		// Base64 decoding runs outside the try block below, so its errors are not turned into
		// InvalidKeyException.
		return buildPrivateKey(Base64.decode(base64EncodedPrivateKeyBuffer));
	}

	/**
	 * 构建私钥，支持PKCS1及PKCS8格式私钥
	 */
	public static PrivateKey buildPrivateKey(byte[] privatekeystored) throws InvalidKeyException {
		return buildPrivateKey(privatekeystored, null);
	}

	/**
	 * 构建私钥，支持PKCS1及PKCS8格式私钥
	 */
	public static PrivateKey buildPrivateKey(byte[] privatekeystored, String provider) throws InvalidKeyException {
		try {
			ASN1Sequence sequence = ASN1Sequence.getInstance(privatekeystored);
			// A PKCS#1 RSAPrivateKey is version then modulus, so element 1 is an INTEGER; in
			// PKCS#8 element 1 is the AlgorithmIdentifier SEQUENCE.
			ASN1Encodable encodable = sequence.getObjectAt(1);
			if (encodable instanceof ASN1Integer) {
				// pkcs1格式，生成pkcs8
				ASN1EncodableVector encodableVector = new ASN1EncodableVector();
				// PKCS#8 needs the algorithm identifier for RSA with NULL parameters, followed by
				// the PKCS#1 bytes inside an OCTET STRING.
				AlgorithmIdentifier algorithmIdentifier = new AlgorithmIdentifier(new ASN1ObjectIdentifier(pkcs1_oid),
						DERNull.INSTANCE);
				DEROctetString derOctetString = new DEROctetString(privatekeystored);
				// PrivateKeyInfo version 0, then the AlgorithmIdentifier and the key octets, in
				// the order the structure requires.
				encodableVector.add(new ASN1Integer(0));
				encodableVector.add(algorithmIdentifier);
				encodableVector.add(derOctetString);
				privatekeystored = new DERSequence(encodableVector).getEncoded();
			}
			KeyFactory kf;
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(privatekeystored);
			// A null provider lets the JCA pick the first installed provider offering RSA.
			if (provider == null) {
				kf = KeyFactory.getInstance("RSA");
			} else {
				kf = KeyFactory.getInstance("RSA", provider);
			}
			return kf.generatePrivate(spec);
		} catch (Exception e) {
			// Every failure is rethrown as InvalidKeyException with the original cause kept,
			// including malformed ASN.1, an unknown provider and a rejected key spec.
			throw new InvalidKeyException("failed to generate private key,cause: " + e.getMessage(), e);
		}
	}
}

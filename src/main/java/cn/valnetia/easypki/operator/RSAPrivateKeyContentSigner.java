/*
 * Signs buffered bytes through the JCA Signature named by signatureAlgorithm, which defaults to
 * SHA256withRSA, and reports a matching AlgorithmIdentifier. The name used for signing and the
 * identifier reported are resolved separately, so they agree only for the names that
 * getAlgorithmIdentifier recognises.
 */
package cn.valnetia.easypki.operator;

import cn.valnetia.easypki.provider.identifier.EPAlgorithmIdentifier;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.security.Signature;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.operator.ContentSigner;

public class RSAPrivateKeyContentSigner implements ContentSigner {
	private AlgorithmIdentifier algorithm = EPAlgorithmIdentifier.SHA256_WITH_RSA_ENCRYPTION_ALGORITHM;
	private boolean isAlgorithmReset = false;
	/**
	 * This buffer is never reset, so repeated getSignature calls sign everything written so far.
	 */
	private ByteArrayOutputStream outputStream = null;
	private PrivateKey privateKey;
	private String signatureAlgorithm = "SHA256withRSA";

	private RSAPrivateKeyContentSigner() {
		
	}
	
	public RSAPrivateKeyContentSigner(PrivateKey privateKey) {
		this.privateKey = privateKey;
		this.outputStream = new ByteArrayOutputStream();
	}
	
	/**
	 * A null name leaves the SHA256withRSA default and a false flag, the same state as the
	 * one-argument constructor.
	 */
	public RSAPrivateKeyContentSigner(PrivateKey privateKey, String signatureAlgorithm) {
		this.privateKey = privateKey;
		this.outputStream = new ByteArrayOutputStream();
		if (signatureAlgorithm != null) {
			this.signatureAlgorithm = signatureAlgorithm;
			this.isAlgorithmReset = true;
		}
	}

	/**
	 * Without a reset, the default identifier is returned unchanged. Otherwise names match
	 * case-insensitively: "SHA1WITHRSA" yields the SHA1 identifier, while "SHA512withRSA" throws
	 * IllegalArgumentException even though getSignature could sign with it.
	 */
	public AlgorithmIdentifier getAlgorithmIdentifier() {
		if (isAlgorithmReset) {
			if ("sha256WithRSA".equalsIgnoreCase(signatureAlgorithm) || "1.2.840.113549.1.1.11".equals(signatureAlgorithm)) {
				algorithm = EPAlgorithmIdentifier.SHA256_WITH_RSA_ENCRYPTION_ALGORITHM;
			} else if ("sha1WithRSA".equalsIgnoreCase(signatureAlgorithm) || "1.2.840.113549.1.1.5".equalsIgnoreCase(signatureAlgorithm)) {
				algorithm = EPAlgorithmIdentifier.SHA1_WITH_RSA_ENCRYPTION_ALGORITHM;
			} else {
				throw new IllegalArgumentException("错误的签名算法！");
			}
		}
		return algorithm;
	}

	public OutputStream getOutputStream() {
		return this.outputStream;
	}

	public byte[] getSignature() {
		byte[] signatureInputData = outputStream.toByteArray();
		
		try {
			// A new Signature is made on each call, and an unknown name fails here with
			// NoSuchAlgorithmException, which is rethrown as SecurityException.
			Signature signature = Signature.getInstance(signatureAlgorithm);
			signature.initSign(privateKey);
			signature.update(signatureInputData);
			byte[] signatureData = signature.sign();
			return signatureData;
		} catch (Exception e) {
			throw new SecurityException(e.getMessage(), e);
		}
	}

}

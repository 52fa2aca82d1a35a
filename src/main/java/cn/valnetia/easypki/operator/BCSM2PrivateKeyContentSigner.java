/*
 * Collects the bytes to be signed in memory and signs them with SM2 only when getSignature is
 * called, reporting a fixed OID with NULL parameters as its algorithm. An optional public key and
 * an optional one-shot key pair decide which SM2Signature initSign and sign overloads run.
 */
package cn.valnetia.easypki.operator;

import cn.valnetia.easypki.security.SM2Signature;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.jce.interfaces.ECPrivateKey;
import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.operator.ContentSigner;

public class BCSM2PrivateKeyContentSigner implements ContentSigner{
	
	private final AlgorithmIdentifier algorithm = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.501"), DERNull.INSTANCE);
	/**
	 * The buffer is never reset, so a second getSignature call signs every byte written since
	 * construction, not just the newer ones.
	 */
	private ByteArrayOutputStream outputStream = null;
	private ECPrivateKey privateKey;
	private ECPublicKey publicKey;
	private AsymmetricCipherKeyPair temporaryKeyPair;
	
	private BCSM2PrivateKeyContentSigner() {}
	
	public BCSM2PrivateKeyContentSigner(ECPrivateKey privateKey) {
		this.privateKey = privateKey;
		this.outputStream = new ByteArrayOutputStream();
	}

	public AlgorithmIdentifier getAlgorithmIdentifier() {
		return algorithm;
	}

	public OutputStream getOutputStream() {
		return this.outputStream;
	}

	public byte[] getSignature() {
		byte[] signatureInputData = outputStream.toByteArray();
		
		try {
			SM2Signature signature = new SM2Signature();
			// The two-argument initSign runs only when the public-key constructor was used;
			// otherwise only the private key is given.
			if (publicKey != null) {
				signature.initSign(privateKey, publicKey);
			} else {
				signature.initSign(privateKey);
			}
			
			signature.update(signatureInputData);
			
			byte[] signatureData;
			if (temporaryKeyPair != null) {
				signatureData = signature.sign(temporaryKeyPair);
				// The pair is cleared after use so that it serves only this signature; the next
				// call falls back to sign().
				temporaryKeyPair = null;
			} else {
				signatureData = signature.sign();
			}
			
			return signatureData;
			
		} catch (Exception e) {
			// Any failure from SM2Signature, checked or not, surfaces as an unchecked
			// SecurityException that keeps the cause.
			throw new SecurityException(e.getMessage(), e);
		}
	}
	
	/**
	 * Takes effect only if set before getSignature, and for that one signature. Passing null
	 * restores the plain sign() path.
	 */
	public void presetTemporaryKeyPair(AsymmetricCipherKeyPair temporaryKeyPair) {
		this.temporaryKeyPair = temporaryKeyPair;
	}
	
	public BCSM2PrivateKeyContentSigner(ECPrivateKey privateKey, ECPublicKey publicKey) {
		this.privateKey = privateKey;
		this.publicKey = publicKey;
		this.outputStream = new ByteArrayOutputStream();
	}

}

package cn.valnetia.easypki.asn1.sm2.application;

import cn.valnetia.easypki.provider.asymmetric.sm2.SM2BCPublicKey;

import java.security.InvalidKeyException;

import org.bouncycastle.asn1.ASN1Sequence;

/**
 * An SM2EnvelopedKey read for its public key, wrapped session key and encrypted private key.
 */
public class EnvelopedSM2KeyBlob {
	private int symmAlgID;
	private SM2BCPublicKey ecPublicKey;
	private SM2Cipher ecCipherBlob;
	private byte[] encryptedPrivateKey;

	public SM2BCPublicKey getECPublicKey() {
		return ecPublicKey;
	}

	public byte[] getEncryptedPrivateKey() {
		return encryptedPrivateKey;
	}

	public int getSymmAlgID() {
		return symmAlgID;
	}

	public SM2Cipher getWrappedKey() {
		return ecCipherBlob;
	}

	/**
	 * Accepts an ASN.1 sequence or its DER bytes.
	 */
	public static EnvelopedSM2KeyBlob getInstance(Object obj) throws InvalidKeyException {
		return new EnvelopedSM2KeyBlob(ASN1Sequence.getInstance(obj));
	}

	private EnvelopedSM2KeyBlob(ASN1Sequence asn1sequence) throws InvalidKeyException {
		SM2EnvelopedKey envelopedKey = SM2EnvelopedKey.getInstance(asn1sequence);
		// Any algorithm OID under the SM4 prefix maps to 0x401, and every other OID maps to -127.
		if (envelopedKey.getSymAlgoID().getAlgorithm().getId().startsWith("1.2.156.10197.1.104")) {
			this.symmAlgID = 0x401;
		} else {
			this.symmAlgID = -127;
		}
		this.ecPublicKey = new SM2BCPublicKey(envelopedKey.getSM2PublicKey().getOctets());
		this.ecCipherBlob = envelopedKey.getSymEncryptedKey();
		this.encryptedPrivateKey = envelopedKey.getSM2EncryptedPrivateKey().getOctets();
	}
}

/*
 * Parses an SM2-enveloped key into header values, the SM2 public key, the wrapped session key as
 * an SM2Cipher, and the encrypted private key. The byte-array constructor reads version, symmetric
 * algorithm ID and bits as little-endian ints from the first 12 bytes. It then parses the same
 * array again as an SM2EnvelopedKey. The ASN.1 constructor reads only the SM2EnvelopedKey and maps
 * its algorithm OID to an ID. getInstance chooses between the two constructors by argument type.
 */
package cn.com.ixvolio.jcee.common.impl.key.struct;

import cn.com.ixvolio.jcee.common.impl.asn1.ec.SM2Cipher;
import cn.com.ixvolio.jcee.common.impl.asn1.ec.SM2EnvelopedKey;
import cn.com.ixvolio.jcee.common.impl.key.SM2BCPublicKey;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import org.spongycastle.asn1.ASN1Sequence;

/******************************************************************
 * Length  |  Contents
 * ----------------------------------------------------------------
 *   4     |  Version (little endian)
 *   4     |  SymmAlgID (little endian)
 *   4     |  Bits (little endian)
 * The whole blob is also parsed as an SM2EnvelopedKey for the public key,
 * the wrapped session key and the encrypted private key.
 *****************************************************************/

public class EnvelopedSM2KeyBlob {
	/**
	 * Stays at the default 1 when built from an ASN1Sequence, since that constructor never sets
	 * version; bits then stays 0.
	 */
	private int version = 1;
	final int VERSION_LEN = 4;
	final int SYMMALGID_LEN = 4;
	final int BITS_LEN = 4;

	private int symmAlgID;
	private SM2BCPublicKey ecPublicKey;

	private SM2Cipher ecCipherBlob;

	private byte[] encryptedPrivateKey;
	private int bits;

	public int getBits() {
		return bits;
	}

	/**
	 * @return the ecPublicKey
	 */
	public SM2BCPublicKey getECPublicKey() {
		return ecPublicKey;
	}

	public byte[] getEncryptedPrivateKey() {
		return encryptedPrivateKey;
	}

	/**
	 * @return the symmAlgID
	 */
	public int getSymmAlgID() {
		return symmAlgID;
	}

	/**
	 * @return the version
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * @return the ecCipherBlob
	 */
	public SM2Cipher getWrappedKey() {
		return ecCipherBlob;
	}

	public EnvelopedSM2KeyBlob(byte[] b) throws NoSuchAlgorithmException, InvalidKeyException {
		byte[] bVersion = new byte[VERSION_LEN];
		// A blob shorter than 12 bytes throws an unwrapped out-of-bounds exception in one of these
		// header copies.
		System.arraycopy(b, 0, bVersion, 0, VERSION_LEN);
		// Example: bytes 01 00 00 00 give version 1.
		version = ByteBuffer.wrap(bVersion).order(ByteOrder.LITTLE_ENDIAN).getInt();

		byte[] bSymmAlgID = new byte[SYMMALGID_LEN];
		System.arraycopy(b, VERSION_LEN, bSymmAlgID, 0, SYMMALGID_LEN);
		symmAlgID = ByteBuffer.wrap(bSymmAlgID).order(ByteOrder.LITTLE_ENDIAN).getInt();

		byte[] bBits = new byte[BITS_LEN];
		System.arraycopy(b, VERSION_LEN + SYMMALGID_LEN, bBits, 0, BITS_LEN);
		bits = ByteBuffer.wrap(bBits).order(ByteOrder.LITTLE_ENDIAN).getInt();

		// The ASN.1 parse starts at offset 0 of the same array, so the 12-byte header is not
		// skipped before parsing.
		SM2EnvelopedKey envelopedKey = new SM2EnvelopedKey(b);
		ecPublicKey = new SM2BCPublicKey(envelopedKey.getSM2PublicKey().getOctets());
		ecCipherBlob = envelopedKey.getSymEncryptedKey();
		encryptedPrivateKey = envelopedKey.getSM2EncryptedPrivateKey().getOctets();
	}
	
	/**
	 * Constructor failures propagate directly; NoSuchAlgorithmException and InvalidKeyException
	 * both fit the declared GeneralSecurityException.
	 */
	public static EnvelopedSM2KeyBlob getInstance(Object obj) throws GeneralSecurityException, IOException {
        if (obj instanceof ASN1Sequence){
        	return new EnvelopedSM2KeyBlob((ASN1Sequence)obj);
        } else if (obj instanceof byte[]) {
        	return new EnvelopedSM2KeyBlob((byte[])obj);        	
        } else
        throw new IllegalArgumentException("unknown enveloped key blob:" + obj.getClass().getName());

	}

	private EnvelopedSM2KeyBlob(ASN1Sequence asn1sequence) throws GeneralSecurityException, IOException {
		
		SM2EnvelopedKey envelopedKey = SM2EnvelopedKey.getInstance(asn1sequence);
		// Uses the same OID-prefix mapping as the RSA blob, so the ID is 0x401 for matching OIDs
		// and -127 otherwise.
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

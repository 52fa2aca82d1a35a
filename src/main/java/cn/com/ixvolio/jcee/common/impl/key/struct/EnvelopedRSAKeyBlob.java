/*
 * Parses an RSA-enveloped key into a symmetric algorithm ID, a wrapped session key and encrypted
 * data. It reads either a little-endian binary blob or an ASN.1 RSAEnvelopedKey sequence.
 * getInstance picks the constructor by argument type, and both constructors fill the same fields
 * the getters return.
 */
package cn.com.ixvolio.jcee.common.impl.key.struct;

import cn.com.ixvolio.jcee.common.impl.InitializationFailedException;
import cn.com.ixvolio.jcee.common.impl.asn1.rsa.RSAEnvelopedKey;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.spongycastle.asn1.ASN1Sequence;

/*
SymmAlgID         4 bytes             symmetric algorithm
WrappedKeyLen     4 bytes             wrapped key size
WrappedKey        1024 bytes          the session key(encrypted by rsa)
EncryptedDataLen  4 bytes             encrypted data size after rsa encryption 
EncryptedData     EncryptedDataLen    encrypted data after rsa encryption                
 */
public class EnvelopedRSAKeyBlob {

	final int SYMMALGID_LEN = 4;
	final int WRAPPEDKEYLEN_LEN = 4;
	/**
	 * The wrapped-key slot is fixed at 1024 bytes whatever wrappedKeyLen says, so EncryptedDataLen
	 * always sits at offset 1032 and the data starts at 1036.
	 */
	final int WRAPPEDKEY_LEN = 1024;
	final int ENCRYPTEDDATALEN_LEN = 4;

	private int symmAlgID;

	private byte[] wrappedKey;
	private int wrappedKeyLen;

	private byte[] encryptedData;
	private int encryptedDataLen;

	public byte[] getEncryptedData() {
		return encryptedData;
	}

	public int getSymmAlgID() {
		return symmAlgID;
	}

	/**
	 * @return the sessionKey
	 */
	public byte[] getWrappedKey() {
		return wrappedKey;
	}

	public EnvelopedRSAKeyBlob(byte[] b) throws InitializationFailedException {
		try {
			byte[] bSymmAlgID = new byte[SYMMALGID_LEN];
			System.arraycopy(b, 0, bSymmAlgID, 0, SYMMALGID_LEN);
			// Little-endian, so bytes 01 04 00 00 read as 0x401.
			symmAlgID = ByteBuffer.wrap(bSymmAlgID).order(ByteOrder.LITTLE_ENDIAN).getInt();

			byte[] bWrappedKeyLen = new byte[WRAPPEDKEYLEN_LEN];
			System.arraycopy(b, 4, bWrappedKeyLen, 0, WRAPPEDKEYLEN_LEN);
			wrappedKeyLen = ByteBuffer.wrap(bWrappedKeyLen).order(ByteOrder.LITTLE_ENDIAN).getInt();
			// Keeps the copy inside b. For a 2000-byte blob, wrappedKeyLen may be at most 2000 - 8
			// = 1992.
			if (wrappedKeyLen < 0 || wrappedKeyLen > b.length - (SYMMALGID_LEN + WRAPPEDKEYLEN_LEN)) {
				throw new IllegalArgumentException("invalid wrapped key length: " + wrappedKeyLen);
			}

			wrappedKey = new byte[wrappedKeyLen];
			System.arraycopy(b, SYMMALGID_LEN + WRAPPEDKEYLEN_LEN, wrappedKey, 0, wrappedKeyLen);

			byte[] bEncryptedDataLen = new byte[ENCRYPTEDDATALEN_LEN];
			System.arraycopy(b, SYMMALGID_LEN + WRAPPEDKEYLEN_LEN + WRAPPEDKEY_LEN, bEncryptedDataLen, 0,
					ENCRYPTEDDATALEN_LEN);
			encryptedDataLen = ByteBuffer.wrap(bEncryptedDataLen).order(ByteOrder.LITTLE_ENDIAN).getInt();
			// Example: for a 1100-byte blob, encryptedDataLen may be at most 1100 - 1036 = 64.
			if (encryptedDataLen < 0 || encryptedDataLen > b.length
					- (SYMMALGID_LEN + WRAPPEDKEYLEN_LEN + WRAPPEDKEY_LEN + ENCRYPTEDDATALEN_LEN)) {
				throw new IllegalArgumentException("invalid encrypted data length: " + encryptedDataLen);
			}

			encryptedData = new byte[encryptedDataLen];
			System.arraycopy(b, SYMMALGID_LEN + WRAPPEDKEYLEN_LEN + WRAPPEDKEY_LEN + ENCRYPTEDDATALEN_LEN, encryptedData,
					0, encryptedData.length);
		} catch (Exception e) {
			// Any failure becomes InitializationFailedException. This includes the length checks
			// above and out-of-bounds copies, which occur when the blob is shorter than 1036
			// bytes.
			throw new InitializationFailedException("fail to parse EnvelopedRSAKeyBlob, cause:" + e.getMessage(), e);
		}
	}
	
	private EnvelopedRSAKeyBlob(ASN1Sequence asn1sequence) {
		
		RSAEnvelopedKey envelopedKey = RSAEnvelopedKey.getInstance(asn1sequence);
		
		// Any symmetric algorithm OID starting with this prefix maps to ID 0x401; every other OID
		// maps to -127.
		if (envelopedKey.getSymAlgoID().getAlgorithm().getId().startsWith("1.2.156.10197.1.104")) {
			this.symmAlgID = 0x401;
		} else {
			this.symmAlgID = -127;			
		}
		// The ASN.1 form has no separate length fields, so the lengths are taken from the octet
		// strings themselves.
		this.wrappedKey = envelopedKey.getSymEncryptedKey().getOctets();
		this.wrappedKeyLen = wrappedKey.length;

		this.encryptedData = envelopedKey.getEncryptedPrivateKey().getOctets();
		this.encryptedDataLen = encryptedData.length;
		
	}
	
	/**
	 * Objects that are neither an ASN1Sequence nor a byte array are rejected with
	 * IllegalArgumentException.
	 */
	public static EnvelopedRSAKeyBlob getInstance(Object obj) throws InitializationFailedException{
        if (obj instanceof ASN1Sequence){
        	return new EnvelopedRSAKeyBlob((ASN1Sequence)obj);
        } else if (obj instanceof byte[]) {
        	return new EnvelopedRSAKeyBlob((byte[])obj);        	
        } else
        throw new IllegalArgumentException("unknown enveloped key blob:" + obj.getClass().getName());

	}
}

package cn.valnetia.easypki.asn1.sm2.application;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/*
SymmAlgID         4 bytes             symmetric algorithm
WrappedKeyLen     4 bytes             wrapped key size
WrappedKey        1024 bytes          the session key(encrypted by rsa)
EncryptedDataLen  4 bytes             encrypted data size after rsa encryption
EncryptedData     EncryptedDataLen    encrypted data after rsa encryption
 */
public class EnvelopedRSAKeyBlob {
	private int symmAlgID;
	private byte[] wrappedKey;
	private byte[] encryptedData;

	public byte[] getEncryptedData() {
		return encryptedData;
	}

	public int getSymmAlgID() {
		return symmAlgID;
	}

	public byte[] getWrappedKey() {
		return wrappedKey;
	}

	/**
	 * Integers are little-endian; a length past the end of b throws.
	 */
	private EnvelopedRSAKeyBlob(byte[] b) {
		ByteBuffer buf = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
		symmAlgID = buf.getInt(0);
		int wrappedKeyLen = buf.getInt(4);
		int encryptedDataLen = buf.getInt(8 + 1024);
		if (wrappedKeyLen < 0 || wrappedKeyLen > 1024 || encryptedDataLen < 0 || 1036 + encryptedDataLen > b.length) {
			throw new IllegalArgumentException("invalid enveloped RSA key blob");
		}
		wrappedKey = Arrays.copyOfRange(b, 8, 8 + wrappedKeyLen);
		encryptedData = Arrays.copyOfRange(b, 1036, 1036 + encryptedDataLen);
	}

	public static EnvelopedRSAKeyBlob getInstance(Object obj) {
		return new EnvelopedRSAKeyBlob((byte[]) obj);
	}
}

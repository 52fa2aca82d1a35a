/*
 * Holds the four parts of an ECC ciphertext as separate arrays and moves them between a flat byte
 * array and an Android Parcel. readFromByteArray splits the flat form and toByteArray joins it
 * again, while the parcel methods write and read the four arrays in the same fixed order.
 */
package cn.valnetia.gmcore.blob;

import android.os.Parcel;

import cn.valnetia.gmcore.data.Algorithm;

import java.util.Arrays;

/**
 * ECC密文数据结构。Its byte form is X (32) || Y (32) || HASH (32) || Cipher.
 */
public final class ECCCipherBlob {
	private byte[] mXCoordinate = null;
	private byte[] mYCoordinate = null;
	private byte[] mHASH = null;
	private byte[] mCipher = null;

	/**
	 * True only when the blob exists and all four parts are set; toByteArray needs exactly this.
	 */
	public static boolean isValid(ECCCipherBlob blob) {
		return blob != null && blob.mXCoordinate != null && blob.mYCoordinate != null
				&& blob.mHASH != null && blob.mCipher != null;
	}

	public final void setXCoordinate(byte[] x) {
		mXCoordinate = x;
	}

	public final void setYCoordinate(byte[] y) {
		mYCoordinate = y;
	}

	public final void setHASH(byte[] hash) {
		mHASH = hash;
	}

	public final void setCipher(byte[] cipher) {
		mCipher = cipher;
	}

	public final boolean readFromByteArray(byte[] data) {
		// Input shorter than the library minimum is refused before slicing; everything from byte
		// 96 on becomes the cipher.
		if (data == null || data.length < Algorithm.MIN_SM2_CIPHER_BLOB_LENGTH) {
			return false;
		}
		mXCoordinate = Arrays.copyOfRange(data, 0, 32);
		mYCoordinate = Arrays.copyOfRange(data, 32, 64);
		mHASH = Arrays.copyOfRange(data, 64, 96);
		mCipher = Arrays.copyOfRange(data, 96, data.length);
		return true;
	}

	/**
	 * Coordinates shorter than 32 bytes are left-padded with zeros.
	 */
	public final byte[] toByteArray() {
		// Coordinates may be at most 32 bytes and the hash must be at least 32, of which only the
		// first 32 are written.
		byte[] out = new byte[96 + mCipher.length];
		// Right-aligned in its 32-byte slot: a 31-byte X starts at offset 1, leaving out[0] as
		// zero.
		System.arraycopy(mXCoordinate, 0, out, 32 - mXCoordinate.length, mXCoordinate.length);
		System.arraycopy(mYCoordinate, 0, out, 64 - mYCoordinate.length, mYCoordinate.length);
		System.arraycopy(mHASH, 0, out, 64, 32);
		System.arraycopy(mCipher, 0, out, 96, mCipher.length);
		return out;
	}

	/**
	 * Reads in the order writeToParcel writes: X, Y, hash, cipher.
	 */
	public final void readFromParcel(Parcel in) {
		mXCoordinate = in.createByteArray();
		mYCoordinate = in.createByteArray();
		mHASH = in.createByteArray();
		mCipher = in.createByteArray();
	}

	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeByteArray(mXCoordinate);
		dest.writeByteArray(mYCoordinate);
		dest.writeByteArray(mHASH);
		dest.writeByteArray(mCipher);
	}
}

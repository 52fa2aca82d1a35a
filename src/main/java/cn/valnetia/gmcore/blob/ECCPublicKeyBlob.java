/*
 * Keeps the X and Y coordinates of a public key as two arrays, filled by the setters, by parsing a
 * raw key or from a Parcel; the getters return the stored arrays themselves.
 */
package cn.valnetia.gmcore.blob;

import android.os.Parcel;

import cn.valnetia.gmcore.data.Algorithm;

import java.util.Arrays;

/**
 * ECC公钥数据结构：32字节X坐标与32字节Y坐标。
 */
public final class ECCPublicKeyBlob {
	private byte[] mXCoordinate = null;
	private byte[] mYCoordinate = null;

	public static boolean isValid(ECCPublicKeyBlob blob) {
		return blob != null && blob.mXCoordinate != null && blob.mYCoordinate != null;
	}

	public final byte[] getXCoordinate() {
		return mXCoordinate;
	}

	public final byte[] getYCoordinate() {
		return mYCoordinate;
	}

	public final void setXCoordinate(byte[] x) {
		mXCoordinate = x;
	}

	public final void setYCoordinate(byte[] y) {
		mYCoordinate = y;
	}

	/**
	 * Reads X || Y (64 bytes), or the 65-byte uncompressed point 0x04 || X || Y.
	 */
	public final boolean readFromByteArray(byte[] data) {
		if (data == null) {
			return false;
		}
		// Skips one leading byte only when both the prefixed length and the prefix byte match: 65
		// bytes starting 0x04 give off 1, so X is bytes 1 to 32 and Y bytes 33 to 64.
		int off = (data.length == Algorithm.SM2_PUB_KEY_LENGTH_WITH_PREFIX && data[0] == Algorithm.ECC_COORDINATE_PREFIX) ? 1 : 0;
		// A 65-byte input without the prefix keeps off at 0 and is refused here.
		if (data.length - off != Algorithm.SM2_PUB_KEY_LENGTH) {
			return false;
		}
		mXCoordinate = Arrays.copyOfRange(data, off, off + Algorithm.SM2_PUB_KEY_LENGTH_HALF);
		mYCoordinate = Arrays.copyOfRange(data, off + Algorithm.SM2_PUB_KEY_LENGTH_HALF, data.length);
		return true;
	}

	/**
	 * Reads in the order writeToParcel writes: X, then Y.
	 */
	public final void readFromParcel(Parcel in) {
		mXCoordinate = in.createByteArray();
		mYCoordinate = in.createByteArray();
	}

	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeByteArray(mXCoordinate);
		dest.writeByteArray(mYCoordinate);
	}
}

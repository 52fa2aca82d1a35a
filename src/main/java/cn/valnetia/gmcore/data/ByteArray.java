package cn.valnetia.gmcore.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.valnetia.gmcore.utils.StringUtils;

/**
 * 字节数组
 */

public final class ByteArray implements Parcelable {
	
	/**
     * Creator used to store object into parcel.
     */
    public static final Parcelable.Creator<ByteArray> CREATOR = new ByteArrayParcel();
	
    /**
     * Default constructor.
     */
	public ByteArray() {
		// A null array is parcelled as length -1 and read back as null.
		mByteArray = null;
	}
	
	/** {@inheritDoc} */
	@Override
	public final int describeContents() {
		return 0;
	}

	/**
	 * Convert parcel data to ByteArray object.
	 * 
	 * @param in Parcelable interface object.
	 */
	public ByteArray(Parcel in) {
		readFromParcel(in);
	}
	
	/**
	 * Get byte array.
	 * 
	 * @return byte array.
	 */
	public final byte[] getByteArray() {
		// The stored array itself is returned, and setByteArray stores the caller's array, so
		// later changes on either side are shared.
		return mByteArray;
	}
	
	/**
	 * Convert parcel data to object.
	 * 
	 * @param in Parcel object.
	 */
	public final void readFromParcel(Parcel in) {
		int nLength = in.readInt();
		
		// -1 marks null; any other value sizes the array before readByteArray fills it.
		if (nLength == -1) {
			mByteArray = null;
		} else {
			mByteArray = new byte[nLength];
			in.readByteArray(mByteArray);
		}
	}
	
	/**
	 * Set byte array.
	 * 
	 * @param src byte array.
	 */
	public final void setByteArray(byte[] src) {
		mByteArray = src;
	}
	
	/** {@inheritDoc} */
	@Override
	public final String toString() {
		if (mByteArray == null) {
			return "(null)";
		}
		
		return StringUtils.bytesToHexString(mByteArray);
	}
	
	/** {@inheritDoc} */
	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		// Length prefix first, then the bytes only when non-null, matching readFromParcel.
		dest.writeInt(mByteArray == null ? -1 : mByteArray.length);
		if (mByteArray != null) {
			dest.writeByteArray(mByteArray);
		}
	}
	
	// Byte array
	private byte[] mByteArray = null;
}

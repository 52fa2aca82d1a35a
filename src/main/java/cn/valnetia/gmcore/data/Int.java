package cn.valnetia.gmcore.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 整数
 */

public class Int implements Parcelable {
	
	/**
     * Creator used to store object into parcel.
     */
    public static final Parcelable.Creator<Int> CREATOR = new IntParcel();
	
	/**
     * Default constructor.
     */
	public Int() {
		mValue = 0;
	}

	/**
	 * Constructs an Int object with an input value.
	 * 
	 * @param value integer value.
	 */
	public Int(int value) {
		mValue = value;
	}
	
	/** {@inheritDoc} */
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Convert parcel data to Int object.
	 * 
	 * @param in Parcelable interface object.
	 */
	public Int(Parcel in) {
		readFromParcel(in);
	}
	
	/**
	 * Get integer value.
	 * 
	 * @return integer value.
	 */
	public int getInt() {
		return mValue;
	}

	/**
	 * Convert parcel data to object.
	 * 
	 * @param in Parcel object.
	 */
	public void readFromParcel(Parcel in) {
		// A single int, matching writeToParcel.
		mValue = in.readInt();
	}

	/**
	 * Set integer value.
	 * 
	 * @param h integer value.
	 */
	public void setInt(int h) {
		mValue = h;
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		// Lower-case hex, and negative values print as two's complement. For example, -1 prints
		// "0Xffffffff" and 255 prints "0Xff".
		return "0X" + Integer.toHexString(mValue);
	}
	
	/** {@inheritDoc} */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mValue);
	}

	// value 
	private int mValue = 0;
}

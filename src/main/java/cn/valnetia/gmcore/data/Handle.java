package cn.valnetia.gmcore.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 句柄
 */

public final class Handle implements Parcelable {
	
	/**
	 * The null handle.
	 */
	public static final int	NullHandle = 0x00000000;
	
	/**
     * Creator used to store object into parcel.
     */
    public static final Parcelable.Creator<Handle> CREATOR = new HandleParcel();
	
	/**
     * Default constructor.
     */
	public Handle() {
		// A default handle is NullHandle, 0.
		mHandle = NullHandle;
	}

	/**
	 * Constructs a handle object with an input handle.
	 * 
	 * @param handle A valid handle.
	 */
	public Handle(int handle) {
		mHandle = handle;
	}
	
	/** {@inheritDoc} */
	@Override
	public final int describeContents() {
		return 0;
	}
	
	/**
	 * Convert parcel data to Handle object.
	 * 
	 * @param in Parcelable interface object.
	 */
	public Handle(Parcel in) {
		readFromParcel(in);
	}
	
	/**
	 * Get handle value.
	 * 
	 * @return handle value.
	 */
	public final int getHandle() {
		return mHandle;
	}

	/**
	 * Convert parcel data to object.
	 * 
	 * @param in Parcel object.
	 */
	public final void readFromParcel(Parcel in) {
		// A single int, matching writeToParcel.
		mHandle = in.readInt();
	}

	/**
	 * Set handle value.
	 * 
	 * @param h handle value.
	 */
	public final void setHandle(int h) {
		mHandle = h;
	}

	/** {@inheritDoc} */
	@Override
	public final String toString() {
		// The int is widened with sign extension before printing. For example, 0x1A prints "0X1a"
		// and -1 prints "0Xffffffffffffffff".
		return "0X" + Long.toHexString(mHandle);
	}
	
	/** {@inheritDoc} */
	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mHandle);
	}

	// Handle value
	private int mHandle = 0;
}

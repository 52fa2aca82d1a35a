package cn.valnetia.gmcore.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * PIN码信息。
 */

public final class PINInfo implements Parcelable {
	
	/**
     * Creator used to store object into parcel.
     */
    public static final Parcelable.Creator<PINInfo> CREATOR = new PINInfoParcel();
	
	/**
     * Default constructor.
     */
	public PINInfo() {
		// No relation between remaining and maximum retries is enforced here or in the setters.
		mMaxRetryCount = 0;
		mRemainRetryCount = 0;
		mDefaultPIN = true;
	}
	
	/** {@inheritDoc} */
	@Override
	public final int describeContents() {
		return 0;
	}

	/**
	 * Convert parcel data to PINInfo object.
	 * 
	 * @param in Parcelable interface object.
	 */
	public PINInfo(Parcel in) {
		readFromParcel(in);
	}
	
	/**
	 * Get max retry count.
	 * 
	 * @return max retry count.
	 */
	public final int getMaxRetryCount() {
		return mMaxRetryCount;
	}
	
	/**
	 * Get remain retry count.
	 * 
	 * @return remain retry count.
	 */
	public final int getRemainRetryCount() {
		return mRemainRetryCount;
	}
	
	/**
	 * Get whether PIN is default or not.
	 * 
	 * @return true is default, otherwise false.
	 */
	public final boolean isDefaultPIN() {
		return mDefaultPIN;
	}

	/**
	 * Convert parcel data to object.
	 * 
	 * @param in Parcel object.
	 */
	public final void readFromParcel(Parcel in) {
		// Read order must match writeToParcel: max retries, remaining retries, default flag.
		mMaxRetryCount = in.readInt();
		mRemainRetryCount = in.readInt();
		// Only exactly 1 reads as true; 0 and every other int read as false.
		mDefaultPIN = (in.readInt() == 1) ? true : false;
	}

	/**
	 * Set whether PIN is default or not.
	 * 
	 * @param isDefault true is default, otherwise false.
	 */
	public final void setDefaultPIN(boolean isDefault) {
		mDefaultPIN = isDefault;
	}
	
	/**
	 * Set max retry count.
	 * 
	 * @param count max retry count.
	 */
	public final void setMaxRetryCount(int count) {
		mMaxRetryCount = count;
	}
	
	/**
	 * Set remain retry count.
	 * 
	 * @param count remain retry count.
	 */
	public final void setRemainRetryCount(int count) {
		mRemainRetryCount = count;
	}
	
	/** {@inheritDoc} */
	@Override
	public final String toString() {
		String base = "Max Retry Count:" + mMaxRetryCount + ", ";
		base += "Remain Retry Count:" + mRemainRetryCount + ", ";
		base += "Default PIN:" + mDefaultPIN + ". ";
		
		return base;
	}
	
	/** {@inheritDoc} */
	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mMaxRetryCount);
		dest.writeInt(mRemainRetryCount);
		// The flag travels as an int, 1 for true and 0 for false, which readFromParcel decodes.
		dest.writeInt(mDefaultPIN ? 1 : 0);
	}
	
	// Max retry count
	private int mMaxRetryCount = 0;
	
	// Remain retry count
	private int mRemainRetryCount = 0;
	
	// Whether PIN is default or not
	private boolean mDefaultPIN = true;
}

package cn.valnetia.gmcore.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文件属性。
 */

public final class FileAttribute implements Parcelable {
	
	/**
     * Creator used to store object into parcel.
     */
    public static final Parcelable.Creator<FileAttribute> CREATOR = new FileAttributeParcel();
	
	/**
     * Default constructor.
     */
	public FileAttribute() {
		// Name starts empty, not null; size and rights start at 0.
		mFileName = "";
	}

	/** {@inheritDoc} */
	@Override
	public final int describeContents() {
		return 0;
	}
	
	/**
	 * Convert parcel data to FileAttribute object.
	 * 
	 * @param in Parcelable interface object.
	 */
	public FileAttribute(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Get file name.
	 * 
	 * @return file name.
	 */
	public final String getFileName() {
		return mFileName;
	}
	
	/**
	 * Get file size.
	 * 
	 * @return file size.
	 */
	public final int getFileSize() {
		// Size is an int, so it cannot exceed 2147483647.
		return mFileSize;
	}
	
	/**
	 * Get file read rights.
	 * 
	 * @return file read rights.
	 */
	public final int getReadRights() {
		return mReadRights;
	}
	
	/**
	 * Get file write rights.
	 * 
	 * @return file write rights.
	 */
	public final int getWriteRights() {
		return mWriteRights;
	}
	
	/**
	 * Convert parcel data to object.
	 * 
	 * @param in Parcel object.
	 */
	public final void readFromParcel(Parcel in) {
		// Read order must match writeToParcel: name, size, read rights, write rights.
		mFileName = in.readString();
		mFileSize = in.readInt();
		mReadRights = in.readInt();
		mWriteRights = in.readInt();
	}

	/**
	 * Set file name.
	 * 
	 * @param name file name.
	 */
	public final void setFileName(String name) {
		mFileName = name;
	}
	
	/**
	 * Set file size.
	 * 
	 * @param size file size.
	 */
	public final void setFileSize(int size) {
		mFileSize = size;
	}
	
	/**
	 * Set file read rights.
	 * 
	 * @param rights file read rights.
	 */
	public final void setReadRights(int rights) {
		mReadRights = rights;
	}
	
	/**
	 * Set file write rights.
	 * 
	 * @param rights file write rights.
	 */
	public final void setWriteRights(int rights) {
		mWriteRights = rights;
	}
	
	/** {@inheritDoc} */
	@Override
	public final String toString() {
		// Fields are joined with ", " and the text ends with ". ", e.g. "FileName:a, FileSize:10,
		// ReadRight:0, WriteRight:0. ".
		String base = "FileName:" + mFileName + ", ";
		base += "FileSize:" + mFileSize + ", ";
		base += "ReadRight:" + mReadRights + ", ";
		base += "WriteRight:" + mWriteRights + ". ";
		
		return base;
	}
	
	/** {@inheritDoc} */
	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		// Parcel.writeString accepts null, and readString then returns null, so a null name
		// survives the round trip.
		dest.writeString(mFileName);
		dest.writeInt(mFileSize);
		dest.writeInt(mReadRights);
		dest.writeInt(mWriteRights);
	}
	
	// File name
	private String mFileName = "";
	
	// File size
	private int mFileSize = 0;
	
	// File read rights
	private int mReadRights = 0;
	
	// File write rights
	private int mWriteRights = 0;
}

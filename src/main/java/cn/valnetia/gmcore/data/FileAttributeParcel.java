package cn.valnetia.gmcore.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator that rebuilds {@link FileAttribute} objects from a parcel.
 */
final class FileAttributeParcel implements Parcelable.Creator<FileAttribute> {
	@Override
	public FileAttribute createFromParcel(Parcel in) {
		return new FileAttribute(in);
	}

	@Override
	public FileAttribute[] newArray(int size) {
		return new FileAttribute[size];
	}
}

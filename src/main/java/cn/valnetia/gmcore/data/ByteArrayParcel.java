package cn.valnetia.gmcore.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator that rebuilds {@link ByteArray} objects from a parcel.
 */
final class ByteArrayParcel implements Parcelable.Creator<ByteArray> {
	@Override
	public ByteArray createFromParcel(Parcel in) {
		return new ByteArray(in);
	}

	@Override
	public ByteArray[] newArray(int size) {
		return new ByteArray[size];
	}
}

package cn.valnetia.gmcore.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator that rebuilds {@link Int} objects from a parcel.
 */
final class IntParcel implements Parcelable.Creator<Int> {
	@Override
	public Int createFromParcel(Parcel in) {
		return new Int(in);
	}

	@Override
	public Int[] newArray(int size) {
		return new Int[size];
	}
}

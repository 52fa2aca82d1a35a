package cn.valnetia.gmcore.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator that rebuilds {@link Handle} objects from a parcel.
 */
final class HandleParcel implements Parcelable.Creator<Handle> {
	@Override
	public Handle createFromParcel(Parcel in) {
		return new Handle(in);
	}

	@Override
	public Handle[] newArray(int size) {
		return new Handle[size];
	}
}

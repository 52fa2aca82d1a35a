package cn.valnetia.gmcore.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator that rebuilds {@link PINInfo} objects from a parcel.
 */
final class PINInfoParcel implements Parcelable.Creator<PINInfo> {
	@Override
	public PINInfo createFromParcel(Parcel in) {
		return new PINInfo(in);
	}

	@Override
	public PINInfo[] newArray(int size) {
		return new PINInfo[size];
	}
}

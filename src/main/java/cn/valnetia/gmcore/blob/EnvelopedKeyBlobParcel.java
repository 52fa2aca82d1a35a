package cn.valnetia.gmcore.blob;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator that rebuilds {@link EnvelopedKeyBlob} objects from a parcel.
 */
final class EnvelopedKeyBlobParcel implements Parcelable.Creator<EnvelopedKeyBlob> {
	@Override
	public EnvelopedKeyBlob createFromParcel(Parcel in) {
		return new EnvelopedKeyBlob(in);
	}

	@Override
	public EnvelopedKeyBlob[] newArray(int size) {
		return new EnvelopedKeyBlob[size];
	}
}

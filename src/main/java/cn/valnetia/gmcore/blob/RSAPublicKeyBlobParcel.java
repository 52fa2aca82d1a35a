package cn.valnetia.gmcore.blob;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator that rebuilds {@link RSAPublicKeyBlob} objects from a parcel.
 */
final class RSAPublicKeyBlobParcel implements Parcelable.Creator<RSAPublicKeyBlob> {
	@Override
	public RSAPublicKeyBlob createFromParcel(Parcel in) {
		return new RSAPublicKeyBlob(in);
	}

	@Override
	public RSAPublicKeyBlob[] newArray(int size) {
		return new RSAPublicKeyBlob[size];
	}
}

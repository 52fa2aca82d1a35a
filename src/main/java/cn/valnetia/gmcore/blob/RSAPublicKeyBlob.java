package cn.valnetia.gmcore.blob;

import android.os.Parcel;
import android.os.Parcelable;

import cn.valnetia.gmcore.utils.StringUtils;

/**
 * RSA公钥数据结构<br>
 * <font color="red">注意：关于此数据结构，本SDK不做检查，该模代表公钥模数n。在使用RSA公钥加密时，由调用方保证所提供的数据长度满足RSA加密要求。</font>
 */

public final class RSAPublicKeyBlob implements Parcelable {
	/**
	 * Separator between fields in toString; every field, including the last, is followed by it.
	 */
	private final static String Spliter = ", ";
	
	// 算法标识号。
	private int mAlgID = 0;
	
	// 公钥模数n。
	private byte[] mModulus = null;
	
	// 公钥指数e。
	private byte[] mPublicExponent = null;
	
	
	/**
	 * Default constructor.
	 */
	public RSAPublicKeyBlob() {
		// All fields start unset; null modulus and exponent are parcelled as length -1.
		mAlgID = 0;
		mModulus = null;
		mPublicExponent = null;
	}

	/** {@inheritDoc} */
	@Override
	public final int describeContents() {
		return 0;
	}

	/**
	 * Convert parcel data to RSAPublicKeyBlob object.
	 * 
	 * @param in Parcelable interface object.
	 */
	public RSAPublicKeyBlob(Parcel in) {
		readFromParcel(in);
	}
	
	/**
     * Creator used to store object into parcel.
     */
    public static final Parcelable.Creator<RSAPublicKeyBlob> CREATOR = new RSAPublicKeyBlobParcel();
    
	/**
	 * Check whether the blob is valid or not.
	 * 
	 * @param blob RSAPublicKeyBlob object.
	 * @return true is valid, otherwise false.
	 */
	public static boolean isValid(RSAPublicKeyBlob blob) {
		return (blob != null) && blob.isValid();
	}
	
	/**
	 * Get algorithm ID.
	 * 
	 * @return algorithm ID.
	 */
	public final int getAlgID() {
		return mAlgID;
	}
	
	/**
	 * Get modulus data.
	 * 
	 * @return modulus data.
	 */
	public final byte[] getModulus() {
		return mModulus;
	}
	
	/**
	 * Get RSA public exponent data.
	 * 
	 * @return RSA public exponent data.
	 */
	public final byte[] getPublicExponent() {
		return mPublicExponent;
	}
	
	/**
	 * Convert parcel data to object.
	 * 
	 * @param in Parcel object.
	 */
	public final void readFromParcel(Parcel in) {
		// Read order must match writeToParcel: algorithm ID, length-prefixed modulus,
		// length-prefixed exponent.
		mAlgID = in.readInt();
		
		int len = in.readInt();
		// When the length is -1 the field is left as it was. An object built from a parcel
		// therefore keeps its initial null.
		if (len != -1) {
			mModulus = new byte[len];
			in.readByteArray(mModulus);
		}
		
		len = in.readInt();
		if (len != -1) {
			mPublicExponent = new byte[len];
			in.readByteArray(mPublicExponent);
		}
	}
	
	/**
	 * Set algorithm ID.
	 * 
	 * @param id algorithm ID.
	 */
	public final void setAlgID(int id) {
		mAlgID = id;
	}
	
	/**
	 * Set modulus data.
	 * 
	 * @param modulus modulus data.
	 */
	public final void setModulus(byte[] modulus) {
		mModulus = modulus;
	}
	
	/**
	 * Set RSA public exponent data.
	 * 
	 * @param exponent RSA public exponent data.
	 */
	public final void setPublicExponent(byte[] exponent) {
		mPublicExponent = exponent;
	}
	
	/** {@inheritDoc} */
	@Override
	public final String toString() {
		StringBuilder keyBlob = new StringBuilder("");
		
		keyBlob.append("AlgID: " + mAlgID);
		keyBlob.append(Spliter);
		
		keyBlob.append("Modulus: ");
		if (mModulus == null) {
			keyBlob.append("(null)");
		} else {
			keyBlob.append(StringUtils.bytesToHexString(mModulus) + "(" + mModulus.length + ")");
		}
		keyBlob.append(Spliter);
		
		keyBlob.append("PublicExponent: ");
		if (mPublicExponent == null) {
			keyBlob.append("(null)");
		} else {
			keyBlob.append(StringUtils.bytesToHexString(mPublicExponent) + "(" + mPublicExponent.length + ")");
		}
		keyBlob.append(Spliter);
		
		return keyBlob.toString();
	}
	
	/** {@inheritDoc} */
	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mAlgID);
		
		// Writing -1 for null keeps a null array distinct from an empty one across the parcel.
		dest.writeInt(mModulus == null ? -1 : mModulus.length);
		if (mModulus != null) {
			dest.writeByteArray(mModulus);
		}
		
		dest.writeInt(mPublicExponent == null ? -1 : mPublicExponent.length);
		if (mPublicExponent != null) {
			dest.writeByteArray(mPublicExponent);
		}
	}
	
	/**
	 * Check whether all members are valid or not.
	 * 
	 * @return always returns true.
	 */
	public final boolean isValid() {
		// No field is checked, so the static isValid rejects only a null reference.
		return true;
	}
}

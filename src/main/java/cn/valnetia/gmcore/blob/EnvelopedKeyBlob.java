package cn.valnetia.gmcore.blob;

import android.os.Parcel;
import android.os.Parcelable;

import cn.valnetia.gmcore.data.Algorithm;
import cn.valnetia.gmcore.utils.StringUtils;

/**
 * 以ECC加密算法导出结构<br>
 * <font color="red">该构造类并没有提供直接的方法来封装，而是提供了读写接口以方便上层使用者根据所采用的对称加密及签名加密算法进行结构设置。</font>
 */

public final class EnvelopedKeyBlob implements Parcelable {
	/**
	 * isValid() accepts only this version, so a blob given any other version through setVersion or
	 * a parcel is reported invalid.
	 */
	private final static int DEFAULT_VERSION = 1;
	private final static String Spliter = ", ";
	
	// 导出结构版本号。
	private int mVersion = DEFAULT_VERSION;
	
	// 用于加密对称密钥的密码算法。
	private int mSymmAlgID = 0;
	
	// 用加密者公钥保护的私钥。
	private byte[] mEncryptedPriKey = null;
	
	// 临时ECC密钥对公钥
	private ECCPublicKeyBlob mPubKey = null;
	
	// 受保护的对称密钥。
	private ECCCipherBlob mECCCipherBlob = null;
	
	
	/**
	 * Default constructor.
	 */
	public EnvelopedKeyBlob() {
		// The nested blobs start as empty objects, not null, because writeToParcel calls methods
		// on them without a null check. The encrypted private key stays null and is parcelled as
		// length -1.
		mEncryptedPriKey = null;
		mPubKey = new ECCPublicKeyBlob();
		mECCCipherBlob = new ECCCipherBlob();
	}
	
	/** {@inheritDoc} */
	@Override
	public final int describeContents() {
		return 0;
	}

	/**
	 * Convert parcel data to EnvelopedKeyBlob object.
	 * 
	 * @param in Parcelable interface object.
	 */
	public EnvelopedKeyBlob(Parcel in) {
		// The whole object is filled from the parcel, including fresh nested blobs.
		readFromParcel(in);
	}
	
	 /**
     * Creator used to store object into parcel.
     */
    public static final Parcelable.Creator<EnvelopedKeyBlob> CREATOR = new EnvelopedKeyBlobParcel();
	
	/**
	 * Check whether the blob is valid or not.
	 * 
	 * @param blob EnvelopedKeyBlob input.
	 * @return true is valid, otherwise false.
	 */
	public static boolean isValid(EnvelopedKeyBlob blob) {
		return (blob != null) && blob.isValid();
	}
	
	/**
	 * Get ECC cipher data.
	 * 
	 * @return ECCCipherBlob object.
	 */
	public final ECCCipherBlob getECCCipherBlob() {
		return mECCCipherBlob;
	}
	
	/**
	 * Get the private key which has been protected using public key.
	 * 
	 * @return private key data.
	 */
	public final byte[] getEncryptedPriKey() {
		return mEncryptedPriKey;
	}
	
	/**
	 * Get public key data.
	 * 
	 * @return ECCPublicKeyBlob object.
	 */
	public final ECCPublicKeyBlob getPubKey() {
		return mPubKey;
	}
	
	/**
	 * Get symm algorithm object.
	 * 
	 * @return Algorithm object.
	 */
	public final Algorithm getSymmAlg() {
		// An ID with no case in Algorithm.get comes back as Algorithm.Unknown, never null.
		return Algorithm.get(mSymmAlgID);
	}
	
	/**
	 * Get symm algorithm ID.
	 * 
	 * @return Algorithm ID value.
	 */
	public final int getSymmAlgID() {
		return mSymmAlgID;
	}
	
	/**
	 * Get version number.
	 *  
	 * @return version number.
	 */
	public final int getVersion() {
		return mVersion;
	}
	
	/**
	 * Convert parcel data to object.
	 * 
	 * @param in Parcel object.
	 */
	public final void readFromParcel(Parcel in) {
		// Fields must be read in the same order writeToParcel writes them: version, algorithm ID,
		// length-prefixed private key, public key blob, cipher blob.
		mVersion = in.readInt();
		
		mSymmAlgID = in.readInt();
		
		int len = in.readInt();
		// -1 is the null marker, so a length of 0 gives an empty array, which is kept distinct
		// from null.
		if (-1 == len) {
			mEncryptedPriKey = null;
		} else {
			mEncryptedPriKey = new byte[len];
			in.readByteArray(mEncryptedPriKey);
		}
		
		// New nested objects are built on every read, so no state from an earlier read carries
		// over.
		mPubKey = new ECCPublicKeyBlob();
		mPubKey.readFromParcel(in);
		
		mECCCipherBlob = new ECCCipherBlob();
		mECCCipherBlob.readFromParcel(in);
	}
	
	/**
	 * Set ECC cipher data.
	 * 
	 * @param blob ECCCipherBlob object.
	 */
	public final void setECCCipherBlob(ECCCipherBlob blob) {
		// The nested blob is stored by reference. It must not be null if this object will be
		// parcelled.
		mECCCipherBlob = blob;
	}
	
	/**
	 * Set the private key which has been protected using public key.
	 * 
	 * @param pri Private key data.
	 */
	public final void setEncryptedPriKey(byte[] pri) {
		mEncryptedPriKey = pri;
	}
	
	/**
	 * Set public key data.
	 * 
	 * @param blob ECCPublicKeyBlob object.
	 */
	public final void setPubKey(ECCPublicKeyBlob blob) {
		mPubKey = blob;
	}
	
	/**
	 * Set symm algorithm ID, must be SGD_SM4_ECB or SGD_SM4_CBC.
	 * 
	 * @param alg Algorithm object.
	 */
	public final void setSymmAlg(Algorithm alg) {
		// alg must not be null; only its numeric ID is kept.
		mSymmAlgID = alg.value();
	}
	
	/**
	 * Set symm algorithm ID, must be SGD_SM4_ECB or SGD_SM4_CBC.
	 * 
	 * @param algID Algorithm ID.
	 */
	public final void setSymmAlgID(int algID) {
		mSymmAlgID = algID;
	}
	
	/**
	 * Set version number.
	 * 
	 * @param ver version number.
	 */
	public final void setVersion(int ver) {
		mVersion = ver;
	}
	
	/** {@inheritDoc} */
	@Override
	public final String toString() {
		StringBuilder keyBlob = new StringBuilder("");
		
		keyBlob.append("Version: " + mVersion);
		keyBlob.append(Spliter);
		
		keyBlob.append("SymmAlgID: " + mSymmAlgID);
		keyBlob.append(Spliter);
		
		keyBlob.append("EncryptedPriKey: ");
		if (mEncryptedPriKey == null) {
			keyBlob.append("(null)");
		} else {
			// The private key is printed as hex followed by its byte count in parentheses. For
			// example, a 3-byte key ends in "(3)".
			keyBlob.append(StringUtils.bytesToHexString(mEncryptedPriKey)
					+ "(" + mEncryptedPriKey.length + ")");
		}
		keyBlob.append(Spliter);
		
		keyBlob.append("PubKey:");
		if (mPubKey == null) {
			keyBlob.append("(null)");
		} else {
			keyBlob.append("(" + mPubKey.toString() + ")");
		}
		keyBlob.append(Spliter);
		
		keyBlob.append("Cipher:");
		if (mECCCipherBlob == null) {
			keyBlob.append("(null)");
		} else {
			keyBlob.append("(" + mECCCipherBlob.toString() + ")");
		}
		keyBlob.append(Spliter);
		
		return keyBlob.toString();
	}
	
	/** {@inheritDoc} */
	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mVersion);
		dest.writeInt(mSymmAlgID);
		// Length prefix for the optional array: -1 for null, otherwise the byte count, which
		// readFromParcel uses to size the array.
		dest.writeInt(mEncryptedPriKey == null ? -1 : mEncryptedPriKey.length);
		if (mEncryptedPriKey != null) {
			dest.writeByteArray(mEncryptedPriKey);
		}
		mPubKey.writeToParcel(dest, flags);
		mECCCipherBlob.writeToParcel(dest, flags);
	}
	
	/**
	 * Check whether all members are valid or not.
	 * 
	 * @return true is valid, otherwise false.
	 */
	public final boolean isValid() {
		// Valid only when version is 1, the algorithm is SM4 ECB or CBC, an encrypted key is
		// present, and both nested blobs pass their own checks.
		return ((DEFAULT_VERSION == mVersion)
				&& ((Algorithm.SGD_SM4_ECB.value() == mSymmAlgID) || (Algorithm.SGD_SM4_CBC.value() == mSymmAlgID))
				&& (mEncryptedPriKey != null)
				&& ECCPublicKeyBlob.isValid(mPubKey)
				&& ECCCipherBlob.isValid(mECCCipherBlob));
	}
}

package cn.valnetia.gmcore.blob;

import java.util.Arrays;

/**
 * ECC签名数据结构：r 与 s。
 */
public final class ECCSignatureBlob {
	private byte[] mR = null;
	private byte[] mS = null;

	public final byte[] getR() {
		return mR;
	}

	public final byte[] getS() {
		return mS;
	}

	/**
	 * Reads r || s, each half of the input.
	 */
	public final boolean readFromByteArray(byte[] data) {
		if (data == null || data.length == 0) {
			return false;
		}
		mR = Arrays.copyOfRange(data, 0, data.length / 2);
		mS = Arrays.copyOfRange(data, data.length / 2, data.length);
		return true;
	}
}

/*
 * Turns a byte array into hex text.
 */
package cn.valnetia.gmcore.utils;

public final class StringUtils {
	private StringUtils() {
	}

	/**
	 * Upper-case hex, two digits a byte.
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder sb = new StringBuilder(src.length * 2);
		for (byte b : src) {
			// Masking to 0..255 gives two digits even for negative bytes, so (byte) -1 prints FF.
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}
}

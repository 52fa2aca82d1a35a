/*
 * Static byte helpers for fixed-width encoding. One left-pads or trims a BigInteger to exactly 32
 * big-endian bytes. Another reverses the order of the first four bytes of an array by reading them
 * as a little-endian int and writing that int back big-endian.
 */
package cn.valnetia.easypki.crypto;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class ByteConverter {
	public ByteConverter() {}

	public static int convertBigEndianBytesToInt(byte[] src) {
		return ByteBuffer.wrap(src).order(ByteOrder.LITTLE_ENDIAN).getInt();
	}

	public static byte[] convertTo32Bytes(BigInteger effectiveData) {

		if (effectiveData == null) {
			return null;
		}

		byte[] resultBytes = null;
		byte[] src = effectiveData.toByteArray();

		// BigInteger.toByteArray可能返回33个字节，其中32个字节有效，另外1个字节可能为0，如果此0在最前一个字节，需要将其去掉
		if (effectiveData.toByteArray().length == 33) {
			resultBytes = new byte[32];
			System.arraycopy(src, 1, resultBytes, 0, 32);
		} else if (effectiveData.toByteArray().length == 32) {
			resultBytes = src;
		} else {
			// 可能存在toByteArray返回小于32b的情况，这种情况下，需要将最后一个字节放到resultBytes的最后一个字节
			resultBytes = new byte[32];
			// Example: the value 1 gives {0x01}, which is copied to index 31 with 31 zero bytes
			// before it.
			System.arraycopy(src, 0, resultBytes, 32 - src.length, src.length);
		}

		return resultBytes;
	}

	public static byte[] convertToBigEndian(byte[] src) {
		int i = convertBigEndianBytesToInt(src);
		// Example: {1,2,3,4} is read as 0x04030201 and written back as {4,3,2,1}; an input with
		// fewer than four bytes throws BufferUnderflowException.
		return ByteBuffer.allocate(4).putInt(i).array();
	}
}

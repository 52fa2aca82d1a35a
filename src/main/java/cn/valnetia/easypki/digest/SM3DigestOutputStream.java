/*
 * Feeds bytes written to this OutputStream into an SM3Digest and returns its 32-byte result on
 * request; both write overloads update the same state, so single and bulk writes can be mixed.
 */
package cn.valnetia.easypki.digest;

import cn.valnetia.easypki.security.sm3.SM3Digest;

import java.io.IOException;
import java.io.OutputStream;

public class SM3DigestOutputStream extends OutputStream {
	private SM3Digest sm3Digest = null;
	
	public SM3DigestOutputStream () {
		sm3Digest = new SM3Digest();
	}
	
	public byte[] getDigset() {
		byte[] digset = new byte[32];
		sm3Digest.doFinal(digset,0);
		return digset;
	}

	@Override
	public void write(int b) throws IOException {
		// Only the low 8 bits are kept, as the OutputStream contract requires; write(0x1FF) hashes
		// the byte 0xFF.
		sm3Digest.update((byte) b);
	}
	
	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		sm3Digest.update(b, off, len);
	}

}

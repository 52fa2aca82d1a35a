/*
 * Adapts an SM3 hash to Bouncy Castle's DigestCalculator: callers write to the stream from
 * getOutputStream, then getDigest finalizes it, and the identifier is a fixed OID with no
 * parameters.
 */
package cn.valnetia.easypki.digest;

import java.io.OutputStream;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.operator.DigestCalculator;

public class SM3DigestCaculator implements DigestCalculator {
	
	final AlgorithmIdentifier sm3AlgorithmIdentifier = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.401"));;
	private SM3DigestOutputStream outputStream = null;
	
	public SM3DigestCaculator() {
		// Each calculator owns its own stream, so calculators handed out by the provider never
		// share hash state.
		outputStream = new SM3DigestOutputStream();
	}

	public AlgorithmIdentifier getAlgorithmIdentifier() {
		return sm3AlgorithmIdentifier;
	}

	public byte[] getDigest() {
		return outputStream.getDigset();
	}

	public OutputStream getOutputStream() {
		return outputStream;
	}

}

/*
 * Maps a digest algorithm identifier to a calculator. An identifier with no OID, or with the OID
 * that SM3DigestCaculator reports or the one that BCSM2PrivateKeyContentSigner reports, gets a new
 * SM3 calculator. Any other OID raises OperatorCreationException.
 */
package cn.valnetia.easypki.digest;

import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.OperatorCreationException;

public class LCADigestCalculatorProvider implements DigestCalculatorProvider {

	public LCADigestCalculatorProvider() {
		
	}
	
	
	public DigestCalculator get(AlgorithmIdentifier digestAlgorithmIdentifier) throws OperatorCreationException {
		if (digestAlgorithmIdentifier.getAlgorithm() == null || "1.2.156.10197.1.501".equals(digestAlgorithmIdentifier.getAlgorithm().getId()) 
				|| "1.2.156.10197.1.401".equals(digestAlgorithmIdentifier.getAlgorithm().getId())) {
			return new SM3DigestCaculator();
		}
		
		throw new OperatorCreationException("unsupported algorithm: " + digestAlgorithmIdentifier.getAlgorithm().getId());
	}

}

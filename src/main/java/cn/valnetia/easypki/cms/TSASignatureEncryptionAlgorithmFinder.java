/*
 * Supplies the signature algorithm identifier for a CMS signer, given the key's algorithm: the key
 * algorithm OID 1.2.156.10197.1.501 maps to the fixed identifier 1.2.156.10197.1.301.1 with no
 * parameters field, and every other key algorithm returns null.
 */
package cn.valnetia.easypki.cms;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cms.CMSSignatureEncryptionAlgorithmFinder;

public class TSASignatureEncryptionAlgorithmFinder implements CMSSignatureEncryptionAlgorithmFinder {

	@Override
	public AlgorithmIdentifier findEncryptionAlgorithm(AlgorithmIdentifier keyAlgorithmIdentifier) {

		String keyAlgID = keyAlgorithmIdentifier.getAlgorithm().getId();

		if ("1.2.156.10197.1.501".equals(keyAlgID)) {
			return new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.301.1"));
		} else {
			return null;
		}
	}
}

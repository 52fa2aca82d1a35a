/*
 * Builds key-transport RecipientInfo entries that identify the recipient by the certificate's
 * issuer and serial number. The content key is wrapped by EPAsymmetricKeyWrapper, so RSA or SM2
 * wrapping follows the certificate's public key algorithm.
 */
package cn.valnetia.easypki.pkcs7.envelope;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.KeyTransRecipientInfoGenerator;
import org.bouncycastle.operator.AsymmetricKeyWrapper;

public class EPKeyTransRecipientInfoGenerator extends
		KeyTransRecipientInfoGenerator {

	public EPKeyTransRecipientInfoGenerator(X509Certificate recipientCert)
			throws CertificateEncodingException {
		 // Throws CertificateEncodingException when the certificate cannot be encoded into a
		 // holder.
		 this(new IssuerAndSerialNumber(
	                new JcaX509CertificateHolder(recipientCert).toASN1Structure()),
	                new EPAsymmetricKeyWrapper(recipientCert));

	}

	/**
	 * Lets subclasses identify the recipient by subject key identifier and supply any wrapper.
	 */
	protected EPKeyTransRecipientInfoGenerator(
			byte[] subjectKeyIdentifier,
			AsymmetricKeyWrapper wrapper) {
		super(subjectKeyIdentifier, wrapper);
	}

	protected EPKeyTransRecipientInfoGenerator(
			IssuerAndSerialNumber issuerAndSerialNumber,
			AsymmetricKeyWrapper wrapper) {
		super(issuerAndSerialNumber, wrapper);
	}

	

}

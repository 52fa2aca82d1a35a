/*
 * Builds CMS key-transport recipient infos that use SparkAsymmetricKeyWrapper to wrap the content
 * key, so each recipient's certificate key decides between RSA and SM2 wrapping.
 */
package cn.com.ixvolio.jcee.common.impl.pkcs7.envelope;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.spongycastle.asn1.cms.IssuerAndSerialNumber;
import org.spongycastle.cert.jcajce.JcaX509CertificateHolder;
import org.spongycastle.cms.KeyTransRecipientInfoGenerator;
import org.spongycastle.operator.AsymmetricKeyWrapper;

public class SparkKeyTransRecipientInfoGenerator
    extends KeyTransRecipientInfoGenerator
{
    public SparkKeyTransRecipientInfoGenerator(X509Certificate recipientCert)
        throws CertificateEncodingException
    {
        // The recipient is identified by the certificate's issuer and serial number. A certificate
        // that cannot be encoded surfaces as CertificateEncodingException.
        super(new IssuerAndSerialNumber(new JcaX509CertificateHolder(recipientCert).toASN1Structure()), new SparkAsymmetricKeyWrapper(recipientCert));
    }

    /**
     * Lets subclasses pass another wrapper together with an issuer-and-serial identifier.
     */
    protected SparkKeyTransRecipientInfoGenerator(IssuerAndSerialNumber recipientIdentifier, AsymmetricKeyWrapper wrapper)
    {
        super(recipientIdentifier, wrapper);
    }

    /**
     * Same as above, except the recipient is identified by a subject key identifier.
     */
    protected SparkKeyTransRecipientInfoGenerator(byte[] subjectKeyIdentifier, AsymmetricKeyWrapper wrapper)
    {
        super(subjectKeyIdentifier, wrapper);
    }

}

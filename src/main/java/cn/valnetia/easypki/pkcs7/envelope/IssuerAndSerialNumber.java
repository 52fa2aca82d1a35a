package cn.valnetia.easypki.pkcs7.envelope;

import java.math.BigInteger;

import org.bouncycastle.asn1.x500.X500Name;

/**
 * Issuer name and serial number of an envelope's recipient certificate.
 */
public class IssuerAndSerialNumber extends org.bouncycastle.asn1.cms.IssuerAndSerialNumber {
    public IssuerAndSerialNumber(X500Name name, BigInteger serialNumber) {
        super(name, serialNumber);
    }
}

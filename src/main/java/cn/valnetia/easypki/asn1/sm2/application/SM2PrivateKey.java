/*
 * Wraps an SM2 private scalar as an ASN.1 INTEGER.
 */
package cn.valnetia.easypki.asn1.sm2.application;

import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1Integer;

/**
 * <pre>
 * SM2PrivateKey ::= INTEGER
 * </pre>
 */
public class SM2PrivateKey extends ASN1Integer {
    public SM2PrivateKey(ASN1Integer value) {
        // getPositiveValue reads the bytes as unsigned, so an encoding with a high first bit still
        // gives a non-negative key.
        super(value.getPositiveValue());
    }

    public SM2PrivateKey(BigInteger value) {
        super(value);
    }

    public BigInteger toBigInteger() {
        return getPositiveValue();
    }
}

package cn.valnetia.easypki.asn1.sm2.application;

import org.bouncycastle.asn1.DERBitString;

/**
 * <pre>
 * SM2PublicKey ::= BIT STRING  -- 04 || X || Y
 * </pre>
 */
public class SM2PublicKey extends DERBitString {
    public SM2PublicKey(byte[] point) {
        super(point);
    }
}

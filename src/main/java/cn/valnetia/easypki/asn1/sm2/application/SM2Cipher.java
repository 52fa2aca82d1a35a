/*
 * Holds an SM2 ciphertext as the point coordinates, a hash and the encrypted bytes, built from
 * values or parsed from a sequence through getInstance. toASN1Primitive writes the four fields
 * back in the same order, so parsing and encoding match field by field.
 */
package cn.valnetia.easypki.asn1.sm2.application;

import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

/**
 * <pre>
 * SM2Cipher ::= SEQUENCE {
 *    XCoordinate INTEGER,
 *    YCoordinate INTEGER,
 *    HASH        OCTET STRING SIZE(32),
 *    CipherText  OCTET STRING }
 * </pre>
 */
public class SM2Cipher extends ASN1Object {
    private ASN1Integer xCoordinate;
    private ASN1Integer yCoordinate;
    private ASN1OctetString hash;
    private ASN1OctetString cipherText;

    public SM2Cipher(BigInteger x, BigInteger y, byte[] hash, byte[] cipherText) {
        this.xCoordinate = new ASN1Integer(x);
        this.yCoordinate = new ASN1Integer(y);
        this.hash = new DEROctetString(hash);
        this.cipherText = new DEROctetString(cipherText);
    }

    /**
     * Reads positions 0 to 3 by index; fewer than four elements throws, extra ones are ignored,
     * and a wrong type makes the matching getInstance throw.
     */
    private SM2Cipher(ASN1Sequence seq) {
        xCoordinate = ASN1Integer.getInstance(seq.getObjectAt(0));
        yCoordinate = ASN1Integer.getInstance(seq.getObjectAt(1));
        hash = ASN1OctetString.getInstance(seq.getObjectAt(2));
        cipherText = ASN1OctetString.getInstance(seq.getObjectAt(3));
    }

    /**
     * Returns an existing instance unchanged and null for null; anything else must be an ASN.1
     * sequence or its encoding, or ASN1Sequence.getInstance throws.
     */
    public static SM2Cipher getInstance(Object src) {
        if (src instanceof SM2Cipher) {
            return (SM2Cipher) src;
        }
        return src == null ? null : new SM2Cipher(ASN1Sequence.getInstance(src));
    }

    public ASN1Integer getXCoordinate() {
        return xCoordinate;
    }

    public ASN1Integer getYCoordinate() {
        return yCoordinate;
    }

    public ASN1OctetString getHash() {
        return hash;
    }

    public ASN1OctetString getCipherText() {
        return cipherText;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(xCoordinate);
        v.add(yCoordinate);
        v.add(hash);
        v.add(cipherText);
        // DERSequence yields the definite-length DER encoding, whatever form the parsed input had.
        return new DERSequence(v);
    }
}

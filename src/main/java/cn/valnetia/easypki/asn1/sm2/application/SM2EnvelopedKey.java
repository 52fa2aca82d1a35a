/*
 * Parses and re-encodes the four-part SM2 enveloped key: the symmetric algorithm identifier, the
 * SM2-encrypted symmetric key, and two bit strings holding the public key and the encrypted
 * private key. With the constructor private, getInstance is the way in from outside; it hands the
 * nested ciphertext to SM2Cipher.getInstance, and toASN1Primitive writes the fields back in the
 * same order as DER.
 */
package cn.valnetia.easypki.asn1.sm2.application;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * <pre>
 * SM2EnvelopedKey ::= SEQUENCE {
 *    symAlgID               AlgorithmIdentifier,
 *    symEncryptedKey        SM2Cipher,    -- the symmetric key, SM2-encrypted
 *    sm2PublicKey           SM2PublicKey, -- public key of the enveloped pair
 *    sm2EncryptedPrivateKey BIT STRING }  -- its private key, encrypted with the symmetric key
 * </pre>
 */
public class SM2EnvelopedKey extends ASN1Object {
    private AlgorithmIdentifier symAlgID;
    private SM2Cipher symEncryptedKey;
    private ASN1BitString sm2PublicKey;
    private ASN1BitString sm2EncryptedPrivateKey;

    /**
     * Fields are read by position; fewer than four elements throws, extra ones are ignored, and a
     * wrong type at any position makes the matching getInstance throw.
     */
    private SM2EnvelopedKey(ASN1Sequence seq) {
        symAlgID = AlgorithmIdentifier.getInstance(seq.getObjectAt(0));
        symEncryptedKey = SM2Cipher.getInstance(seq.getObjectAt(1));
        sm2PublicKey = ASN1BitString.getInstance(seq.getObjectAt(2));
        sm2EncryptedPrivateKey = ASN1BitString.getInstance(seq.getObjectAt(3));
    }

    /**
     * Returns an existing instance unchanged and null for null; other input must be a sequence or
     * its encoding.
     */
    public static SM2EnvelopedKey getInstance(Object src) {
        if (src instanceof SM2EnvelopedKey) {
            return (SM2EnvelopedKey) src;
        }
        return src == null ? null : new SM2EnvelopedKey(ASN1Sequence.getInstance(src));
    }

    public AlgorithmIdentifier getSymAlgoID() {
        return symAlgID;
    }

    public SM2Cipher getSymEncryptedKey() {
        return symEncryptedKey;
    }

    public ASN1BitString getSM2PublicKey() {
        return sm2PublicKey;
    }

    public ASN1BitString getSM2EncryptedPrivateKey() {
        return sm2EncryptedPrivateKey;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(symAlgID);
        // The nested SM2Cipher is added as an object and encoded through its own toASN1Primitive.
        v.add(symEncryptedKey);
        v.add(sm2PublicKey);
        v.add(sm2EncryptedPrivateKey);
        return new DERSequence(v);
    }
}

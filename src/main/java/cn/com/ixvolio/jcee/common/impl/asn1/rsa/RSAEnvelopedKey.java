/*
 * Holds a DER SEQUENCE of three fields: a symmetric algorithm identifier, a bit string of
 * encrypted key and a bit string of encrypted private key. The private constructor parses these
 * fields by position, and toASN1Primitive writes them back in the same order.
 */
package cn.com.ixvolio.jcee.common.impl.asn1.rsa;

import org.spongycastle.asn1.ASN1Encodable;
import org.spongycastle.asn1.ASN1EncodableVector;
import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.DERBitString;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;

public class RSAEnvelopedKey implements ASN1Encodable {
    private DERBitString encryptedPrivateKey;
    private AlgorithmIdentifier algorithmIdentifier;
    private DERBitString encryptedKey;

    /**
     * Elements are read by index with no size check, so a sequence with fewer than three elements
     * throws from getObjectAt. Extra elements are ignored.
     */
    private RSAEnvelopedKey(ASN1Sequence seq) {
        this.algorithmIdentifier = AlgorithmIdentifier.getInstance(seq.getObjectAt(0));
        this.encryptedKey = DERBitString.getInstance(seq.getObjectAt(1));
        this.encryptedPrivateKey = DERBitString.getInstance(seq.getObjectAt(2));
    }

    public static RSAEnvelopedKey getInstance(ASN1Sequence seq) {
        return new RSAEnvelopedKey(seq);
    }

    public DERBitString getEncryptedPrivateKey() {
        return encryptedPrivateKey;
    }

    public AlgorithmIdentifier getSymAlgoID() {
        return this.algorithmIdentifier;
    }

    public DERBitString getSymEncryptedKey() {
        return this.encryptedKey;
    }


    /**
     * The order here must match the constructor's indices (0, 1, 2) so that encoding then parsing
     * gives back the same fields.
     */
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(this.algorithmIdentifier);
        v.add(this.encryptedKey);
        v.add(this.encryptedPrivateKey);
        return new DERSequence(v);
    }
}

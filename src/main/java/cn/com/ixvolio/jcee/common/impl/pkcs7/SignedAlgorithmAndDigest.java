/*
 * Holds the two parts of an ASN.1 SEQUENCE: an algorithm identifier at position 0 and an
 * octet-string digest at position 1.
 */
package cn.com.ixvolio.jcee.common.impl.pkcs7;

import java.io.IOException;

import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.DEROctetString;
import org.spongycastle.asn1.DLSequence;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;

public class SignedAlgorithmAndDigest {

    private AlgorithmIdentifier identifier;

    private DEROctetString digest;

    public SignedAlgorithmAndDigest(byte[] bytes) throws IOException {
        // The parsed object must be a DLSequence, otherwise the cast throws ClassCastException.
        this((DLSequence) ASN1Primitive.fromByteArray(bytes));
    }

    public SignedAlgorithmAndDigest(DLSequence seq) {
        // A null sequence leaves both fields null.
        if (seq != null) {
           identifier = AlgorithmIdentifier.getInstance(seq.getObjectAt(0));
           digest = (DEROctetString) seq.getObjectAt(1);
        }
     }

    public DEROctetString getDigest() {
        return digest;
    }

    public AlgorithmIdentifier getIdentifier() {
        return identifier;
    }
}

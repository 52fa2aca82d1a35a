/*
 * Models the EC parameters choice with only the named-curve form, so encoding yields the curve OID
 * itself; a CHOICE adds no wrapper of its own.
 */
package cn.valnetia.easypki.asn1.ec;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;

/**
 * <pre>
 * ECParameters ::= CHOICE { namedCurve OBJECT IDENTIFIER }
 * </pre>
 */
public class ECParameters extends ASN1Object {
    private ASN1ObjectIdentifier namedCurve;

    public ECParameters(ASN1ObjectIdentifier namedCurve) {
        this.namedCurve = namedCurve;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // A null OID makes this return null.
        return namedCurve;
    }
}

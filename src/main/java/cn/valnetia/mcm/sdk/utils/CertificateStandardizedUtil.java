/*
 * Turns a certificate's subject into a distinguished-name string. The certificate can come as an
 * X509Certificate or as Base64 DER text, and both public entry points reduce it to DER bytes for
 * one private parser. The parser rebuilds the subject from RDNs whose string values have been
 * rewrapped as UTF8String, then formats the name with X500Name.
 */
package cn.valnetia.mcm.sdk.utils;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.DERBMPString;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERNumericString;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERT61String;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.util.encoders.Base64;

/**
 * Reads a certificate's subject name, with common string types converted to UTF8String first.
 */
public class CertificateStandardizedUtil {
    public static String getSubject(X509Certificate cert) throws CertificateEncodingException {
        return getSubject(cert.getEncoded());
    }

    public static String getSubject(String certificate) throws CertificateEncodingException {
        // The text must be bare Base64 of the DER bytes, because it is decoded as given with no
        // PEM header handling.
        return getSubject(Base64.decode(certificate));
    }

    private static String getSubject(byte[] certBytes) {
        Certificate certStructure = Certificate.getInstance(certBytes);
        if (certStructure == null) {
            return null;
        }
        // RDN order is kept, so the string lists attributes in the same order as the certificate's
        // subject.
        return new X500Name(transfer2DERUTF8String(certStructure.getSubject().getRDNs())).toString();
    }

    /**
     * T61, Printable, BMP, IA5 and Numeric values are rewrapped as UTF8String, any other value keeps
     * its RDN. Only the first attribute of each RDN is carried into a converted RDN.
     */
    private static RDN[] transfer2DERUTF8String(RDN[] original) {
        // Output position i always holds the converted or original form of input RDN i.
        RDN[] result = new RDN[original.length];
        for (int i = 0; i < original.length; i++) {
            AttributeTypeAndValue atav = original[i].getFirst();
            ASN1Encodable value = atav.getValue();
            if (value instanceof DERT61String || value instanceof DERPrintableString || value instanceof DERBMPString
                    || value instanceof DERIA5String || value instanceof DERNumericString) {
                // The text is carried over unchanged and only its ASN.1 string type changes, e.g.
                // a PrintableString "Alice" becomes a UTF8String "Alice".
                result[i] = new RDN(new AttributeTypeAndValue(atav.getType(), new DERUTF8String(((ASN1String) value).getString())));
            } else {
                result[i] = original[i];
            }
        }
        return result;
    }
}

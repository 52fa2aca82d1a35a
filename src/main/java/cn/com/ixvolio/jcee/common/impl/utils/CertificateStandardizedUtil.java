/*
 * Reads the subject or issuer name of an X.509 certificate, given as an X509Certificate, a Base64
 * string or DER bytes, and returns it either as a string or as a Spongycastle X500Name. Every
 * string getter ends in getSubjectOrIssuer(byte[], boolean). That method parses the DER into a
 * Certificate structure, rewrites each string-typed RDN value as a DERUTF8String through
 * transfer2DERUTF8String, and formats the result with X500Name.toString. The X500Name getters
 * return the parsed name without that rewrite. getItemFromDN pulls the values of one attribute out
 * of such a string, and the issuer and subject item helpers chain the two steps.
 */
package cn.com.ixvolio.jcee.common.impl.utils;

import java.io.UnsupportedEncodingException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.spongycastle.asn1.ASN1Encodable;
import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.DERBMPString;
import org.spongycastle.asn1.DERIA5String;
import org.spongycastle.asn1.DERNumericString;
import org.spongycastle.asn1.DERPrintableString;
import org.spongycastle.asn1.DERT61String;
import org.spongycastle.asn1.DERUTF8String;
import org.spongycastle.asn1.x500.AttributeTypeAndValue;
import org.spongycastle.asn1.x500.RDN;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x509.Certificate;
import org.spongycastle.util.encoders.Base64;

public class CertificateStandardizedUtil {
    public static String getIssuer(X509Certificate cert) throws CertificateEncodingException {
        return getSubjectOrIssuer(cert, false);
    }

    public static X500Name getIssuerX500Name(X509Certificate cert) throws CertificateEncodingException {
        return getSubjectOrIssuerX500Name(cert, false);
    }

    /**
     * Returns every value of attribute key in dn, in order of appearance. Escaped commas are
     * masked before the split and restored in each value. For key "CN" and dn
     * "C=CN,O=Spark,CN=a\,b" the parts are "C=CN", "O=Spark" and the masked CN part. Only the
     * third begins with "CN=", so the result is {"a\,b"}. A part matches only if it starts with
     * key followed by "=". So key "C" does not match "CN=...", and a part with a space after its
     * comma does not match at all.
     */
    public static String[] getItemFromDN(String key, String dn) {
        // escaped commas are masked so they survive the split
        String t = dn.replace("\\,", "__@@##@@__");
        String[] dns = t.split(",");
        List<String> values = new ArrayList();
        String[] parts = dns;
        int count = dns.length;

        for(int i = 0; i < count; ++i) {
            String str = parts[i];
            if (str.indexOf(key + "=") == 0) {
                values.add(str.substring(key.length() + 1).replace("__@@##@@__", "\\,"));
            }
        }

        // When nothing matches, the result is null rather than an empty array, so callers must
        // check for null.
        if (values.size() == 0) {
            return null;
        } else {
            return (String[])values.toArray(new String[values.size()]);
        }
    }

    public static String[] getItemFromIssuerDN(String name, X509Certificate cert) throws CertificateEncodingException {
        String subject = getIssuer(cert);
        return getItemFromDN(name, subject);
    }

    public static String[] getItemFromSubjectDN(String name, X509Certificate cert) throws CertificateEncodingException {
        String subject = getSubject(cert);
        return getItemFromDN(name, subject);
    }

    public static String getSubject(X509Certificate cert) throws CertificateEncodingException {
        return getSubjectOrIssuer(cert, true);
    }

    /**
     * Goes through the DER encoding, so X509Certificate input takes the same path as Base64 and
     * byte input.
     */
    private static String getSubjectOrIssuer(X509Certificate cert, boolean isSubject) throws CertificateEncodingException {
        byte[] certBytes = cert.getEncoded();
        return getSubjectOrIssuer(certBytes, isSubject);
    }

    /**
     * Unlike getSubjectOrIssuer, this returns the name as parsed, with the original ASN.1 string
     * types of its values kept.
     */
    private static X500Name getSubjectOrIssuerX500Name(byte[] certBytes, boolean isSubject) throws CertificateEncodingException {
        Certificate certStructure = Certificate.getInstance(certBytes);
        // Certificate.getInstance returns null for a null argument; in that case no name is
        // returned.
        if (certStructure == null) {
            return null;
        } else {
            X500Name name = isSubject ? certStructure.getSubject() : certStructure.getIssuer();
            return name;
        }
    }

    public static X500Name getSubjectX500Name(X509Certificate cert) throws CertificateEncodingException {
        return getSubjectOrIssuerX500Name(cert, true);
    }

    /**
     * Builds a new RDN array of the same length, position by position. T61, Printable, IA5 and
     * Numeric values have their raw octets re-read as UTF-8 and wrapped in a DERUTF8String. BMP
     * values are re-wrapped from their decoded text. Any other value type, including values
     * already held as UTF8String, keeps its original RDN. A rewritten RDN is built from the first
     * type-and-value pair of the source RDN only.
     */
    private static RDN[] transfer2DERUTF8String(RDN[] original) {
        RDN[] result = new RDN[original.length];

        try {
            int next = 0;
            int i = 0;
            RDN[] rdns = original;

            for(int length = rdns.length; i < length; ++i) {
                RDN rdn = rdns[i];
                AttributeTypeAndValue atav = rdn.getFirst();
                ASN1ObjectIdentifier type = atav.getType();
                ASN1Encodable value = atav.getValue();
                if (value instanceof DERT61String) {
                    DERT61String v = (DERT61String)value;
                    result[next] = transfer2UTF8RDN(type, v.getOctets());
                } else if (value instanceof DERPrintableString) {
                    DERPrintableString v = (DERPrintableString)value;
                    result[next] = transfer2UTF8RDN(type, v.getOctets());
                } else if (value instanceof DERBMPString) {
                    DERBMPString v = (DERBMPString)value;
                    // The UTF-8 encode and decode round trip leaves the text unchanged, so the BMP
                    // characters carry over one for one into the DERUTF8String.
                    DERUTF8String utf8String = new DERUTF8String(new String(v.getString().getBytes("UTF-8"), "UTF-8"));
                    result[next] = transfer2UTF8RDN(type, utf8String);
                } else if (value instanceof DERIA5String) {
                    DERIA5String v = (DERIA5String)value;
                    result[next] = transfer2UTF8RDN(type, v.getOctets());
                } else if (value instanceof DERNumericString) {
                    DERNumericString v = (DERNumericString)value;
                    result[next] = transfer2UTF8RDN(type, v.getOctets());
                } else {
                    result[next] = rdn;
                }

                ++next;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static X500Name transfer2DERUTF8X500Name(X500Name subject) {
        // Applies the same value rewrite the string getters use, but to a caller-supplied name,
        // and returns it as a new X500Name.
        X500Name result = new X500Name(transfer2DERUTF8String(subject.getRDNs()));
        return result;
    }

    /**
     * Used for the single-byte string types: their octets are decoded as UTF-8, so ASCII content
     * such as "CN" comes through unchanged.
     */
    private static RDN transfer2UTF8RDN(ASN1ObjectIdentifier objectIdentifier, byte[] value) throws UnsupportedEncodingException {
        DERUTF8String utf8String = new DERUTF8String(new String(value, "UTF-8"));
        AttributeTypeAndValue atav = new AttributeTypeAndValue(objectIdentifier, utf8String);
        return new RDN(atav);
    }

    /**
     * Used by the BMP branch; the given value is placed into the new RDN as it is.
     */
    private static RDN transfer2UTF8RDN(ASN1ObjectIdentifier objectIdentifier, ASN1Encodable value) throws UnsupportedEncodingException {
        AttributeTypeAndValue atav = new AttributeTypeAndValue(objectIdentifier, value);
        return new RDN(atav);
    }

    public static String getIssuer(String certificate) throws CertificateEncodingException {
        // Base64.decode turns the text into DER bytes, which then take the shared byte path.
        byte[] certBytes = Base64.decode(certificate);
        return getSubjectOrIssuer(certBytes, false);
    }

    public static X500Name getIssuerX500Name(String certificate) throws CertificateEncodingException {
        byte[] certBytes = Base64.decode(certificate);
        return getSubjectOrIssuerX500Name(certBytes, false);
    }

    public static String getSubject(String certificate) throws CertificateEncodingException {
        byte[] certBytes = Base64.decode(certificate);
        return getSubjectOrIssuer(certBytes, true);
    }

    /**
     * Shared path for every string getter: parse, pick the subject or the issuer, rewrite values
     * to UTF8String, then format with X500Name.toString. getItemFromDN splits that comma-separated
     * form.
     */
    private static String getSubjectOrIssuer(byte[] certBytes, boolean isSubject) throws CertificateEncodingException {
        Certificate certStructure = Certificate.getInstance(certBytes);
        if (certStructure == null) {
            return null;
        } else {
            X500Name name = isSubject ? certStructure.getSubject() : certStructure.getIssuer();
            X500Name newName = new X500Name(transfer2DERUTF8String(name.getRDNs()));
            String subject = newName.toString();
            return subject;
        }
    }

    public static X500Name getSubjectX500Name(String certificate) throws CertificateEncodingException {
        byte[] certBytes = Base64.decode(certificate);
        return getSubjectOrIssuerX500Name(certBytes, true);
    }

    public static String getIssuer(byte[] cert) throws CertificateEncodingException {
        return getSubjectOrIssuer(cert, false);
    }

    public static X500Name getIssuerX500Name(byte[] cert) throws CertificateEncodingException {
        return getSubjectOrIssuerX500Name(cert, false);
    }

    public static String getSubject(byte[] cert) throws CertificateEncodingException {
        return getSubjectOrIssuer(cert, true);
    }

    private static X500Name getSubjectOrIssuerX500Name(X509Certificate cert, boolean isSubject) throws CertificateEncodingException {
        Certificate certStructure = Certificate.getInstance(cert.getEncoded());
        if (certStructure == null) {
            return null;
        } else {
            X500Name name = isSubject ? certStructure.getSubject() : certStructure.getIssuer();
            return name;
        }
    }

    public static X500Name getSubjectX500Name(byte[] cert) throws CertificateEncodingException {
        return getSubjectOrIssuerX500Name(cert, true);
    }
}

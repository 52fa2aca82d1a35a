/*
 * Turns DN strings into attribute maps and normalises the form of X500Name values. getMapFromDN
 * splits a DN on unescaped commas, then splits each part on "=". sortX500Name re-encodes a name to
 * DER when needed and rebuilds it from the X500Principal string form. main prints the CN entry of
 * a sample DN.
 */
package cn.com.ixvolio.jcee.common.impl.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

import org.spongycastle.asn1.ASN1OutputStream;
import org.spongycastle.asn1.x500.X500Name;

public class DNStringUtil {
    /**
     * Keys and values are trimmed, so "ST=山东, C=CN" gives keys "ST" and "C" with values "山东" and
     * "CN". A repeated attribute keeps only its last value. A value containing "=" keeps only the
     * text before the first "=". A part with no "=", or with an empty value such as "CN=", makes
     * nameAndValue[1] throw ArrayIndexOutOfBoundsException.
     */
    public static Map<String, String> getMapFromDN(String dn) {
        // escaped commas are masked so they survive the split
        String t = dn.replace("\\,", "__@@##@@__");
        String[] dns = t.split(",");
        Map<String, String> map = new HashMap();
        String[] parts = dns;
        int count = dns.length;

        for(int i = 0; i < count; ++i) {
            String str = parts[i];
            String[] nameAndValue = str.split("=");
            map.put(nameAndValue[0].trim(), nameAndValue[1].replace("__@@##@@__", "\\,").trim());
        }

        return map;
    }

    public static void main(String[] a) throws Exception {
        Map<String, String> map = getMapFromDN("ST=山东, C=CN, L=青岛, O=科室, OU=示例医院, CN=王五@110000199001010000@123456@1");
        System.out.println((String)map.get("CN"));
    }

    public static X500Name sortX500Name(X500Name x500Name) {
        return sortX500Name(x500Name, false);
    }

    /**
     * With isSubject, the name is always re-encoded. Otherwise it is re-encoded only when the
     * first comma-separated part of its string form is not "C=CN" (case ignored), so a name
     * already starting with C=CN is returned as is. A rebuilt name takes its RDN order and
     * attribute spellings from X500Principal.getName(), the RFC 2253 string form.
     */
    public static X500Name sortX500Name(X500Name x500Name, boolean isSubject) {
        String dn = x500Name.toString();
        String[] dns = dn.split(",");
        ByteArrayOutputStream bOut = null;

        X500Principal x500Principal;
        X500Name newName;
        try {
            // re-parse the DER encoding through X500Principal to normalise the RDN order
            if (isSubject) {
                bOut = new ByteArrayOutputStream();
                ASN1OutputStream aOut = new ASN1OutputStream(bOut);

                try {
                    aOut.writeObject(x500Name);
                } catch (IOException e) {
                    throw new Exception(e);
                }

                // X500Principal parses the DER bytes; getName() writes them as an RFC 2253 string,
                // which the X500Name constructor then parses.
                x500Principal = new X500Principal(bOut.toByteArray());
                newName = new X500Name(x500Principal.getName());
                x500Name = newName;
            } else if (!dns[0].equalsIgnoreCase("C=CN")) {
                bOut = new ByteArrayOutputStream();
                ASN1OutputStream aOut = new ASN1OutputStream(bOut);

                try {
                    aOut.writeObject(x500Name);
                } catch (IOException e) {
                    throw new Exception(e);
                }

                x500Principal = new X500Principal(bOut.toByteArray());
                newName = new X500Name(x500Principal.getName());
                x500Name = newName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bOut != null) {
                try {
                    bOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return x500Name;
    }
}

/*
 * Collects algorithm object identifiers and JCA-style algorithm names as string constants, builds
 * ready-made BouncyCastle AlgorithmIdentifier objects from some of them, and fills one static
 * lookup map. The map mixes two kinds of key: dotted OIDs mapped to short lowercase names, and
 * upper-cased signature names mapped to their mixed-case form. getAlgorithmName looks a key up
 * exactly, while hasAlgorithm upper-cases its argument first. OIDs contain only digits and dots,
 * so upper-casing leaves them unchanged; both lookups therefore work for OIDs, but only
 * hasAlgorithm ignores case for names.
 */
package cn.valnetia.easypki.provider.identifier;

import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

public class EPAlgorithmIdentifier
{
    public final static String MD5_ALGORITHM_OID                               = "1.2.840.113549.2.5";

    public final static String SHA1_ALGORITHM_OID                              = "1.3.14.3.2.26";
    public final static String SHA256_ALGORITHM_OID                            = "2.16.840.1.101.3.4.2.1";
    public final static String SHA384_ALGORITHM_OID                            = "2.16.840.1.101.3.4.2.2";
    public final static String SHA512_ALGORITHM_OID                            = "2.16.840.1.101.3.4.2.3";

    public final static String SM1_ALGORITHM_OID                               = "1.2.156.10197.1.102";
    public final static String SM2_ALGORITHM_OID                               = "1.2.156.10197.1.301";
    public final static String SM3_ALGORITHM_OID                               = "1.2.156.10197.1.401";
    public final static String SM4_ALGORITHM_OID_ECB                           = "1.2.156.10197.1.104.1.3";
    public final static String SM4_ALGORITHM_OID_CBC                           = "1.2.156.10197.1.104.1.4";
    public final static String SM4_ALGORITHM_OID                               = "1.2.156.10197.1.104";

    public final static String EC_PUBLIC_KEY_OID                               = "1.2.840.10045.2.1";

    //PKCS7 SM2 OID
    public final static String PKCS7_SM2_DATA_OID                              = "1.2.156.10197.6.1.4.2.1";
    public final static String PKCS7_SM2_SIGNED_DATA_OID                       = "1.2.156.10197.6.1.4.2.2";
    public final static String PKCS7_SM2_ENVELOPED_DATA_OID                    = "1.2.156.10197.6.1.4.2.3";

    public final static String DSA_ALGORITHM_OID                               = "1.2.840.10040.4.1";
    public final static String SHA1_WITH_DSA_ENCRYPTION_ALGORITHM_OID          = "1.2.840.10040.4.3";
    public final static String SHA1_WITH_DSA                                   = "SHA1withDSA";

    public final static String RSA_ALGORITHM_OID                               = "1.2.840.113549.1.1.1";
    /**
     * Unlike the other names, this one is already upper case and serves only as a map key,
     * resolving to SHA1_WITH_RSA.
     */
    public final static String SHA1_WITH_RSA_ENCRYPTION                        = "SHA1WITHRSAENCRYPTION";
    public final static String SHA1_WITH_RSA_ENCRYPTION_ALGORITHM_OID          = "1.2.840.113549.1.1.5";
    public final static String SHA256_WITH_RSA_ENCRYPTION_ALGORITHM_OID        = "1.2.840.113549.1.1.11";
    public final static String MD5_WITH_RSA_ENCRYPTION_ALGORITHM_OID           = "1.2.840.113549.1.1.4";

    public final static String SHA1_WITH_RSA                                   = "SHA1withRSA";
    public final static String SHA256_WITH_RSA                                 = "SHA256withRSA";
    public final static String SHA384_WITH_RSA                                 = "SHA384withRSA";
    public final static String SHA512_WITH_RSA                                 = "SHA512withRSA";
    public final static String MD5_WITH_RSA                                    = "MD5withRSA";

    public final static String ECDSA_SM2_WITH_SM3                              = "ECDSASM2withSM3";
    public final static String SM3_WITH_SM2_ENCRYPTION_ALGORITHM_OID           = "1.2.156.10197.1.501";

    public final static String SM2_ALGORITHM_IN_PKCS7_OID                      = "1.2.156.10197.1.301.1";
    /**
     * Holds the same OID as SM3_WITH_SM2_ENCRYPTION_ALGORITHM_OID, and SM2_ALGORITHM_IN_PKCS7_OID
     * holds the same OID as SM2_1_DIGITAL_SIGNATURE_ALGORITHM_OID, so either constant of each pair
     * yields an identical string.
     */
    public final static String SM2_SIGNATURE_ALGORITHM_OID                     = "1.2.156.10197.1.501";
    public final static String SM2_1_DIGITAL_SIGNATURE_ALGORITHM_OID           = "1.2.156.10197.1.301.1";
    public final static String SM2_2_KEY_EXCHANGE_PROTOCOL_ALGORITHM_OID       = "1.2.156.10197.1.301.2";
    public final static String SM2_3_PUBLIC_KEY_ENCRYPT_ALGORITHM_OID          = "1.2.156.10197.1.301.3";

    /**
     * The RSA-based identifiers carry an explicit DER NULL as parameters rather than leaving the
     * parameters field absent.
     */
    public final static AlgorithmIdentifier SHA1_WITH_RSA_ENCRYPTION_ALGORITHM=
            new AlgorithmIdentifier(new ASN1ObjectIdentifier(SHA1_WITH_RSA_ENCRYPTION_ALGORITHM_OID), DERNull.INSTANCE);

    public final static AlgorithmIdentifier SHA256_WITH_RSA_ENCRYPTION_ALGORITHM=
            new AlgorithmIdentifier(new ASN1ObjectIdentifier(SHA256_WITH_RSA_ENCRYPTION_ALGORITHM_OID), DERNull.INSTANCE);

    public final static AlgorithmIdentifier MD5_WITH_RSA_ENCRYPTION_ALGORITHM=
            new AlgorithmIdentifier(new ASN1ObjectIdentifier(MD5_WITH_RSA_ENCRYPTION_ALGORITHM_OID), DERNull.INSTANCE);

    /**
     * SM3-with-SM2 is encoded with NULL parameters as well, in the same way as the RSA signature
     * identifiers.
     */
    public final static AlgorithmIdentifier SM3_WITH_SM2_ENCRYPTION_ALGORITHM =
            new AlgorithmIdentifier(new ASN1ObjectIdentifier(SM3_WITH_SM2_ENCRYPTION_ALGORITHM_OID), DERNull.INSTANCE);

    public final static AlgorithmIdentifier RSA_PUBLIC_KEY_ALGORITHM =
            new AlgorithmIdentifier(new ASN1ObjectIdentifier(RSA_ALGORITHM_OID), DERNull.INSTANCE);

    /**
     * Encodes the key type as the generic EC public key OID with the SM2 OID as its parameter.
     * SM2BCPublicKey.toSubjectPublicKeyInfo places this ahead of its encoded point.
     */
    public final static AlgorithmIdentifier SM2_PUBLIC_KEY_ALGORITHM =
            new AlgorithmIdentifier(new ASN1ObjectIdentifier(EC_PUBLIC_KEY_OID), new ASN1ObjectIdentifier(SM2_ALGORITHM_OID));

    /**
     * These two use the one-argument constructor, so their parameters field is left out of the
     * encoding altogether.
     */
    public final static AlgorithmIdentifier SM1_SYM_ALGORITHM =
            new AlgorithmIdentifier(new ASN1ObjectIdentifier(SM1_ALGORITHM_OID));

    public final static AlgorithmIdentifier SM3_HASH_ALGORITHM =
            new AlgorithmIdentifier(new ASN1ObjectIdentifier(SM3_ALGORITHM_OID));

    /**
     * Filled once by the static block below. This field initializer comes earlier in the text, so
     * it runs first and the map exists before the puts. OID keys hold lowercase short names; name
     * keys hold the mixed-case names.
     */
    private static Map<String, String> algorithmMap = new HashMap<String, String>();
    static
    {
        algorithmMap.put(SHA1_ALGORITHM_OID,                          "sha1");
        algorithmMap.put(MD5_ALGORITHM_OID,                           "md5");
        algorithmMap.put(SHA256_ALGORITHM_OID,                        "sha256");
        algorithmMap.put(SHA384_ALGORITHM_OID,                        "sha384");
        algorithmMap.put(SHA512_ALGORITHM_OID,                        "sha512");

        algorithmMap.put(RSA_ALGORITHM_OID,                           "rsa");
        algorithmMap.put(SM2_ALGORITHM_OID,                           "sm2");
        algorithmMap.put(SM3_ALGORITHM_OID,                           "sm3");

        algorithmMap.put(MD5_WITH_RSA_ENCRYPTION_ALGORITHM_OID,       "md5WithRSA");
        algorithmMap.put(SHA1_WITH_RSA_ENCRYPTION_ALGORITHM_OID,      "sha1WithRSA");
        algorithmMap.put(SHA256_WITH_RSA_ENCRYPTION_ALGORITHM_OID,    "sha256WithRSA");

        // Name keys are stored upper-cased so that hasAlgorithm can match any capitalisation. For
        // example, hasAlgorithm("sha256withrsa") upper-cases to "SHA256WITHRSA" and returns true.
        // By contrast, getAlgorithmName("sha256withrsa") returns null, and only
        // getAlgorithmName("SHA256WITHRSA") yields "SHA256withRSA".
        algorithmMap.put(SHA1_WITH_DSA.toUpperCase(),                 SHA1_WITH_DSA);
        algorithmMap.put(SHA1_WITH_RSA_ENCRYPTION.toUpperCase(),      SHA1_WITH_RSA);    //jdk标准名称 SHA1withRSA
        algorithmMap.put(SHA1_WITH_RSA.toUpperCase(),                 SHA1_WITH_RSA);
        algorithmMap.put(SHA256_WITH_RSA.toUpperCase(),               SHA256_WITH_RSA);
        algorithmMap.put(SHA384_WITH_RSA.toUpperCase(),               SHA384_WITH_RSA);
        algorithmMap.put(SHA512_WITH_RSA.toUpperCase(),               SHA512_WITH_RSA);
        algorithmMap.put(MD5_WITH_RSA.toUpperCase(),                  MD5_WITH_RSA);

        algorithmMap.put(ECDSA_SM2_WITH_SM3.toUpperCase(),            ECDSA_SM2_WITH_SM3);
        // This OID maps to itself rather than to a name, so getAlgorithmName returns the OID
        // string unchanged.
        algorithmMap.put(SM3_WITH_SM2_ENCRYPTION_ALGORITHM_OID,       SM3_WITH_SM2_ENCRYPTION_ALGORITHM_OID);
    }

    /**
     * Returns null for any key not put above, including a lowercase name or null, since the lookup
     * is exact and HashMap accepts a null key.
     */
    public static String getAlgorithmName(String algorithmOid)
    {
        return algorithmMap.get(algorithmOid);
    }

    /**
     * A null argument throws NullPointerException from toUpperCase before the map is consulted.
     * Returns true for known OIDs as well as for names.
     */
    public static boolean hasAlgorithm(String algorithm)
    {
        return algorithmMap.containsKey(algorithm.toUpperCase());
    }
}

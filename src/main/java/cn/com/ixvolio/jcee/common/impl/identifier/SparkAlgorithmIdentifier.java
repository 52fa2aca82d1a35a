/*
 * Holds fixed algorithm names, OID strings and prebuilt ASN.1 AlgorithmIdentifier values for RSA,
 * DSA, digest and SM-family algorithms, plus one lookup table filled once at class load. The
 * string constants feed both the AlgorithmIdentifier constants and the table, so changing an OID
 * value changes everything built from it. The table serves two lookups with different case rules:
 * getAlgorithmName matches its key exactly, while hasAlgorithm upper-cases its argument first.
 */
package cn.com.ixvolio.jcee.common.impl.identifier;

import java.util.HashMap;
import java.util.Map;

import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.DERNull;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;

/**
 * 算法以及摘要算法对应.
 */
public class SparkAlgorithmIdentifier {

    /**
     * Mixed-case algorithm names; the static block keys each by its upper-cased form and stores
     * this exact spelling as the value.
     */
    public static final String SHA1_WITH_RSA = "SHA1withRSA";
    public static final String MD5_WITH_RSA = "MD5withRSA";
    public static final String SHA1_WITH_DSA = "SHA1withDSA";
    public static final String ECDSA_SM2_WITH_SM3 = "ECDSASM2withSM3";
    public static final String SHA256_WITH_RSA = "SHA256withRSA";
    public static final String SHA384_WITH_RSA = "SHA384withRSA";
    public static final String SHA512_WITH_RSA = "SHA512withRSA";
    /**
     * An alias spelling: the table maps its upper-cased form to SHA1_WITH_RSA, not to itself.
     */
    public static final String SHA1_WITH_RSA_ENCRYPTION = "SHA1WITHRSAENCRYPTION";

    public static final String SHA1_WITH_RSA_ENCRYPTION_ALGORITHM_OID = "1.2.840.113549.1.1.5";
    public static final String SHA256_WITH_RSA_ENCRYPTION_ALGORITHM_OID = "1.2.840.113549.1.1.11";
    public static final String MD5_WITH_RSA_ENCRYPTION_ALGORITHM_OID = "1.2.840.113549.1.1.4";

    //国密签名算法OID
    public static final String SM3_WITH_SM2_ENCRYPTION_ALGORITHM_OID = "1.2.156.10197.1.501";
    //公钥算法OID
    public static final String RSA_ALGORITHM_OID = "1.2.840.113549.1.1.1";
    //国密非对称算法
    public static final String EC_PUBLIC_KEY_OID = "1.2.840.10045.2.1";
    public static final String SM2_ALGORITHM_OID = "1.2.156.10197.1.301";
    //国密对称算法
    public static final String SM1_ALGORITHM_OID = "1.2.156.10197.1.102";
    //国密摘要算法
    public static final String SM3_ALGORITHM_OID = "1.2.156.10197.1.401";
    //摘要算法
    public static final String MD5_ALGORITHM_OID = "1.2.840.113549.2.5";
    public static final String SHA1_ALGORITHM_OID = "1.3.14.3.2.26";
    public static final String SHA256_ALGORITHM_OID = "2.16.840.1.101.3.4.2.1";
    public static final String SHA384_ALGORITHM_OID = "2.16.840.1.101.3.4.2.2";
    public static final String SHA512_ALGORITHM_OID = "2.16.840.1.101.3.4.2.3";

    //国密算法
    public static final String SM2_SIGNATURE_ALGORITHM_OID = "1.2.156.10197.1.501";
    public static final String SM4_ALGORITHM_OID = "1.2.156.10197.1.104";
    public static final String SM4_ALGORITHM_OID_ECB = "1.2.156.10197.1.104.1.3";
    public static final String SM4_ALGORITHM_OID_CBC = "1.2.156.10197.1.104.1.4";
    //国密SM2相关算法
    public static final String SM2_1_DIGITAL_SIGNATURE_ALGORITHM_OID = "1.2.156.10197.1.301.1";
    public static final String SM2_2_KEY_EXCHANGE_PROTOCOL_ALGORITHM_OID = "1.2.156.10197.1.301.2";
    public static final String SM2_3_PUBLIC_KEY_ENCRYPT_ALGORITHM_OID = "1.2.156.10197.1.301.3";

    //OID 用于编码SM2数字签名算法数据
    public static final String SM2_ALGORITHM_IN_PKCS7_OID = "1.2.156.10197.1.301.1";

    //国密P7 OID
    public static final String PKCS7_SM2_DATA_OID = "1.2.156.10197.6.1.4.2.1";
    public static final String PKCS7_SM2_SIGNED_DATA_OID = "1.2.156.10197.6.1.4.2.2";
    public static final String PKCS7_SM2_ENVELOPED_DATA_OID = "1.2.156.10197.6.1.4.2.3";


    /**
     * RSA-related identifiers carry an explicit ASN.1 NULL as parameters, so their DER encoding
     * includes that NULL.
     */
    public static final AlgorithmIdentifier SHA1_WITH_RSA_ENCRYPTION_ALGORITHM = new AlgorithmIdentifier(new ASN1ObjectIdentifier(SHA1_WITH_RSA_ENCRYPTION_ALGORITHM_OID), DERNull.INSTANCE);
    public static final AlgorithmIdentifier SHA256_WITH_RSA_ENCRYPTION_ALGORITHM = new AlgorithmIdentifier(new ASN1ObjectIdentifier(SHA256_WITH_RSA_ENCRYPTION_ALGORITHM_OID), DERNull.INSTANCE);
    public static final AlgorithmIdentifier MD5_WITH_RSA_ENCRYPTION_ALGORITHM = new AlgorithmIdentifier(new ASN1ObjectIdentifier(MD5_WITH_RSA_ENCRYPTION_ALGORITHM_OID), DERNull.INSTANCE);
    //国密相关参数
    public static final AlgorithmIdentifier SM3_WITH_SM2_ENCRYPTION_ALGORITHM = new AlgorithmIdentifier(new ASN1ObjectIdentifier(SM3_WITH_SM2_ENCRYPTION_ALGORITHM_OID), DERNull.INSTANCE);
    public static final AlgorithmIdentifier RSA_PUBLIC_KEY_ALGORITHM = new AlgorithmIdentifier(new ASN1ObjectIdentifier(RSA_ALGORITHM_OID), DERNull.INSTANCE);
    /**
     * Uses the generic EC public-key OID as the algorithm and puts the SM2 OID in the parameters
     * field.
     */
    public static final AlgorithmIdentifier SM2_PUBLIC_KEY_ALGORITHM = new AlgorithmIdentifier(new ASN1ObjectIdentifier(EC_PUBLIC_KEY_OID), new ASN1ObjectIdentifier(SM2_ALGORITHM_OID));
    /**
     * Built with the one-argument constructor, so these identifiers have no parameters field,
     * unlike the NULL parameters above.
     */
    public static final AlgorithmIdentifier SM1_SYM_ALGORITHM = new AlgorithmIdentifier(new ASN1ObjectIdentifier(SM1_ALGORITHM_OID));
    public static final AlgorithmIdentifier SM3_HASH_ALGORITHM = new AlgorithmIdentifier(new ASN1ObjectIdentifier(SM3_ALGORITHM_OID));


    /**
     * Keys are either dotted OID strings or upper-cased names; the two kinds cannot collide
     * because OIDs hold only digits and dots.
     */
    private static Map<String, String> algorithmMap = new HashMap<String, String>();

    static {
        // OID entries map to short names that differ from the constant names, e.g.
        // SHA256_ALGORITHM_OID gives "sha256".
        algorithmMap.put(SparkAlgorithmIdentifier.SHA1_ALGORITHM_OID, "sha1");
        algorithmMap.put(SparkAlgorithmIdentifier.MD5_ALGORITHM_OID, "md5");
        algorithmMap.put(SparkAlgorithmIdentifier.SHA256_ALGORITHM_OID, "sha256");
        algorithmMap.put(SparkAlgorithmIdentifier.SHA384_ALGORITHM_OID, "sha384");
        algorithmMap.put(SparkAlgorithmIdentifier.SHA512_ALGORITHM_OID, "sha512");
        algorithmMap.put(SparkAlgorithmIdentifier.RSA_ALGORITHM_OID, "rsa");
        algorithmMap.put(SparkAlgorithmIdentifier.SM2_ALGORITHM_OID, "sm2");
        algorithmMap.put(SparkAlgorithmIdentifier.SM3_ALGORITHM_OID, "sm3");
        algorithmMap.put(SparkAlgorithmIdentifier.MD5_WITH_RSA_ENCRYPTION_ALGORITHM_OID, "md5WithRSA");
        algorithmMap.put(SparkAlgorithmIdentifier.SHA1_WITH_RSA_ENCRYPTION_ALGORITHM_OID, "sha1WithRSA");
        algorithmMap.put(SparkAlgorithmIdentifier.SHA256_WITH_RSA_ENCRYPTION_ALGORITHM_OID, "sha256WithRSA");
        // Name entries are keyed by toUpperCase(), e.g. "SHA256WITHRSA" maps to "SHA256withRSA".
        algorithmMap.put(SHA1_WITH_DSA.toUpperCase(), SHA1_WITH_DSA);
        algorithmMap.put(SHA1_WITH_RSA_ENCRYPTION.toUpperCase(), SHA1_WITH_RSA);
        algorithmMap.put(SHA1_WITH_RSA.toUpperCase(), SHA1_WITH_RSA);
        algorithmMap.put(SHA256_WITH_RSA.toUpperCase(), SHA256_WITH_RSA);
        algorithmMap.put(SHA384_WITH_RSA.toUpperCase(), SHA384_WITH_RSA);
        algorithmMap.put(SHA512_WITH_RSA.toUpperCase(), SHA512_WITH_RSA);
        algorithmMap.put(MD5_WITH_RSA.toUpperCase(), MD5_WITH_RSA);
        algorithmMap.put(ECDSA_SM2_WITH_SM3.toUpperCase(), ECDSA_SM2_WITH_SM3);
        // This OID has the same value as SM3_WITH_SM2_ENCRYPTION_ALGORITHM_OID, so the entry
        // covers both; it maps the OID to itself, so getAlgorithmName returns the OID string
        // rather than a short name.
        algorithmMap.put(SM2_SIGNATURE_ALGORITHM_OID, SM2_SIGNATURE_ALGORITHM_OID);
    }

    /**
     * Exact match with no case folding: an OID works as given, but a name must already be
     * upper-cased, so "SHA256withRSA" returns null while "SHA256WITHRSA" returns "SHA256withRSA";
     * unknown keys also give null.
     */
    public static String getAlgorithmName(String oid) {
        return algorithmMap.get(oid);
    }

    /**
     * Upper-cases first, so "sha1withrsa" is found; OIDs are unchanged by upper-casing and also
     * match. A null name throws NullPointerException.
     */
    public static boolean hasAlgorithm(String name) {
        return algorithmMap.containsKey(name.toUpperCase());
    }

}

/*
 * Turns an RSA private key encoding, given as Base64 or as raw DER, into a JCA PrivateKey. A
 * PKCS#1 RSAPrivateKey is first wrapped into a PKCS#8 PrivateKeyInfo, because the KeyFactory is
 * fed a PKCS8EncodedKeySpec. PKCS#8 input is passed through unchanged. The Base64 and
 * single-argument overloads both call the provider-taking overload with a null provider.
 */
package cn.valnetia.easypki.crypto;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.util.encoders.Base64;

public class RSAPrivateKeyGenerator {

    /**
     * This algorithm OID is written into the PKCS#8 AlgorithmIdentifier when a PKCS#1 key is
     * wrapped.
     */
    private static final String pkcs1_oid = "1.2.840.113549.1.1.1";

    public static PrivateKey buildPrivateKey(String base64EncodedPrivateKey) throws InvalidKeyException {
        return buildPrivateKey(Base64.decode(base64EncodedPrivateKey));
    }

    public static PrivateKey buildPrivateKey(byte[] privateKeyBytes) throws InvalidKeyException {
        return buildPrivateKey(privateKeyBytes, null);
    }

    public static PrivateKey buildPrivateKey(byte[] privateKeyBytes, String provider) throws InvalidKeyException {
        PrivateKey privateKey;

        try {
            // Element 1 is an INTEGER (the modulus) in PKCS#1 but an AlgorithmIdentifier SEQUENCE
            // in PKCS#8, which is how the two formats are told apart.
            ASN1Sequence derSequence = ASN1Sequence.getInstance(privateKeyBytes);

            // PKCS#1格式的私钥需包装为PKCS#8格式
            if ((derSequence.getObjectAt(1) instanceof ASN1Integer)) {
                ASN1EncodableVector asn1EncodableVector = new ASN1EncodableVector();
                // The parameters are an explicit NULL and the version added below is 0, giving
                // SEQUENCE {0, algorithm, OCTET STRING holding the original PKCS#1 bytes}.
                AlgorithmIdentifier algorithmIdentifier = new AlgorithmIdentifier(new ASN1ObjectIdentifier(pkcs1_oid), DERNull.INSTANCE);
                DEROctetString derOctetString = new DEROctetString(privateKeyBytes);
                asn1EncodableVector.add(new ASN1Integer(0L));
                asn1EncodableVector.add(algorithmIdentifier);
                asn1EncodableVector.add(derOctetString);

                // 获取目标数组
                derSequence = (DERSequence) (new DERSequence(asn1EncodableVector)).toASN1Primitive();
                // The key spec is built from these re-encoded DER bytes, not from the caller's
                // array.
                privateKeyBytes = derSequence.getEncoded();
            }

            PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(privateKeyBytes);
            // A null provider uses the default provider lookup for RSA; a named provider that is
            // not installed throws NoSuchProviderException, which is rewrapped below.
            KeyFactory keyFactory = provider == null ? KeyFactory.getInstance("RSA") : KeyFactory.getInstance("RSA", provider);
            privateKey = keyFactory.generatePrivate(pkcs8EncodedKeySpec);

            return privateKey;
        } catch (Exception e) {
            // Any parse, wrap or KeyFactory failure becomes InvalidKeyException with the original
            // cause, including input whose sequence has fewer than two elements.
            throw new InvalidKeyException("failed to generate private key,cause: " + e.getMessage(), e);
        }
    }
}

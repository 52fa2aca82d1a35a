/*
 * Sets up a throwaway SM2 certificate authority and SM2/SM4 helpers for tests, all on the Bouncy
 * Castle provider held in BC. The CA key pair is made once when the class loads and signs every
 * certificate that issue returns. sm2Encrypt and sm2Decrypt convert between Bouncy Castle's raw
 * C1||C3||C2 ciphertext and a DER sequence of x, y, hash and ciphertext. envelope reuses
 * sm2Encrypt to seal a new SM4 key beside the SM4-encrypted private key of another pair.
 */
package cn.valnetia.mcm.sdk;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Base64;

/** A test CA and SM2 helpers, all made with bcprov. */
public final class TestCa {
    public static final BouncyCastleProvider BC = new BouncyCastleProvider();
    /**
     * Must stay below BC: static fields initialise in text order and keyPair reads BC, so with CA
     * first the provider would still be null and class loading would fail.
     */
    public static final KeyPair CA = keyPair();
    /**
     * Initialised after CA, which works because keyPair does not use it.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Each call gives a fresh pair on the sm2p256v1 curve. Checked exceptions become
     * IllegalStateException so the call can initialise a static field.
     */
    public static KeyPair keyPair() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("EC", BC);
            g.initialize(new ECGenParameterSpec("sm2p256v1"));
            return g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signed SM3withSM2 by the CA, valid a year from notBefore. */
    public static X509Certificate issue(X500Name subject, SubjectPublicKeyInfo key, int keyUsage, Date notBefore) throws Exception {
        // The serial is 64 random bits, a non-negative value below 2^64. The long literal keeps
        // the year from overflowing int: 365 × 86,400,000 = 31,536,000,000 ms, beyond
        // 2,147,483,647.
        X509v3CertificateBuilder b = new X509v3CertificateBuilder(new X500Name("CN=Test CA"), new BigInteger(64, RANDOM), notBefore,
                new Date(notBefore.getTime() + 365L * 86400000), subject, key);
        // keyUsage is a KeyUsage bit mask such as KeyUsage.digitalSignature, and the extension is
        // marked critical.
        b.addExtension(Extension.keyUsage, true, new KeyUsage(keyUsage));
        return new JcaX509CertificateConverter().setProvider(BC)
                .getCertificate(b.build(new JcaContentSignerBuilder("SM3withSM2").setProvider(BC).build(CA.getPrivate())));
    }

    /**
     * Re-wraps the JCA key's X.509 encoding as SubjectPublicKeyInfo; validity starts at the
     * current time.
     */
    public static X509Certificate issue(String subject, PublicKey key, int keyUsage) throws Exception {
        return issue(new X500Name(subject), SubjectPublicKeyInfo.getInstance(key.getEncoded()), keyUsage, new Date());
    }

    /** SM2 encryption as the GM/T 0009 SM2Cipher structure. */
    public static byte[] sm2Encrypt(SubjectPublicKeyInfo key, byte[] data) throws Exception {
        // In this mode the output is 04||X||Y (65 bytes), then the 32-byte SM3 hash C3, then C2 as
        // long as data, so a 10-byte input gives 107 bytes.
        SM2Engine e = new SM2Engine(SM2Engine.Mode.C1C3C2);
        e.init(true, new ParametersWithRandom(PublicKeyFactory.createKey(key), RANDOM));
        byte[] c = e.processBlock(data, 0, data.length);
        // Drops the leading 04 and splits at 1, 33, 65 and 97 into X, Y, hash and ciphertext.
        // Signum 1 keeps the coordinates non-negative even when their top bit is set.
        return new DERSequence(new ASN1Encodable[]{new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(c, 1, 33))),
                new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(c, 33, 65))), new DEROctetString(Arrays.copyOfRange(c, 65, 97)),
                new DEROctetString(Arrays.copyOfRange(c, 97, c.length))}).getEncoded();
    }

    public static byte[] sm2Decrypt(PrivateKey key, byte[] sm2Cipher) throws Exception {
        ASN1Sequence s = ASN1Sequence.getInstance(sm2Cipher);
        // Rebuilds the engine's input: 04, then X and Y each left-padded back to 32 bytes because
        // DER may drop leading zeros, then hash and ciphertext.
        byte[] c = Arrays.concatenate(new byte[]{4}, BigIntegers.asUnsignedByteArray(32, ASN1Integer.getInstance(s.getObjectAt(0)).getValue()),
                BigIntegers.asUnsignedByteArray(32, ASN1Integer.getInstance(s.getObjectAt(1)).getValue()),
                Arrays.concatenate(ASN1OctetString.getInstance(s.getObjectAt(2)).getOctets(), ASN1OctetString.getInstance(s.getObjectAt(3)).getOctets()));
        SM2Engine e = new SM2Engine(SM2Engine.Mode.C1C3C2);
        e.init(false, PrivateKeyFactory.createKey(key.getEncoded()));
        return e.processBlock(c, 0, c.length);
    }

    /** Base64 SM2EnvelopedKey of the pair enc: its SM4 session key sealed to signKey, its private key SM4-ECB encrypted. */
    public static String envelope(SubjectPublicKeyInfo signKey, KeyPair enc) throws Exception {
        // A new 16-byte SM4 session key for each call.
        byte[] sessionKey = new byte[16];
        RANDOM.nextBytes(sessionKey);
        // The private scalar d as exactly 32 bytes, left-padded with zeros when smaller.
        byte[] d = BigIntegers.asUnsignedByteArray(32, ((ECPrivateKeyParameters) PrivateKeyFactory.createKey(enc.getPrivate().getEncoded())).getD());
        SM4Engine sm4 = new SM4Engine();
        sm4.init(true, new KeyParameter(sessionKey));
        byte[] encryptedD = new byte[32];
        // Two ECB blocks without padding cover the 32 bytes, each 16-byte half encrypted on its
        // own.
        sm4.processBlock(d, 0, encryptedD, 0);
        sm4.processBlock(d, 16, encryptedD, 16);
        // Fields in order: algorithm identifier, session key sealed to signKey (parsed back so it
        // nests as a sequence), the enc public point, then the encrypted d.
        return Base64.toBase64String(new DERSequence(new ASN1Encodable[]{new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.104.1")),
                ASN1Sequence.getInstance(sm2Encrypt(signKey, sessionKey)),
                new DERBitString(SubjectPublicKeyInfo.getInstance(enc.getPublic().getEncoded()).getPublicKeyData().getOctets()),
                new DERBitString(encryptedD)}).getEncoded());
    }
}

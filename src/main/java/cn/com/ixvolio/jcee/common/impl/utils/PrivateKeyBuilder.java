/*
 * Builds private keys from Base64 text or raw bytes. The generic builds are delegated to
 * RSAPrivateKeyGenerator. The EC paths create Spongycastle BCECPrivateKey objects over the curve
 * from ECDomainParametersHelper, labelled with the algorithm string 1.2.156.10197.1.301.
 * buildSparkECPrivateKey parses an encoded key structure and recovers the private scalar. It takes
 * the embedded public point or computes one from the scalar, then stores both keys in a
 * SparkECPrivateKey.
 */
package cn.com.ixvolio.jcee.common.impl.utils;

import cn.com.ixvolio.jcee.common.impl.key.ECDomainParametersHelper;
import cn.com.ixvolio.jcee.common.impl.key.RSAPrivateKeyGenerator;
import cn.com.ixvolio.jcee.common.impl.key.SM2BCPublicKey;
import cn.com.ixvolio.jcee.common.impl.key.SparkECPrivateKey;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.util.Enumeration;

import org.spongycastle.asn1.ASN1BitString;
import org.spongycastle.asn1.ASN1OctetString;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.DERBitString;
import org.spongycastle.asn1.DERNull;
import org.spongycastle.asn1.DEROctetString;
import org.spongycastle.asn1.DERTaggedObject;
import org.spongycastle.crypto.params.ECPrivateKeyParameters;
import org.spongycastle.crypto.params.ECPublicKeyParameters;
import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.math.ec.ECPoint;
import org.spongycastle.util.encoders.Base64;

public final class PrivateKeyBuilder {
    /**
     * The bytes are read as an unsigned big-endian scalar. So {0x01, 0x00} gives d = 256, and a
     * leading 0xFF byte never makes d negative.
     */
    public static BCECPrivateKey buildBCECPrivateKey(byte[] bytes) {
        BigInteger d = new BigInteger(1, bytes);
        ECPrivateKeyParameters parameters = new ECPrivateKeyParameters(d, ECDomainParametersHelper.getECDomainParameters());
        BCECPrivateKey privateKey = new BCECPrivateKey("1.2.156.10197.1.301", parameters, BouncyCastleProvider.CONFIGURATION);
        return privateKey;
    }

    public static PrivateKey buildPrivateKey(String privateKey) throws InvalidKeyException {
        byte[] keyBytes = Base64.decode(privateKey);
        return buildPrivateKey(keyBytes);
    }

    public static SparkECPrivateKey buildSparkECPrivateKey(String privateKey) throws InvalidKeyException {
        byte[] keyBytes = Base64.decode(privateKey);
        return buildSparkECPrivateKey(keyBytes);
    }

    public static PrivateKey buildPrivateKey(byte[] keyBytes, String algorithm) throws InvalidKeyException {
        return RSAPrivateKeyGenerator.buildPrivateKey(keyBytes, algorithm);
    }

    public static PrivateKey buildPrivateKey(byte[] keyBytes) throws InvalidKeyException {
        return RSAPrivateKeyGenerator.buildPrivateKey(keyBytes);
    }

    /**
     * Expects a sequence whose third element is an octet string that wraps a second encoded
     * sequence. This matches the PKCS#8 PrivateKeyInfo layout around an EC private key structure.
     */
    public static SparkECPrivateKey buildSparkECPrivateKey(byte[] keyBytes) throws InvalidKeyException {
        SparkECPrivateKey sparkECPrivateKey = new SparkECPrivateKey();

        try {
            ASN1Sequence asn1Sequence = ASN1Sequence.getInstance(keyBytes);
            // Index 2 is cast straight to DEROctetString. A missing element or another octet
            // string class throws, and the catch below reports it as InvalidKeyException.
            DEROctetString derOctetString = (DEROctetString)ASN1OctetString.getInstance(asn1Sequence.getObjectAt(2));
            asn1Sequence = ASN1Sequence.getInstance(derOctetString.getOctets());
            BigInteger d = null;
            ASN1OctetString dOctets = null;
            SM2BCPublicKey publicKey = null;

            // Scans the inner sequence. Each plain octet string overwrites dOctets, so the last
            // one wins. A tagged object is used only when it wraps a bit string, whose bytes
            // become the public key; tagged parameters or a null are skipped.
            for(Enumeration enumeration = asn1Sequence.getObjects(); enumeration.hasMoreElements(); ) {
                Object nextElement = enumeration.nextElement();
                if (nextElement instanceof DEROctetString) {
                    dOctets = (DEROctetString)nextElement;
                }

                if (nextElement instanceof DERTaggedObject) {
                    DERTaggedObject derTaggedObject = (DERTaggedObject)nextElement;
                    Base64.toBase64String(derTaggedObject.getEncoded());
                    if (!(derTaggedObject.getObject() instanceof DERNull) && derTaggedObject.getObject() instanceof DERBitString) {
                        ASN1BitString derBitString = DERBitString.getInstance(derTaggedObject.getObject());
                        publicKey = new SM2BCPublicKey(derBitString.getBytes());
                    }
                }
            }

            // The octets are read unsigned, as in buildBCECPrivateKey. If no octet string was
            // found, d stays null and the steps below fail; that failure surfaces as
            // InvalidKeyException.
            if (dOctets != null) {
                d = new BigInteger(1, dOctets.getOctets());
            }

            // derive the public point from the private scalar when none is embedded
            if (publicKey == null) {
                // Q is the base point G multiplied by d, the usual public point of an EC key pair.
                // This is used when the encoding carried no public key.
                ECPoint pointq = ECDomainParametersHelper.getECPointG().multiply(d);
                publicKey = new SM2BCPublicKey(pointq);
            }

            // Both keys are built on the same domain parameters, so the public and private halves
            // stay on one curve. The public key also carries the ECParameterSpec.
            ECPublicKeyParameters publicKeyParameters = new ECPublicKeyParameters(publicKey.getQ(), ECDomainParametersHelper.getECDomainParameters());
            BCECPublicKey ecPublicKey = new BCECPublicKey("1.2.156.10197.1.301", publicKeyParameters, ECDomainParametersHelper.getECParameterSpec(), BouncyCastleProvider.CONFIGURATION);
            ECPrivateKeyParameters privateKeyParameters = new ECPrivateKeyParameters(d, ECDomainParametersHelper.getECDomainParameters());
            BCECPrivateKey ecPrivateKey = new BCECPrivateKey("1.2.156.10197.1.301", privateKeyParameters, BouncyCastleProvider.CONFIGURATION);
            sparkECPrivateKey.setECPublicKey(ecPublicKey);
            sparkECPrivateKey.setECPrivateKey(ecPrivateKey);
            return sparkECPrivateKey;
        } catch (Exception e) {
            // Every failure, including parse, cast and null-scalar errors, is rethrown as
            // InvalidKeyException. Only the cause's message is kept.
            throw new InvalidKeyException("failed to build example ec private key" + ", cause: " + e.getMessage());
        }
    }
}

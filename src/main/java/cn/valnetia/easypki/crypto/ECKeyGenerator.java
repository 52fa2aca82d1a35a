/*
 * Builds Bouncy Castle private key objects from several forms of the private scalar d: an
 * SM2PrivateKey, the raw bytes of d, a DER PKCS#8-style sequence, or a BigInteger. Every path
 * pairs d with the curve from ECDomainParametersHelper and uses the algorithm string
 * 1.2.156.10197.1.301. The generateByUserD overloads and the sequence parser also compute the
 * public point d·G and attach it to the key. The SM2PrivateKey and BigInteger generate overloads
 * build keys with no public key. Failures inside the paths that compute d·G are rethrown as
 * InvalidKeyException.
 */
package cn.valnetia.easypki.crypto;

import cn.valnetia.easypki.asn1.sm2.application.SM2PrivateKey;
import cn.valnetia.easypki.security.ec.ECDomainParametersHelper;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.math.ec.ECPoint;

/**
 * SM2PrivateKey生成器
 */
public class ECKeyGenerator {

    private ECKeyGenerator() {

    }

    public static BCECPrivateKey generate (SM2PrivateKey privateKeyObject) {

        if (privateKeyObject == null) {
            throw new NullPointerException("parameter cannot be null.");
        }

        // The key is read as an ASN.1 INTEGER, and getPositiveValue takes its content as unsigned,
        // so a leading sign byte cannot make d negative.
        ASN1Integer p = ASN1Integer.getInstance(privateKeyObject);
        ECPrivateKeyParameters privateKeyParameters = new ECPrivateKeyParameters(
            p.getPositiveValue(),
            ECDomainParametersHelper.getECDomainParameters());

        return new BCECPrivateKey("1.2.156.10197.1.301",
                privateKeyParameters,
                BouncyCastleProvider.CONFIGURATION);
    }

    public static BCECPrivateKey generateByUserD (SM2PrivateKey privateKey) throws InvalidKeyException {
        if (privateKey == null) {
            throw new IllegalArgumentException("private key must not be null.");
        }

        // toByteArray may add a leading 0x00 sign byte (33 bytes for a 32-byte d whose top bit is
        // set), but the byte[] overload reads the bytes as unsigned, so d is unchanged.
        return generateByUserD(privateKey.toBigInteger().toByteArray());
    }

    public static BCECPrivateKey generateByUserD (byte[] d) throws InvalidKeyException {
        ECPublicKeyParameters ecPublicKeyParameters;
        BCECPublicKey bcecPublicKey;
        ECPrivateKeyParameters ecPrivateKeyParameters;

        try {
            // A signum of 1 makes d non-negative whatever its first byte is; a null array fails
            // here and is reported as InvalidKeyException.
            BigInteger userD = new BigInteger(1, d);
            // The public point Q = d·G is taken from the helper's base point and attached to the
            // private key, so callers get both keys from one object.
            ECPoint ecPoint = ECDomainParametersHelper.getECPointG().multiply(userD);
            ecPublicKeyParameters = new ECPublicKeyParameters(ecPoint, ECDomainParametersHelper.getECDomainParameters());
            bcecPublicKey = new BCECPublicKey("1.2.156.10197.1.301",
                    ecPublicKeyParameters,
                    ECDomainParametersHelper.getECParameterSpec(),
                    BouncyCastleProvider.CONFIGURATION);

            ecPrivateKeyParameters = new ECPrivateKeyParameters(userD, ECDomainParametersHelper.getECDomainParameters());

            return new BCECPrivateKey("1.2.156.10197.1.301",
                    ecPrivateKeyParameters,
                    bcecPublicKey,
                    ECDomainParametersHelper.getECParameterSpec(),
                    BouncyCastleProvider.CONFIGURATION);
        } catch (Exception ex) {
            throw new InvalidKeyException(ex.getMessage(), ex);
        }
    }

    public static BCECPrivateKey generate (byte[] privateKeyBytes) throws InvalidKeyException {
        return generate(ASN1Sequence.getInstance(privateKeyBytes));
    }

    public static BCECPrivateKey generate (ASN1Sequence privateKey) throws InvalidKeyException {
        ECPublicKeyParameters ecPublicKeyParameters;
        BCECPublicKey bcecPublicKey;
        ECPrivateKeyParameters ecPrivateKeyParameters;

        try {
            // Element 2 must be an OCTET STRING whose content is itself a DER sequence, as in a
            // PKCS#8 PrivateKeyInfo that wraps an EC key.
            DEROctetString octetString = (DEROctetString) ASN1OctetString.getInstance(privateKey.getObjectAt(2));
            Enumeration e = ASN1Sequence.getInstance(octetString.getOctets()).getObjects();

            DEROctetString userPrivateKey = null;
            BigInteger userD = null;

            // Every inner element is scanned; if several of them are OCTET STRINGs, the last one
            // becomes d.
            while(e.hasMoreElements()) {
                Object obj = e.nextElement();
                if (obj instanceof DEROctetString) {
                    userPrivateKey = (DEROctetString) obj;
                }
            }

            // With no inner OCTET STRING, d stays null and the multiply below throws, which
            // surfaces as InvalidKeyException.
            if (userPrivateKey != null) {
                userD = new BigInteger(1, userPrivateKey.getOctets());
            }

            ECPoint ecPoint = ECDomainParametersHelper.getECPointG().multiply(userD);
            ecPublicKeyParameters = new ECPublicKeyParameters(ecPoint, ECDomainParametersHelper.getECDomainParameters());
            bcecPublicKey = new BCECPublicKey("1.2.156.10197.1.301",
                    ecPublicKeyParameters,
                    ECDomainParametersHelper.getECParameterSpec(),
                    BouncyCastleProvider.CONFIGURATION);

            ecPrivateKeyParameters = new ECPrivateKeyParameters(userD, ECDomainParametersHelper.getECDomainParameters());

            return new BCECPrivateKey("1.2.156.10197.1.301",
                    ecPrivateKeyParameters,
                    bcecPublicKey,
                    ECDomainParametersHelper.getECParameterSpec(),
                    BouncyCastleProvider.CONFIGURATION);

        } catch (Exception e) {
            // Only the cause's message text is carried into the new exception.
            throw new InvalidKeyException("failed to build acme ec private key, cause: " + e.getMessage());
        }
    }

    public static BCECPrivateKey generate (BigInteger userDInt) throws InvalidKeyException {

        // Zero and negative values are rejected; a null argument fails here with
        // NullPointerException before this check can run.
        if (userDInt.signum() < 1) {
            throw new InvalidKeyException("userD MUST be positive integer");
        }

        ECPrivateKeyParameters privateKeyParameters = new ECPrivateKeyParameters(
                userDInt,
                ECDomainParametersHelper.getECDomainParameters());

        return new BCECPrivateKey("1.2.156.10197.1.301",
                privateKeyParameters,
                BouncyCastleProvider.CONFIGURATION);
    }
}

/*
 * Produces RSA PKCS#1 v1.5 signatures by hand. The constructor maps the algorithm name to a
 * SparkMessageDigest by OID, and update or sign(byte[]) digests the input and DER-encodes it as a
 * DigestInfo. A padded RSA cipher then encrypts that DigestInfo with the key from initSign. The
 * pending bytes live in tobeSignedData, so initSign must come before either sign call, and update
 * must come before the no-argument sign.
 */
package cn.com.ixvolio.jcee.common.impl.pkcs1;

import cn.com.ixvolio.jcee.common.impl.SparkMessageDigest;
import cn.com.ixvolio.jcee.common.impl.identifier.SparkAlgorithmIdentifier;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.SignatureException;

import javax.crypto.Cipher;

import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.asn1.x509.DigestInfo;
import org.spongycastle.jce.provider.BouncyCastleProvider;

public class PKCS1Signature {
    public static final String RSA_CIPHER = "RSA/NONE/PKCS1Padding";

    SparkMessageDigest smd = null;
    private Cipher cipher = null;
    private PrivateKey privateKey;

    private byte[] tobeSignedData = null;

    public PKCS1Signature(String algorithm) throws NoSuchAlgorithmException {
        // Puts the BouncyCastle provider first in the JVM-wide provider list; if a provider of
        // that name is already installed, the call changes nothing.
        Security.insertProviderAt(new BouncyCastleProvider(), 1);

        if (!SparkAlgorithmIdentifier.hasAlgorithm(algorithm)) {
            throw new NoSuchAlgorithmException("algorithm " + algorithm + " is not supported");
        }

        // TODO SHA1WithDSA
        if (algorithm.equalsIgnoreCase("SHA1withDSA")) {
            ;
        }
        // SHA1WithRSA
        else if (algorithm.equalsIgnoreCase("SHA1withRSA")) {
            smd = SparkMessageDigest.getInstance("1.3.14.3.2.26");
        }
        // SHA256WithRSA
        else if (algorithm.equalsIgnoreCase("SHA256withRSA")) {
            smd = SparkMessageDigest.getInstance("2.16.840.1.101.3.4.2.1");
        }
        // SHA384WithRSA
        else if (algorithm.equalsIgnoreCase("SHA384withRSA")) {
            smd = SparkMessageDigest.getInstance("2.16.840.1.101.3.4.2.2");
        }
        // SHA512WithRSA
        else if (algorithm.equalsIgnoreCase("SHA512withRSA")) {
            smd = SparkMessageDigest.getInstance("2.16.840.1.101.3.4.2.3");
        } else {
            throw new NoSuchAlgorithmException("algorithm " + algorithm + " is not supported");
        }
    }

    /**
     * Hashes the whole input in one call and pairs the hash with the digest's own algorithm
     * identifier, giving the structure that PKCS#1 signing pads and encrypts.
     */
    private DigestInfo getDigestInfo(byte[] data) {
        byte[] eData = smd.digest(data);
        return new DigestInfo(AlgorithmIdentifier.getInstance(smd.getAlgorithmIdentifier()), eData);
    }

    public void initSign(PrivateKey privateKey) {
        this.privateKey = privateKey;
    }

    /**
     * Signs whatever the last update stored. The null-key check throws inside the try, so that
     * failure, like every other one, reaches the caller as SignatureException.
     */
    public byte[] sign() throws InvalidKeyException, SignatureException {
        try {
            if (privateKey == null) {
                throw new InvalidKeyException("private key cannot be null");
            }

            // A new cipher is made on each call, so one instance can sign repeatedly.
            cipher = Cipher.getInstance(RSA_CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, privateKey);

            // 填充，摘要信息
            cipher.update(tobeSignedData);

            return cipher.doFinal();
        } catch (Exception e) {
            throw new SignatureException("failed to sign with private key. " + "cause: " + e.getMessage(), e);
        }
    }

    /**
     * Replaces the pending data rather than appending to it: calls with A and then B leave only
     * the DigestInfo of hash(B) to be signed.
     */
    public void update(byte[] input) throws IOException {
        tobeSignedData = getDigestInfo(input).getEncoded();
    }

    /**
     * One-shot form. It also stores its DigestInfo, so a later sign() with no update signs the
     * same message again.
     */
    public byte[] sign(byte[] input) throws InvalidKeyException, SignatureException {
        try {
            if (privateKey == null) {
                throw new InvalidKeyException("private key cannot be null");
            }

            cipher = Cipher.getInstance(RSA_CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, privateKey);

            // DER编码
            byte[] eData = getDigestInfo(input).getEncoded();
            tobeSignedData = eData;

            // 填充，摘要信息
            cipher.update(eData);

            return cipher.doFinal();
        } catch (Exception e) {
            throw new SignatureException("failed to sign with private key. cause: " + e.getMessage(), e);
        }
    }

}

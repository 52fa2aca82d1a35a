/*
 * Hashes data with SHA-1, MD5, SHA-256, SHA-384, SHA-512 or SM3, chosen by dotted OID. getInstance
 * maps the OID to a numeric engine id, writes the OID into a static, and then builds a
 * MessageDigestImpl. That object copies the static into algorithmOid and uses it to look up a JCA
 * MessageDigest from the "SC" provider, except for SM3, which uses SM3Digest. The public methods
 * forward to engine methods that the nested class switches on hashType. For SM3 only, a public key
 * and an optional user ID can be added with initPublicKey or initUserID before the data is hashed.
 */
package cn.com.ixvolio.jcee.common.impl;

import cn.com.ixvolio.jcee.common.impl.ecc.sm3.SM3Digest;

import java.security.InvalidAlgorithmParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;

import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.math.ec.ECPoint;

/**
 * Hash处理引擎
 *
 */
public abstract class SparkMessageDigest {

    /**
     * Static and overwritten by every getInstance; each object keeps its own copy in
     * algorithmOid, which identifier checks, getAlgorithmIdentifier and toString use.
     */
    private static String algoIdentifier = null;

    /**
     * Runs during construction, after getInstance has set the static, so each object keeps the OID
     * it was created for.
     */
    private final String algorithmOid = algoIdentifier;

    /**
     * Accepts only the six OIDs below, matched as exact strings; a null algorithm throws
     * NullPointerException.
     */
    public static SparkMessageDigest getInstance(String algorithm) throws NoSuchAlgorithmException {

        if (algorithm == null)
            throw new NullPointerException();

        // The ids 0 to 4 and 10 match the constants in MessageDigestImpl.
        int algorithmId; // 用于MessgeDigest引擎标识

        if (algorithm.equals("1.3.14.3.2.26")) {
            algorithmId = 0; // SHA1
        } else if (algorithm.equals("1.2.840.113549.2.5")) {
            algorithmId = 1; // MD5
        } else if (algorithm.equals("2.16.840.1.101.3.4.2.1")) {
            algorithmId = 2; // SHA256
        } else if (algorithm.equals("2.16.840.1.101.3.4.2.2")) {
            algorithmId = 3; // SHA384
        } else if (algorithm.equals("2.16.840.1.101.3.4.2.3")) {
            algorithmId = 4; // SHA512
        } else if (algorithm.equals("1.2.156.10197.1.401")) {
            algorithmId = 10; // SM3
        } else
            throw new NoSuchAlgorithmException("algorithm " + algorithm + " not supported");

        // This must come before construction, because both the algorithmOid initializer and the
        // MessageDigestImpl constructor read this static.
        algoIdentifier = algorithm;

        return new MessageDigestImpl(algorithmId);
    }

    public byte[] digest() {
        return engineDigest();
    }

    public String getAlgorithmIdentifier() {
        return algorithmOid;
    }

    public void initPublicKey(ECPoint publicKey) throws InvalidAlgorithmParameterException {
        // Only SM3 objects have an SM3Digest; this check stops the engine from being reached on
        // any other algorithm.
        if (!algorithmOid.equals("1.2.156.10197.1.401")) {
            throw new InvalidAlgorithmParameterException("Wrong algorithm! this method only for sm3 hash");
        }

        // Adds the affine x and y of the public key to the SM3 state.
        engineInitUserID(publicKey);
    }

    public void initUserID(ECPoint publicKey, byte[] userID) throws InvalidAlgorithmParameterException {
        if (!algorithmOid.equals("1.2.156.10197.1.401")) {
            throw new InvalidAlgorithmParameterException("Wrong algorithm! this method only for sm3 hash");
        }
        engineInitUserID(publicKey, userID);
    }

    public void reset() {
        engineReset();
    }

    @Override
    public String toString() {
        return "MESSAGE DIGEST " + algorithmOid;
    }

    public void update(byte[] input) {
        engineUpdate(input);
    }

    /**
     * Adds input to any data already given to update, then finishes the hash.
     */
    public byte[] digest(byte[] input) {
        return engineDigest(input);
    }

    public abstract byte[] engineDigest();

    public abstract void engineInitUserID(ECPoint publicKey);

    public abstract void engineReset();

    public abstract void engineUpdate(byte[] input);

    public abstract void engineInitUserID(ECPoint publicKey, byte[] useID);

    public abstract byte[] engineDigest(byte[] input);

    private static class MessageDigestImpl extends SparkMessageDigest {
        private final int SHA1 = 0;
        private final int MD5 = 1;
        private final int SHA256 = 2;
        private final int SHA384 = 3;
        private final int SHA512 = 4;
        private final int SM3 = 10;
        /**
         * Set once in the constructor; every engine method branches on it.
         */
        private int hashType;
        /**
         * Set for ids 0 to 4, while sm3MessageDigest is set for id 10; the other field stays null.
         */
        private MessageDigest rsaMessageDigest;
        private SM3Digest sm3MessageDigest;

        public MessageDigestImpl(int algoType) throws NoSuchAlgorithmException {
            // Puts the provider first in the list; Security.insertProviderAt returns -1 and adds
            // nothing if it is already installed.
            Security.insertProviderAt(new BouncyCastleProvider(), 1);
            hashType = algoType;
            try {
                switch (algoType) {
                    case SHA1:
                    case MD5:
                    case SHA256:
                    case SHA384:
                    case SHA512:
                        // The OID string itself serves as the JCA algorithm name.
                        rsaMessageDigest = MessageDigest.getInstance(algoIdentifier, "SC");
                        break;

                    case SM3:
                        sm3MessageDigest = new SM3Digest();
                        break;

                    default:
                        rsaMessageDigest = MessageDigest.getInstance("SHA1", "SC");
                        break;
                }
            } catch (NoSuchProviderException e) {
                // The exception is printed and swallowed, and the object is still returned with
                // rsaMessageDigest null.
                e.printStackTrace();
            }
        }

        @Override
        public byte[] engineDigest() {
            if (hashType == SM3) {
                // An SM3 hash is 32 bytes, written from offset 0.
                byte[] hashValue = new byte[32];
                sm3MessageDigest.doFinal(hashValue, 0);
                return hashValue;
            }

            return rsaMessageDigest.digest();
        }

        @Override
        public void engineInitUserID(ECPoint publicKey) {
            // Reached only through initPublicKey, after its SM3 check.
            sm3MessageDigest.addId(publicKey.getAffineXCoord().toBigInteger(),
                    publicKey.getAffineYCoord().toBigInteger());
        }

        @Override
        public void engineReset() {
            if (hashType == SM3) {
                sm3MessageDigest.reset();
                return;
            }

            rsaMessageDigest.reset();
        }

        @Override
        public void engineUpdate(byte[] input) {
            if (hashType == SM3) {
                sm3MessageDigest.update(input, 0, input.length);
                return;
            }

            rsaMessageDigest.update(input);
        }

        @Override
        public void engineInitUserID(ECPoint publicKey, byte[] useID) {
            // Reached only through initUserID, after its SM3 check; the user ID bytes go to addId
            // along with the point.
            sm3MessageDigest.addId(publicKey.getAffineXCoord().toBigInteger(),
                    publicKey.getAffineYCoord().toBigInteger(), useID);
        }

        @Override
        public byte[] engineDigest(byte[] input) {
            if (hashType == SM3) {
                byte[] hashValue = new byte[32];
                // Adds the whole input array, then finishes the hash.
                sm3MessageDigest.update(input, 0, input.length);
                sm3MessageDigest.doFinal(hashValue, 0);
                return hashValue;
            }

            // MessageDigest.digest(input) updates with input, completes the hash and resets the
            // digest.
            return rsaMessageDigest.digest(input);
        }
    }
}

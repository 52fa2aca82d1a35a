/*
 * Hides several hash algorithms, chosen by OID, behind one abstract API. getInstance maps an OID
 * string to an internal type code, stores the OID in a shared static field, and builds a
 * MessageDigestImpl. That class hashes through a Bouncy Castle JCA digest, or through SM3Digest
 * for the SM3 OID. The public methods delegate to the abstract engine methods, which
 * MessageDigestImpl implements by switching on its type code. Callers feed data with update and
 * then call digest, or use digest(bytes) in one step, and call reset to reuse the object.
 * initPublicKey and initUserID are accepted only on an SM3 instance.
 */
package cn.valnetia.mcm.sdk.utils;

import cn.valnetia.easypki.security.sm3.SM3Digest;

import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.math.ec.ECPoint;

public abstract class MessageDigest {
    private static class MessageDigestImpl extends MessageDigest {
        /**
         * These codes match the integers getInstance assigns to each OID; SM3 is 10, not 5.
         */
        private final int SHA1 = 0, MD5 = 1, SHA256 = 2, SHA384 = 3, SHA512 = 4, SM3 = 10;
        private int hashType;
        private SM3Digest sm3MessageDigest;
        private java.security.MessageDigest rsaMessageDigest;

        public MessageDigestImpl(final int hashType) throws NoSuchAlgorithmException {
            super();
            // Puts the Bouncy Castle provider first in the JCA provider list so that the "BC"
            // lookups below can find it.
            Security.insertProviderAt(new BouncyCastleProvider(), 1);
            this.hashType = hashType;
            try {
                switch (hashType) {
                    case SHA1:
                    case MD5:
                    case SHA256:
                    case SHA384:
                    case SHA512:
                        // Looks up the digest from the BC provider by the OID string that
                        // getInstance has just stored.
                        this.rsaMessageDigest = java.security.MessageDigest.getInstance(algoIdentifier, "BC");
                        break;
                    case SM3:
                        this.sm3MessageDigest = new SM3Digest();
                        break;
                    default:
                        // Not reached from getInstance, which only passes the codes listed above.
                        this.rsaMessageDigest = java.security.MessageDigest.getInstance("SHA1", "BC");
                        break;
                }
            } catch (final NoSuchProviderException e) {
                throw new NoSuchAlgorithmException(e.getMessage(), e);
            }
        }

        @Override
        public byte[] engineDigest() {
            if (this.hashType == SM3) {
                // SM3 output is 32 bytes, so doFinal fills the whole array.
                final byte[] result = new byte[32];
                this.sm3MessageDigest.doFinal(result, 0);
                return result;
            }
            return this.rsaMessageDigest.digest();
        }

        @Override
        public void engineInitUserID(final ECPoint pubKey) {
            // Passes the key's affine x and y coordinates as integers to SM3Digest.
            // sm3MessageDigest is set only for the SM3 type, and initPublicKey checks that before
            // calling here.
            this.sm3MessageDigest.addId(pubKey.getAffineXCoord().toBigInteger(), pubKey.getAffineYCoord().toBigInteger());
        }

        @Override
        public void engineReset() {
            if (this.hashType == SM3) {
                this.sm3MessageDigest.reset();
            } else {
                this.rsaMessageDigest.reset();
            }
        }

        @Override
        public void engineUpdate(final byte[] bytes) {
            if (this.hashType == SM3) {
                this.sm3MessageDigest.update(bytes, 0, bytes.length);
            } else {
                this.rsaMessageDigest.update(bytes);
            }
        }

        @Override
        public void engineInitUserID(final ECPoint pubKey, final byte[] id) {
            this.sm3MessageDigest.addId(pubKey.getAffineXCoord().toBigInteger(), pubKey.getAffineYCoord().toBigInteger(), id);
        }

        @Override
        public byte[] engineDigest(final byte[] bytes) {

            // Adds the bytes and finishes in one step, matching the JCA digest(bytes) call below.
            if (this.hashType == SM3) {
                final byte[] result = new byte[32];
                this.sm3MessageDigest.update(bytes, 0, bytes.length);
                this.sm3MessageDigest.doFinal(result, 0);
                return result;
            }
            return this.rsaMessageDigest.digest(bytes);
        }
    }

    /**
     * Static, so it holds the OID of the most recent getInstance call. Each instance copies it when
     * constructed and reports its own copy.
     */
    private static String algoIdentifier;

    /**
     * getInstance is synchronized and stores the OID just before it constructs the only subclass.
     * The copy taken here is therefore the OID passed to that same call.
     */
    private final String instanceAlgoIdentifier = MessageDigest.algoIdentifier;

    /**
     * Maps the OID to a type code. For example, "2.16.840.1.101.3.4.2.1" gives 2 (the SHA256 code)
     * and "1.2.156.10197.1.401" gives 10 (the SM3 code); any other string throws
     * NoSuchAlgorithmException.
     */
    public static synchronized MessageDigest getInstance(final String algorithm) throws NoSuchAlgorithmException {
        if (algorithm == null) {
            // throw null raises a NullPointerException.
            throw null;
        }
        int intAlgoIdentifier = 0;
        if (algorithm.equals("1.3.14.3.2.26")) {
            intAlgoIdentifier = 0;
        } else if (algorithm.equals("1.2.840.113549.2.5")) {
            intAlgoIdentifier = 1;
        } else if (algorithm.equals("2.16.840.1.101.3.4.2.1")) {
            intAlgoIdentifier = 2;
        } else if (algorithm.equals("2.16.840.1.101.3.4.2.2")) {
            intAlgoIdentifier = 3;
        } else if (algorithm.equals("2.16.840.1.101.3.4.2.3")) {
            intAlgoIdentifier = 4;
        } else if (algorithm.equals("1.2.156.10197.1.401")) {
            intAlgoIdentifier = 10;
        } else {
            throw new NoSuchAlgorithmException("algorithm " + algorithm + " not supported");
        }
        MessageDigest.algoIdentifier = algorithm;
        return new MessageDigestImpl(intAlgoIdentifier);
    }

    public abstract byte[] engineDigest();

    public abstract void engineInitUserID(final ECPoint pubKey);

    public abstract void engineReset();

    public abstract void engineUpdate(final byte[] p0);

    public abstract void engineInitUserID(final ECPoint pubKey, final byte[] id);

    public abstract byte[] engineDigest(final byte[] bytes);

    public MessageDigest() {
        super();
    }

    public byte[] digest() {
        return this.engineDigest();
    }

    public String getAlgorithmIdentifier() {
        return this.instanceAlgoIdentifier;
    }

    public void initPublicKey(final ECPoint pubKey) throws InvalidAlgorithmParameterException {
        // The stored OID, not the type code, decides whether SM3-only key input is allowed. Any
        // other algorithm gets InvalidAlgorithmParameterException.
        if ("1.2.156.10197.1.401".equals(this.instanceAlgoIdentifier)) {
            this.engineInitUserID(pubKey);
            return;
        }
        throw new InvalidAlgorithmParameterException("Wrong algorithm! this method only for sm3 hash");
    }

    public void initUserID(final ECPoint pubKey, final byte[] id) throws InvalidAlgorithmParameterException {
        if ("1.2.156.10197.1.401".equals(this.instanceAlgoIdentifier)) {
            // Same guard as initPublicKey, but it also hands the caller's id bytes to SM3Digest.
            this.engineInitUserID(pubKey, id);
            return;
        }
        throw new InvalidAlgorithmParameterException("Wrong algorithm! this method only for sm3 hash");
    }

    public void reset() {
        this.engineReset();
    }

    @Override
    public String toString() {
        return "MESSAGE DIGEST " + this.instanceAlgoIdentifier;
    }

    public void update(final byte[] bytes) {
        this.engineUpdate(bytes);
    }

    public byte[] digest(final byte[] bytes) {
        return this.engineDigest(bytes);
    }
}

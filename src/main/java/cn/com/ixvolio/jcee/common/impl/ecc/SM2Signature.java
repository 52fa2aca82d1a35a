/*
 * Signs and verifies with SM2 using SM3 digests, keeping keys, data and user ID as mutable state.
 * initSign stores the private key, initVerify stores the public key, and update stores the data.
 * Signing hashes the data with a prefix built from the public key coordinates and the user ID,
 * signs it with the private scalar, and DER-encodes r and s. verify recomputes the same digest
 * from the stored data and public key, then accepts only if the signature's r equals the R
 * computed by sm2Verify. digestSign skips hashing and signs the stored bytes as they are.
 */
package cn.com.ixvolio.jcee.common.impl.ecc;

import cn.com.ixvolio.jcee.common.impl.ecc.sm2.SM2;
import cn.com.ixvolio.jcee.common.impl.ecc.sm2.SM2Result;
import cn.com.ixvolio.jcee.common.impl.ecc.sm3.SM3Digest;

import java.security.InvalidKeyException;
import java.security.SignatureException;
import java.security.cert.Certificate;

import org.spongycastle.jce.interfaces.ECPrivateKey;
import org.spongycastle.jce.interfaces.ECPublicKey;
import org.spongycastle.math.ec.ECPoint;

public class SM2Signature {
    private ECPublicKey publicKey;
    private ECPrivateKey privateKey;
    /**
     * This ID is mixed into every SM3 digest, so signer and verifier must use the same ID, whether
     * the default or one set by initUserID.
     */
    private byte[] userID = {0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38,
            0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38};
    private byte[] toBeVerifiedData = null;
    /**
     * Only verify uses this field; the sign methods fetch their own SM2 instance.
     */
    private SM2 sm2 = SM2.getInstance();

    /**
     * Returns a 32-byte SM3 digest: addId feeds the key's affine x and y and userID before the
     * data. The key passed must be the signer's public key, or verification will not match.
     */
    private byte[] sm3Digest(byte[] data, ECPoint pubKey) {
        byte[] digest = new byte[32];

        SM3Digest sm3 = new SM3Digest();

        sm3.addId(pubKey.getAffineXCoord().toBigInteger(),
                pubKey.getAffineYCoord().toBigInteger(), userID);

        sm3.update(data, 0, data.length);

        sm3.doFinal(digest, 0);
        return digest;
    }

    /**
     * Does the same work as sm3Digest but over the stored data and public key. It throws checked
     * exceptions when update or initVerify has not been called.
     */
    private byte[] makeSM3Digest() throws SignatureException, InvalidKeyException {
        if (this.toBeVerifiedData == null) {
            throw new SignatureException("data to be verified must be set first");
        }

        if (this.publicKey == null) {
            throw new InvalidKeyException("public key must be set first");
        }

        byte[] toVerifiedDigest = new byte[32];
        SM3Digest sm3 = new SM3Digest();
        sm3.addId(this.publicKey.getQ().getAffineXCoord().toBigInteger(),
                this.publicKey.getQ().getAffineYCoord().toBigInteger(), userID);

        sm3.update(toBeVerifiedData, 0, toBeVerifiedData.length);
        sm3.doFinal(toVerifiedDigest, 0);
        return toVerifiedDigest;
    }

    /**
     * The stored bytes are passed to sm2Sign as the digest without hashing, so the caller must
     * supply a ready SM3 hash. Missing data, a missing private key or any other failure all become
     * a SignatureException without a cause.
     */
    public byte[] digestSign() throws SignatureException {
        SM2 sm2 = SM2.getInstance();
        try {
            if (this.toBeVerifiedData == null) {
                throw new NullPointerException();
            }

            byte[] sm3Hash = this.toBeVerifiedData;
            SM2Result sm2Result = new SM2Result();
            sm2.sm2Sign(sm3Hash, this.privateKey.getD(), sm2Result);
            // BigInteger.toByteArray gives big-endian two's complement, so r or s may carry a
            // leading zero byte.
            cn.com.ixvolio.jcee.common.impl.asn1.ec.SM2Signature sm2Signature = new cn.com.ixvolio.jcee.common.impl.asn1.ec.SM2Signature(sm2Result.r.toByteArray(), sm2Result.s.toByteArray());
            return sm2Signature.toASN1Primitive().getEncoded();
        } catch (Exception e) {
            throw new SignatureException("failed to sign data");
        }
    }

    public void initSign(ECPrivateKey ecPrivateKey) {
        this.privateKey = ecPrivateKey;
    }

    /**
     * A null ID keeps the current one. getBytes uses the platform default charset.
     */
    public void initUserID(String ID) {
        if (ID != null) {
            userID = ID.getBytes();
        }
    }

    /**
     * The cast throws ClassCastException if the certificate's key is not this ECPublicKey type.
     */
    public void initVerify(Certificate certificate) throws InvalidKeyException {
        this.publicKey = (ECPublicKey) certificate.getPublicKey();
    }

    public void initVerify(ECPublicKey publicKey) throws InvalidKeyException {
        this.publicKey = publicKey;
    }

    /**
     * Hashes the given data, not the stored data, with the given public key. The private key must
     * already be set, or the resulting NullPointerException is reported as SignatureException.
     */
    public byte[] sign(byte[] data, ECPublicKey publicKey) throws SignatureException {
        SM2 sm2 = SM2.getInstance();

        byte[] sm3Hash = sm3Digest(data, publicKey.getQ());

        try {

            SM2Result sm2Result = new SM2Result();
            sm2.sm2Sign(sm3Hash, this.privateKey.getD(), sm2Result);

            cn.com.ixvolio.jcee.common.impl.asn1.ec.SM2Signature sm2Signature = new cn.com.ixvolio.jcee.common.impl.asn1.ec.SM2Signature(sm2Result.r.toByteArray(), sm2Result.s.toByteArray());
            return sm2Signature.toASN1Primitive().getEncoded();
        } catch (Exception e) {
            throw new SignatureException("failed to sign data");
        }
    }

    /**
     * Signs the data stored by update, hashed with the given public key.
     */
    public byte[] sign(ECPublicKey publicKey) throws SignatureException {
        SM2 sm2 = SM2.getInstance();
        try {
            if (toBeVerifiedData == null) {
                throw new NullPointerException();
            }
            byte[] sm3Hash = sm3Digest(toBeVerifiedData, publicKey.getQ());

            SM2Result sm2Result = new SM2Result();
            sm2.sm2Sign(sm3Hash, this.privateKey.getD(), sm2Result);

            cn.com.ixvolio.jcee.common.impl.asn1.ec.SM2Signature sm2Signature = new cn.com.ixvolio.jcee.common.impl.asn1.ec.SM2Signature(sm2Result.r.toByteArray(), sm2Result.s.toByteArray());
            return sm2Signature.toASN1Primitive().getEncoded();
        } catch (Exception e) {
            throw new SignatureException("failed to sign data");
        }
    }

    /**
     * Each call replaces the stored data rather than appending to it. The array is kept by
     * reference, so changing it later changes what is signed or verified.
     */
    public void update(byte[] data) throws SignatureException {
        if (data == null) {
            throw new SignatureException("data cannot be null");
        }
        this.toBeVerifiedData = data;
    }

    /**
     * A malformed signature fails inside SM2Signature.getInstance before any digest is made. Any
     * mismatch between r and the computed R returns false rather than throwing.
     */
    public boolean verify(byte[] signature) throws SignatureException, InvalidKeyException {
        boolean ret = false;

        cn.com.ixvolio.jcee.common.impl.asn1.ec.SM2Signature sm2Signature = cn.com.ixvolio.jcee.common.impl.asn1.ec.SM2Signature.getInstance(signature);

        byte[] toVerifiedDigest = this.makeSM3Digest();

        SM2Result sm2Result = new SM2Result();
        sm2.sm2Verify(toVerifiedDigest, this.publicKey.getQ(), sm2Signature, sm2Result);

        if (sm2Signature.getR().getValue().equals(sm2Result.R)) {
            ret = true;
        }

        return ret;
    }

    public final String getAlgorithm() {
        return "1.2.156.10197.1.501";
    }
}

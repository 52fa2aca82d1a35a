/*
 * Signs and verifies data with SM2 over an SM3 digest. Each init method passes the public key's
 * affine coordinates and the current user ID to the digest's addId, and then sets mode. update
 * feeds data into that digest. sign finishes it into 32 bytes, signs with the private scalar and
 * returns r and s as an encoded ASN.1 structure. verify finishes the digest, runs SM2 verification
 * and compares R values. Call initUserID before an init method, then update, then sign or verify.
 */
package cn.valnetia.easypki.security;

import cn.valnetia.easypki.security.ec.ECDomainParametersHelper;
import cn.valnetia.easypki.security.sm2.SM2;
import cn.valnetia.easypki.security.sm2.SM2Result;
import cn.valnetia.easypki.security.sm3.SM3Digest;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.SignatureException;
import java.security.cert.Certificate;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.jce.interfaces.ECPrivateKey;
import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.math.ec.ECPoint;

/**
 * SM2国密SM2签名
 */
public class SM2Signature {
    /**
     * One digest instance is shared across all calls, so the order of init, update and finishing
     * calls on this object matters.
     */
    private SM3Digest sm3Digest = new SM3Digest();
    private ECPublicKey publicKey;
    private ECPrivateKey privateKey;
    // 0: 未初始化, 1: 已设置私钥(签名), 2: 已设置公钥(验签)
    private int mode = 0;
    /**
     * A 16-byte default user ID, used until initUserID replaces it.
     */
    private byte[] userID = {0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38,
            0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38};

    /**
     * Signs the given bytes with the private scalar d. The r and s values go in as
     * BigInteger.toByteArray output, which is two's-complement and may carry a leading zero byte.
     */
    private byte[] calculateSignature(SM2 sm2, byte[] bytes)
            throws IOException {
        SM2Result sm2Result = new SM2Result();
        sm2.sm2Sign(bytes, privateKey.getD(), sm2Result);
        cn.valnetia.easypki.asn1.sm2.application.SM2Signature signature = new cn.valnetia.easypki.asn1.sm2.application.SM2Signature(
                sm2Result.r.toByteArray(), sm2Result.s.toByteArray());
        return signature.toASN1Primitive().getEncoded();
    }

    /**
     * 对输入的数据摘要进行签名
     *
     * @param digest 数字摘要
     * @return 签名结果
     * @throws SignatureException
     * @throws InvalidKeyException
     */
    public byte[] digestSign(byte[] digest) throws SignatureException,
            InvalidKeyException {
        // Signs the supplied bytes directly. The SM3 state built by init and update plays no part
        // here.
        if (digest == null) {
            throw new NullPointerException("digest should not be null.");
        }
        if (mode != 1) {
            throw new InvalidKeyException("please initialize private key first.");
        }
        byte[] tbsCertificateSignature;
        try {
            SM2 sm2 = new SM2();
            tbsCertificateSignature = calculateSignature(sm2, digest);
        } catch (Exception e) {
            throw new SignatureException("failed to sign data,error:"
                    + e.getMessage(), e);
        }
        return tbsCertificateSignature;
    }

    /**
     * 初始化私钥，用于签名
     *
     * @param ecPrivateKey
     */
    public void initSign(ECPrivateKey ecPrivateKey) {
        // Only the private key is supplied here, so the public key needed for addId is computed
        // from it.
        if (ecPrivateKey == null) {
            throw new NullPointerException("ECPrivateKey must not be null.");
        }
        this.privateKey = ecPrivateKey;
        ECPoint point;
        // The public key is derived as G times d. A public key left from an earlier init is
        // reused only when it matches this private key.
        point = ECDomainParametersHelper.getECPointG().multiply(
                privateKey.getD());
        if (publicKey == null || !point.equals(publicKey.getQ())) {
            ECPublicKeyParameters parameters = new ECPublicKeyParameters(
                    point, ECDomainParametersHelper.getECDomainParameters());
            publicKey = new BCECPublicKey("1.2.156.10197.1.301", parameters,
                    ECDomainParametersHelper.getECParameterSpec(),
                    BouncyCastleProvider.CONFIGURATION);
        }
        // The point is re-read from the stored key so that addId always receives the coordinates
        // of the key kept in the field.
        point = publicKey.getQ();
        BigInteger xi = point.getAffineXCoord().toBigInteger();
        BigInteger yi = point.getAffineYCoord().toBigInteger();
        // userID is read at this moment, so a later initUserID call has no effect until the next
        // init.
        sm3Digest.addId(xi, yi, userID);
        // Mode 1 allows sign and digestSign, and verify then rejects with InvalidKeyException.
        mode = 1;
    }

    /**
     * 初始化密钥对，用于签名
     *
     * @param ecPrivateKey
     * @param ecPublicKey
     */
    public void initSign(ECPrivateKey ecPrivateKey, ECPublicKey ecPublicKey) {
        if (ecPublicKey == null) {
            throw new NullPointerException("ECPublicKey must not be null.");
        }
        this.publicKey = ecPublicKey;
        if (ecPrivateKey == null) {
            throw new NullPointerException("ECPrivateKey must not be null.");
        }
        this.privateKey = ecPrivateKey;
        BigInteger xi;
        BigInteger yi;
        // The caller's public key is used as given, without checking that it matches the private
        // key.
        ECPoint ecPoint = ecPublicKey.getQ();
        xi = ecPoint.getAffineXCoord().toBigInteger();
        yi = ecPoint.getAffineYCoord().toBigInteger();
        sm3Digest.addId(xi, yi, userID);
        mode = 1;
    }

    /**
     * 初始化ID
     *
     * @param id 用户ID
     */
    public void initUserID(String id) {
        if (id != null) {
            // The string is encoded with the platform default charset. A null id leaves the
            // current user ID unchanged.
            userID = id.getBytes();
        }
    }

    /**
     * 初始化，用于验签
     *
     * @param ecPublicKey
     * @throws InvalidKeyException
     */
    public void initVerify(ECPublicKey ecPublicKey) throws InvalidKeyException {
        // Mode 2 set at the end allows verify only, and sign and digestSign then throw
        // InvalidKeyException.
        if (ecPublicKey == null) {
            throw new NullPointerException("ECPublicKey should not be null.");
        }
        this.publicKey = ecPublicKey;
        BigInteger xi;
        BigInteger yi;
        ECPoint ecPoint = ecPublicKey.getQ();
        xi = ecPoint.getAffineXCoord().toBigInteger();
        yi = ecPoint.getAffineYCoord().toBigInteger();
        sm3Digest.addId(xi, yi, userID);
        mode = 2;
    }

    /**
     * 对已存入数据进行签名
     *
     * @return 签名结果
     * @throws SignatureException
     * @throws InvalidKeyException
     */
    public byte[] sign() throws SignatureException, InvalidKeyException {
        // Passes null as the preset key pair to sign(AsymmetricCipherKeyPair).
        return sign(null);
    }

    /**
     * 将输入数据缓存并消耗
     *
     * @param tbsCertificate
     * @throws SignatureException
     */
    public void update(byte[] tbsCertificate) throws SignatureException {
        if (tbsCertificate == null) {
            throw new SignatureException("data cannot be null");
        }
        // Any completed init, for signing or verifying, is enough to accept data.
        if (mode == 0) {
            throw new SignatureException("please initialize first.");
        }
        sm3Digest.update(tbsCertificate, 0, tbsCertificate.length);
    }

    /**
     * 验签
     *
     * @param sign
     * @return 签名是否有效
     * @throws SignatureException
     * @throws InvalidKeyException
     */
    public boolean verify(byte[] sign) throws SignatureException,
            InvalidKeyException {
        // The signature is parsed before the mode check, so its decoding runs even on an
        // uninitialized object.
        cn.valnetia.easypki.asn1.sm2.application.SM2Signature sm2Signature = cn.valnetia.easypki.asn1.sm2.application.SM2Signature
                .getInstance(sign);
        if (mode != 2) {
            throw new InvalidKeyException(
                    "please initialize certificate or public key first.");
        }
        SM2Result sm2Result = new SM2Result();
        try {
            SM2 sm2 = new SM2();
            byte[] digest = new byte[32];
            // Finishing the digest yields the 32-byte value that sm2Verify receives along with the
            // public point.
            sm3Digest.doFinal(digest, 0);
            sm2.sm2Verify(digest, publicKey.getQ(), sm2Signature, sm2Result);
        } catch (Exception e) {
            throw new SignatureException("sign error: " + e.getMessage(), e);
        }
        // Verification succeeds when the R inside the encoded signature equals the R that
        // sm2Verify stored in sm2Result.
        return sm2Signature.getR().getValue().equals(sm2Result.R);
    }

    /**
     * 对已存入数据进行签名
     *
     * @param keyPair 预设的临时密钥对
     * @return 签名结果
     * @throws SignatureException
     * @throws InvalidKeyException
     */
    public byte[] sign(AsymmetricCipherKeyPair keyPair)
            throws SignatureException, InvalidKeyException {
        if (mode != 1) {
            throw new InvalidKeyException(
                    "please initialize private key first.");
        }
        SM2 sm2 = new SM2();
        // The optional key pair is given to the SM2 instance before signing, which lets a caller
        // fix the ephemeral key.
        sm2.presetTemporaryKeyPair(keyPair);
        byte[] tbsCertificateSignature;
        try {
            byte[] digest = new byte[32];
            sm3Digest.doFinal(digest, 0);
            tbsCertificateSignature = calculateSignature(sm2, digest);
        } catch (Exception e) {
            // Unlike digestSign, the original exception is not attached as the cause.
            throw new SignatureException("failed to sign data");
        }
        return tbsCertificateSignature;
    }

    /**
     * 利用证书初始化验签方法
     *
     * @param publicKeyCert
     * @throws InvalidKeyException
     */
    public void initVerify(Certificate publicKeyCert) throws InvalidKeyException {
        // The certificate's key must be a Bouncy Castle ECPublicKey, or the cast throws
        // ClassCastException.
        ECPublicKey blockPublicKey = (ECPublicKey) publicKeyCert
                .getPublicKey();
        initVerify(blockPublicKey);
    }

    /**
     * 获取签名算法类型
     *
     * @return 算法类型
     */
    public final String getAlgorithm() {

        return "1.2.156.10197.1.501";
    }
}

/*
 * Signs and verifies data, with SM2-with-SM3 going through SM2Signature and any other algorithm
 * through a JCA Signature. getInstance checks the name against SparkAlgorithmIdentifier and
 * creates a new object for each call. Callers initialize with initSign or initVerify, optionally
 * set an SM2 user ID and public key with initUserID, feed data with update, and finish with sign,
 * digestSign or verify. SM2 signing needs a public key, either stored by initUserID or passed to
 * sign. On the RSA path, the private key and the last update array are kept so that digestSign can
 * wrap the array in a DigestInfo and encrypt it with a Cipher instead of a Signature.
 */
package cn.com.ixvolio.jcee.common.impl;

import cn.com.ixvolio.jcee.common.impl.ecc.SM2Signature;
import cn.com.ixvolio.jcee.common.impl.identifier.SparkAlgorithmIdentifier;

import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;

import javax.crypto.Cipher;

import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.asn1.x509.DigestInfo;
import org.spongycastle.jce.interfaces.ECPrivateKey;
import org.spongycastle.jce.interfaces.ECPublicKey;

public class SparkSignature {

    /**
     * Static: the name the constructor reads; each instance keeps its own copy in algorithmName.
     */
    private static String signatureAlgorithm;
    /**
     * Holds the object made by the latest getInstance; each call replaces it.
     */
    private static SparkSignature instance = null;
    /**
     * When true, only sm2Signature is set; when false, only rsaSignature is. Every public method
     * branches on this flag.
     */
    private boolean isSM2Signature;
    private SM2Signature sm2Signature = null;
    /**
     * Set only by initUserID(String, ECPublicKey); sign() needs it.
     */
    private ECPublicKey sm2PublicKey;
    private Signature rsaSignature = null;
    /**
     * Kept for digestSign, which signs through a Cipher rather than through rsaSignature.
     */
    private PrivateKey rsaPrivateKey = null;
    /**
     * Holds the last RSA update array, replaced on each call and never concatenated.
     * update(byte[]) keeps the caller's array, while update(b, off, len) keeps a copy.
     */
    private byte[] data = null;
    private String algorithmName;

    private SparkSignature() throws NoSuchAlgorithmException {
        // This reads the static name, so getInstance must set it first.
        algorithmName = signatureAlgorithm;
        // SM2 is chosen by its name or by OID 1.2.156.10197.1.501, matched case-insensitively; any
        // other name goes to Signature.getInstance unchanged.
        if (signatureAlgorithm.equalsIgnoreCase("ECDSASM2withSM3") ||
                signatureAlgorithm.equalsIgnoreCase("1.2.156.10197.1.501")) {
            isSM2Signature = true;
            sm2Signature = new SM2Signature();
        } else {
            rsaSignature = Signature.getInstance(signatureAlgorithm);
        }
    }

    /**
     * data is placed into the DigestInfo as the digest value unchanged; it is not hashed here.
     * MD5 is matched as "MD5withRSA" or "MD5_WITH_RSA".
     */
    private DigestInfo getDigestInfo(byte[] data) throws SignatureException {
        String digestStr;
        if ("SHA1withRSA".equalsIgnoreCase(getAlgorithm()))
            digestStr = "1.3.14.3.2.26";
        else if ("SHA256withRSA".equalsIgnoreCase(getAlgorithm()))
            digestStr = "2.16.840.1.101.3.4.2.1";
        else if ("SHA384withRSA".equalsIgnoreCase(getAlgorithm()))
            digestStr = "2.16.840.1.101.3.4.2.2";
        else if ("MD5withRSA".equalsIgnoreCase(getAlgorithm()) || "MD5_WITH_RSA".equalsIgnoreCase(getAlgorithm()))
            digestStr = "1.2.840.113549.2.5";
        else if ("SHA512withRSA".equalsIgnoreCase(getAlgorithm()))
            digestStr = "2.16.840.1.101.3.4.2.3";
        else
            throw new SignatureException("目前不支持" + getAlgorithm() + "算法");

        // The AlgorithmIdentifier is built from the OID alone.
        return new DigestInfo(new AlgorithmIdentifier(new ASN1ObjectIdentifier(digestStr)), data);
    }

    public static SparkSignature getInstance(String signatureAlgorithm) throws NoSuchAlgorithmException {
        if (!SparkAlgorithmIdentifier.hasAlgorithm(signatureAlgorithm)) {
            throw new NoSuchAlgorithmException("algorithm " + signatureAlgorithm + " is not supported");
        }

        // Every call gets a new object, so callers never share keys or buffered data. The name and
        // the object are set under one lock, so no other call changes the name in between.
        synchronized (SparkSignature.class) {
            SparkSignature.signatureAlgorithm = signatureAlgorithm;
            instance = new SparkSignature();
            return instance;
        }
    }

    /**
     * 用来创建一个签名，该签名已由之前的方法调用计算了摘要。该方法仅适用于通过调用signature.verify(signature)进行验证。
     *
     * @return 此对象已更新的签名字节
     * @throws SignatureException 签名失败
     */
    public byte[] digestSign() throws SignatureException {
        // Uses the bare "RSA" transformation.
        return digestSign(false);
    }

    /**
     * 返回签名算法的名称
     *
     * @return 签名算法名称
     */
    public final String getAlgorithm() {
        return algorithmName;
    }

    /**
     * 用于检查的私钥初始化此对象
     *
     * @param key 签名者的私钥
     * @throws InvalidKeyException 无效的密钥
     */
    public void initSign(PrivateKey key) throws InvalidKeyException {
        // Every failure, including a non-EC key failing the cast on the SM2 path, becomes
        // InvalidKeyException with only the message kept.
        try {
            if (isSM2Signature) {
                sm2Signature.initSign((ECPrivateKey) key);
            } else {
                rsaSignature.initSign(key);
                // The key is stored only after rsaSignature accepts it.
                rsaPrivateKey = key;
            }
        } catch (Exception e) {
            throw new InvalidKeyException(e.getMessage());
        }
    }

    public void initUserID(String userID) {
        // A null user ID is ignored, and RSA objects ignore the call entirely.
        if (isSM2Signature && (userID != null)) {
            sm2Signature.initUserID(userID);
        }
    }

    public void initUserID(String userID, ECPublicKey publicKey) {
        if (isSM2Signature) {
            if (userID != null)
                sm2Signature.initUserID(userID);

            // The key is stored even when userID is null.
            sm2PublicKey = publicKey;
        }
    }

    /**
     * 验证此对象的证书
     *
     * @param cert 签名者的证书，得到证书的公钥用于初始化验证对象
     * @throws InvalidKeyException 无效的证书
     */
    public void initVerify(Certificate cert) throws InvalidKeyException {
        if (isSM2Signature) {
            sm2Signature.initVerify(cert);
        } else {
            rsaSignature.initVerify(cert);
        }
    }

    public void initVerify(PublicKey publicKey) throws InvalidKeyException {
        if (isSM2Signature) {
            // A key that is not a SpongyCastle ECPublicKey throws ClassCastException here, without
            // being wrapped.
            sm2Signature.initVerify((ECPublicKey) publicKey);
        } else {
            rsaSignature.initVerify(publicKey);
        }
    }

    public byte[] sign() throws SignatureException {
        if (isSM2Signature) {
            // Without a key from initUserID(String, ECPublicKey), sign() throws the unchecked
            // InvalidParameterException.
            if (sm2PublicKey == null)
                throw new InvalidParameterException("ECPublicKey should be initialized first.");

            return sm2Signature.sign(sm2PublicKey);
        }

        return rsaSignature.sign();
    }

    public byte[] sign(ECPublicKey publicKey) throws SignatureException {
        if (!isSM2Signature) {
            // Only SM2 objects accept an explicit public key.
            throw new InvalidParameterException("sm2 signature engine do not support rsa algorithm");
        }

        return sm2Signature.sign(publicKey);
    }

    public void update(byte[] b) throws SignatureException {
        if (isSM2Signature) {
            sm2Signature.update(b);
        } else {
            rsaSignature.update(b);
            // This array is also remembered so that digestSign can use it.
            this.data = b;
        }
    }

    public void update(byte[] b, int off, int len) throws SignatureException {
        // The copy means the stored data does not follow later changes to the caller's buffer; a
        // bad off or len throws here before any engine sees the data.
        byte[] buf = new byte[len];
        System.arraycopy(b, off, buf, 0, len);

        if (isSM2Signature) {
            sm2Signature.update(buf);
        } else {
            rsaSignature.update(buf);
            this.data = buf;
        }
    }

    public boolean verify(byte[] signature) throws SignatureException, InvalidKeyException {
        if (isSM2Signature) {
            return sm2Signature.verify(signature);
        }
        return rsaSignature.verify(signature);
    }

    /**
     * 用来创建一个签名，该签名已由之前的方法调用计算了摘要。该方法仅适用于通过调用signature.verify(signature)进行验证。
     *
     * @param isPKCS1Padding true:RSA/None/PKCS1Padding false:RSA
     * @return 此对象已更新的签名字节
     * @throws SignatureException 签名失败
     */
    public byte[] digestSign(boolean isPKCS1Padding) throws SignatureException {
        if (isSM2Signature)
            return sm2Signature.digestSign();

        try {
            String algorithm = null;
            if (isPKCS1Padding) algorithm = SparkCipher.RSA_PKCS1PADDING;
            else algorithm = "RSA";

            // Uses the default provider lookup, unlike SparkCipher, which pins "BC" for the
            // padding transformation.
            Cipher cipher = Cipher.getInstance(algorithm);
            // Encrypting with the private key applies the RSA signing operation to the encoded
            // DigestInfo.
            cipher.init(Cipher.ENCRYPT_MODE, rsaPrivateKey);
            // Only the last update array is wrapped, and it is used as the digest value as it
            // stands.
            cipher.update(getDigestInfo(data).getEncoded());
            return cipher.doFinal();
        } catch (Exception e) {
            // Every failure, including an unsupported name from getDigestInfo, becomes
            // SignatureException with only the message kept.
            throw new SignatureException("签名失败，原因：" + e.getMessage());
        }
    }
}

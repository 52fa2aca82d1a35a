/*
 * Encrypts and decrypts with a public-key algorithm, using ECCipher for "SM2" and a JCE Cipher for
 * any other transformation. Callers go through getInstance, then init, then update, then doFinal.
 * For SM2, init only stores the mode and key, and update only keeps the input array. doFinal then
 * does all the work: encryption encodes C1, C3 and C2 into an SM2Cipher structure, and decryption
 * parses that structure and checks the hash. For the JCE path, init also works out a maximum input
 * length that update enforces.
 */
package cn.com.ixvolio.jcee.common.impl;

import cn.com.ixvolio.jcee.common.impl.asn1.ec.SM2Cipher;
import cn.com.ixvolio.jcee.common.impl.ecc.cipher.ECCipher;
import cn.com.ixvolio.jcee.common.impl.key.ECDomainParametersHelper;
import cn.com.ixvolio.jcee.common.impl.key.SM2BCPublicKey;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.spongycastle.math.ec.ECPoint;

/**
 * 该Cipher专门用于公钥算法加密
 *
 */
public class SparkCipher {

    /**
     * Equal to Cipher.ENCRYPT_MODE, and DECRYPT_MODE below equals Cipher.DECRYPT_MODE, so init can
     * pass opmode straight to the JCE cipher.
     */
    public static final int ENCRYPT_MODE = 1;
    public static final int DECRYPT_MODE = 2;
    /**
     * Requested from the "BC" provider by the constructor; SparkSignature.digestSign also uses
     * this string.
     */
    public static final String RSA_PKCS1PADDING = "RSA/None/PKCS1Padding";

    /**
     * The most recently created object: getInstance hands each caller its own new object.
     */
    private static SparkCipher instance = null;
    /**
     * Static and written by each constructor, which reads it back straight away; getInstance is
     * synchronized so no other call changes it in between.
     */
    private static String cipherTransformation;

    private Cipher cipher = null;
    private ECCipher ecCipher = null;
    /**
     * The value -11 means "no limit": limitLength gives 0 / 8 - 11 = -11 for any key that is
     * neither RSA nor DSA, and update skips its check for it.
     */
    private int limit = -11;
    private Key cipherKey;
    /**
     * Stays 0 until init. doFinal treats every value other than ENCRYPT_MODE as decryption.
     */
    private int mode = 0;
    /**
     * The SM2 input, held by reference from the last update call.
     */
    private byte[] paramData;

    private SparkCipher(String cipherTransformation)
            throws NoSuchPaddingException, NoSuchAlgorithmException {
        SparkCipher.cipherTransformation = cipherTransformation;
        // Matched case-insensitively; every other name goes to the JCE Cipher.
        if (SparkCipher.cipherTransformation.equalsIgnoreCase("SM2")) {
            ecCipher = new ECCipher();
        } else {
            try {
                // Only this exact transformation is pinned to the "BC" provider; the others use
                // the default provider lookup.
                cipher = RSA_PKCS1PADDING.equalsIgnoreCase(SparkCipher.cipherTransformation) ? Cipher.getInstance(
                        RSA_PKCS1PADDING, "BC") : Cipher.getInstance(SparkCipher
                        .cipherTransformation);
            } catch (NoSuchProviderException e) {
                // A missing "BC" provider is reported as NoSuchAlgorithmException.
                throw new NoSuchAlgorithmException(e.getMessage(), e);
            }
        }
    }

    public static synchronized SparkCipher getInstance(String cipherAlgorithm)
            throws NoSuchAlgorithmException, NoSuchPaddingException {

        SparkCipher created = new SparkCipher(cipherAlgorithm);
        instance = created;

        return created;
    }

    /**
     * ecCipher is non-null only when the object was built for "SM2".
     */
    private boolean isSM2() {
        return ecCipher != null;
    }

    // PKCS#1填充占用11字节，其余为数据的最大长度
    private void limitLength(Key publicKey) {
        int nbins = 0;
        if (publicKey instanceof RSAPublicKey) {
            RSAPublicKey key = (RSAPublicKey) publicKey;
            nbins = key.getModulus().toString(2).length();
        } else if (publicKey instanceof DSAPublicKey) {
            DSAPublicKey key = (DSAPublicKey) publicKey;
            // For DSA, the bit length of the public value Y is used in place of a modulus.
            nbins = key.getY().toString(2).length();
        }

        // Example: a 2048-bit modulus gives 2048 / 8 - 11 = 245 bytes of data at most.
        limit = nbins / 8 - 11;
    }

    /**
     * 完成多部分加密或解密操作，并对该操作过程中缓存的所有数据进行加密或解密
     *
     * @throws CipherException 加密或解密失败
     */
    public final byte[] doFinal() throws CipherException {
        byte[] result = null;
        try {
            if (isSM2()) {

                if (mode == ENCRYPT_MODE) {
                    SM2BCPublicKey sm2PublicKey = (SM2BCPublicKey) cipherKey;
                    // The ephemeral point C1 is derived from the recipient's public point Q.
                    ECPoint encodedC1 = ecCipher.initEncipher(sm2PublicKey.getQ());
                    // A copy of the caller's update array goes through encrypt and then
                    // into the SM2Cipher as C2.
                    byte[] encodedC2 = paramData.clone();
                    ecCipher.encrypt(encodedC2);

                    // C3 is 32 bytes and is filled only after all data has passed through encrypt.
                    byte[] encodedC3 = new byte[32];
                    ecCipher.doFinal(encodedC3);
                    // The structure is built from C1's affine x and y, then C3, then C2.
                    SM2Cipher sm2Cipher = new SM2Cipher(encodedC1.getAffineXCoord().toBigInteger(), encodedC1
                            .getAffineYCoord().toBigInteger(), encodedC3, encodedC2);
                    result = sm2Cipher.getEncoded();
                } else {
                    // A mismatched key type fails this cast, and the failure ends up as a
                    // CipherException.
                    BCECPrivateKey sm2PrivateKey = (BCECPrivateKey) cipherKey;
                    // paramData must be an encoded SM2Cipher; C1 is rebuilt on the curve from its
                    // stored coordinates.
                    SM2Cipher sm2Cipher = SM2Cipher.getInstance(paramData);
                    ECPoint encodedC1 = ECDomainParametersHelper.getECCurve()
                            .createPoint(sm2Cipher.getXCoordinate().getValue(), sm2Cipher.getYCoordinate().getValue());
                    // The array given to decrypt is the same array returned as the result.
                    byte[] plainText = sm2Cipher.getCipherText().getOctets();
                    byte[] internalHashValue = new byte[32];
                    ecCipher.initDecipher(sm2PrivateKey.getD(), encodedC1);
                    ecCipher.decrypt(plainText);
                    ecCipher.doFinal(internalHashValue);

                    // The hash computed while decrypting must equal the stored C3; otherwise
                    // nothing is returned.
                    if (!Arrays.equals(internalHashValue, sm2Cipher.getHash().getOctets())) {
                        throw new Exception("解密数据失败, 密文数据可能有误");
                    }

                    result = plainText;
                }

            } else {
                // Processes whatever update fed into the JCE cipher.
                result = cipher.doFinal();
            }

        } catch (Exception e) {
            // Every failure, in either direction, is wrapped with the original exception as the
            // cause.
            throw new CipherException("解密失败," + e.getMessage(), e);
        }
        return result;
    }

    /**
     * 用Key初始化加密对象
     *
     * @param opmode 具体的加密操作类型
     * @param key    用于加密或解密的Key
     * @throws InvalidKeyException 无效的Key
     */
    public final void init(int opmode, Key key) throws InvalidKeyException {
        if (isSM2()) {
            // Nothing is checked here; a wrong key type or mode only shows up in doFinal.
            this.mode = opmode;
            this.cipherKey = key;
        } else {
            // If cipher.init throws, limit keeps its previous value.
            cipher.init(opmode, key);
            limitLength(key);
        }
    }

    /**
     * 继续进行多部分加密或解密操作，同时对两个或多个缓冲区（分别）中的明文或密文数据进行加密或解密。
     *
     * @param input 用于加密或解密的数据
     * @throws IllegalBlockSizeException 长度不正确
     */
    public final void update(byte[] input) throws IllegalBlockSizeException {
        if (isSM2()) {
            // Each call replaces the previous input, so a caller with several pieces must join
            // them first.
            this.paramData = input;
        } else {
            // Each call is checked on its own. Example: with limit 245, a 246-byte input is
            // rejected.
            if (input.length > limit && limit != -11) {
                throw new IllegalBlockSizeException("data length must be shorter than " + limit);
            }
            // The bytes returned by update are not kept; callers get their output from doFinal.
            cipher.update(input);
        }
    }
}

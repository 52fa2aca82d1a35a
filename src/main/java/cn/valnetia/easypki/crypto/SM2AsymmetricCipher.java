/*
 * Implements SM2 public-key encryption and decryption over a buffered message: init picks the mode
 * and key, update appends bytes, and the public doFinal does the whole operation in one pass and
 * then clears the buffer. Both directions derive a shared curve point and build a keystream from
 * SM3 over its coordinates and a counter. They XOR that keystream with the message and hash
 * x||message||y into the 32-byte C3 check value. Encryption returns an SM2Cipher encoding of C1,
 * C3 and C2; decryption parses that encoding, recomputes C3 and returns the plaintext only when
 * the two hashes match.
 */
package cn.valnetia.easypki.crypto;

import cn.valnetia.easypki.asn1.sm2.application.SM2Cipher;
import cn.valnetia.easypki.provider.asymmetric.sm2.SM2BCPublicKey;
import cn.valnetia.easypki.security.SM2BCKeyPairGenerator;
import cn.valnetia.easypki.security.ec.ECDomainParametersHelper;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidParameterException;
import java.security.Key;
import java.util.Arrays;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.math.ec.ECPoint;

public class SM2AsymmetricCipher {

    public static final int ENCRYPT_MODE = 1;
    public static final int DECRYPT_MODE = 2;
    private SM3Digest sm3keybase;  //在密钥计算中使用
    private SM3Digest sm3c3; //在C3摘要计算中使用
    private ECPoint sharedPoint; //共享点
    /**
     * Big-endian counter mixed into each keystream block; reset sets it to 1, and each nextKey
     * uses it and then increments it.
     */
    private int ct = 1;
    /**
     * Current 32-byte keystream block; keyOff marks the next unused byte in it, and reaching 32
     * triggers nextKey.
     */
    private byte[] key = new byte[32];
    private byte keyOff = 0;
    private int mode = -1;
    private Key sm2Key = null;
    private byte[] data = null;

    /**
     * SM2非对称加解密密码器构造
     */
    public SM2AsymmetricCipher() {
    }

    /**
     * 解密数据
     */
    private void decrypt(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            // Refills when the block is used up; for example, a 40-byte message takes bytes 0–31
            // from the counter-1 block and bytes 32–39 from the counter-2 block.
            if (keyOff == key.length) {
                nextKey();
            }
            data[i] ^= key[keyOff++];
        }

        // Hashed after the XOR because only then does the array hold plaintext; C3 must cover the
        // plaintext in both directions.
        sm3c3.update(data, 0, data.length);
    }

    /**
     * 加密数据
     */
    private void encrypt(byte[] data) {
        // Hashed before the XOR, while the array still holds plaintext, so the C3 input matches
        // what decrypt feeds.
        sm3c3.update(data, 0, data.length);
        for (int i = 0; i < data.length; i++) {
            if (keyOff == key.length) {
                nextKey();
            }
            data[i] ^= key[keyOff++];
        }
    }

    /**
     * 初始化解密模式
     *
     * @param userD 用户私钥
     * @param c1    C1点
     */
    private void initDecipher(BigInteger userD, ECPoint c1) {
        // d·C1 = d·k·G = k·(d·G), so this is the same point the sender got from the public key,
        // and reset then derives the identical keystream.
        sharedPoint = c1.multiply(userD);
        reset();
    }

    /**
     * 初始化密钥
     *
     * @param userPublicKey U公钥
     */
    private ECPoint initEncipher(ECPoint userPublicKey) {
        // A fresh ephemeral pair on every call means encrypting the same data twice gives
        // different C1 and C2.
        AsymmetricCipherKeyPair ephemeralKeyPair = SM2BCKeyPairGenerator.generateAsymmetricCipherKeyPair();
        ECPrivateKeyParameters ephemeralPrivateKey = (ECPrivateKeyParameters) ephemeralKeyPair.getPrivate();
        ECPublicKeyParameters ephemeralPublicKey = (ECPublicKeyParameters) ephemeralKeyPair.getPublic();

        //C1
        BigInteger k = ephemeralPrivateKey.getD();
        ECPoint C1 = ephemeralPublicKey.getQ();

        //计算共享点
        sharedPoint = userPublicKey.multiply(k);
        reset();
        return C1;
    }

    /**
     * 计算下次密钥
     */
    private void nextKey() {
        // Copies the digest that already holds Zx||Zy, so that base state survives and each block
        // is SM3(Zx||Zy||ct).
        SM3Digest digest = new SM3Digest(sm3keybase);
        // Counter written as four bytes, most significant first; ct = 1 feeds 00 00 00 01.
        digest.update((byte) (ct >> 24 & 0xff));
        digest.update((byte) (ct >> 16 & 0xff));
        digest.update((byte) (ct >> 8 & 0xff));
        digest.update((byte) (ct & 0xff));
        digest.doFinal(key, 0);
        keyOff = 0;
        ct++;
    }

    /**
     * 密钥计算
     */
    private void reset() {
        // Both digests are rebuilt from scratch, so any earlier keystream or C3 progress is
        // discarded.
        sm3keybase = new SM3Digest();
        sm3c3 = new SM3Digest();

        //计算共享点x分量
        byte[] p = ByteConverter.convertTo32Bytes(sharedPoint.normalize().getXCoord().toBigInteger());
        sm3keybase.update(p, 0, p.length);  //keybase设置初值Zx
        // C3 gets only Zx here; the private doFinal appends the y coordinate after the message,
        // giving Hash(x||M||y).
        sm3c3.update(p, 0, p.length);//c3设置初值Zx

        //计算共享点y分量
        p = ByteConverter.convertTo32Bytes(sharedPoint.normalize().getYCoord().toBigInteger());
        sm3keybase.update(p, 0, p.length); // keybase设置初值Zx||Zy

        // Restarts the counter and loads the first block at once, leaving keyOff at 0 and ct at 2.
        ct = 1;
        nextKey();
    }

    public byte[] doFinal() throws CipherException {
        // Throws unless init has been called.
        if (this.mode == -1 || this.key == null) {
            throw new CipherException("请先初始化加解密模式及密钥");
        }
        try {
            // 加密
            if (this.mode == ENCRYPT_MODE) {
                ECPoint C1;
                if (this.sm2Key instanceof BCECPublicKey) {
                    C1 = initEncipher(((BCECPublicKey) this.sm2Key).getQ());
                } else {
                    C1 = initEncipher(((SM2BCPublicKey) this.sm2Key).getQ());
                }
                // Works on a copy because update may have kept the caller's own array, which the
                // in-place XOR would otherwise alter.
                byte[] C2 = this.data.clone();
                encrypt(C2);
                byte[] C3 = new byte[32];
                doFinal(C3);
                // C1 is written in affine coordinates.
                return new SM2Cipher(C1.getAffineXCoord().toBigInteger(), C1.getAffineYCoord().toBigInteger(), C3, C2).getEncoded();
            }
            // 解密
            BCECPrivateKey key = (BCECPrivateKey) this.sm2Key;
            SM2Cipher sm2Cipher = SM2Cipher.getInstance(this.data);
            // Rebuilds C1 on the domain curve from the two parsed coordinates.
            ECPoint C1 = ECDomainParametersHelper.getECCurve()
                    .createPoint(sm2Cipher.getXCoordinate().getValue(), sm2Cipher.getYCoordinate().getValue());
            initDecipher(key.getD(), C1);
            byte[] M = sm2Cipher.getCipherText().getOctets();
            decrypt(M);
            byte[] hash = new byte[32];
            doFinal(hash);
            // Any difference in the 32 hash bytes, whether from a wrong key or altered ciphertext,
            // rejects the result.
            if (Arrays.equals(sm2Cipher.getHash().getOctets(), hash)) {
                return M;
            }
            throw new CipherException("解密数据失败，原因:hash值不一致");
        } catch (IOException e) {
            throw new CipherException("加密失败，原因：" + e.getMessage(), e);
        } finally {
            // Clearing the buffer means each doFinal needs fresh update calls; the mode and key
            // stay set.
            this.data = null;
        }
    }

    public void init(int mode, Key key) {
        if (key == null) {
            throw new NullPointerException("密钥不能为空！");
        }
        if (mode != ENCRYPT_MODE && mode != DECRYPT_MODE) {
            throw new InvalidParameterException("无效的操作模式：" + mode);
        }
        this.mode = mode;
        this.sm2Key = key;
    }

    public void update(byte[] data) {
        if (data == null) {
            throw new NullPointerException("数据不能为空！");
        }
        byte[] newData;
        // The first chunk is kept by reference; later chunks are concatenated into a new array.
        if (this.data == null) {
            newData = data;
        } else {
            newData = new byte[this.data.length + data.length];
            System.arraycopy(this.data, 0, newData, 0, this.data.length);
            System.arraycopy(data, 0, newData, this.data.length, data.length);
        }
        this.data = newData;
    }

    /**
     * 计算C3摘要并重新进行密钥计算
     *
     * @param c3 接收C3摘要
     */
    private void doFinal(byte[] c3) {
        //Y
        byte[] p = ByteConverter.convertTo32Bytes(sharedPoint.normalize().getYCoord().toBigInteger());
        // Appends Zy after the message to complete the C3 input; finishing the digest and calling
        // reset then prepares fresh state for the same shared point.
        sm3c3.update(p, 0, p.length);//c3Ly

        sm3c3.doFinal(c3, 0);
        reset();
    }
}

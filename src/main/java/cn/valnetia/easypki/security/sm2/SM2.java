package cn.valnetia.easypki.security.sm2;

import cn.valnetia.easypki.asn1.sm2.application.SM2Signature;
import cn.valnetia.easypki.security.ec.ECDomainParametersHelper;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;

/**
 * Holds an optional preset temporary key pair. It is used in the first round of the next sm2Sign
 * call on this instance and then cleared.
 */
public class SM2 {

    private AsymmetricCipherKeyPair keyPair;
    BigInteger ecc_p = ECDomainParametersHelper.ecc_p;
    BigInteger ecc_a = ECDomainParametersHelper.ecc_a;
    BigInteger ecc_b = ECDomainParametersHelper.ecc_b;
    BigInteger ecc_n = ECDomainParametersHelper.ecc_n;
    BigInteger ecc_gx = ECDomainParametersHelper.ecc_gx;
    BigInteger ecc_gy = ECDomainParametersHelper.ecc_gy;

    ECCurve ecc_curve = ECDomainParametersHelper.getECCurve();
    ECPoint ecc_point_g = ECDomainParametersHelper.getECPointG();

    //生成随机秘钥对
    private AsymmetricCipherKeyPair generateTemporaryKeyPair() {
        ECDomainParameters ecDomainParameters = ECDomainParametersHelper.getECDomainParameters();
        ECKeyGenerationParameters ecGenParameters = new ECKeyGenerationParameters(ecDomainParameters, new SecureRandom());
        ECKeyPairGenerator KeyGen = new ECKeyPairGenerator();
        KeyGen.init(ecGenParameters);
        return KeyGen.generateKeyPair();
    }

    /**
     * PreSetTemporaryKeyPair 预置随机密钥对
     * 每次调用Sign函数时，第一轮计算在KeyPair不为空的情况下使用该密钥对，
     * 否则以及之后的轮次均使用随机生成的密钥对
     */
    public void presetTemporaryKeyPair(AsymmetricCipherKeyPair keyPair) {
        this.keyPair = keyPair;
    }

    public byte[] sm2GetZ(byte[] userId,ECPoint sm2PublicKeyPoint){
        return sm2GetZ(userId,sm2PublicKeyPoint.getAffineXCoord().toBigInteger(),sm2PublicKeyPoint.getAffineYCoord().toBigInteger());
    }

    //签名方获取用户E的Z值方法
    private byte[] sm2GetZ(byte[] userId, BigInteger userXa, BigInteger userYa) {
        //A1：设置ID的比特长度
        int len = userId.length * 8;

        //a. SM3算法启动
        SM3Digest sm3Digest = new SM3Digest();

        //b. 填充ID长度的比特值
        sm3Digest.update((byte) ((len >> 8) & 0x00ff));
        // The ID length is written as two big-endian bytes, counted in bits. A 16-byte ID gives
        // 128 bits, hashed as 0x00, 0x80. An ID of 8192 bytes or more exceeds 16 bits, and only
        // the low 16 bits are hashed.
        sm3Digest.update((byte) (len & 0x00ff));

        //c. 填充ID的ASCII数值
        sm3Digest.update(userId, 0, userId.length);

        //d. 填充椭圆曲线参数a
        int fieldLen = (ecc_p.bitLength() + 7) / 8;
        byte[] aBytes = BigIntegers.asUnsignedByteArray(fieldLen, ecc_a);
        // Each value is written as an unsigned big-endian number of the field's byte length, so
        // the hashed length does not depend on the value.
        sm3Digest.update(aBytes, 0, aBytes.length);

        //e. 填充椭圆曲线参数b
        byte[] bBytes = BigIntegers.asUnsignedByteArray(fieldLen, ecc_b);
        sm3Digest.update(bBytes, 0, bBytes.length);

        //f. 填充椭圆曲线基点XG
        byte[] gxBytes = BigIntegers.asUnsignedByteArray(fieldLen, ecc_gx);
        sm3Digest.update(gxBytes, 0, gxBytes.length);

        //g. 填充椭圆曲线基点YG
        byte[] gyBytes = BigIntegers.asUnsignedByteArray(fieldLen, ecc_gy);
        sm3Digest.update(gyBytes, 0, gyBytes.length);

        //h. 填充椭圆曲线参数XA
        byte[] xABytes = BigIntegers.asUnsignedByteArray(fieldLen, userXa);
        sm3Digest.update(xABytes, 0, xABytes.length);

        //i. 填充椭圆曲线参数YA
        byte[] yABytes = BigIntegers.asUnsignedByteArray(fieldLen, userYa);
        sm3Digest.update(yABytes, 0, yABytes.length);

        byte[] ZA = new byte[sm3Digest.getDigestSize()];
        sm3Digest.doFinal(ZA, 0);
        return ZA;
    }

    /**
     * Signature 签名
     *
     * @param M_         需要被签名的信息数据
     * @param sm2Key     签名者的私钥
     * @param sm2Result  签名结果
     **/
    public void sm2Sign(byte[] M_, BigInteger sm2Key, SM2Result sm2Result) {

        // No hashing happens here: the bytes of M_ are taken as the unsigned big-endian integer e.
        BigInteger e = new BigInteger(1, M_);
        BigInteger k = null;
        BigInteger r, s;
        // The loop has no exit except a valid r and s. Every round after the first draws a fresh
        // random key pair.
        for (int i = 0; ; i++) {
            AsymmetricCipherKeyPair keyPair;
            if (i == 0) {
                //A3： 预置的密钥对优先级最高
                keyPair = this.keyPair;
                this.keyPair = null;
                if (keyPair == null)
                    keyPair = generateTemporaryKeyPair();
            } else {
                //正常情况下，此处根据循环次数判断应使用随机生成的密钥对
                keyPair = generateTemporaryKeyPair();
            }

            //A4： 计算R,这里为了不循环构造ECPoint,直接使用BigInteger计算

            ECPrivateKeyParameters ecpriv = (ECPrivateKeyParameters) keyPair.getPrivate();
            // The temporary pair gives k as its private value and kG as its public point. x1 comes
            // straight from that point, so no separate multiplication is done.
            ECPublicKeyParameters ecpub = (ECPublicKeyParameters) keyPair.getPublic();
            //生成椭圆曲线点的k值（明文数值）
            k = ecpriv.getD();
            //生成椭圆曲线点的K值（密文数值）
            BigInteger x1 = ecpub.getQ().getXCoord().toBigInteger(); //此处xy的坐标是mod p为底的
            //计算r = (e+x1) mod n
            r = e.add(x1).mod(ecc_n);
            //判断r是否为0 或者 判断r+k是否为 n,如果满足条件，重新进行一轮计算，否则进行下一步计算S的过程
            if (!r.equals(BigInteger.ZERO) && !r.add(k).equals(ecc_n)) {
                // s = (1 + d)^-1 · (k − r·d) mod n, where d is sm2Key. modInverse throws
                // ArithmeticException when d + 1 is a multiple of n.
                s = sm2Key.add(BigInteger.ONE).modInverse(ecc_n)
                        .multiply(k.subtract(r.multiply(sm2Key)).mod(ecc_n)).mod(ecc_n);
                //判断s是否为0，如果等于0，说明签名失败，需要重新转回去做一轮计算
                if (!s.equals(BigInteger.ZERO)) {
                    // sm2Result is written only here, on success.
                    sm2Result.r = r;
                    sm2Result.s = s;
                    break;
                }
            }
        }
    }

    /**
     * Signature Verification验证签名
     *
     * @param M_                 需要被校验的信息数据
     * @param SM2PublicKeyPoint  签名者的公钥
     * @param SignatureData      签名参数
     **/
    public void sm2Verify(byte[] M_, ECPoint SM2PublicKeyPoint, SM2Signature SignatureData, SM2Result sm2Result) {

        // R is cleared first, so every early return leaves it null rather than a value from an
        // earlier call.
        sm2Result.R = null;
        BigInteger r = SignatureData.getR().getValue();
        // No accept or reject is decided here. R is left as (e + x1) mod n, and the signature
        // holds only when R equals r.
        BigInteger s = SignatureData.getS().getValue();
        //B1：检验r,s是否属于[1,n-1]
        if (r.compareTo(BigInteger.ONE) < 0 || r.compareTo(ecc_n) >= 0
                || s.compareTo(BigInteger.ONE) < 0 || s.compareTo(ecc_n) >= 0)
            return;
        //此处为了减少ECPoint的判断，都放到BigInteger运算中
        BigInteger e = new BigInteger(1, M_);
        //B2： 计算t = (r+s)mod n
        BigInteger t = r.add(s).mod(ecc_n);
        //B3：是否为0
        if (t.equals(BigInteger.ZERO))
            return;
        //B4：计算 sG+tpA来得到z_
        BigInteger x1y1 = ecc_point_g.multiply(s).add(SM2PublicKeyPoint.multiply(t)).normalize().getXCoord().toBigInteger();
        //B5：计算R = (e + x1) mod n
        sm2Result.R = e.add(x1y1).mod(ecc_n);
    }

}

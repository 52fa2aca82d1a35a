package cn.valnetia.easypki.security;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;

/**
 * RSA签名
 *
 */
public class RSASignature {

    /**
     * Only the public constructor sets this, so the other methods use it without a null check.
     */
    private Signature signature = null;

    /**
     * 创建RSA签名类
     *
     * @param signatureAlgorithm the SignatureAlgorithm to use
     * @throws NoSuchAlgorithmException thrown if the passed
     *                                  signatureAlgorithm is not usable.
     */
    public RSASignature(String signatureAlgorithm)
            throws NoSuchAlgorithmException {
        // The first installed provider that supports the name is used.
        signature = Signature.getInstance(signatureAlgorithm);
    }

    /**
     * 不允许使用默认的构造器
     */
    private RSASignature() {
    }

    /**
     * 初始化签名所用的私钥
     * <p>
     *
     * @param privateKey 私钥
     * @throws InvalidKeyException 密钥不合法或者算法不匹配
     */
    public void initSign(PrivateKey privateKey) throws InvalidKeyException {
        signature.initSign(privateKey);
    }

    /**
     * 初始化signature所用的公钥
     *
     * @param publicKey 公钥.
     * @throws InvalidKeyException 密钥不合法或者算法不匹配
     */
    public final void initVerify(PublicKey publicKey) throws InvalidKeyException {
        signature.initVerify(publicKey);
    }

    /**
     * 签名动作
     *
     * @return 签名结果
     * @throws SignatureException
     */
    public byte[] sign() throws SignatureException {
        // After signing, the JCA object returns to its state after initSign, so the same key can
        // sign the next message without a new init.
        return signature.sign();
    }

    /**
     * 更新签名算法缓存区
     *
     * @param buf 输入的数据或带签名的数据
     * @throws SignatureException 数据长度为空，或者报其他异常
     */
    public final void update(byte[] buf) throws SignatureException {
        signature.update(buf);
    }

    /**
     * 签名验证
     *
     * @param signature 待验证的签名
     * @return true 签名正确; 否则为false.
     */
    public final boolean verify(byte[] signature) throws SignatureException {
        return this.signature.verify(signature);
    }

    /**
     * 使用证书验证签名
     *
     * @param certificate 证书
     */
    final public void initVerify(Certificate certificate)
            throws InvalidKeyException {
        // JCA throws InvalidKeyException for a certificate whose critical key-usage extension does
        // not allow digital signatures.
        signature.initVerify(certificate);
    }
}

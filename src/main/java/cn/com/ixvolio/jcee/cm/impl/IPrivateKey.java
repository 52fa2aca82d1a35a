package cn.com.ixvolio.jcee.cm.impl;

import cn.com.ixvolio.jcee.common.impl.identifier.SparkAlgorithmIdentifier;
import cn.com.ixvolio.jcee.exception.CertStoreException;
import cn.com.ixvolio.jcee.exception.KeyOperationException;

import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.util.List;

import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.DERNull;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;

/**
 * 该接口是RSA PrivateKey和SM2 PrivateKey的统一接口
 *
 * @ClassName: IPrivateKey
 */
public interface IPrivateKey {

    /**
     * <B>FIELDS</B> SHA1WITHRSA<br>
     */
    public static final AlgorithmIdentifier SHA1WITHRSA = new AlgorithmIdentifier(
            new ASN1ObjectIdentifier("1.2.840.113549.1.1.5"),
            DERNull.INSTANCE);

    /**
     * <B>FIELDS</B> SM3WITHSM2<br>
     */
    public static final AlgorithmIdentifier SM3WITHSM2 =
            SparkAlgorithmIdentifier.SM3_WITH_SM2_ENCRYPTION_ALGORITHM;

    /**
     * 解密，即使用该私钥进行私钥解密。
     *
     * @param data 待解密的密文数据
     * @param pin 私钥内置密码
     * @return 解密结果
     * @throws KeyOperationException 操作异常
     * @throws CertStoreException 证书库操作异常
     */
    public byte[] decrypt(byte[] data, String pin) throws KeyOperationException, CertStoreException;

    /**
     * 解开使用该私钥加密的私钥。
     *
     * @param pin 私钥PIN
     * @param block 使用该私钥加密的数字信封
     * @param oid 信封oid
     * @return
     * @throws KeyOperationException
     * @throws CertStoreException
     */
    public byte[] decryptEnvelopedPrivateKey(String pin, ASN1Sequence block, String oid)
            throws KeyOperationException, CertStoreException;

    /**
     * 解开使用该私钥加密的私钥。
     *
     * @param pin 私钥PIN
     * @param encode 使用该私钥加密的数字信封
     * @param oid 信封oid
     * @return
     * @throws KeyOperationException
     * @throws CertStoreException
     */
    public byte[] decryptEnvelopedPrivateKey(String pin, byte[] encode, String oid)
            throws KeyOperationException, CertStoreException;

    /**
     * <B>签　　名：</B>数字签名摘要<br>
     * <B>@param : </B>@param digest<br>
     * <B>@param : </B>@param pin<br>
     * <B>@param : </B>@param digestAlg<br>
     * <B>@param : </B>@return<br>
     * <B>@param : </B>@throws KeyOperationException<br>
     * <B>@param : </B>@throws CertStoreException<br>
     * <B>@param : </B>@throws SignatureException
     */
    public byte[] digestSign(byte[] digest, String pin, String digestAlg)
            throws KeyOperationException, CertStoreException, SignatureException;

    /**
     * <B>签　　名：</B>实现对明文的加密<br>
     * <B>@param : </B>@param data<br>
     * <B>@param : </B>@param pin<br>
     * <B>@param : </B>@param oid<br>
     * <B>@param : </B>@return<br>
     * <B>@param : </B>@throws KeyOperationException<br>
     * <B>@param : </B>@throws CertStoreException
     */
    public byte[] encrypt(byte[] data, String pin, String oid)
            throws KeyOperationException, CertStoreException;

    /**
     * 解开使用该私钥加密的数字信封。
     *
     * @param envelope 使用该私钥加密的数字信封
     * @param pin 私钥PIN
     * @return 解密后的电子信封内容
     * @throws KeyOperationException 密钥操作异常
     * @throws CertStoreException 证书库操作异常
     */
    public byte[] envelopeOpen(byte[] envelope, String pin)
            throws KeyOperationException, CertStoreException;

    /**
     * 返回私钥当前使用的算法
     *
     * @return 算法的标识
     */
    public String getAlgorithm();

    /**
     * 获取该私钥的签名算法标识符(AlgorithmIdentifier)对象。
     *
     * @return AlgorithmIdentifier 签名算法标识符
     */
    public AlgorithmIdentifier getAlgorithmIdentifier();

    /**
     * 获取私钥的ID
     * 
     * @return
     */
    String getKeyID();

    /**
     * @Title: getLastUpdateTime
     * @category 获取最后一次更新时间
     */
    public String getLastUpdateTime();

    /**
     * 检测该私钥内置密码是否已经更新。
     *
     * @return boolean
     */
    public boolean hasPinUpdated();

    /**
     * <B>签　　名：</B>签名封装为PKCS7格式<br>
     * <B>@param : </B>@param data<br>
     * <B>@param : </B>@param prefabricate<br>
     * <B>@param : </B>@param pin<br>
     * <B>@param : </B>@param signer<br>
     * <B>@param : </B>@param extraCerts<br>
     * <B>@param : </B>@return<br>
     * <B>@param : </B>@throws KeyOperationException<br>
     * <B>@param : </B>@throws CertStoreException<br>
     * <B>@param : </B>@throws SignatureException
     */
    public byte[] pkcs7Sign(byte[] data, boolean prefabricate, String pin, X509Certificate signer,
            List<X509Certificate> extraCerts)
                    throws KeyOperationException, CertStoreException, SignatureException;

    /**
     * 使用私钥进行签名。
     *
     * @param data 待签数据
     * @param pin 私钥内置密码
     * @return 签名结果
     * @throws KeyOperationException 操作异常
     * @throws CertStoreException 证书库操作异常
     * @throws SignatureException 签名异常
     */
    public byte[] sign(byte[] data, String pin) throws KeyOperationException, CertStoreException, SignatureException;

    /**
     * 使用新PIN替换原有密码
     * 
     * @param oldPin 原密码
     * @param newPin 新密码
     * @throws KeyOperationException 私钥操作异常
     * @throws CertStoreException 证书库操作异常
     */
    public void updatePin(String oldPin, String newPin) throws KeyOperationException, CertStoreException;

    /**
     * 判断是否可以匹配私钥
     * 
     * @param pin
     * @return
     */
    boolean verifyPin(String pin);

}

package cn.com.ixvolio.jcee.cm.impl;

import cn.com.ixvolio.jcee.exception.CertStoreException;
import cn.com.ixvolio.jcee.exception.JCEEException;
import cn.com.ixvolio.jcee.exception.KeyOperationException;
import cn.com.ixvolio.jcee.exception.PinException;

import java.math.BigInteger;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Map;

/**
 * ICStore 接口操作的证书实体对象，该对象集成了基本证书信息，证书别名，证书对应的私钥，证书状态
 *
 * @ClassName: ICertificate
 */
public interface ICertificate {

	/**
	 * 获取Base64形式的X509Certificate
	 *
	 * @Title: toBase64String
	 * @throws CertificateEncodingException
	 * @return String 返回类型
	 */
	public String toBase64String() throws CertificateEncodingException;

	/**
	 * 证书内私钥解密，该方法用来解密使用该证书对应的公钥加密的数据
	 * 
	 * @throws KeyOperationException
	 */
	public byte[] envelopeOpen(byte[] pkcs7code, String pin)
			throws PinException, CertStoreException, KeyOperationException;

	/**
	 * 使用证书内公钥加密
	 */
	public byte[] envelopeSeal(byte[] data) throws JCEEException;

	/**
	 * 获取加密算法
	 *
	 * @Title: getAlgorithm
	 * @return String 返回类型
	 */
	public String getAlgorithm();

	/**
	 * 获取证书的别名
	 *
	 * @Title: getAlias
	 * @return String 返回类型
	 */
	public String getAlias();

	/**
	 * @Title: getCertificateName
	 * @category 获取证书名称
	 * @return String 返回类型
	 */
	public String getCertificateName();

	/**
	 * @Title: getExtension
	 * @category 获取证书中的扩展信息
	 * @return Map 返回类型
	 */
	public Map<String, Object> getExtension();

	/**
	 * This identifier is separate from getAlias() and getSerialNumber(), which each have their own
	 * getter.
	 */
	public String getID();

	/**
	 * 获取证书签发者信息
	 *
	 * @Title: getIssuerDN
	 * @throws CertificateEncodingException
	 * @return String 返回类型
	 */
	public String getIssuerDN() throws CertificateEncodingException;

	/**
	 * 获取证书对应私钥长度
	 *
	 * @Title: getKeyLength
	 * @return int 返回类型
	 */
	public int getKeyLength();

	/**
	 * 获取证书对应能够进行操作的私钥对象。
	 *
	 * @Title: getPrivateKey
	 * @return IPrivateKey 返回类型
	 */
	public IPrivateKey getPrivateKey();

	/**
	 * @Title: getSerialNumber
	 * @category 获取证书序列号
	 * @return BigInteger 返回类型
	 */
	public BigInteger getSerialNumber();

	/**
	 * @Title: getStatus
	 * @category 获取证书状态
	 * @return int 返回类型
	 */
	public int getStatus();

	/**
	 * 获取证书签发给信息
	 *
	 * @Title: getSubjectDN
	 * @throws CertificateEncodingException
	 * @return String 返回类型
	 */
	public String getSubjectDN() throws CertificateEncodingException;

	/**
	 * Returns the bare certificate, the type that ICStore's X509Certificate overloads expect.
	 */
	public X509Certificate getX509Certificate();

	/**
	 * 检测证书KeyUsage（keyUsage）
	 *
	 * @Title: hasKeyUsage
	 * @return boolean 返回类型
	 */
	public boolean hasKeyUsage(int[] keyusages);

	/**
	 * 判断证书是否为CA证书
	 *
	 * @Title: isCA
	 * @param strict
	 * @return boolean 返回类型
	 */
	public boolean isCA(boolean strict);

	/**
	 * 验证该证书对应私钥是否可用
	 *
	 * @Title: isConnected
	 * @return boolean 返回类型
	 */
	public boolean isConnected();

	/**
	 * 检测该证书是否可访问其对应的私钥
	 *
	 * @Title: isPrivateKeyAccessible
	 * @return boolean 返回类型
	 */
	public boolean isPrivateKeyAccessible();

	/**
	 * 证书内置私钥签名，该接口使用PKCS#1方式封装签名算法标识和签名结果
	 *
	 * @param base64
	 * @param pin
	 * @return
	 * @throws KeyOperationException
	 * @throws SignatureException
	 * @throws PinException
	 * @throws CertStoreException
	 */
	public byte[] pkcs1(String base64, String pin)
	        throws KeyOperationException, SignatureException, PinException, CertStoreException;

	/**
	 * 证书内置私钥签名，该接口使用PKCS#1方式封装签名算法标识和签名结果
	 *
	 * @param code
	 * @param pin
	 * @return
	 * @throws KeyOperationException
	 * @throws SignatureException
	 * @throws PinException
	 * @throws CertStoreException
	 */
	public byte[] pkcs1(byte[] code, String pin)
	        throws KeyOperationException, SignatureException, PinException, CertStoreException;

	/**
	 * 证书内置私钥签名，该接口使用PKCS#1方式封装签名算法标识和签名结果
	 *
	 * @param pkcs1code
	 * @param pin
	 * @param digestAlg
	 * @return
	 * @throws KeyOperationException
	 * @throws CertStoreException
	 * @throws SignatureException
	 * @throws PinException
	 */
	public byte[] pkcs1Digest(byte[] pkcs1code, String pin, String digestAlg)
	        throws KeyOperationException, CertStoreException, SignatureException, PinException;

	/**
	 * 证书内置私钥签名，该接口签名数据封装为PKCS#7，仅Base64形式data
	 *
	 * @param base64
	 * @param digest
	 * @param pin
	 * @return
	 * @throws KeyOperationException
	 * @throws SignatureException
	 * @throws PinException
	 * @throws CertStoreException
	 */
	public byte[] pkcs7(String base64, boolean digest, String pin)
	        throws KeyOperationException, SignatureException, PinException, CertStoreException;

	/**
	 * 证书内置私钥签名，该接口签名数据封装为PKCS#7，仅byte[] data
	 *
	 * @param code
	 * @param digest
	 * @param pin
	 * @return
	 * @throws KeyOperationException
	 * @throws SignatureException
	 * @throws PinException
	 * @throws CertStoreException
	 */
	public byte[] pkcs7(byte[] code, boolean digest, String pin)
	        throws KeyOperationException, SignatureException, PinException, CertStoreException;

	/**
	 * 证书内置私钥解密
	 *
	 * @param base64
	 * @param pin
	 * @return
	 * @throws KeyOperationException
	 * @throws PinException
	 * @throws CertStoreException
	 */
	public byte[] privateDecrypt(String base64, String pin)
	        throws KeyOperationException, PinException, CertStoreException;

	/**
	 * 证书内置私钥解密
	 *
	 * @param code
	 * @param pin
	 * @return
	 * @throws KeyOperationException
	 * @throws PinException
	 * @throws CertStoreException
	 */
	public byte[] privateDecrypt(byte[] code, String pin)
	        throws KeyOperationException, PinException, CertStoreException;

	/**
	 * 证书内置私钥加密
	 *
	 * @param code
	 * @param pin
	 * @param alg
	 * @Title: privateEncrypt
	 * @throws KeyOperationException
	 * @throws PinException
	 * @throws CertStoreException
	 * @return byte[] 返回类型
	 */
	public byte[] privateEncrypt(byte[] code, String pin, String alg)
	        throws KeyOperationException, PinException, CertStoreException;

	/**
	 * 使用证书内置公钥加密
	 * 
	 * @param data
	 * @return
	 * @throws JCEEException
	 */
	public byte[] publicEncrypt(String data) throws JCEEException;

	/**
	 * 使用证书内置公钥加密
	 * 
	 * @param data
	 * @return
	 * @throws JCEEException
	 */
	public byte[] publicEncrypt(byte[] data) throws JCEEException;

	/**
	 * 根据PIN口令，重新生成与证书匹配的PKCS10
	 * 
	 * @param pin
	 * @param pem
	 * @return
	 */
	public PKCS10CertificationRequest recreatePKCS10(String pin, String pem);

	/**
	 * 校验证书内置私钥口令
	 *
	 * @Title: verifyPin
	 * @param pin
	 * @return boolean 返回类型
	 * @throws PinException
	 */
	public boolean verifyPin(String pin) throws PinException;

}

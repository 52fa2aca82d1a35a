/*
 * Declares the operations of a certificate store. The store can be opened, saved and closed. It
 * creates PKCS#10 requests with RSA or SM2 keys, optionally with a key size, algorithm id or X.509
 * extensions. It imports certificates alone, with a private key and pin, or with an enveloped
 * private key, and looks certificates up by id, X509Certificate or issuer. It also deletes
 * certificates and exports private keys. Results come back as ICertificate and
 * PKCS10CertificationRequest objects from this package, and failures are reported through the
 * declared checked exceptions such as CertStoreException and ExportException.
 */
package cn.com.ixvolio.jcee.cm.impl;

import java.security.InvalidKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

import org.spongycastle.asn1.x509.Extension;

import cn.com.ixvolio.jcee.exception.CertStoreException;
import cn.com.ixvolio.jcee.exception.ExportException;
import cn.com.ixvolio.jcee.exception.KeyOperationException;
import cn.com.ixvolio.jcee.exception.StoreOpenException;

/**
 * 证书库接口
 *
 * @ClassName: ICStore
 */
public interface ICStore {

	/**
	 * 关闭证书库
	 *
	 * @Title: close
	 */
	public void close();

	/**
	 * 创建PKCS#10请求文件
	 */
	public PKCS10CertificationRequest createPKCS10(String id, String subject, SubjectName name) throws CertStoreException;

	/**
	 * 创建PKCS#10请求文件
	 */
	public PKCS10CertificationRequest createPKCS10(String id, String subject, String pin) throws CertStoreException;

	/**
	 * 创建PKCS#10请求文件
	 */
	public PKCS10CertificationRequest createPKCS10(String id, String subject, String pin, String algId)
			throws CertStoreException;

	/**
	 * 创建PKCS#10请求文件（RSA）
	 */
	public PKCS10CertificationRequest createRSAPKCS10(String id, String subject, String pin) throws CertStoreException;

	/**
	 * 创建PKCS#10请求文件（RSA）
	 */
	public PKCS10CertificationRequest createRSAPKCS10(String id, String subject, String pin, int keySize)
			throws CertStoreException;

	/**
	 * 创建PKCS#10请求文件（RSA）
	 */
	public PKCS10CertificationRequest createRSAPKCS10(String id, List<Extension> extensions, String subject, String pin,
			int keySize) throws CertStoreException;

	/**
	 * 创建PKCS#10请求文件(SM2)
	 */
	public PKCS10CertificationRequest createSM2PKCS10(String id, String subject, String pin) throws CertStoreException;

	/**
	 * 创建PKCS#10请求文件（SM2）
	 */
	public PKCS10CertificationRequest createSM2PKCS10(String id, List<Extension> extensions, String subject, String pin)
			throws CertStoreException;

	/**
	 * 删除证书库内证书
	 *
	 * @Title: deleteCertificate
	 * @throws CertStoreException
	 */
	public void deleteCertificate(CertificateIdentifier key) throws CertStoreException;

	/**
	 * 删除证书库内证书
	 *
	 * @Title: deleteCertificate
	 * @throws CertStoreException
	 */
	public void deleteCertificate(String id) throws CertStoreException;

	/**
	 * 删除证书库内证书
	 *
	 * @Title: deleteCertificate
	 * @param cert
	 * @throws CertStoreException
	 */
	public void deleteCertificate(X509Certificate cert) throws CertStoreException;

	/**
	* 导出私钥
	*/
	public String exportPrivateKey(String pubKeyValue) throws CertificateException, ExportException;
	
	/**
	 * Array form of exportPrivateKey(String): takes several public key values and returns a single
	 * String. It declares the same CertificateException and ExportException as the single-key and
	 * no-argument variants.
	 */
	public String exportPrivateKeys(String[] pubKeyValues) throws CertificateException, ExportException;
	
	/**
	 * 批量导出密钥
	 * 
	 * @return
	 * @throws CertificateException
	 */
	public String exportPrivateKeys() throws CertificateException, ExportException;

	/**
	 * 获取证书
	 *
	 * @Title: getCertificate
	 * @throws CertStoreException
	 * @return ICertificate 返回类型
	 */
	public ICertificate getCertificate(String id) throws CertStoreException;

	/**
	 * 获取证书
	 *
	 * @Title: getCertificate
	 * @throws CertStoreException
	 * @return ICertificate 返回类型
	 */
	public ICertificate getCertificate(String id, boolean isCheckStatus) throws CertStoreException;

	/**
	 * 获取证书
	 *
	 * @Title: getCertificate
	 * @throws CertStoreException
	 * @return ICertificate 返回类型
	 */
	public ICertificate getCertificate(X509Certificate cert) throws CertStoreException;

	/**
	 * No-argument overload that returns a List of ICertificate instead of one entry, unlike the id
	 * and X509Certificate lookups above.
	 */
	public List<ICertificate> getCertificate() throws CertStoreException;
	
	
	/**
	 * Takes the certificate as a PEM string. Unlike the X509Certificate overload below, it
	 * declares CertificateException as well as CertStoreException.
	 */
	public ICertificate getIssuerCertificate(String pem) throws CertStoreException, CertificateException;

	/**
	 * 获取证书的签发者证书
	 */
	public ICertificate getIssuerCertificate(X509Certificate x509) throws CertStoreException;
	
	/**
	 * Accepts the store's own ICertificate wrapper instead of a raw X509Certificate as in the
	 * overload below.
	 */
	public void importCertificate(ICertificate cert) throws CertificateException, CertStoreException;

	/**
	 * 导入证书到证书库
	 *
	 * @Title: importCertificate
	 * @throws CertificateException
	 * @throws CertStoreException
	 */
	public void importCertificate(X509Certificate cert) throws CertificateException, CertStoreException;

	/**
	 * 导入证书及其受保护的私钥到证书库
	 *
	 * @Title: importCertificateAndEnvelopedPrivateKey
	 * @throws CertificateException
	 * @throws CertStoreException
	 * @throws KeyOperationException
	 */
	public void importCertificateAndEnvelopedPrivateKey(X509Certificate cert, byte[] pkcs1Code, IPrivateKey vprv,
			String alias, Date vstart) throws CertificateException, CertStoreException, KeyOperationException;

	/**
	 * Same parameters as the Date overload below, except that vstart is passed as a long.
	 */
	public void importCertificateAndPrivateKey(X509Certificate cert, String prvCode, String pin, long vstart)
			throws CertificateException, CertStoreException;

	/**
	 * Imports a certificate together with a private key given as the string prvCode and a pin,
	 * with vstart as a Date.
	 */
	public void importCertificateAndPrivateKey(X509Certificate cert, String prvCode, String pin, Date vstart)
			throws CertificateException, CertStoreException;

	// 密钥注入
	public void importCertificateAndPrivateKey(X509Certificate cert, String pin, Date vstart)
			throws CertificateException, CertStoreException;

	/**
	 * Imports a private key value paired with its public key value under a pin. The boolean
	 * isEnveloped distinguishes enveloped key input from plain input.
	 */
	public void importPrivateKey(String prvKeyValue,String pubKeyValue, String pin, boolean isEnveloped) throws CertStoreException, CertificateException;

	
	/**
	 * Counterpart of close and save. Besides CertStoreException it declares StoreOpenException.
	 */
	public void open() throws CertStoreException, StoreOpenException;

	/**
	 * 保存证书库
	 *
	 * @Title: save
	 */
	public void save();

	/**
	 * 更新证书库中的私钥
	 *
	 * @Title: updatePrivateKey
	 * @param prvKey
	 * @throws InvalidKeyException
	 * @throws CertStoreException
	 */
	public void updatePrivateKey(IPrivateKey prvKey) throws InvalidKeyException, CertStoreException;
}

/*
 * Seals data into CMS/PKCS#7 enveloped data for one recipient certificate with AES-256-CBC content
 * encryption, and opens such envelopes. Opening with an explicit key or decryptor tries only the
 * first recipient info. The no-argument open instead searches for the recipient info whose issuer
 * and serial match the stored certificate. The certificate and private key live in fields set by
 * initRecipient or by sealing, so calls on one instance share state. Each open records the matched
 * issuer and serial for getIssuer.
 */
package cn.com.ixvolio.jcee.common.impl.pkcs7;

import cn.com.ixvolio.jcee.common.impl.pkcs7.envelope.IssuerAndSerialNumber;
import cn.com.ixvolio.jcee.common.impl.pkcs7.envelope.SparkKeyTransEnvelopedRecipient;
import cn.com.ixvolio.jcee.common.impl.pkcs7.envelope.SparkKeyTransRecipientInfoGenerator;

import java.io.IOException;
import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Iterator;

import javax.security.auth.x500.X500Principal;

import org.spongycastle.cms.CMSAlgorithm;
import org.spongycastle.cms.CMSEnvelopedData;
import org.spongycastle.cms.CMSEnvelopedDataGenerator;
import org.spongycastle.cms.CMSEnvelopedDataParser;
import org.spongycastle.cms.CMSException;
import org.spongycastle.cms.CMSProcessableByteArray;
import org.spongycastle.cms.CMSTypedData;
import org.spongycastle.cms.KeyTransRecipientId;
import org.spongycastle.cms.Recipient;
import org.spongycastle.cms.RecipientInformation;
import org.spongycastle.cms.RecipientInformationStore;
import org.spongycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.spongycastle.operator.InputDecryptor;

/**
 * PKCS7数字信封的接口封装实现类
 * 
 */
public class EnvelopedDataGenerator {

	
	/**
	 * Set by either initRecipient and overwritten by each envelopeSeal(byte[], X509Certificate)
	 * call.
	 */
	private X509Certificate recipient = null;
	
	/**
	 * Only the two-argument initRecipient sets this, and the no-argument envelopeOpen requires it.
	 */
	private PrivateKey recipientPrivateKey;
	
	/**
	 * Holds null until an open reaches a recipient info, and afterwards keeps the value from the
	 * latest such open.
	 */
	private IssuerAndSerialNumber issuerAndSerialNumber;
	/**
	 * 解开数字信封方法实现
	 * 
	 * @param envelopedData 数字信封数据
	 * @param obj 可以是私钥(PrivateKey)，也可以是解密回调类(InputDecryptor)
	 * @return 返回解密后的内容信息
	 * @throws CMSException
	 * @throws IOException
	 */
	private byte[] envelopeOpenImpl(byte[] envelopedData, Object obj) throws CMSException, IOException{
		// Any argument that is not a PrivateKey is treated as an InputDecryptor.
		Recipient rec = null;
		if(obj instanceof PrivateKey){
			rec = new SparkKeyTransEnvelopedRecipient((PrivateKey)obj);
		}else{
			rec = new SparkKeyTransEnvelopedRecipient((InputDecryptor)obj);
		}
		
		byte[] content = null;
		RecipientInformation recipientInfo = null;
		CMSEnvelopedDataParser envelopedDataParser = new CMSEnvelopedDataParser(envelopedData);
		RecipientInformationStore store = envelopedDataParser.getRecipientInfos();
		@SuppressWarnings("unchecked")
		Collection<RecipientInformation> recipients = store.getRecipients();
		// Only key-transport recipient infos pass the cast below, and the loop stops after the
		// first one without checking that it belongs to the supplied key.
		for (Iterator<RecipientInformation> it = recipients.iterator(); it.hasNext();) {
			recipientInfo = (RecipientInformation)it.next();
			KeyTransRecipientId decId = (KeyTransRecipientId)recipientInfo.getRID();
			org.spongycastle.asn1.cms.IssuerAndSerialNumber issuer = new org.spongycastle.asn1.cms.IssuerAndSerialNumber(decId.getIssuer(), decId.getSerialNumber());
			// The issuer and serial are recorded before decryption, so getIssuer reports them even
			// when getContent then throws.
			issuerAndSerialNumber = new IssuerAndSerialNumber(issuer.getName(),issuer.getSerialNumber().getValue());
			content = recipientInfo.getContent(rec);
			break;
		}		
		// Stays null when the envelope lists no recipients.
		return content;
	}
	
	/**
	 * 解开数字信封
	 * 
	 * @param envelopedData
	 * @return
	 * @throws CMSException
	 * @throws IOException
	 */
	public byte[] envelopeOpen(byte[] envelopedData,InputDecryptor decryptor) throws CMSException, IOException{
		return envelopeOpenImpl(envelopedData, decryptor);
	}
	
	/**
	 * 解开数字信封
	 * 
	 * @param envelopedData
	 * @return
	 * @throws CMSException
	 * @throws IOException
	 */
	public byte[] envelopeOpen(byte[] envelopedData,PrivateKey privateKey) throws CMSException, IOException{
		return envelopeOpenImpl(envelopedData, privateKey);
	}
	
	/**
	 * 解开数字信封
	 * @param envelopedData
	 * @return
	 * @throws CMSException
	 * @throws IOException
	 */
	public byte[] envelopeOpen(byte[] envelopedData) throws CMSException, IOException{
		// Both checks require a prior call to initRecipient(certificate, privateKey).
		if(recipient == null){
			throw new RuntimeException("接收者的公钥证书不能为空");
		}
		if(recipientPrivateKey == null){
			throw new RuntimeException("接收者的私钥未初始化，不能为空");
		}
		
		byte[] content = null;
		RecipientInformation recipientInfo = null;
		CMSEnvelopedDataParser envelopedDataParser = new CMSEnvelopedDataParser(envelopedData);
		RecipientInformationStore store = envelopedDataParser.getRecipientInfos();
		@SuppressWarnings("unchecked")
		Collection<RecipientInformation> recipients = store.getRecipients();
		boolean flag = false;
		for (Iterator<RecipientInformation> it = recipients.iterator(); it.hasNext();) {
			recipientInfo = (RecipientInformation)it.next();
			KeyTransRecipientId decId = (KeyTransRecipientId)recipientInfo.getRID();
			org.spongycastle.asn1.cms.IssuerAndSerialNumber issuer = new org.spongycastle.asn1.cms.IssuerAndSerialNumber(decId.getIssuer(), decId.getSerialNumber());
			// A recipient info matches when its serial equals the certificate's serial and its
			// issuer DN equals the certificate's issuer. With recipients (CA-A, serial 5) and
			// (CA-B, serial 5) and a certificate from CA-B serial 5, the first fails the issuer
			// check and the second is decrypted.
			BigInteger calcSerialNumber = recipient.getSerialNumber();
			BigInteger calcIssuerSerialNumber = issuer.getSerialNumber().getValue();
			// Both names are compared as X500Principal built from the encoded DN, so both sides
			// use the same equality rules.
			X500Principal calcIssuerPrincipal = new X500Principal(issuer.getName().getEncoded());
			X500Principal calcPrincipal = recipient.getIssuerX500Principal();
			if(calcSerialNumber.equals(calcIssuerSerialNumber)){
				if(calcIssuerPrincipal.equals(calcPrincipal)){
					flag = true;
					issuerAndSerialNumber = new IssuerAndSerialNumber(issuer.getName(),issuer.getSerialNumber().getValue());
					content = recipientInfo.getContent(new SparkKeyTransEnvelopedRecipient(recipientPrivateKey));
					break;
				}
			}
		}
		// Also thrown when the envelope has no recipient infos at all.
		if(!flag){
			throw new CMSException("接收者证书与数字信封不匹配，无法解包数字信封");
		}
		return content;
	}
	
	/**
	 * 构造数字信封
	 * @param dataBytes
	 * @return
	 * @throws IOException
	 * @throws CMSException
	 * @throws CertificateEncodingException
	 */
	public byte[] envelopeSeal(byte[] dataBytes) throws IOException, CMSException, CertificateEncodingException{		
		// Seals for the certificate from initRecipient, and calling the overload stores it again.
		if(recipient == null){
			throw new RuntimeException("接收者的公钥证书不能为空");
		}
		return envelopeSeal(dataBytes, recipient);
	}
	
	/**
	 * Leaves any previously set private key in place.
	 */
	public void initRecipient(X509Certificate recipient){
		this.recipient = recipient;
	}
	
	public IssuerAndSerialNumber getIssuer(){
		return issuerAndSerialNumber;
	}
	
	public void initRecipient(X509Certificate recipient,PrivateKey recipientPrivateKey){
		this.recipient = recipient;
		this.recipientPrivateKey = recipientPrivateKey;
	}
	
	/***
	 * 为pkcs7消息创建数字信封
	 * @param dataBytes
	 *            打包的明文字节流
	 * @param recipient
	 *            对称密钥加密证书
	 * @return 返回信息内容DER编码流
	 * @throws IOException
	 * @throws CMSException 
	 * @throws CertificateEncodingException 
	 */
	public byte[] envelopeSeal(byte[] dataBytes,X509Certificate recipient) throws IOException, CMSException, CertificateEncodingException {
		// Replacing the stored certificate changes which recipient a later no-argument
		// envelopeOpen will match.
		this.recipient = recipient;
		CMSTypedData dataContent = new CMSProcessableByteArray(dataBytes);
		CMSEnvelopedDataGenerator edGen = new CMSEnvelopedDataGenerator();
		// The envelope gets exactly one recipient info, built from this certificate.
		edGen.addRecipientInfoGenerator(new SparkKeyTransRecipientInfoGenerator(this.recipient));
		
		// The builder generates a fresh AES-256-CBC content key for each call, and the recipient
		// info generator wraps that key for the certificate's holder.
		CMSEnvelopedData ed = edGen.generate(
											   dataContent,
											   new JceCMSContentEncryptorBuilder(CMSAlgorithm.AES256_CBC).build());
		return ed.getEncoded();		
	}
}

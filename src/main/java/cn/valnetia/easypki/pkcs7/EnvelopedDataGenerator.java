/*
 * Builds and opens PKCS#7/CMS enveloped data with Bouncy Castle. Sealing encrypts a byte array
 * under AES-128-CBC for one recipient certificate. Opening parses an envelope, picks a recipient
 * entry and decrypts the content, either with the stored private key or with a caller's
 * InputDecryptor. The instance shares state between calls: the recipient certificate and private
 * key, set by initRecipient or by sealing with an explicit certificate, and the issuer and serial
 * number recorded when an envelope is opened. Call initRecipient(cert, key) before
 * envelopeOpen(byte[]), and set a certificate before envelopeSeal(byte[]).
 */
package cn.valnetia.easypki.pkcs7;

import cn.valnetia.easypki.pkcs7.envelope.EPKeyTransEnvelopedRecipient;
import cn.valnetia.easypki.pkcs7.envelope.EPKeyTransRecipientInfoGenerator;
import cn.valnetia.easypki.pkcs7.envelope.IssuerAndSerialNumber;

import java.io.IOException;
import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Iterator;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSEnvelopedDataParser;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.KeyTransRecipientId;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.operator.InputDecryptor;

/**
 * PKCS #7数字信封数据生成/解析类
 * 
 **/
public class EnvelopedDataGenerator {
	
	// 数字信封被解开后，保存下细节。以备需要时使用。
	private IssuerAndSerialNumber issuerAndSerialNumber;

	/**
	 * Returns the issuer and serial number of the recipient entry chosen by the last open call. It
	 * is null until an open reaches an entry, and it is set before decryption, so it still names
	 * that entry if decryption then throws.
	 */
	public IssuerAndSerialNumber getIssuer() {
		return issuerAndSerialNumber;
	}

	public byte[] envelopeOpen(byte[] bts, InputDecryptor decryptor)
			throws CMSException, IOException {
		// Delegates with the decryptor, so envelopeOpenImpl takes the InputDecryptor branch; the
		// certificate and private key from initRecipient are neither required nor consulted.
		return envelopeOpenImpl(bts, decryptor);
	}

	private byte[] envelopeOpenImpl(byte[] bts, Object key) throws CMSException,
			IOException {
		// 根据Key类型，选择合适的私钥解密接口。
		EPKeyTransEnvelopedRecipient keyTransRecipient = null;
		// Any key that is not a PrivateKey is cast to InputDecryptor, so a key of another type
		// fails here with ClassCastException.
		if (key instanceof PrivateKey) {
			keyTransRecipient = new EPKeyTransEnvelopedRecipient(
					((PrivateKey) key));
		} else {
			keyTransRecipient = new EPKeyTransEnvelopedRecipient(
					(InputDecryptor) key);
		}

		// PKCS7数字信封包，可支持多个接受者，多个情况下，
		// 分别用不同的接收者私钥尝试，一次只试图解开一个；
		// 当然，多个接收者，包内包含多个数字信封包；
		CMSEnvelopedDataParser cmsDataInput = new CMSEnvelopedDataParser(bts);

		byte[] rec = null;
		Iterator<?> it = cmsDataInput.getRecipientInfos().getRecipients()
				.iterator();
		// Only the first recipient entry is tried, with no check against any certificate. An
		// envelope with no recipients returns null and leaves issuerAndSerialNumber unchanged.
		if (it.hasNext()) {
			RecipientInformation ri = (RecipientInformation) it.next();
			// The cast assumes a key-transport recipient; other recipient kinds throw
			// ClassCastException.
			KeyTransRecipientId recId = (KeyTransRecipientId) ri.getRID();
			org.bouncycastle.asn1.cms.IssuerAndSerialNumber rcpt = new org.bouncycastle.asn1.cms.IssuerAndSerialNumber(
					recId.getIssuer(), recId.getSerialNumber());
			this.issuerAndSerialNumber = new IssuerAndSerialNumber(
					rcpt.getName(), rcpt.getSerialNumber().getValue());
			rec = ri.getContent(keyTransRecipient);
		}

		return rec;
	}

	// 接受者证书
	private X509Certificate recipient = null;
	// 接受者证书对应的私钥，解包时需要
	private PrivateKey recipientPrivateKey;

	/**
	 * 做数字信封处理, 加密。
	 * 
	 * @param byteSource
	 *            待加密的数据。
	 * @return 已加密的数据。
	 * @throws CertificateEncodingException
	 * @throws IOException
	 * @throws CMSException
	 */
	public byte[] envelopeSeal(byte[] byteSource) throws IOException,
			CMSException, CertificateEncodingException {
		// Requires initRecipient or an earlier two-argument envelopeSeal, otherwise
		// RuntimeException.
		if (recipient == null) {
			throw new RuntimeException("接收者的公钥证书不能为空");
		}
		return envelopeSeal(byteSource, recipient);
	}

	/**
	 * 初始化接受者公钥证书信息
	 * 
	 * @param certificate
	 *            接受者公钥证书。
	 */
	public void initRecipient(X509Certificate certificate) {
		// Only the certificate is replaced; a private key set by the two-argument initRecipient is
		// kept.
		recipient = certificate;
	}

	/**
	 * 做数字信封处理, 私钥/密钥 解包
	 * 
	 * @param bts
	 *            已加密的数据。
	 * @return 已解密的数据。
	 * @throws IOException
	 * @throws CMSException
	 */
	public byte[] envelopeOpen(byte[] bts) throws CMSException, IOException {
		// Both checks run before parsing, so a missing certificate or key fails with
		// RuntimeException even for a malformed envelope.
		if (recipient == null) {
			throw new RuntimeException("接收者的公钥证书不能为空");
		}
		if (recipientPrivateKey == null) {
			throw new RuntimeException("接收者的私钥未初始化，不能为空");
		}
		// PKCS7数字信封包，可支持多个接受者，多个情况下，
		// 分别用不同的接收者私钥尝试，一次只试图解开一个；
		// 当然，多个接收者，包内包含多个数字信封包；
		CMSEnvelopedDataParser cmsDataInput = new CMSEnvelopedDataParser(bts);
		byte[] rec = null;

		Iterator<?> it = cmsDataInput.getRecipientInfos().getRecipients()
				.iterator();
		boolean noMatch = true;
		while (it.hasNext()) {
			RecipientInformation ri = (RecipientInformation) it.next();
			KeyTransRecipientId recId = (KeyTransRecipientId) ri.getRID();
			org.bouncycastle.asn1.cms.IssuerAndSerialNumber rcpt = new org.bouncycastle.asn1.cms.IssuerAndSerialNumber(
					recId.getIssuer(), recId.getSerialNumber());

			BigInteger intserial = recipient.getSerialNumber();
			BigInteger certserial = rcpt.getSerialNumber().getValue();

			// The issuer taken from the recipient entry is rebuilt from its encoding, so both
			// sides are compared as X500Principal values.
			X500Principal ri_name = new X500Principal(rcpt.getName()
					.getEncoded());
			X500Principal signCert_name = recipient.getIssuerX500Principal();

			// Both the serial and the issuer must match. For example, in an envelope with entries
			// for two certificates, only the entry equal to the stored certificate on both counts
			// is decrypted, and the loop stops at the first such match.
			if (intserial.equals(certserial) && ri_name.equals(signCert_name)) {
				noMatch = false;

				// 做数字信封处理, 解密。
				// 根据,公钥加密，私钥解密的特性，选择合适的接收者私钥进行解密。
				this.issuerAndSerialNumber = new IssuerAndSerialNumber(
						rcpt.getName(), rcpt.getSerialNumber().getValue()); // 保存应接相匹的密钥证书序列号。
				rec = ri.getContent(new EPKeyTransEnvelopedRecipient(
						recipientPrivateKey));

				break;
			}
		}

		// Also reached when the envelope has no recipient entries at all.
		if (noMatch) {
			throw new CMSException("接收者证书与数字信封不匹配，无法解包数字信封");
		}

		return rec;
	}

	/**
	 * 初始化接受者公钥证书信息及私钥，加解密时依赖公钥，私钥属于合进操作，但为了方便，加到这儿一块设置。
	 * 
	 * @param certificate 接受者公钥证书
	 * @param pri 接受者私钥
	 */
	public void initRecipient(X509Certificate certificate, PrivateKey pri) {
		recipient = certificate;
		recipientPrivateKey = pri;
	}

	/**
	 * 做数字信封处理, 加密。
	 * 
	 * @param byteSource
	 *            待加密的数据。
	 * @param recipient
	 *            接收者证书即公钥证书
	 * @return 已加密的数据。
	 * @throws CertificateEncodingException
	 * @throws IOException
	 * @throws CMSException
	 */
	public byte[] envelopeSeal(byte[] byteSource, X509Certificate recipient)
			throws IOException, CMSException, CertificateEncodingException {
		byte[] re = null;

		// The given certificate replaces the stored one, so later envelopeSeal(byte[]) and
		// envelopeOpen(byte[]) calls use it.
		this.recipient = recipient;
		CMSProcessableByteArray cmsdata = new CMSProcessableByteArray(byteSource);
		CMSEnvelopedDataGenerator edGen = new CMSEnvelopedDataGenerator();

		// 设置接收者信息生成器，注入加密证书。
		EPKeyTransRecipientInfoGenerator keyTransRecipient = new EPKeyTransRecipientInfoGenerator(
				this.recipient);
		edGen.addRecipientInfoGenerator(keyTransRecipient);

		// The content is encrypted under a content key produced by this AES-128-CBC builder, and
		// the single recipient info generator added above supplies the one recipient entry.
		JceCMSContentEncryptorBuilder builder = new JceCMSContentEncryptorBuilder(
				CMSAlgorithm.AES128_CBC);
		CMSEnvelopedData envData = edGen.generate(cmsdata, builder.build());
		re = envData.getEncoded();

		return re;
	}

}

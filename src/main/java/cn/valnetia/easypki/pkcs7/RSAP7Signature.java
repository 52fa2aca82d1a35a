/*
 * Produces and checks PKCS#7/CMS signed data with RSA keys, using Bouncy Castle ASN.1 and CMS
 * classes. State is gathered by separate calls: addSigner sets the RSA signer certificate and
 * appends it to certChain, addCertificates extends certChain, initSign sets the private key and
 * update sets the content. sign uses the stream generator, while the pkcs7Sign and
 * buildCMSSignedData paths assemble SignerInfo and SignedData by hand, signing a SHA-1
 * signed-attribute set. verify decodes a Base64 structure and checks each signer's messageDigest
 * attribute and RSA signature by raw RSA decryption. It overwrites signCert and, in attached mode,
 * tobeSignedData.
 */
package cn.valnetia.easypki.pkcs7;

import cn.valnetia.easypki.util.CertificateConverter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OutputStream;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.BEROctetString;
import org.bouncycastle.asn1.BERSet;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessable;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataStreamGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.util.Store;
import org.bouncycastle.util.encoders.Base64;

/**
 * PKCS #7数字签名数据生成/验证类
 */
public class RSAP7Signature {

	/**
	 * Set by initSign; read by buildSignerInfo and sign(boolean).
	 */
	private PrivateKey privateKey;
	private X509Certificate signCert;
	/**
	 * Content to sign, or the content checked by a detached verify. An attached verify replaces it
	 * with the content found in the signature.
	 */
	private byte[] tobeSignedData;
	/**
	 * Certificates embedded in generated structures. addSigner and addCertificates append without
	 * removing duplicates, and nothing here clears the list.
	 */
	private List<X509Certificate> certChain = new ArrayList<X509Certificate>();

	/**
	 * 内部RSA签名
	 * 
	 * @return
	 * @throws SignatureException
	 */
	private SignerInfo buildSignerInfo() throws SignatureException {
		// The signature covers the DER encoding of the signed-attribute set, not the content
		// directly. The digest and signature algorithms are fixed to the SHA-1 OID and
		// sha1WithRSAEncryption, matching the SHA1WITHRSA engine below.
		try {
			SignerIdentifier signerIdentifier = new SignerIdentifier(
					new IssuerAndSerialNumber(new JcaX509CertificateHolder(
							signCert).toASN1Structure()));
			AlgorithmIdentifier digestalgid = new AlgorithmIdentifier(
					new ASN1ObjectIdentifier("1.3.14.3.2.26"), DERNull.INSTANCE);

			// The attributes are derived from tobeSignedData, so update must be called first.
			DERSet signedAttributes = new DERSet(AuthenticatedAttributesBuilder
					.buildAuthenticatedAttributes(tobeSignedData, digestalgid));

			AlgorithmIdentifier signatureAlgid = new AlgorithmIdentifier(
					PKCSObjectIdentifiers.sha1WithRSAEncryption,
					DERNull.INSTANCE);
			
			Signature signer = Signature.getInstance("SHA1WITHRSA");
			signer.initSign(privateKey);
			signer.update(signedAttributes.getEncoded());
			byte[] signature = signer.sign();

			DEROctetString signedString = new DEROctetString(signature);
			SignerInfo signerInfo = new SignerInfo(signerIdentifier,
					digestalgid, signedAttributes, signatureAlgid,
					signedString, null);

			return signerInfo;
		} catch (Exception e) {
			// Any failure, including a missing signer certificate or key, surfaces as
			// SignatureException.
			throw new SignatureException("failed to build signer info", e);
		}
	}
	
	/**
	 * Maps the two digest OIDs that verify accepts to JCA signature names; any other value is
	 * returned unchanged.
	 */
	private String getRSASignatureAlgorithm(String oidAlg) {
		if ("2.16.840.1.101.3.4.2.1".equals(oidAlg)) {
			oidAlg = "SHA256withRSA";
		} else if ("1.3.14.3.2.26".equals(oidAlg)) {
			oidAlg = "SHA1withRSA";
		}
		return oidAlg;
	}

	private boolean innerRSAVerify(byte[] signature, byte[] src,
			X509Certificate certificate) throws EPSignatureException {
		boolean result = false;
		try {
			// Decrypts the signature with the certificate's public key and inspects the recovered
			// block directly rather than using a Signature engine. This lets it accept both a bare
			// digest and an encoded digest structure.
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.DECRYPT_MODE, certificate);
			byte[] plainData = rsa.doFinal(signature);
			byte[] digestdata = null;
			// The recovered length selects the check: 16 bytes is compared with an MD5 digest of
			// src and 20 bytes with SHA-1. For example, a 20-byte block equal to SHA-1(src) yields
			// true.
			switch (plainData.length) {
			case 16:
				// maybe md5
				digestdata = AuthenticatedAttributesBuilder.makeDigest(src, "MD5");
				break;
			case 20:
				// maybe sha-1
				digestdata = AuthenticatedAttributesBuilder.makeDigest(src, "SHA1");
				break;
			// Lengths 35 and 51 are parsed as a sequence of an algorithm identifier and an octet
			// string. The OID chooses the digest computed over src, and only the inner octets are
			// compared.
			case 35:
			case 51:
				ASN1Sequence asnSeq = ASN1Sequence.getInstance(plainData);
				ASN1Sequence idSeq = (ASN1Sequence) asnSeq.getObjectAt(0);
				ASN1ObjectIdentifier oid = (ASN1ObjectIdentifier) idSeq.getObjectAt(0);
				DEROctetString digest = (DEROctetString) asnSeq.getObjectAt(1);
				plainData = digest.getOctets();
				digestdata = AuthenticatedAttributesBuilder.makeDigest(src, oid.getId());
				break;
			// Any other length, and any decryption or parsing error, is rethrown as
			// EPSignatureException rather than returning false.
			default:
				throw new Exception(
						"signature with length " + plainData.length + " is not supported.");
			}

			result = Arrays.equals(digestdata, plainData);
		} catch (Exception e) {
			throw new EPSignatureException("Inner RSA verify failed. cause:"
					+ e.getMessage(), e);
		}
		return result;

	}

	/**
	 * 内部数字签名
	 * 
	 * @param signature
	 * @param src
	 * @param cert
	 * @param sigAlg
	 * @return
	 * @throws EPSignatureException
	 */
	private boolean innerSignatureVerify(byte[] signature, byte[] src,
			X509Certificate cert, String sigAlg) throws EPSignatureException {
		boolean result = false;
		try {
			// Runs the JCA engine named by sigAlg over src; errors become EPSignatureException
			// without the original cause attached.
			Signature engine = Signature.getInstance(sigAlg);
			engine.initVerify(cert);
			engine.update(src);
			result = engine.verify(signature);
		} catch (Exception e) {
			throw new EPSignatureException(
					"Inner RSA Signature verify failed. cause:" + e.getMessage());
		}
		return result;

	}

	/**
	 * 添加全部证书,如验签则添加CA根证书
	 * 
	 * @param list
	 */
	public void addCertificates(List<X509Certificate> list) {
		// A null list is ignored.
		if (list != null)
			certChain.addAll(list);
	}

	/**
	 * 添加数字签名者证书,如验签则添加签名者公钥证书
	 * 
	 * @param cer
	 * @throws CertificateException
	 */
	public void addSigner(X509Certificate cer) throws CertificateException {
		if (cer != null) {
			this.signCert = cer;
			// The signer certificate must carry an RSA public key; otherwise CertificateException
			// is thrown and the certificate is not appended to certChain.
			if (!"RSA".equals(cer.getPublicKey().getAlgorithm())) {
				throw new CertificateException("仅支持RSA算法公钥证书！");
			}
			certChain.add(this.signCert);
		}
	}

	/**
	 * 构建CMSSignedData数据
	 * 
	 * @param signerInfo
	 * @return
	 * @throws SignatureException
	 * @throws CertificateEncodingException
	 */
	public CMSSignedData buildCMSSignedData(SignerInfo signerInfo)
			throws SignatureException, CertificateEncodingException {
		// Attached form: the content from update is embedded.
		return buildCMSSignedData(signerInfo, true);
	}

	/**
	 * 获取已添加数据
	 * 
	 * @return
	 */
	public byte[] getPrimaryContent() {
		return tobeSignedData;
	}

	/**
	 * 获取数字签名者证书
	 * 
	 * @return
	 */
	public X509Certificate getSignerCert() {
		return this.signCert;
	}

	/**
	 * 设置私钥
	 * 
	 * @param pk
	 */
	public void initSign(PrivateKey pk) {
		this.privateKey = pk;
	}

	/**
	 * p7a签名
	 * 
	 * @return
	 * @throws SignatureException
	 * @throws CertificateEncodingException
	 */
	public CMSSignedData pkcs7Sign() throws SignatureException,
			CertificateEncodingException {

		// Signs by hand through buildSignerInfo and embeds the content.
		SignerInfo si = buildSignerInfo();
		return buildCMSSignedData(si, true);
	}

	/**
	 * 制作PKCS7数字签名
	 * 
	 * @return p7a格式数据
	 * @throws EPSignatureException
	 */
	public byte[] sign() throws EPSignatureException {

		return sign(true);
	}

	/**
	 * 添加待签名数据
	 * 
	 * @param src
	 */
	public void update(byte[] src) {
		tobeSignedData = src;
	}

	/**
	 * 验证已签名数据
	 * 
	 * @param signDataBase64
	 *            被签数据
	 * @return true 验证成功；false 验证失败.
	 */
	public boolean verify(String signDataBase64) throws SignatureException {

		return verify(signDataBase64, true);
	}

	/**
	 * 构建CMSSignedData数据
	 * 
	 * @param signerInfo
	 * @param attached
	 * @return
	 * @throws SignatureException
	 * @throws CertificateEncodingException
	 */
	public CMSSignedData buildCMSSignedData(SignerInfo signerInfo,
			boolean attached) throws SignatureException,
			CertificateEncodingException {

		// Detached mode passes null content, so the encapsulated content info carries no data.
		return buildCMSSignedData(attached ? tobeSignedData : null, signerInfo,
				this.certChain);
	}

	/**
	 * 制作PKCS7数字签名
	 * 
	 * @param attached
	 * @return p7a格式数据
	 * @throws EPSignatureException
	 */
	public byte[] sign(boolean attached) throws EPSignatureException {
		// The content from update must also be set; otherwise the write below fails and is
		// reported as EPSignatureException.
		if (this.signCert == null || this.privateKey == null) {
			throw new NullPointerException("signer cert or private key is null");
		}
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		try {
			CMSSignedDataStreamGenerator generator = new CMSSignedDataStreamGenerator();
			generator.addCertificates(new JcaCertStore(this.certChain));
			ContentSigner sha1Signer = new JcaContentSignerBuilder(
					"SHA1withRSA").build(privateKey);

			// The digest calculator is requested from the provider named BC, which must be
			// registered with the JCA.
			generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
					new JcaDigestCalculatorProviderBuilder().setProvider("BC")
							.build()).build(sha1Signer, signCert));

			// With attached false, the content is digested and signed but left out of the output.
			// Closing the stream completes the encoding before the bytes are read.
			OutputStream out = generator.open(bOut, attached);
			out.write(tobeSignedData);
			out.flush();
			out.close();
			return bOut.toByteArray();
		} catch (Exception e) {
			throw new EPSignatureException("sign pkcs7 failed. cause: "
					+ e.getMessage(), e);
		}
	}

	/**
	 * 验证已签名数据
	 * 
	 * @param signDataBase64
	 *            被签数据
	 * @param attached
	 * @return true 验证成功；false 验证失败.
	 */
	@SuppressWarnings("unchecked")
	public boolean verify(String signDataBase64, boolean attached)
			throws SignatureException {

		boolean result = false;
		ByteArrayOutputStream bOut = null;
		try {
			bOut = new ByteArrayOutputStream();
			String signedDataType = null;
			// Detached verification needs the content from update, because the signature holds
			// none.
			if (!attached && this.tobeSignedData == null) {
				throw new SignatureException("非Attach模式下,必须先update待验证数据");
			}
			CMSSignedData signedData = new CMSSignedData(Base64.decode(signDataBase64));
			signedDataType = signedData.getSignedContentTypeOID();
			// Only signatures over the plain data content type are accepted.
			if (!signedDataType.equals(CMSObjectIdentifiers.data.getId())) {
				throw new EPSignatureException("不支持SM2 Q7签名验证！");
			}
			// Attached mode takes the content from the encoding; detached mode binds
			// tobeSignedData as the signed content.
			if (attached) {
				signedData = new CMSSignedData(Base64.decode(signDataBase64));
			} else {
				CMSProcessableByteArray cp = new CMSProcessableByteArray(
						PKCSObjectIdentifiers.data, this.tobeSignedData);
				signedData = new CMSSignedData(cp, Base64.decode(signDataBase64));
			}

			// get SignerInfo structs
			CMSProcessable signedContent = signedData.getSignedContent();
			// The embedded content is copied into tobeSignedData, so getPrimaryContent returns it
			// after an attached verify.
			if (attached) {
				if (signedContent == null) {
					throw new IOException("PKCS7签名中没有包含签名数据");
				}
				signedContent.write(bOut);
				tobeSignedData = bOut.toByteArray();
			}

			Store certStore = signedData.getCertificates();

			Collection<SignerInformation> c = signedData.getSignerInfos().getSigners();
			Iterator<SignerInformation> it = c.iterator();
			int countResult = 0;
			while (it.hasNext()) {

				// Each signer is wrapped, together with the signed content, by the project's
				// SignerInformation class.
				cn.valnetia.easypki.cms.SignerInformation varsignerInformation = cn.valnetia.easypki.cms.SignerInformation
						.getInstance(it.next(), signedContent);
				@SuppressWarnings("rawtypes")
				Collection certCollection = certStore
						.getMatches(varsignerInformation.getSID());

				// verify signature
				Iterator certIt = certCollection.iterator();
				// The first certificate matching the signer identifier is used. If none matches,
				// next throws and verify ends with SignatureException.
				X509CertificateHolder cert = (X509CertificateHolder) certIt
						.next();
				if (signedDataType.equals(CMSObjectIdentifiers.data.getId())) {
					// verify the signature

					this.signCert = CertificateConverter.fromBinary(cert
							.getEncoded());
					byte[] signatureValue = varsignerInformation
							.getSignature();

					byte[] signedInput = null;
					byte[] messageDigest = null;

					AttributeTable signedAttrs = varsignerInformation
							.getSignedAttributes();

					// With signed attributes, the signature covers their encoding, and the
					// messageDigest attribute must equal a digest of the content under the
					// signer's algorithm. Only the two OIDs mapped by getRSASignatureAlgorithm are
					// allowed.
					if (signedAttrs != null) {
						signedInput = varsignerInformation
								.getEncodedSignedAttributes();

						DEROctetString octetString = (DEROctetString) (signedAttrs
								.get(PKCSObjectIdentifiers.pkcs_9_at_messageDigest)
								.getAttrValues().getObjectAt(0));

						messageDigest = octetString.getOctets();

						String digestAlgOID = varsignerInformation
								.getDigestAlgorithmID().getAlgorithm().getId();
						if (!("1.3.14.3.2.26".equals(digestAlgOID) || "2.16.840.1.101.3.4.2.1"
								.equals(digestAlgOID))) {
							throw new SignatureException("unsupported digest algorithm:"
									+ varsignerInformation
											.getDigestAlgorithmID().getAlgorithm().getId()
									+ " in RSA P7");
						}
						byte[] calculatedDigest = AuthenticatedAttributesBuilder.makeDigest(
								(byte[]) signedContent.getContent(),
								varsignerInformation.getDigestAlgorithmID()
										.getAlgorithm().getId());

						// 摘要不一致时验证失败
						if (!Arrays.equals(messageDigest, calculatedDigest)) {
							// A digest mismatch stops the loop, so countResult stays below the
							// signer count and verify returns false.
							break;
						}
					} else {
						// Without signed attributes, the signature covers the content bytes
						// directly.
						signedInput = this.tobeSignedData;
					}

					String digestInSignAlg = varsignerInformation
							.getDigestAlgOID();
					getRSASignatureAlgorithm(digestInSignAlg);
					// The RSA check takes the digest choice from the recovered block itself (its
					// length or embedded OID), not from the algorithm named in the SignerInfo.
					boolean sigValid = innerRSAVerify(signatureValue, signedInput,
							this.signCert);

					if (sigValid) {
						countResult++;
					}
				}
			}


			// Every signer must verify and there must be at least one. For example, two signers
			// with one valid gives false, and zero signers gives false.
			if (countResult > 0 && countResult == c.size()) {
				result = true;
			}

		} catch (Exception e) {
			// Any exception, including EPSignatureException from the helpers, is wrapped in
			// SignatureException.
			throw new SignatureException("验证PKCS7签名异常. cause: " + e.getMessage(),
					e);
		} finally {
			if (bOut != null) {
				try {
					bOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * 构建CMSSignedData数据
	 * 
	 * @param content
	 * @param signerInfo
	 * @param certs
	 * @return
	 * @throws SignatureException
	 * @throws CertificateEncodingException
	 */
	public CMSSignedData buildCMSSignedData(byte[] content, SignerInfo signerInfo,
			List<X509Certificate> certs) throws SignatureException,
			CertificateEncodingException {

		ASN1EncodableVector digestAlgs = new ASN1EncodableVector();
		ASN1EncodableVector signerInfos = new ASN1EncodableVector();

		BEROctetString derContent = null;
		// Null content yields an encapsulated content info with no content, which is the detached
		// form.
		if (content != null) {
			derContent = new BEROctetString(content);
		}
		ContentInfo encapContentInfo = new ContentInfo(CMSObjectIdentifiers.data,
				derContent);

		// Only the one signer is present, so the digest-algorithm set holds just its algorithm.
		digestAlgs.add(signerInfo.getDigestAlgorithm());
		signerInfos.add(signerInfo);

		BERSet certificates = null;
		// Each certificate is re-parsed from its encoding. If any parse throws IOException, the
		// set stays null and the structure carries no certificates.
		if (certs.size() != 0) {
			ASN1EncodableVector v = new ASN1EncodableVector();
			try {
				for (X509Certificate x509c : certs) {
					v.add(ASN1Primitive.fromByteArray(x509c.getEncoded()));
				}
				certificates = new BERSet(v);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// No CRLs are included.
		SignedData sd = new SignedData(new DERSet(digestAlgs), encapContentInfo,
				certificates, null, new DERSet(signerInfos));

		ContentInfo contentInfo = new ContentInfo(CMSObjectIdentifiers.signedData, sd);
		try {
			// Wraps the assembled ContentInfo together with the content bytes; a CMSException is
			// reported as SignatureException.
			CMSProcessableByteArray cp = new CMSProcessableByteArray(content);
			CMSSignedData signedData = new CMSSignedData(cp, contentInfo);
			return signedData;
		} catch (CMSException e) {
			throw new SignatureException("pkcs7 sign failed", e);
		}
	}

	public CMSSignedData pkcs7Sign(boolean attached) throws EPSignatureException {

		try {
			// Builds the bytes with the stream generator, then parses them back into
			// CMSSignedData.
			return new CMSSignedData(sign(attached));
		} catch (CMSException e) {
			throw new EPSignatureException(e.getMessage(), e);
		}
	}

	/**
	 * 使用第三方签名/签名数据制作p7a数据
	 * 
	 * @param cs
	 * @param attached
	 * @return
	 * @throws SignatureException
	 * @throws CertificateEncodingException
	 */
	public CMSSignedData pkcs7Sign(ContentSigner cs, boolean attached)
			throws SignatureException, CertificateEncodingException {
		SignerInfo signerInfo = null;
		ASN1OutputStream aOut = null;
		OutputStream outStream = null;
		try {
			// Needs signCert and tobeSignedData to be set; privateKey is not used because cs
			// produces the signature.
			SignerIdentifier signerIdentifier = new SignerIdentifier(
					new IssuerAndSerialNumber(
							new JcaX509CertificateHolder(signCert)
									.toASN1Structure()));
			AlgorithmIdentifier digestalgid = new AlgorithmIdentifier(
					new ASN1ObjectIdentifier("1.3.14.3.2.26"), DERNull.INSTANCE);

			DERSet signedAttributes = new DERSet(AuthenticatedAttributesBuilder
					.buildAuthenticatedAttributes(tobeSignedData, digestalgid));
			// The SignerInfo always names SHA-1 and sha1WithRSAEncryption, whatever algorithm cs
			// uses, so a reader of the result expects that kind of signature from cs.
			AlgorithmIdentifier signatureAlgid = new AlgorithmIdentifier(
					PKCSObjectIdentifiers.sha1WithRSAEncryption,
					DERNull.INSTANCE);

			// The DER encoding of the attribute set is written into the signer's stream, and
			// getSignature then signs what was written.
			outStream = cs.getOutputStream();
			aOut = ASN1OutputStream.create(outStream);
			aOut.writeObject(signedAttributes);

			byte[] signature = cs.getSignature();

			DEROctetString signedString = new DEROctetString(signature);
			signerInfo = new SignerInfo(signerIdentifier, digestalgid,
					signedAttributes, signatureAlgid, signedString, null);
		} catch (Exception e) {
			throw new SignatureException("failed to build signer info", e);
		} finally {
			// Streams are closed only after the signature has been taken; a close failure is
			// printed and ignored.
			try {
				if (outStream != null)
					outStream.close();
				if (aOut != null)
					aOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The finished SignerInfo is placed in a SignedData built with certChain, embedding the
		// content only when attached is true.
		return buildCMSSignedData(signerInfo, attached);

	}
}

/*
 * Produces and checks PKCS#7 signed-data messages using SM2 signatures over SM3 digests, built
 * with Bouncy Castle ASN.1 and CMS classes. To sign, a caller sets state in order: addSigner for
 * the certificate, initSign for the key and update for the content. It then calls sign or
 * pkcs7Sign, which build a SignerInfo (internally or through an external ContentSigner) and pass
 * it to buildCMSSignedData, which adds the certificates and, in attached mode, the content. The
 * instance fields are shared with verification: verify overwrites signCert and, in attached mode,
 * tobeSignedData with what it reads from the message.
 */
package cn.valnetia.easypki.pkcs7;

import cn.valnetia.easypki.security.SM2Signature;
import cn.valnetia.easypki.util.CertificateConverter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OutputStream;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.BEROctetString;
import org.bouncycastle.asn1.BERSet;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessable;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.util.Store;
import org.bouncycastle.util.encoders.Base64;

public class SM2Q7Signature {
    private PrivateKey privateKey;
    private X509Certificate signCert;
    /**
     * Held by reference; signing derives the authenticated attributes from it, and attached mode
     * also embeds it as the message content.
     */
    private byte[] tobeSignedData;
    /**
     * Source of the certificates field; addSigner and addCertificates both append, so a
     * certificate added both ways appears twice.
     */
    private List<X509Certificate> certChain = new ArrayList<>();

    public SM2Q7Signature() {
    }

    /**
     * Signs the DER encoding of the authenticated-attributes set rather than the raw content, so
     * the signature covers the digest placed inside those attributes. The private key must be a
     * BCECPrivateKey and the certificate key an ECPublicKey; any other type fails the cast and,
     * like every other failure here, is rethrown as SignatureException.
     */
    private SignerInfo buildSignerInfo() throws SignatureException {
        try {
            // 构建SignerIdentifier(发布者和序列化)
            SignerIdentifier signerIdentifier = new SignerIdentifier(new IssuerAndSerialNumber(new JcaX509CertificateHolder(signCert).toASN1Structure()));
            // 构建摘要算法标识符
            AlgorithmIdentifier digestAlgorithmId = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.401"), DERNull.INSTANCE);
            // 构建身份认证属性
            DERSet authenticatedAttributes = new DERSet(AuthenticatedAttributesBuilder.buildAuthenticatedAttributes(tobeSignedData, digestAlgorithmId));
            // 签名算法标识符
            AlgorithmIdentifier signatureAlgorithmId = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.301.1"), DERNull.INSTANCE);
            // 签名
            SM2Signature sm2Signer = new SM2Signature();
            // The public key comes from signCert, so addSigner must already have run.
            sm2Signer.initSign((BCECPrivateKey)privateKey, (ECPublicKey)signCert.getPublicKey());
            // 对身份认证属性的DER编码签名
            sm2Signer.update(authenticatedAttributes.getEncoded());
            byte[] signatureBytes = sm2Signer.sign();
            DEROctetString signature = new DEROctetString(signatureBytes);
            // 构建SignerInfo
            return new SignerInfo(signerIdentifier, digestAlgorithmId, authenticatedAttributes, signatureAlgorithmId, signature, null);
        } catch (Exception e) {
            throw new SignatureException("failed to build signer info", e);
        }
    }

    /**
     * 添加证书（到PKCS#7的certificates字段）
     * 
     * @param certificates 要添加的证书，可为null
     */
    public void addCertificates(List<X509Certificate> certificates) {
        // A null list is ignored; entries are appended after any certificates already held.
        if (certificates != null) {
            certChain.addAll(certificates);
        }
    }

    /**
     * 添加签名者证书
     * 
     * @param signCert 签名者证书，不支持RSA证书
     */
    public void addSigner(X509Certificate signCert) {
        if (signCert == null) {
            throw new NullPointerException("signCert must not be null.");
        }
        // Only RSA is rejected here; other non-EC keys pass this check and fail later at the
        // ECPublicKey cast during signing.
        if ("RSA".equals(signCert.getPublicKey().getAlgorithm())) {
            throw new IllegalArgumentException("不支持RSA算法证书");
        }
        this.signCert = signCert;
        certChain.add(signCert);
    }
    
    /**
     * Defaults to attached mode, so the stored content is embedded in the result.
     */
    public CMSSignedData buildCMSSignedData(SignerInfo signerInfo) throws SignatureException, CertificateEncodingException {
        return buildCMSSignedData(signerInfo, true);
    }

    /**
     * 获取P7里的tobesigneddata;如果是attach模式生成的P7,则tobesigneddata已经从P7里解出来了
     */
    public byte[] getPrimaryContent() {
        // Returns the array last set by update or, after an attached verify, the content extracted
        // from the message; null if neither has happened.
        return tobeSignedData;
    }

    /**
     * 获取P7里的签名证书
     */
    public X509Certificate getSignerCert() {
        // After verify, this holds the certificate matched for the last signer processed, not
        // necessarily the one passed to addSigner.
        return signCert;
    }

    /**
     * 初始化签名
     * 
     * @param privateKey 签名私钥
     */
    public void initSign(PrivateKey privateKey) {
        this.privateKey = privateKey;
    }
    
    /**
     * Attached variant that returns the structure directly, without the null check and the
     * encode-then-parse round trip done by sign and pkcs7Sign(boolean).
     */
    public CMSSignedData pkcs7Sign() throws SignatureException, CertificateEncodingException {
        return buildCMSSignedData(buildSignerInfo(), true);
    }

    /**
     * 构建P7格式数据
     * 
     * @throws SignatureException
     */
    public byte[] sign() throws SignatureException {
        return sign(true);
    }

    /**
     * 设置待摘要内容
     * 
     * @param tobeSignedData 待签名数据
     */
    public void update(byte[] tobeSignedData) {
        this.tobeSignedData = tobeSignedData;
    }

    /**
     * 验签（attach模式）
     *
     * @param pkcs7Base64 Base64编码的PKCS7签名
     * @throws SignatureException
     */
    public boolean verify(String pkcs7Base64) throws SignatureException {
        return verify(pkcs7Base64, true);
    }

    /**
     * Detached mode passes null content, which buildCMSSignedData turns into a ContentInfo with no
     * content.
     */
    public CMSSignedData buildCMSSignedData(SignerInfo signerInfo, boolean attached) throws SignatureException, CertificateEncodingException {
        return buildCMSSignedData(attached ? tobeSignedData : null, signerInfo, certChain);
    }
    
    /**
     * 构建指定格式（attach mode或detach mode）的P7格式数据
     * 
     * @param attached 是否包含原文
     * @throws SignatureException
     */
    public byte[] sign(boolean attached) throws SignatureException {
        // Checked up front so a missing setup step fails with a clear message instead of surfacing
        // from deep inside the signing code.
        if (signCert == null || privateKey == null) {
            throw new NullPointerException("signer cert or private key is null");
        }
        try {
            return buildCMSSignedData(buildSignerInfo(), attached).getEncoded();
        } catch (Exception e) {
            throw new SignatureException("sign pkcs7 failed. cause: " + e.getMessage(), e);
        }
    }


    /**
     * 验签 指定模式
     *
     * @param pkcs7Base64 Base64编码的PKCS7签名
     * @param attached 签名是否包含原文
     * @throws SignatureException
     */
    public boolean verify(String pkcs7Base64, boolean attached) throws SignatureException {
        ByteArrayOutputStream certOut = null;

        try {
            certOut = new ByteArrayOutputStream();
            // A detached message carries no content, so the original data must already be stored
            // through update.
            if (!attached) {
                if (tobeSignedData == null) {
                    throw new SignatureException("非Attach模式下,必须先update待验证数据");
                }
            }
            // content type
            new CMSSignedData(Base64.decode(pkcs7Base64)).getSignedContentTypeOID();
            CMSSignedData signedData = null;
            if (attached) {
                signedData = new CMSSignedData(Base64.decode(pkcs7Base64));
            } else {
                // 用明文和pkcs7构建signedData
                signedData = new CMSSignedData(new CMSProcessableByteArray(new ASN1ObjectIdentifier(
                        "1.2.156.10197.6.1.4.2.1"), tobeSignedData), Base64.decode(pkcs7Base64));
            }
            CMSProcessable signedContent = signedData.getSignedContent();
            if (attached) {
                if (signedContent == null) {
                    throw new IOException("PKCS7签名中没有包含签名数据");
                }
                // Copies the embedded content into tobeSignedData so that the no-attribute branch
                // and getPrimaryContent can use it.
                signedContent.write(certOut);
                tobeSignedData = certOut.toByteArray();
            }

            // 构建其他需要的部分
            Store certStore = signedData.getCertificates();
            Collection<SignerInformation> c = signedData.getSignerInfos().getSigners();
            Iterator<SignerInformation> it = c.iterator();
            int total = 0;
            while (it.hasNext()) {
                cn.valnetia.easypki.cms.SignerInformation signerInformation = cn.valnetia.easypki.cms.SignerInformation.getInstance(it.next(), signedContent);

                // Certificates are looked up only inside the message, by the signer identifier.
                Collection<?> certificates = certStore.getMatches(signerInformation.getSID());
                Iterator<?> certIt = certificates.iterator();
                // Only the first match is used; if the message holds no matching certificate,
                // next() throws and the failure becomes a SignatureException.
                X509CertificateHolder cert = (X509CertificateHolder) certIt.next();
                // Overwrites the signCert field, so it ends up holding the certificate of the last
                // signer checked.
                signCert = CertificateConverter.fromBinary(cert.toASN1Structure().getEncoded());

                byte[] encodedSignedData = null;
                byte[] signature = signerInformation.getSignature();

                AttributeTable signedAttrs = signerInformation.getSignedAttributes();
                if (signedAttrs != null) {
                    // With signed attributes present, the signature covers their encoding,
                    // mirroring what buildSignerInfo signs.
                    encodedSignedData = signerInformation.getEncodedSignedAttributes();

                    // The first value of the messageDigest attribute is the expected digest; a
                    // missing attribute or a value of another type throws and is wrapped below.
                    byte[] xdigest = ((DEROctetString) signedAttrs
                            .get(PKCSObjectIdentifiers.pkcs_9_at_messageDigest).getAttrValues().getObjectAt(0))
                            .getOctets();

                    // 强制判断摘要算法为SM3
                    if (!"1.2.156.10197.1.401".equals(signerInformation.getDigestAlgorithmID().getAlgorithm().getId())) {
                        throw new SignatureException("invalid digest algorithm:"
                                + signerInformation.getDigestAlgorithmID().getAlgorithm().getId() + " in SM2 Q7");
                    }

                    // A digest mismatch returns false at once, without checking the remaining
                    // signers.
                    if (!Arrays.equals(xdigest, AuthenticatedAttributesBuilder.makeSM3DigestWithoutPublicKey((byte[]) signedContent.getContent()))) {
                        return false;
                    }
                } else {
                    // Without signed attributes, the signature is checked directly over the
                    // content.
                    encodedSignedData = tobeSignedData;
                }

                SM2Signature sm2Verifier = new SM2Signature();
                sm2Verifier.initVerify(signCert);
                sm2Verifier.update(encodedSignedData);
                if (sm2Verifier.verify(signature)) {
                    total++;
                }
            }
            // Every signer must pass. With two signers and one valid signature, total is 1, not 2,
            // so the result is false; a message with no signers also yields false.
            if (total > 0 && total == c.size()) {
                return true;
            }
        } catch (Exception e) {
            throw new SignatureException("验证PKCS7签名异常. cause: " + e.getMessage(), e);
        } finally {
            if (certOut != null) {
                try {
                    certOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }


    /**
     * Assembles SignedData with one digest algorithm and one signer info, both taken from
     * signerInfo. It then wraps this in an outer ContentInfo and a CMSSignedData.
     */
    public CMSSignedData buildCMSSignedData(byte[] data, SignerInfo signerInfo, List<X509Certificate> certs)
            throws SignatureException, CertificateEncodingException {
        ASN1EncodableVector digestAlgorithms = new ASN1EncodableVector();
        ASN1EncodableVector signerInfos = new ASN1EncodableVector();

        // Null data leaves the encapsulated content absent, which yields a detached signature.
        BEROctetString octs = data == null ? null : new BEROctetString(data);
        ContentInfo contentinfo = new ContentInfo(new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.1"), octs);

        digestAlgorithms.add(signerInfo.getDigestAlgorithm());
        signerInfos.add(signerInfo);

        BERSet certificates = null;
        // An empty list leaves certificates null, so the optional field is omitted.
        if (certs.size() != 0) {
            ASN1EncodableVector asn1CertList = new ASN1EncodableVector();
            try {
                for (X509Certificate cert : certs) {
                    // Each certificate is re-parsed from its DER encoding into an ASN.1 object; a
                    // CertificateEncodingException from getEncoded propagates to the caller.
                    asn1CertList.add(ASN1Primitive.fromByteArray(cert.getEncoded()));
                }
                certificates = new BERSet(asn1CertList);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The null argument omits the CRLs field.
        SignedData signedData = new SignedData(new DERSet(digestAlgorithms), contentinfo, certificates, null,
                new DERSet(signerInfos));
        ContentInfo cinfo = new ContentInfo(new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.2"), signedData);

        try {
            CMSProcessableByteArray newContent = new CMSProcessableByteArray(data);
            return new CMSSignedData(newContent, cinfo);
        } catch (CMSException e) {
            throw new SignatureException("pkcs7 sign failed", e);
        }
    }


    public CMSSignedData pkcs7Sign(boolean isAttached) throws SignatureException {
        try {
            // Encodes through sign, which adds the null checks and wraps failures, then parses the
            // bytes back into a CMSSignedData.
            CMSSignedData signedData = new CMSSignedData(sign(isAttached));
            return signedData;
        } catch (CMSException e) {
            throw new SignatureException(e);
        }
    }

    /**
     * Builds the same identifier and attributes as buildSignerInfo, but takes the signature bytes
     * from the supplied ContentSigner, so privateKey is not used. signCert and tobeSignedData must
     * still be set.
     */
    public CMSSignedData pkcs7Sign(ContentSigner contentSigner, boolean isAttached) throws SignatureException, CertificateEncodingException {
        SignerInfo signerInfo;
        OutputStream outputStream = null;
        ASN1OutputStream aOut = null;
        try {
            // 构建SignerIdentifier(发布者和序列化)
            SignerIdentifier signerIdentifier = new SignerIdentifier(new IssuerAndSerialNumber(new JcaX509CertificateHolder(signCert).toASN1Structure()));
            // 构建摘要算法标识符
            AlgorithmIdentifier digestAlgorithmId = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.401"), DERNull.INSTANCE);
            // 构建身份认证属性
            DERSet authenticatedAttributes = new DERSet(AuthenticatedAttributesBuilder.buildAuthenticatedAttributes(tobeSignedData, digestAlgorithmId));
            // 签名算法标识符
            AlgorithmIdentifier signatureAlgorithmId = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.301.1"), DERNull.INSTANCE);
            // 签名：将身份认证属性写入签名器
            outputStream = contentSigner.getOutputStream();
            aOut = ASN1OutputStream.create(outputStream);
            // Writes the attribute set's encoding into the signer's stream; getSignature then
            // returns the signature over those bytes.
            aOut.writeObject(authenticatedAttributes);
            byte[] signatureBytes = contentSigner.getSignature();
            DEROctetString signature = new DEROctetString(signatureBytes);
            // 构建SignerInfo
            signerInfo = new SignerInfo(signerIdentifier, digestAlgorithmId, authenticatedAttributes, signatureAlgorithmId, signature, null);
        } catch (Exception e) {
            throw new SignatureException("failed to build signer info", e);
        } finally {
            // The streams are closed only after the signature has been taken; errors on close are
            // printed and do not change the result.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (aOut != null) {
                    aOut.close();
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        // Called outside the try, so a CertificateEncodingException from certificate encoding
        // propagates unwrapped.
        return buildCMSSignedData(signerInfo, isAttached);
    }
}

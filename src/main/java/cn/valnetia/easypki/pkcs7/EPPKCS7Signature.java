/*
 * Verifies Base64-encoded PKCS#7 SignedData for standard RSA signatures and for an SM2 form marked
 * by a custom content-type OID. The content may be carried inside the message (attached) or
 * supplied separately (detached). Both public verify methods feed the private verify(String,
 * boolean), which parses with Bouncy Castle, rebuilds the structure around detached content when
 * needed, and checks each signer against its certificate from the message. plainData and signCert
 * are instance state: a detached call stores the data first, an attached call overwrites plainData
 * with the extracted content, and signCert ends up holding the last signer's certificate. The
 * digest helpers mirror those in AuthenticatedAttributesBuilder so messageDigest attributes can be
 * checked here.
 */
package cn.valnetia.easypki.pkcs7;

import cn.valnetia.easypki.security.SM2Signature;
import cn.valnetia.easypki.security.sm3.SM3Digest;
import cn.valnetia.easypki.util.CertificateConverter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessable;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerId;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.util.Store;
import org.bouncycastle.util.encoders.Base64;

public class EPPKCS7Signature {

    // signed content
    private byte[] plainData;

    /**
     * Set to each signer's certificate in turn, so after a call it holds the last signer's
     * certificate, even when verification returned false.
     */
    private X509Certificate signCert;

    private byte[] digestToBinary(byte[] input, String alg) throws NoSuchAlgorithmException {

        byte[] digest;

        MessageDigest md;
        // A null algorithm name falls back to MD5; otherwise the name goes straight to
        // MessageDigest.getInstance.
        if (alg != null) {
            md = MessageDigest.getInstance(alg);
        }
        else {
            md = MessageDigest.getInstance("MD5");
        }
        md.update(input);
        digest = md.digest();
        return digest;
    }

    private String getRSASignatureAlgorithm(String digestAlgorithmOID) {
        // Unmapped OIDs are returned unchanged and passed to Signature.getInstance, which accepts
        // or rejects them by name.
        String signatureAlgorithm = digestAlgorithmOID;
        if ("2.16.840.1.101.3.4.2.1".equals(digestAlgorithmOID)) {
            signatureAlgorithm = "SHA256withRSA";
        } else if ("1.3.14.3.2.26".equals(digestAlgorithmOID)) {
            signatureAlgorithm = "SHA1withRSA";
        }

        return signatureAlgorithm;
    }

    /**
     * Same dispatch as AuthenticatedAttributesBuilder.makeDigest; on NoSuchAlgorithmException it
     * returns null, which then never equals the stored hash.
     */
    private byte[] makeDigest(byte[] content, String digestId) {
        byte[] shaDigest = null;
        if (digestId.equals("1.3.14.3.2.26") || //
                digestId.equals("2.16.840.1.101.3.4.2.1")) { // RSA
            try {
                MessageDigest md = MessageDigest.getInstance(digestId);
                md.update(content);
                shaDigest = md.digest();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        } else if (digestId.equals("1.2.156.10197.1.401")) { // SM3
            shaDigest = makeSM3DigestWithoutPublicKey(content);
        } else {
            throw new InvalidParameterException("invalid digest algorithm: " + digestId);
        }

        return shaDigest;
    }

    /**
     * 计算SM3摘要
     * @param data - 待计算摘要的数据
     * @return - 32字节SM3摘要值
     */
    private byte[] makeSM3DigestWithoutPublicKey(byte[] data) {
        if (data == null) {
            throw new InvalidParameterException("data to be verified must be set first");
        }

        SM3Digest digest = new SM3Digest();

        digest.update(data, 0, data.length);
        // 32 bytes is the fixed SM3 output length.
        byte[] result = new byte[32];
        digest.doFinal(result, 0);
        return result;
    }

    /**
     * 验证RSA算法签名
     * @param usableSigOid - 签名算法名称
     * @param signature - 签名值
     * @param signedData - 被签名的数据
     * @param cert - 签名证书
     */
    private boolean verifyRSASignature(String usableSigOid, byte[] signature, byte[] signedData,
            X509Certificate cert) throws SignatureException {
        try {
            // Any failure, from an unknown algorithm name to an unusable key, is rethrown as
            // SignatureException with the original exception as its cause.
            Signature sig = Signature.getInstance(usableSigOid);
            sig.initVerify(cert);
            sig.update(signedData);

            return sig.verify(signature);
        } catch (Exception e) {
            throw new SignatureException(e.getMessage(), e);
        }
    }

    public byte[] getPrimaryContent() {
        return plainData;
    }


    /**
     * 获取签名证书
     * @return - 签名证书
     */
    public X509Certificate getSignerCert() {
        return this.signCert;
    }

    /**
     * Attached mode: the content must be inside the message and replaces any plainData left from
     * an earlier call.
     */
    public boolean verify(String message) throws SignatureException {
        return verify(message, true);
    }

    /**
     * 重载verify函数, detached 模式.
     */
    public boolean verify(String message, byte[] pureData) throws SignatureException {
        // A null pureData falls back to attached mode instead of failing.
        if (pureData == null) {
            return verify(message, true);
        }
        // Stored before parsing because the private verify reads the detached data from the field.
        this.plainData = pureData;
        return verify(message, false);
    }

    /**
     * 验签
     */
    private boolean verify(String message, boolean attached) throws SignatureException {
        ByteArrayOutputStream bao = null;
        try {
            int successCount = 0;
            bao = new ByteArrayOutputStream();

            // 是非attached模式却没提前传入待验签数据
            if (!attached && plainData == null) {
                throw new SignatureException("非Attach模式下,必须先update待验证数据");
            }
            byte[] signedData = Base64.decode(message);
            CMSSignedData cms = new CMSSignedData(signedData);
            CMSSignedData s;
            String signedContentTypeOid = cms.getSignedContentTypeOID();
            // The content-type OID of the signed data chooses the path: the standard data OID
            // means RSA and anything else is treated as SM2; in detached SM2 mode the content is
            // rebuilt under the custom SM2 OID whichever OID the message carries.
            if (signedContentTypeOid.equals(CMSObjectIdentifiers.data.getId())) {
                if (attached) {
                    s = new CMSSignedData(signedData);
                }
                else {
                    // Detached content is wrapped under the same content type so signer digests
                    // are computed over plainData.
                    s = new CMSSignedData(new CMSProcessableByteArray(PKCSObjectIdentifiers.data, plainData),
                            signedData);
                }
            }
            else { // SM2 PKCS7 使用自定义的content type
                if (attached) {
                    s = new CMSSignedData(signedData);
                }
                else {
                    s = new CMSSignedData(new CMSProcessableByteArray(new ASN1ObjectIdentifier(
                            "1.2.156.10197.6.1.4.2.1"), plainData), signedData);
                }
            }

            CMSProcessable prop = s.getSignedContent();
            if (attached) {
                if (prop == null) {
                    throw new IOException("PKCS7签名中没有包含签名数据");
                }
                // In attached mode the embedded content is written out and becomes plainData, so
                // signers without signed attributes are checked against it.
                prop.write(bao);
                plainData = bao.toByteArray();
            }
            Store certs = s.getCertificates();

            SignerInformationStore signers = s.getSignerInfos();
            Collection c = signers.getSigners();
            Iterator it = c.iterator();

            // Every signer must verify and at least one must exist: two signers with one failure
            // give successCount 1 against size 2 and a false result, and an empty set returns
            // false even though 0 equals 0.
            while (it.hasNext()) {
                // 获取签名结构
                cn.valnetia.easypki.cms.SignerInformation signer = cn.valnetia.easypki.cms.SignerInformation.getInstance(
                        (SignerInformation) it.next(), prop);
                SignerId signerId = signer.getSID();
                Collection certCollection = certs.getMatches(signerId);
                Iterator certIt = certCollection.iterator();
                // Only the first certificate matching the signer id is used.
                X509CertificateHolder cert = (X509CertificateHolder) certIt.next();
                // 如果是市面常规的pkcs7
                if (signedContentTypeOid.equals(CMSObjectIdentifiers.data.getId())) {
                    signCert = CertificateConverter.fromBinary(cert.getEncoded());
                    byte[] signature = signer.getSignature();
                    // 获取到经验证具备一致性的摘要
                    byte[] digest = null, hash = null;
                    // This local shadows the field and holds the bytes the signature covers: the
                    // DER signed attributes when present, otherwise the content.
                    byte[] plainData = null;

                    // 如果有独立签名属性
                    if (null != signer.getSignedAttributes()) {
                        plainData = signer.getEncodedSignedAttributes();
                        // 找到签名属性中的摘要属性
                        Attribute attribute = signer.getSignedAttributes()
                                .get(PKCSObjectIdentifiers.pkcs_9_at_messageDigest);
                        ASN1Set asn1Set = attribute.getAttrValues();
                        // The first value of the messageDigest attribute is the hash the signer
                        // claims for the content.
                        hash = ((DEROctetString) asn1Set.getObjectAt(0)).getOctets();
                        String digestOID = signer.getDigestAlgorithmID().getAlgorithm().getId();

                        // Only the two RSA digest OIDs pass this check, and it runs only when
                        // signed attributes exist.
                        if (!"1.3.14.3.2.26".equals(digestOID) && //
                                !"2.16.840.1.101.3.4.2.1".equals(digestOID)) {
                            throw new SignatureException("unsupported digest algorithm:"
                                    + signer.getDigestAlgorithmID().getAlgorithm().getId() + " in RSA P7");
                        }

                        // Recomputed over the signed content from prop, which is the embedded data
                        // or the detached data depending on mode.
                        digest = makeDigest((byte[]) prop.getContent(),
                                signer.getDigestAlgorithmID().getAlgorithm().getId());

                        // 摘要不一致则验签失败
                        if (!Arrays.equals(hash, digest)) {
                            // A digest mismatch returns false at once, without checking the
                            // remaining signers.
                            return false;
                        }
                    }
                    else {
                        plainData = this.plainData;
                    }

                    // The RSA algorithm name comes from the signer's digest OID, e.g. the SHA-256
                    // OID maps to SHA256withRSA.
                    boolean b = verifyRSASignature(getRSASignatureAlgorithm(signer.getDigestAlgOID()), signature,
                            plainData, signCert);

                    if (b) {
                        successCount++;
                    }
                }
                else { // 如果是自定义的SM2 PKCS7
                    signCert = CertificateConverter.fromBinary(cert.toASN1Structure().getEncoded());
                    byte[] signature = signer.getSignature();
                    // 获取到经验证具备一致性的摘要
                    byte[] digest = null, hash = null;
                    byte[] plainData = null;

                    // 如果有独立签名属性
                    if (null != signer.getSignedAttributes()) {
                        plainData = signer.getEncodedSignedAttributes();
                        // 找到签名属性中的摘要属性
                        Attribute attribute = signer.getSignedAttributes()
                                .get(PKCSObjectIdentifiers.pkcs_9_at_messageDigest);
                        ASN1Set asn1Set = attribute.getAttrValues();
                        hash = ((DEROctetString) asn1Set.getObjectAt(0)).getOctets();

                        // The SM2 path requires the SM3 digest OID; the SignatureException thrown
                        // here is wrapped again by the catch below.
                        if (!"1.2.156.10197.1.401".equals(signer.getDigestAlgorithmID().getAlgorithm().getId())) {
                            throw new SignatureException("invalid digest algorithm:"
                                    + signer.getDigestAlgorithmID().getAlgorithm().getId() + " in SM2 Q7");
                        }

                        digest = makeSM3DigestWithoutPublicKey((byte[]) prop.getContent());

                        // 摘要不一致则验签失败
                        if (!Arrays.equals(hash, digest)) {
                            return false;
                        }
                    }
                    else {
                        plainData = this.plainData;
                    }

                    // The project's SM2Signature checks the signed attributes or content against
                    // the public key of the signer certificate.
                    SM2Signature sig = new SM2Signature();
                    sig.initVerify(signCert);
                    sig.update(plainData);

                    boolean b = sig.verify(signature);
                    if (b) {
                        successCount++;
                    }

                }

            }
            // 如果验签结果集非空且数目与验签成功数目一致
            return !c.isEmpty() && successCount == c.size();
        } catch (Exception e) {
            // All exceptions, including the SignatureExceptions thrown above, are wrapped with
            // this message and the original exception as cause.
            throw new SignatureException("验证PKCS7签名异常. cause: " + e.getMessage(), e);
        } finally {
            if (bao != null) {
                try {
                    bao.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

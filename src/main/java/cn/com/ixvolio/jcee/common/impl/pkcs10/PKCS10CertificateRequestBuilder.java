/*
 * Assembles PKCS#10 certification requests for RSA or SM2 keys. Each path builds a
 * CertificationRequestInfo from the subject name, a SubjectPublicKeyInfo and an optional
 * extensionRequest attribute made by buildExtension. It then signs that info's DER encoding and
 * wraps info, algorithm identifier and signature bits into a CertificationRequest; the
 * PKCS10CertificationRequest methods only wrap that result. SM2 keys are re-expressed as
 * SM2BCPublicKey from their EC point Q and signed through SparkSignature with ECDSASM2withSM3. RSA
 * keys keep their own encoding and are signed by a JCA Signature or a supplied ContentSigner.
 */
package cn.com.ixvolio.jcee.common.impl.pkcs10;

import cn.com.ixvolio.jcee.common.impl.SparkSignature;
import cn.com.ixvolio.jcee.common.impl.identifier.SparkAlgorithmIdentifier;
import cn.com.ixvolio.jcee.common.impl.key.SM2BCPublicKey;

import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.List;

import org.spongycastle.asn1.ASN1EncodableVector;
import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.ASN1Set;
import org.spongycastle.asn1.DERBitString;
import org.spongycastle.asn1.DERNull;
import org.spongycastle.asn1.DERSet;
import org.spongycastle.asn1.pkcs.Attribute;
import org.spongycastle.asn1.pkcs.CertificationRequest;
import org.spongycastle.asn1.pkcs.CertificationRequestInfo;
import org.spongycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.asn1.x509.Extension;
import org.spongycastle.asn1.x509.Extensions;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;
import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.spongycastle.jce.interfaces.ECPrivateKey;
import org.spongycastle.jce.interfaces.ECPublicKey;
import org.spongycastle.operator.ContentSigner;
import org.spongycastle.pkcs.PKCS10CertificationRequest;

public class PKCS10CertificateRequestBuilder {
    /**
     * Signs an already built request info with SM2. The signer gets the private key and, at sign
     * time, an SM2BCPublicKey made from publicKey's point Q. The info is used unchanged, so its
     * key must already match this key pair.
     */
    public static CertificationRequest buildCertificationRequest(CertificationRequestInfo certificationRequestInfo,
                                                                 ECPublicKey publicKey, ECPrivateKey privateKey) throws
            InvalidKeyException, SignatureException {
        try {
            // pkcs10 签名是 sm2 的
            SparkSignature signature = SparkSignature.getInstance("ECDSASM2withSM3");
            signature.initSign(privateKey);
            // 请求信息内容
            signature.update(certificationRequestInfo.getEncoded());

            byte[] signedData = signature.sign(new SM2BCPublicKey(publicKey.getQ()));

            return new CertificationRequest(certificationRequestInfo,
                    SparkAlgorithmIdentifier.SM3_WITH_SM2_ENCRYPTION_ALGORITHM, new DERBitString(signedData));
        } catch (Exception ex) {
            // Prints the trace, then rethrows only the message text in an unchecked
            // SecurityException without chaining the cause. The declared checked exceptions
            // therefore never escape.
            ex.printStackTrace();
            throw new SecurityException("failed to build certification request. " + "" +
                    "" + ex.getMessage());
        }
    }

    /**
     * Request info for an SM2 key with no attributes. The SPKI pairs the SM2 public key algorithm
     * identifier with the SM2BCPublicKey encoding, not with the input key's own encoding.
     */
    public static CertificationRequestInfo buildCertificationRequestInfo(X500Name x500Name, BCECPublicKey publicKey) {
        // 公钥
        SM2BCPublicKey buildPublicKey = new SM2BCPublicKey(publicKey.getQ());
        buildPublicKey.getEncoded();
        SubjectPublicKeyInfo SPKI = new SubjectPublicKeyInfo(SparkAlgorithmIdentifier.SM2_PUBLIC_KEY_ALGORITHM,
                buildPublicKey.getEncoded()) ;

        return new CertificationRequestInfo(x500Name, SPKI, null);
    }

    /**
     * 构造Extension信息
     *
     * @param  extensionList 扩展列表
     * @return 扩展请求属性集合，列表为空时返回null
     */
    private static ASN1Set buildExtension(final List<Extension> extensionList) {
        // All extensions go into one extensionRequest attribute, in list order. A list of two
        // extensions gives a set holding one Attribute whose value is an Extensions of two
        // entries. A null or empty list yields null, which callers pass straight into
        // CertificationRequestInfo.
        DERSet extension=null;
        // 扩展信息
        if (extensionList != null && extensionList.size() > 0) {
            Extension[] extArray = new Extension[extensionList.size()];
            extensionList.toArray(extArray);
            Attribute attribute = new Attribute(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest,
                    new DERSet(new Extensions(extArray)));
            ASN1EncodableVector vector = new ASN1EncodableVector();
            vector.add(attribute);
            extension = new DERSet(vector);
        }
            return extension;
    }

    /**
     * 构建标准证书请求
     *
     * @param x500Name 主题名
     * @param publicKey 公钥
     * @param privateKey 私钥
     * @return 证书请求
     * @throws SignatureException 签名异常
     * @throws InvalidKeyException 私钥无效异常
     */
    public static PKCS10CertificationRequest buildPKCS10CertificationRequest(X500Name x500Name, BCECPublicKey publicKey, ECPrivateKey privateKey)
            throws SignatureException, InvalidKeyException {
        // SM2-only path without extensions: the BCECPublicKey feeds both the SPKI and, through its
        // Q, the signer.
        CertificationRequestInfo certificationRequestInfo = buildCertificationRequestInfo(x500Name, publicKey);
        return new PKCS10CertificationRequest(buildCertificationRequest(certificationRequestInfo, publicKey, privateKey));
    }

    /**
     * 构造PKCS10证书请求
     *
     * @param x500Name 主题名
     * @param publicKey 公钥
     * @param privateKey 私钥
     * @return 证书请求
     * @throws SignatureException 签名异常
     * @throws InvalidKeyException 私钥无效异常
     */
    public static PKCS10CertificationRequest buildPKCS10CertificationRequest(X500Name x500Name, PublicKey publicKey,
                                                                             PrivateKey privateKey) throws InvalidKeyException, SignatureException {
        // Goes through the general PublicKey/PrivateKey path, so the key's algorithm name picks
        // RSA or SM2 and no extensions are added.
        return new PKCS10CertificationRequest(buildCertificationRequest(x500Name, publicKey, privateKey));
    }

    /**
     * 根据主题名 公钥 私钥构建证书请求
     *
     * @param x500Name 主题名
     * @param publicKey 公钥
     * @param privateKey 私钥
     * @return 证书请求
     * @throws InvalidKeyException 私钥不合法异常
     * @throws SignatureException 签名异常
     */
    public static CertificationRequest buildCertificationRequest(X500Name x500Name, PublicKey publicKey, PrivateKey privateKey)
            throws InvalidKeyException, SignatureException {
        // A null list makes buildExtension return null, so the request carries no attributes.
        return buildCertificationRequest(x500Name,null, publicKey, privateKey);
    }

    /**
     * 构建 CertificationRequest
     *
     * @return CertificationRequest
     */
    public static CertificationRequest buildCertificationRequest(X500Name x500Name, final List<Extension> extensionList,
                                                                 PublicKey publicKey, ContentSigner signer) {
        // Signing is left to the caller's ContentSigner. The encoded info is written to its output
        // stream once, and then its signature is read.
        ASN1Set extension = buildExtension(extensionList);
        CertificationRequestInfo requestInfo = null;
        try {
            // Only a key whose algorithm name is RSA, in any case, takes this branch. Every other
            // key is treated as SM2 and must be an SM2BCPublicKey or a BCECPublicKey, otherwise
            // the cast fails and surfaces as SecurityException.
            if (publicKey.getAlgorithm().equalsIgnoreCase("RSA")) {
                SubjectPublicKeyInfo spki = SubjectPublicKeyInfo.getInstance(publicKey.getEncoded());
                requestInfo = new CertificationRequestInfo(x500Name, spki, extension);

                signer.getOutputStream().write(requestInfo.getEncoded());
                byte[] signature = signer.getSignature();
                // This algorithm identifier is a fixed OID with NULL parameters and is not taken
                // from the signer, so the signer has to produce a signature of that algorithm.
                return new CertificationRequest(requestInfo,
                        new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.5"), DERNull.INSTANCE),
                        new DERBitString(signature));
                        }
            else {
                SM2BCPublicKey buildPublicKey = null;
                // An SM2BCPublicKey is reused as is; a BCECPublicKey is converted through its
                // point Q, so the SPKI carries the SM2 algorithm identifier.
                if (publicKey instanceof SM2BCPublicKey) {
                    buildPublicKey = (SM2BCPublicKey)publicKey;
                }else {
                    buildPublicKey = new SM2BCPublicKey(((BCECPublicKey) (publicKey)).getQ());
                }
                SubjectPublicKeyInfo SPKI = new SubjectPublicKeyInfo(SparkAlgorithmIdentifier.SM2_PUBLIC_KEY_ALGORITHM,
                        buildPublicKey.getEncoded()) ;

                requestInfo = new CertificationRequestInfo(x500Name, SPKI, extension);
                signer.getOutputStream().write(requestInfo.getEncoded());
                byte[] signature = signer.getSignature();
                return new CertificationRequest(requestInfo, SparkAlgorithmIdentifier.SM3_WITH_SM2_ENCRYPTION_ALGORITHM,
                        new DERBitString(signature));
            }

        } catch (Exception ex) {
            // Failures, including I/O errors from the signer's stream, become SecurityException
            // carrying only the message text.
            throw new SecurityException("failed to build certification request. " + "" +
                    "" + ex.getMessage());
        }
    }

    /**
     * 构建 CertificationRequest
     *
     * @param x500Name 主题名
     * @param extensionList 证书请求扩展信息
     * @return CertificationRequest
     */
    public static CertificationRequest buildCertificationRequest(X500Name x500Name, final List<Extension> extensionList,
                                                                  PublicKey publicKey, PrivateKey privateKey)
            throws InvalidKeyException, SignatureException {
        // Same layout as the ContentSigner overload, but it signs with the given private key: RSA
        // through JCA SHA1WITHRSA, and SM2 through SparkSignature given the rebuilt public key.
        CertificationRequestInfo requestInfo = null;
        ASN1Set extension = buildExtension(extensionList);

        try {
            if (publicKey.getAlgorithm().equalsIgnoreCase("RSA")) {
                SubjectPublicKeyInfo spki = SubjectPublicKeyInfo.getInstance(publicKey.getEncoded());
                requestInfo = new CertificationRequestInfo(x500Name, spki, extension);

                Signature signature = Signature.getInstance("SHA1WITHRSA");
                signature.initSign(privateKey);
                signature.update(requestInfo.getEncoded());
                byte[] signedData = signature.sign();
                return new CertificationRequest(requestInfo,
                        new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.5"), DERNull.INSTANCE),
                        new DERBitString(signedData));
            } else {
                SM2BCPublicKey buildPublicKey = null;
                // Unlike the ContentSigner overload, this always casts to BCECPublicKey, so a
                // non-RSA key of any other class fails here and surfaces as SecurityException.
                buildPublicKey = new SM2BCPublicKey(((BCECPublicKey) (publicKey)).getQ());
                SubjectPublicKeyInfo SPKI = new SubjectPublicKeyInfo(SparkAlgorithmIdentifier.SM2_PUBLIC_KEY_ALGORITHM,
                        buildPublicKey.getEncoded()) ;

                requestInfo = new CertificationRequestInfo(x500Name, SPKI, extension);
                // pkcs10 签名是 sm2 的
                SparkSignature signature = SparkSignature.getInstance("ECDSASM2withSM3");
                signature.initSign(privateKey);
                // 请求信息内容
                signature.update(requestInfo.getEncoded());
                // The signer receives the same SM2BCPublicKey object that was encoded into the
                // SPKI.
                byte[] signedData = signature.sign(buildPublicKey);

                return new CertificationRequest(requestInfo,
                        SparkAlgorithmIdentifier.SM3_WITH_SM2_ENCRYPTION_ALGORITHM, new DERBitString(signedData));
            }
        } catch (Exception ex) {
            // As in the other overloads, the cause is dropped and only its message is kept.
            throw new SecurityException("failed to build certification request. " + "" +
                    "" + ex.getMessage());
        }
    }
}

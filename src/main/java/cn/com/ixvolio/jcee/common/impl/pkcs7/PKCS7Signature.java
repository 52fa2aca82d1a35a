/*
 * Builds and checks PKCS#7/CMS signed-data messages, choosing the algorithms from the signer
 * certificate's public-key algorithm. RSA keys get SHA-1 with RSA; any other key gets SM3 digests,
 * SM2 signing through SparkSignature, and content-type OIDs under 1.2.156.10197. Callers first set
 * shared state: addSigner sets the certificate, initSign sets the private key and update sets the
 * content. They then call sign, pkcs7Sign or verify, which all read the same signCert, privateKey,
 * tobeSignedData and certChain fields. For non-RSA signing, buildSignerInfo hashes the content
 * into signed attributes and signs their DER encoding, then buildCMSSignedData wraps the result
 * with the chain and optional content; verify decodes Base64 input and checks each signer,
 * overwriting signCert along the way.
 */
package cn.com.ixvolio.jcee.common.impl.pkcs7;

import cn.com.ixvolio.jcee.common.impl.SparkSignature;
import cn.com.ixvolio.jcee.common.impl.utils.CertificateConverter;
import cn.com.ixvolio.jcee.exception.JCEEException;

import e.a.a.a.c.b;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;

import org.spongycastle.asn1.ASN1EncodableVector;
import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.ASN1OctetString;
import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.ASN1Set;
import org.spongycastle.asn1.ASN1UTCTime;
import org.spongycastle.asn1.BEROctetString;
import org.spongycastle.asn1.BERSet;
import org.spongycastle.asn1.DERNull;
import org.spongycastle.asn1.DEROctetString;
import org.spongycastle.asn1.DEROutputStream;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.asn1.DERSet;
import org.spongycastle.asn1.cms.AttributeTable;
import org.spongycastle.asn1.cms.CMSObjectIdentifiers;
import org.spongycastle.asn1.cms.ContentInfo;
import org.spongycastle.asn1.cms.IssuerAndSerialNumber;
import org.spongycastle.asn1.cms.SignedData;
import org.spongycastle.asn1.cms.SignerIdentifier;
import org.spongycastle.asn1.cms.SignerInfo;
import org.spongycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.cert.X509CertificateHolder;
import org.spongycastle.cert.jcajce.JcaCertStore;
import org.spongycastle.cert.jcajce.JcaX509CertificateHolder;
import org.spongycastle.cms.CMSException;
import org.spongycastle.cms.CMSProcessable;
import org.spongycastle.cms.CMSProcessableByteArray;
import org.spongycastle.cms.CMSSignedData;
import org.spongycastle.cms.CMSSignedDataStreamGenerator;
import org.spongycastle.cms.SignerInformation;
import org.spongycastle.cms.SignerInformationStore;
import org.spongycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.spongycastle.crypto.digests.SM3Digest;
import org.spongycastle.jce.interfaces.ECPublicKey;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.operator.ContentSigner;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;
import org.spongycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.spongycastle.util.Store;
import org.spongycastle.util.encoders.Base64;

/**
 * Holds one signer's certificate and key plus the content and certificate chain; every field is
 * shared by signing and verification, so one instance carries the results of earlier calls into
 * later ones.
 */
public class PKCS7Signature {

    private X509Certificate signCert;

    private PrivateKey privateKey;

    /**
     * Content set by update and hashed or embedded by the signing methods; verify in attached mode
     * replaces it with the content taken from the message.
     */
    private byte[] tobeSignedData;

    /**
     * Certificates written into the signed message; addSigner appends the signer certificate here
     * too, so calling addSigner twice keeps both certificates while only the last becomes
     * signCert.
     */
    private List<X509Certificate> certChain;

    public PKCS7Signature() {
        // Registers the SpongyCastle provider at position 1 so later getInstance lookups for
        // Cipher, Signature and MessageDigest try it first; if a provider of that name is already
        // installed the call leaves it where it is.
        Security.insertProviderAt(new BouncyCastleProvider(), 1);
        certChain = new ArrayList<X509Certificate>();
    }

    /**
     * Returns three signed attributes, each a SEQUENCE of attribute OID and a one-element SET:
     * content type, signing time and message digest of bytes under digestAlgId. The time is read
     * at every call, so two signatures over the same content differ.
     */
    private ASN1EncodableVector buildAuthenticatedAttributes(byte[] bytes, AlgorithmIdentifier digestAlgId) {

        ASN1EncodableVector signedAttributes = new ASN1EncodableVector();

        {
            // build content type attribute
            ASN1EncodableVector attributeValues = new ASN1EncodableVector();
            attributeValues.add(PKCSObjectIdentifiers.pkcs_9_at_contentType);

            ASN1EncodableVector attrValues = new ASN1EncodableVector();
            // The content type is always PKCS#7 data here, even for SM2 signers whose outer
            // content type is a different OID.
            attrValues.add(PKCSObjectIdentifiers.data);
            attributeValues.add(new DERSet(attrValues));

            signedAttributes.add(new DERSequence(attributeValues));
        }

        {
            // build time attribute
            ASN1EncodableVector attributeValues = new ASN1EncodableVector();
            attributeValues.add(PKCSObjectIdentifiers.pkcs_9_at_signingTime);

            ASN1EncodableVector attrValues = new ASN1EncodableVector();
            // Current time encoded as UTCTime, the value the verifier sees as signing time.
            attrValues.add(new ASN1UTCTime(new Date()));

            attributeValues.add(new DERSet(attrValues));
            signedAttributes.add(new DERSequence(attributeValues));
        }

        {
            // build digest attribute
            ASN1EncodableVector attributeValues = new ASN1EncodableVector();
            attributeValues.add(PKCSObjectIdentifiers.pkcs_9_at_messageDigest);

            ASN1EncodableVector attrValues = new ASN1EncodableVector();
            // makeDigest accepts only the SHA-1, SHA-256 and SM3 OIDs and throws
            // InvalidParameterException for others; for the SM3 OID, null bytes also throw.
            byte[] digest = makeDigest(bytes, digestAlgId.getAlgorithm().getId());
            attrValues.add(new DEROctetString(digest));

            attributeValues.add(new DERSet(attrValues));
            signedAttributes.add(new DERSequence(attributeValues));
        }

        return signedAttributes;
    }

    /**
     * Builds a SignerInfo from signCert, privateKey and tobeSignedData, all of which must already
     * be set, naming the signer by issuer and serial number. The signature covers the DER encoding
     * of the attribute SET, not the content, which is bound in only through the message-digest
     * attribute. Any failure, including a null field, surfaces as SignatureException with the
     * cause kept.
     */
    private SignerInfo buildSignerInfo() throws SignatureException {

        try {
            X509CertificateHolder x509CertificateHolder = new JcaX509CertificateHolder(signCert);

            IssuerAndSerialNumber issuerAndSerialNumber = new IssuerAndSerialNumber(
                x509CertificateHolder.toASN1Structure());

            SignerIdentifier sid = new SignerIdentifier(issuerAndSerialNumber);

            AlgorithmIdentifier digestAlgId = null;

            // The comparison is exact and case-sensitive, so only the string RSA selects the RSA
            // branch; any other name, for example EC, falls to the SM2 branch.
            String certType = getSignerCert().getPublicKey().getAlgorithm();
            if (certType.equals("RSA")) {
                digestAlgId = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.3.14.3.2.26"),
                    DERNull.INSTANCE);
            } else {
                digestAlgId = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.401"),
                    DERNull.INSTANCE);
            }

            // The same encoded SET bytes are both signed below and stored in the SignerInfo, so
            // the verifier re-encodes exactly what was signed.
            DERSet authenticatedAttributes = new DERSet(buildAuthenticatedAttributes(tobeSignedData, digestAlgId));

            AlgorithmIdentifier signatureAlgId = null;
            if (certType.equals("RSA")) {
                signatureAlgId = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha1WithRSAEncryption,
                    DERNull.INSTANCE);
            } else {
                // Non-RSA signers get the 1.2.156.10197.1.301.1 signature identifier paired with
                // the SM3 digest identifier chosen above.
                signatureAlgId = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.301.1"),
                    DERNull.INSTANCE);
            }

            byte[] signature = null;

            if (certType.equals("RSA")) {
                Signature sigEngine;
                sigEngine = Signature.getInstance("SHA1WITHRSA");
                sigEngine.initSign(privateKey);
                sigEngine.update(authenticatedAttributes.getEncoded());
                signature = sigEngine.sign();
            } else {
                SparkSignature sigEngine;
                sigEngine = SparkSignature.getInstance("ECDSASM2withSM3");
                sigEngine.initSign(privateKey);
                sigEngine.update(authenticatedAttributes.getEncoded());
                // SparkSignature.sign takes the signer's public key as an argument, and the
                // certificate key is cast to the SpongyCastle ECPublicKey interface; a key that
                // does not implement it throws ClassCastException, wrapped below.
                signature = sigEngine.sign((ECPublicKey) signCert.getPublicKey());
            }
            ASN1OctetString encryptedDigest = new DEROctetString(signature);

            // The final null leaves unsigned attributes absent.
            return new SignerInfo(sid, digestAlgId, authenticatedAttributes, signatureAlgId, encryptedDigest, null);

        } catch (Exception e) {
            throw new SignatureException("failed to build signer info", e);
        }
    }

    /**
     * Maps the SHA-1 OID to SHA1withRSA and the SHA-256 OID to SHA256withRSA; any other OID string
     * comes back unchanged.
     */
    private String getRSASignatureAlgorithm(String hashOID) {
        String hashAlgName = hashOID;
        if ("1.3.14.3.2.26".equals(hashOID)) {
            hashAlgName = "SHA1withRSA";
        } else if ("2.16.840.1.101.3.4.2.1".equals(hashOID)) {
            hashAlgName = "SHA256withRSA";
        }
        return hashAlgName;
    }

    /**
     * Verifies RSA by decrypting the signature with the certificate's public key under PKCS#1
     * padding instead of using Signature, then comparing the recovered bytes with b.b's result for
     * content and an algorithm name. The recovered length picks the case: 16 passes MD5, 20 passes
     * SHA1, and 35 or 51 are parsed as a DigestInfo. Any exception, including an unsupported
     * length, is rethrown as JCEEException keeping only the message.
     */
    private boolean innerRSAVerify(byte[] signature, byte[] content, X509Certificate certificate)
                                                                                                 throws JCEEException {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, certificate);
            byte[] decryptedDigestInfo = cipher.doFinal(signature);

            byte[] doDigest = null;

            // the length of the decrypted block tells whether it is a bare digest or a DigestInfo
            switch (decryptedDigestInfo.length) {
                case 16:
                    doDigest = b.b(content, "MD5");
                    break;
                case 20:
                    doDigest = b.b(content, "SHA1");
                    break;
                // A DigestInfo is a header plus the digest: 15 + 20 bytes = 35 for SHA-1, 19 + 32
                // = 51 for SHA-256.
                case 35:
                case 51:
                    ASN1Sequence digestInfo = ASN1Sequence.getInstance(decryptedDigestInfo);
                    ASN1Sequence digestAlgId = (ASN1Sequence) digestInfo.getObjectAt(0);
                    String hashAlg = ((ASN1ObjectIdentifier) digestAlgId.getObjectAt(0)).getId();
                    ASN1OctetString digest = (DEROctetString) digestInfo.getObjectAt(1);

                    // From here only the inner digest bytes are compared, and the OID string
                    // itself, such as 2.16.840.1.101.3.4.2.1, is passed as the algorithm name.
                    decryptedDigestInfo = digest.getOctets();
                    doDigest = b.b(content, hashAlg);
                    break;
                default:
                    throw new JCEEException("signature with length " + decryptedDigestInfo.length
                                            + " is not supported.");
            }
            // Arrays.equals returns false rather than throwing when lengths differ or either side
            // is null.
            return Arrays.equals(doDigest, decryptedDigestInfo);
        } catch (Exception e) {
            throw new JCEEException("Inner RSA verify failed. cause:" + e.getMessage());
        }
    }

    /**
     * Plain JCA verification with the named algorithm and the certificate's public key; any
     * failure becomes JCEEException carrying only the message.
     */
    private boolean innerSignatureVerify(byte[] signature, byte[] content, X509Certificate certificate, String algorithm)
                                                                                                                         throws JCEEException {
        try {
            Signature signatureVerifier = Signature.getInstance(algorithm);
            signatureVerifier.initVerify(certificate);
            signatureVerifier.update(content);
            return signatureVerifier.verify(signature);
        } catch (Exception e) {
            throw new JCEEException("Inner RSA Signature verify failed. cause:" + e.getMessage());
        }
    }

    /**
     * Hashes data by OID. SHA-1 and SHA-256 go through MessageDigest, looked up by the OID string;
     * the SM3 OID goes through SM3Digest; anything else throws InvalidParameterException.
     */
    private byte[] makeDigest(byte[] tobeSignedData, String algorithmOid) {

        byte[] digest = null;

        if (algorithmOid.equals("1.3.14.3.2.26") || algorithmOid.equals("2.16.840.1.101.3.4.2.1")) {
            MessageDigest messageDigest;
            try {
                messageDigest = MessageDigest.getInstance(algorithmOid);
                messageDigest.update(tobeSignedData);
                digest = messageDigest.digest();
            } catch (NoSuchAlgorithmException e) {
                // If the MessageDigest lookup fails, the trace is printed and the method returns
                // null.
                e.printStackTrace();
            }
        } else if (algorithmOid.equals("1.2.156.10197.1.401")) {
            digest = makeSM3DigestWithoutPublicKey(tobeSignedData);
        } else {
            throw new InvalidParameterException("invalid digest algorithm: " + algorithmOid);
        }

        return digest;
    }

    /**
     * Computes a 32-byte SM3 hash over the input bytes alone, with no key-dependent data mixed in;
     * null input throws InvalidParameterException.
     */
    private byte[] makeSM3DigestWithoutPublicKey(byte[] tobeSignedData2) {
        if (tobeSignedData2 == null) {
            throw new InvalidParameterException("data to be verified must be set first");
        }
        SM3Digest sm3Digest = new SM3Digest();
        sm3Digest.update(tobeSignedData2, 0, tobeSignedData2.length);

        // SM3 output is 32 bytes, so doFinal at offset 0 fills this buffer exactly.
        byte[] digest = new byte[32];
        sm3Digest.doFinal(digest, 0);

        return digest;
    }

    /**
     * Appends to, rather than replaces, the chain; a null list is ignored and duplicates are kept.
     */
    public void addCertificates(List<X509Certificate> certChain) {
        if (certChain != null) {
            this.certChain.addAll(certChain);
        }
    }

    /**
     * Sets the signing certificate and also adds it to certChain so it is embedded in the message;
     * null is ignored and leaves any earlier signer in place.
     */
    public void addSigner(X509Certificate signerCert) {
        if (signerCert != null) {
            signCert = signerCert;
            certChain.add(signerCert);
        }
    }

    /**
     * Attached form: tobeSignedData is embedded as the content.
     */
    public CMSSignedData buildCMSSignedData(SignerInfo signerInfo) throws SignatureException,
                                                                  CertificateEncodingException {
        return buildCMSSignedData(signerInfo, true);
    }

    public byte[] getPrimaryContent() {
        return tobeSignedData;
    }

    public X509Certificate getSignerCert() {
        return signCert;
    }

    /**
     * Only stores the key; nothing is checked until a sign method runs.
     */
    public void initSign(PrivateKey privateKey) {
        this.privateKey = privateKey;
    }

    /**
     * Always uses the hand-built SignerInfo, so an RSA signer gets SHA-1 attributes from
     * buildSignerInfo here, unlike sign, which uses the streaming generator for RSA.
     */
    public CMSSignedData pkcs7Sign() throws SignatureException, CertificateEncodingException {
        SignerInfo signerInfo = buildSignerInfo();
        return buildCMSSignedData(signerInfo, true);
    }

    public byte[] sign() throws SignatureException {
        return sign(true);
    }

    /**
     * Keeps a reference to the caller's array, so later changes to that array change what is
     * signed.
     */
    public void update(byte[] tobeSignedData) {
        this.tobeSignedData = tobeSignedData;
    }

    /**
     * Treats the signature as attached, reading the content from the message.
     */
    public boolean verify(String signature) throws SignatureException {
        return verify(signature, true);
    }

    public CMSSignedData buildCMSSignedData(SignerInfo signerInfo, boolean attached) throws SignatureException,
                                                                                    CertificateEncodingException {
        // With attached false, null is passed as the content, giving a detached signature.
        return buildCMSSignedData(attached ? tobeSignedData : null, signerInfo, certChain);
    }

    /**
     * Both signCert and privateKey must be set; otherwise NullPointerException is thrown before
     * the try, so it is not wrapped. For RSA the streaming generator builds its own attributes and
     * SHA1withRSA signature; for other keys the structure is built by hand. Returns the encoded
     * message; failures become SignatureException with the cause kept.
     */
    public byte[] sign(boolean attached) throws SignatureException {
        if (signCert == null || privateKey == null) {
            throw new NullPointerException("signer cert or private key is null");
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            String certAlg = getSignerCert().getPublicKey().getAlgorithm();
            if (certAlg.equals("RSA")) {
                CMSSignedDataStreamGenerator gen = new CMSSignedDataStreamGenerator();
                JcaCertStore jcaCertStore = new JcaCertStore(certChain);
                gen.addCertificates(jcaCertStore);

                ContentSigner sha1Signer = new JcaContentSignerBuilder("SHA1withRSA").build(privateKey);
                JcaSignerInfoGeneratorBuilder jcaSignerInfoGeneratorBuilder = new JcaSignerInfoGeneratorBuilder(
                    new JcaDigestCalculatorProviderBuilder().setProvider("SC").build());
                gen.addSignerInfoGenerator(jcaSignerInfoGeneratorBuilder.build(sha1Signer, signCert));
                // attached decides whether the content is written inside the message; closing the
                // stream returned by open completes the signer info, so the buffer is read only
                // after close.
                OutputStream out = gen.open(byteArrayOutputStream, attached);
                out.write(tobeSignedData);
                out.flush();
                out.close();
                return byteArrayOutputStream.toByteArray();
            } else {
                SignerInfo signerInfo = buildSignerInfo();
                // Non-RSA keys take the hand-built path and return its encoding.
                return buildCMSSignedData(signerInfo, attached).getEncoded();
            }
        } catch (Exception e) {
            throw new SignatureException("sign pkcs7 failed. cause: " + e.getMessage(), e);
        }
    }

    /**
     * Checks a Base64 PKCS#7 signature and returns true only when there is at least one signer and
     * every signer verified. A failed signature skips that signer, while a message-digest mismatch
     * returns false at once. With attached false, update must have supplied the content first; any
     * exception is rethrown as SignatureException.
     */
    public boolean verify(String signature, boolean attached) throws SignatureException {
        boolean isValid = false;

        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            if (!attached) {
                if (tobeSignedData == null) {
                    throw new SignatureException("\u975eAttach\u6a21\u5f0f\u4e0b,\u5fc5\u987b\u5148update\u5f85\u9a8c\u8bc1\u6570\u636e");
                }
            }
            CMSSignedData cmsSignedData;
            // The input is decoded once just to read the content type; CMS data selects the RSA
            // handling below and any other type the SM2 handling, regardless of the certificate
            // key.
            String contentType = new CMSSignedData(Base64.decode(signature)).getSignedContentTypeOID();
            if (contentType.equals(CMSObjectIdentifiers.data.getId())) {
                if (attached) {
                    cmsSignedData = new CMSSignedData(Base64.decode(signature));
                } else {
                    // Detached content is bound to the parsed signature under the matching content
                    // type so getSignedContent returns it.
                    cmsSignedData = new CMSSignedData(new CMSProcessableByteArray(
                        PKCSObjectIdentifiers.data, tobeSignedData), Base64.decode(signature));
                }
            } else {
                if (attached) {
                    cmsSignedData = new CMSSignedData(Base64.decode(signature));
                } else {
                    cmsSignedData = new CMSSignedData(new CMSProcessableByteArray(
                        new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.1"), tobeSignedData),
                        Base64.decode(signature));
                }
            }

            CMSProcessable signedContent = cmsSignedData.getSignedContent();
            if (attached) {
                if (signedContent == null) {
                    throw new IOException("PKCS7\u7b7e\u540d\u4e2d\u6ca1\u6709\u5305\u542b\u7b7e\u540d\u6570\u636e");
                }

                signedContent.write(byteArrayOutputStream);
                // Overwrites the shared field with the embedded content so the no-attribute paths
                // below verify against it.
                tobeSignedData = byteArrayOutputStream.toByteArray();
            }

            Store certStore = cmsSignedData.getCertificates();
            SignerInformationStore signerInformationStore = cmsSignedData.getSignerInfos();
            Collection<SignerInformation> signers = signerInformationStore.getSigners();

            // Counts signers that pass, compared with the total after the loop.
            int verifiedSigners = 0;
            for (SignerInformation signer : signers) {
                // Wraps each signer in the jcee cms SignerInformation type together with the
                // signed content; its SID is used to look up the certificate.
                cn.com.ixvolio.jcee.common.impl.cms.SignerInformation easySigner = cn.com.ixvolio.jcee.common.impl.cms.SignerInformation.getInstance(
                    signer, signedContent);

                Collection<X509CertificateHolder> matchedCert = certStore.getMatches(easySigner.getSID());
                if (contentType.equals(CMSObjectIdentifiers.data.getId())) {
                    // Takes the first matching certificate, which also replaces signCert; if the
                    // store holds none, next throws and the check ends in SignatureException.
                    X509CertificateHolder certHolder = matchedCert.iterator().next();
                    signCert = CertificateConverter.fromBinary(certHolder.getEncoded());
                    byte[] signatureBuffer = easySigner.getSignature();
                    byte[] tobeVerified = null;

                    AttributeTable signedAttributes = easySigner.getSignedAttributes();
                    if (signedAttributes != null) {
                        // With signed attributes, the signature covers their encoding, and the
                        // content is tied in by comparing the message-digest attribute with a
                        // fresh hash.
                        tobeVerified = easySigner.getEncodedSignedAttributes();

                        // 验证消息摘要
                        ASN1Set messageDigestAttributes = signedAttributes.get(
                            PKCSObjectIdentifiers.pkcs_9_at_messageDigest).getAttrValues();
                        ASN1Primitive messageDigestAttributeValue = messageDigestAttributes.getObjectAt(0)
                            .toASN1Primitive();
                        byte[] digest = ((DEROctetString) messageDigestAttributeValue).getOctets();
                        String algOid = easySigner.getDigestAlgorithmID().getAlgorithm().getId();

                        // Only SHA-1 and SHA-256 are accepted on this path; other OIDs throw
                        // SignatureException, which the outer catch wraps again.
                        if ("1.3.14.3.2.26".equals(algOid) || "2.16.840.1.101.3.4.2.1".equals(algOid)) {
                            if (!Arrays.equals(digest, makeDigest((byte[]) signedContent.getContent(), easySigner.getDigestAlgorithmID().getAlgorithm().getId()))) {
                                return false;
                            }
                        } else {

                            throw new SignatureException("unsupported digest algorithm:"
                                                         + easySigner.getDigestAlgorithmID().getAlgorithm().getId()
                                                         + " in RSA P7");
                        }
                    } else {
                        // Without signed attributes, the signature is checked directly over the
                        // content.
                        tobeVerified = tobeSignedData;
                    }

                    getRSASignatureAlgorithm(easySigner.getDigestAlgOID());
                    // A false result skips the increment, so the final count falls short and the
                    // method returns false; an exception inside innerRSAVerify aborts the whole
                    // check instead.
                    if (!innerRSAVerify(signatureBuffer, tobeVerified, signCert)) { // use
                        // self-made
                        // method
                        continue;
                    }
                } else {
                    X509CertificateHolder certHolder = matchedCert.iterator().next();
                    // Same lookup as the RSA branch, encoding the certificate through its ASN.1
                    // structure.
                    signCert = CertificateConverter.fromBinary(certHolder.toASN1Structure().getEncoded());
                    byte[] signatureBuffer = easySigner.getSignature();
                    byte[] tobeVerified = null;

                    AttributeTable signedAttributes = easySigner.getSignedAttributes();
                    if (signedAttributes != null) {
                        tobeVerified = easySigner.getEncodedSignedAttributes();

                        // 验证消息摘要
                        ASN1Set messageDigestAttributes = signedAttributes.get(
                            PKCSObjectIdentifiers.pkcs_9_at_messageDigest).getAttrValues();
                        ASN1Primitive messageDigestAttributeValue = messageDigestAttributes.getObjectAt(0)
                            .toASN1Primitive();
                        byte[] digest = ((DEROctetString) messageDigestAttributeValue).getOctets();
                        // Only the SM3 OID is accepted here, and the digest is recomputed over the
                        // raw content with no key-dependent input.
                        if ("1.2.156.10197.1.401".equals(easySigner.getDigestAlgorithmID().getAlgorithm().getId())) {
                            if (!Arrays.equals(
                                digest,
                                makeSM3DigestWithoutPublicKey((byte[]) signedContent.getContent()))) {
                                return false;
                            }
                        } else {
                            throw new SignatureException("invalid digest algorithm:"
                                                         + easySigner.getDigestAlgorithmID().getAlgorithm().getId()
                                                         + " in SM2 Q7");
                        }
                    } else {
                        tobeVerified = tobeSignedData;
                    }

                    // SparkSignature checks the SM2 signature over the attribute encoding or raw
                    // content chosen above.
                    SparkSignature signatureVerifier = SparkSignature.getInstance("ECDSASM2withSM3");
                    signatureVerifier.initVerify(signCert);
                    signatureVerifier.update(tobeVerified);
                    if (!signatureVerifier.verify(signatureBuffer)) {
                        continue;
                    }

                }
                verifiedSigners++;
            }

            // Zero signers leaves isValid false, and so does any skipped signer: with 3 signers
            // and 2 passing, 2 != 3.
            if (verifiedSigners > 0 && verifiedSigners == signers.size()) {
                isValid = true;
            }

        } catch (Exception e) {
            throw new SignatureException("\u9a8c\u8bc1PKCS7\u7b7e\u540d\u5f02\u5e38. cause: " + e.getMessage(), e);
        } finally {
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isValid;
    }

    /**
     * @param tobeSignedData 待签数据，为 null 时不附带原文
     */
    public CMSSignedData buildCMSSignedData(byte[] tobeSignedData, SignerInfo signerInfo,
                                                   List<X509Certificate> certChain)
                                                                                   throws SignatureException,
                                                                                   CertificateEncodingException {
        // Assembles SignedData by hand from one SignerInfo: its digest algorithm is the only
        // digestAlgorithms entry, certChain is parsed into the certificates set, and no CRLs are
        // written. RSA signers get the CMS data and signedData types; others get the
        // 1.2.156.10197.6.1.4.2.1 and .2.2 OIDs.
        ASN1EncodableVector digestAlgs = new ASN1EncodableVector();
        ASN1EncodableVector signerInfos = new ASN1EncodableVector();

        // Reads signCert, not signerInfo, so addSigner must have been called even when signerInfo
        // comes from elsewhere; a null signCert throws NullPointerException.
        String certType = getSignerCert().getPublicKey().getAlgorithm();
        ContentInfo encapContentInfo = null;
        if (tobeSignedData == null) {
            encapContentInfo = new ContentInfo(certType.equals("RSA") ?
                CMSObjectIdentifiers.data : new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.1"),
                null);
        } else {
            encapContentInfo = new ContentInfo(certType.equals("RSA") ?
                CMSObjectIdentifiers.data : new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.1"),
                new BEROctetString(tobeSignedData));
        }

        digestAlgs.add(signerInfo.getDigestAlgorithm());

        signerInfos.add(signerInfo);

        BERSet certificates = null;
        ASN1Set certrevlist = null;
        // An empty chain leaves certificates null so the field is omitted; an IOException while
        // parsing is printed and also leaves it null, while CertificateEncodingException from
        // getEncoded propagates.
        if (certChain.size() != 0) {
            ASN1EncodableVector derCertChain = new ASN1EncodableVector();
            try {
                for (X509Certificate cert : certChain) {
                    derCertChain.add(ASN1Primitive.fromByteArray(cert.getEncoded()));
                }
                certificates = new BERSet(derCertChain);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        final SignedData sd = new SignedData(new DERSet(digestAlgs), encapContentInfo, certificates, certrevlist,
            new DERSet(signerInfos));

        final ContentInfo contentInfo = new ContentInfo(certType.equals("RSA") ? CMSObjectIdentifiers.signedData
            : new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.2"), sd);

        // Wraps the assembled ContentInfo together with the content array; a CMSException here
        // becomes SignatureException.
        try {
            CMSProcessableByteArray cmsProcessableByteArray = new CMSProcessableByteArray(tobeSignedData);

            return new CMSSignedData(cmsProcessableByteArray, contentInfo);
        } catch (CMSException e) {
            throw new SignatureException("pkcs7 sign failed", e);
        }
    }

    /**
     * Parses the bytes from sign back into CMSSignedData, so both the generator path and the
     * hand-built path return the same type.
     */
    public CMSSignedData pkcs7Sign(boolean attached) throws SignatureException {

        try {
            return new CMSSignedData(sign(attached));
        } catch (CMSException e) {
            throw new SignatureException(e);
        }
    }

    /**
     * Like buildSignerInfo but delegates the signing operation to contentSigner, which receives
     * the DER attribute SET through its output stream. The digest and signature identifiers are
     * still chosen from the certificate key type, not taken from contentSigner.
     */
    public CMSSignedData pkcs7Sign(ContentSigner contentSigner, boolean attached) throws SignatureException,
                                                                                 CertificateEncodingException {
        SignerInfo signerInfo = null;
        try {
            X509CertificateHolder x509CertificateHolder = new JcaX509CertificateHolder(signCert);

            IssuerAndSerialNumber issuerAndSerialNumber = new IssuerAndSerialNumber(
                x509CertificateHolder.toASN1Structure());

            SignerIdentifier sid = new SignerIdentifier(issuerAndSerialNumber);

            AlgorithmIdentifier digestAlgId = null;

            String certType = getSignerCert().getPublicKey().getAlgorithm();
            if (certType.equals("RSA")) {
                digestAlgId = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.3.14.3.2.26"),
                    DERNull.INSTANCE);
            } else {
                digestAlgId = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.401"),
                    DERNull.INSTANCE);
            }

            DERSet authenticatedAttributes = new DERSet(buildAuthenticatedAttributes(tobeSignedData, digestAlgId));

            AlgorithmIdentifier signatureAlgId = null;
            if (certType.equals("RSA")) {
                signatureAlgId = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha1WithRSAEncryption,
                    DERNull.INSTANCE);
            } else {
                signatureAlgId = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.301.1"),
                    DERNull.INSTANCE);
            }

            OutputStream outputStream = contentSigner.getOutputStream();
            DEROutputStream derOutputStream = new DEROutputStream(outputStream);
            derOutputStream.writeObject(authenticatedAttributes);
            outputStream.close();
            // All attribute bytes are written and the stream closed before the signature is
            // requested.
            byte[] signature = contentSigner.getSignature();

            ASN1OctetString encryptedDigest = new DEROctetString(signature);

            signerInfo = new SignerInfo(sid, digestAlgId, authenticatedAttributes, signatureAlgId, encryptedDigest,
                null);

        } catch (Exception e) {
            throw new SignatureException("failed to build signer info", e);
        }

        // Goes through buildCMSSignedData(SignerInfo, boolean), which again reads tobeSignedData,
        // certChain and signCert.
        return buildCMSSignedData(signerInfo, attached);
    }
}

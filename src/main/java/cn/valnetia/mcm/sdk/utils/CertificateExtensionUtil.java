/*
 * Reads identifiers and string values out of X.509 certificate extensions and derives key
 * identifiers from public keys. Key identifier lookups go through
 * getSubjectOrAuthorityKeyIdentifier, which picks an ASN.1 layout from the encoded length. The
 * subject variant falls back to hashing the certificate's public key when that lookup throws. The
 * hash covers the bit string of a SubjectPublicKeyInfo; for SM2 keys this is rebuilt from the
 * key's point by buildSM2SubjectPublicKeyInfo, so both supported SM2 key classes encode a given
 * point the same way. All methods are static and keep no state.
 */
package cn.valnetia.mcm.sdk.utils;

import cn.valnetia.easypki.provider.asymmetric.sm2.SM2BCPublicKey;
import cn.valnetia.easypki.provider.identifier.EPAlgorithmIdentifier;
import cn.valnetia.easypki.security.ec.ECDomainParametersHelper;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.DLSequence;
import org.bouncycastle.asn1.DLTaggedObject;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ECPoint;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;

public class CertificateExtensionUtil {

    /**
     * The text is Base64-decoded by CertificateBuilder. If that returns null, reading the
     * extension in the overload below throws NullPointerException.
     */
    public static byte[] getAuthorityKeyIdentifier(String certificate) throws IOException, CertificateException {
        java.security.cert.X509Certificate x509Certificate = CertificateBuilder.buildCertificate(certificate);
        return getAuthorityKeyIdentifier(x509Certificate);
    }

    public static byte[] getSubjectKeyIdentifier(String certificate) throws IOException, CertificateException {
        X509Certificate x509Certificate = CertificateBuilder.buildCertificate(certificate);
        return getSubjectKeyIdentifier(x509Certificate);
    }

    /**
     * There is no fallback here. A missing extension reaches the caller as IOException, and a
     * layout that matches no case reaches it as a runtime cast exception.
     */
    public static byte[] getAuthorityKeyIdentifier(X509Certificate certificate) throws IOException {
        return getSubjectOrAuthorityKeyIdentifier(certificate, "2.5.29.35");
    }

    /**
     * Catching Exception covers the missing-extension IOException and cast failures alike, so any
     * unreadable subject key identifier is replaced by the SHA-1 value computed from the public
     * key.
     */
    public static byte[] getSubjectKeyIdentifier(X509Certificate certificate) throws IOException {
        try {
            return getSubjectOrAuthorityKeyIdentifier(certificate, "2.5.29.14");
        } catch (Exception e) {
            return CertificateExtensionUtil.getKeyIdentifier(certificate.getPublicKey());
        }
    }

    /**
     * The 20-byte result is the SHA-1 digest of the public key's bit string contents only, not of
     * the whole SubjectPublicKeyInfo, so the algorithm identifier does not change it. Wrapping in
     * DEROctetString and reading getOctets back returns those same 20 bytes. Any failure,
     * including the InvalidKeyException for an unsupported SM2 key class, is rethrown as
     * IOException.
     */
    public static byte[] getKeyIdentifier(PublicKey publicKey) throws IOException {
        try {
            SubjectPublicKeyInfo info = getSubjectPublicKeyInfo(publicKey);
            Digest digest = new SHA1Digest();
            byte[] resBuf = new byte[digest.getDigestSize()];
            byte[] bytes = info.getPublicKeyData().getBytes();
            digest.update(bytes, 0, bytes.length);
            digest.doFinal(resBuf, 0);
            return new DEROctetString(resBuf).getOctets();
        } catch (Exception e) {
            throw new IOException("failed to get subject key identifier", e);
        }
    }

    /**
     * Computes the same digest as the PublicKey overload, for callers that already hold a
     * SubjectPublicKeyInfo.
     */
    public static byte[] getKeyIdentifier(SubjectPublicKeyInfo info) throws IOException {
        try {
            Digest digest = new SHA1Digest();
            byte[] resBuf = new byte[digest.getDigestSize()];
            byte[] bytes = info.getPublicKeyData().getBytes();
            digest.update(bytes, 0, bytes.length);
            digest.doFinal(resBuf, 0);
            return new DEROctetString(resBuf).getOctets();
        } catch (Exception e) {
            throw new IOException("failed to get subject key identifier", e);
        }
    }

    /**
     * Keys whose algorithm name is exactly "SM2" are re-encoded from their point Q, which only
     * SM2BCPublicKey and BCECPublicKey expose here. Every other key is parsed from its X.509
     * encoding. A failure on either path, including an encoding that is not a sequence, becomes
     * InvalidKeyException carrying only the original message.
     */
    public static SubjectPublicKeyInfo getSubjectPublicKeyInfo(PublicKey publicKey) throws InvalidKeyException {
        try {
            SubjectPublicKeyInfo subjectPublicKeyInfo;
            if (publicKey.getAlgorithm().equals("SM2")) {
                ECPoint pubKeyPoint;
                if (publicKey instanceof SM2BCPublicKey) {
                    SM2BCPublicKey jcmPublicKey = (SM2BCPublicKey) publicKey;
                    pubKeyPoint = jcmPublicKey.getQ();
                } else if (publicKey instanceof BCECPublicKey) {
                    BCECPublicKey bcecPublicKey = (BCECPublicKey) publicKey;
                    pubKeyPoint = bcecPublicKey.getQ();
                } else {
                    throw new InvalidKeyException("unsupported sm2 public key: " + publicKey.getClass().getName());
                }
                subjectPublicKeyInfo = buildSM2SubjectPublicKeyInfo(pubKeyPoint);
            } else {
                subjectPublicKeyInfo = SubjectPublicKeyInfo.getInstance(
                        (ASN1Sequence) new ASN1InputStream(publicKey.getEncoded()).readObject());
            }
            return subjectPublicKeyInfo;
        } catch (Exception ex) {
            throw new InvalidKeyException("fail to get subject public key info,cause:" + ex.getMessage());
        }
    }

    /**
     * Only tests presence; the value is not parsed, so true does not mean getIDNumber will return
     * a non-null value.
     */
    public static boolean checkExistIDNumber(X509Certificate certificate) {
        if (null == certificate) {
            return false;
        }
        byte[] extensionValue = certificate.getExtensionValue("1.2.156.10260.4.1.1");
        return null != extensionValue;
    }

    /**
     * The certificate must not be null. The value must parse as an octet string, or a sequence whose
     * second element is an octet string, holding a tagged PrintableString. Null means the extension is absent or does
     * not match this layout; parse errors are only logged.
     */
    public static String getIDNumber(X509Certificate certificate) {
        byte[] extensionBytes = certificate.getExtensionValue("1.2.156.10260.4.1.1");
        if (extensionBytes == null) {
            return null;
        }
        String id = null;
        try {
            ASN1Primitive primitive = ASN1Primitive.fromByteArray(extensionBytes);
            ASN1OctetString obs = primitive instanceof ASN1OctetString ? (ASN1OctetString) primitive
                    : (DEROctetString) ((DLSequence) primitive).getObjectAt(1);
            // Unlike getSocialCreditCode, the inner value here is a tagged object whose content is
            // the PrintableString.
            DLTaggedObject deo = (DLTaggedObject) ASN1Primitive.fromByteArray(obs.getOctets());
            id = ((DERPrintableString) deo.getObject()).getString();
        } catch (Exception e) {
            LogUtils.e("unitid_mcm_sdk", "解析OID：1.2.156.10260.4.1.1异常，错误：" + e.getMessage());
        }
        return id;
    }

    /**
     * Presence only, as in checkExistIDNumber; a null certificate gives false rather than an
     * exception.
     */
    public static boolean checkExistSocialCreditCode(X509Certificate certificate) {
        if (null == certificate) {
            return false;
        }
        byte[] extensionValue = certificate.getExtensionValue("1.2.156.10260.4.1.3");
        return null != extensionValue;
    }

    /**
     * Unlike checkExistSocialCreditCode, the certificate must not be null. The value must be an
     * octet string, or a sequence with one at index 1, whose contents are a bare PrintableString
     * with no tag around it.
     */
    public static String getSocialCreditCode(X509Certificate certificate) {
        byte[] extensionBytes = certificate.getExtensionValue("1.2.156.10260.4.1.3");
        if (extensionBytes == null) {
            return null;
        }
        String id = null;
        try {
            ASN1Primitive primitive = ASN1Primitive.fromByteArray(extensionBytes);
            ASN1OctetString obs = primitive instanceof ASN1OctetString ? (ASN1OctetString) primitive
                    : (DEROctetString) ((DLSequence) primitive).getObjectAt(1);
            DERPrintableString deo = (DERPrintableString) ASN1Primitive.fromByteArray(obs.getOctets());
            id = deo.getString();
        } catch (Exception e) {
            // Parse failures are logged under the same tag as getIDNumber and return null, the
            // same result as a missing extension.
            LogUtils.e("unitid_mcm_sdk", "解析OID：1.2.156.10260.4.1.3异常，错误：" + e.getMessage());
        }
        return id;
    }

    /**
     * Reads the key identifier from the extension, choosing the ASN.1 layout by the encoded length.
     */
    public static byte[] getSubjectOrAuthorityKeyIdentifier(X509Certificate certificate, String extensionOID) throws IOException {
        // A missing extension leaves extValue null and throws IOException.
        byte[] extValue = certificate.getExtensionValue(extensionOID);
        if (extValue == null) throw new IOException("no extension " + extensionOID);
        ASN1OctetString keyIdentifierPrimitive;
        // keyId is the index of the tagged identifier inside a sequence and stays 0 in every case.
        int keyId = 0;
        switch (extValue.length) {
            // 24 bytes = 2-byte outer octet string header + 2-byte inner octet string header +
            // 20-byte identifier.
            case 24:
                ASN1OctetString octetString = (ASN1OctetString) ASN1Primitive.fromByteArray(extValue);
                keyIdentifierPrimitive = (DEROctetString) ASN1Primitive.fromByteArray(octetString.getOctets());
                break;
            // 26 bytes = 2 outer header + 2 sequence header + 2 tag header + 20, so the identifier
            // is the content of the tagged element at index 0 of the sequence.
            case 26:
                ASN1OctetString asn1OctetStringValue = (ASN1OctetString) ASN1Primitive.fromByteArray(extValue);
                DLSequence sequence = (DLSequence) ASN1Primitive.fromByteArray(asn1OctetStringValue.getOctets());
                DERTaggedObject taggedObject = (DERTaggedObject) sequence.getObjectAt(keyId);
                keyIdentifierPrimitive = (DEROctetString) taggedObject.getObject();
                break;
            // 31 bytes: the value is a sequence whose first element takes 5 bytes, with an octet
            // string at index 1 of 2 + 2 + 20 bytes wrapping the identifier; 2 + 5 + 24 = 31.
            case 31:
                DLSequence sequence1 = (DLSequence) ASN1Primitive.fromByteArray(extValue);
                ASN1OctetString octetString1 = (DEROctetString) sequence1.getObjectAt(1);
                ASN1OctetString obj = (DEROctetString) ASN1Primitive.fromByteArray(octetString1.getOctets());
                keyIdentifierPrimitive = obj;
                break;
            // 33 bytes: the same outer sequence as case 31, but the wrapped value is a sequence
            // holding the tagged identifier, which adds 2 more header bytes.
            case 33:
                DLSequence sequence2 = (DLSequence) ASN1Primitive.fromByteArray(extValue);
                ASN1OctetString octetString2 = (DEROctetString) sequence2.getObjectAt(1);
                DLSequence sequence3 = (DLSequence) ASN1Primitive.fromByteArray(octetString2.getOctets());
                DERTaggedObject taggedObject1 = (DERTaggedObject) sequence3.getObjectAt(keyId);
                keyIdentifierPrimitive = (DEROctetString) taggedObject1.getObject();
                break;
            // Any other length is tried first as a sequence holding the tagged identifier, then as
            // an octet string wrapping that sequence or the identifier itself. A second mismatch, or any exception other
            // than ClassCastException, goes to the caller; getSubjectKeyIdentifier turns it into
            // its fallback.
            default: {
                try {
                    DLSequence sequence4 = (DLSequence) ASN1Primitive.fromByteArray(extValue);
                    DERTaggedObject oct = (DERTaggedObject) sequence4.getObjectAt(keyId);
                    keyIdentifierPrimitive = (DEROctetString) oct.getObject();
                } catch (ClassCastException e) {
                    ASN1OctetString octetString3 = (ASN1OctetString) ASN1Primitive.fromByteArray(extValue);
                    ASN1Primitive inner = ASN1Primitive.fromByteArray(octetString3.getOctets());
                    if (inner instanceof ASN1OctetString) {
                        keyIdentifierPrimitive = (ASN1OctetString) inner;
                    } else {
                        DLSequence sequence5 = (DLSequence) inner;
                        DERTaggedObject oct = (DERTaggedObject) sequence5.getObjectAt(keyId);
                        keyIdentifierPrimitive = (DEROctetString) oct.getObject();
                    }
                }
            }
        }
        return keyIdentifierPrimitive.getOctets();
    }

    /**
     * The value inside the outer octet string is wrapped as the only element of a new sequence, so getObjectAt(0) is that
     * value itself. Octet, bit and printable strings are decoded with the platform default
     * charset, and any other type must be a UTF8String. Every failure, including a missing
     * extension, becomes GeneralSecurityException.
     */
    public static String getExtensionString(String extensionOid, X509Certificate cert) throws GeneralSecurityException {
        try {
            byte[] extValue = cert.getExtensionValue(extensionOid);
            ASN1OctetString outer = (ASN1OctetString) ASN1Primitive.fromByteArray(extValue);
            // Because of this wrapping, a value that is itself a sequence is not unpacked:
            // getObjectAt(0) returns the whole inner sequence, which fails the UTF8String cast and
            // ends as GeneralSecurityException.
            DLSequence asn1Sequence = new DLSequence(ASN1Primitive.fromByteArray(outer.getOctets()));
            ASN1Encodable object = asn1Sequence.getObjectAt(0);
            if (object instanceof DEROctetString) {
                DEROctetString obs = (DEROctetString) object;
                return new String(obs.getOctets());

            } else if (object instanceof DERBitString) {
                DERBitString bitString = (DERBitString) object;
                return new String(bitString.getBytes());

            } else if (object instanceof DERPrintableString) {
                DERPrintableString dps = (DERPrintableString) object;
                return new String(dps.getOctets());

            } else {
                DERUTF8String derutf8String = (DERUTF8String) object;
                return derutf8String.getString();
            }
        } catch (Exception e) {
            throw new GeneralSecurityException("fail to get extension string, cause:" + e.getMessage());
        }
    }

    /**
     * The point is rebuilt from its x and y values on the curve from ECDomainParametersHelper
     * before encoding. X9ECPoint with compression false writes the uncompressed form. Its octets
     * become the subject public key bits under the SM2 public key algorithm identifier, and these
     * bits are what getKeyIdentifier hashes.
     */
    private static SubjectPublicKeyInfo buildSM2SubjectPublicKeyInfo(ECPoint pubKeyPoint) {
        ECCurve sm2er = ECDomainParametersHelper.getECCurve();
        ECPoint publicKeySm2 = sm2er.createPoint(pubKeyPoint.getXCoord().toBigInteger(),
                pubKeyPoint.getYCoord().toBigInteger());
        X9ECPoint pubKeyX9 = new X9ECPoint(publicKeySm2, false);
        ASN1OctetString asn1OctetString = (ASN1OctetString) pubKeyX9.toASN1Primitive();
        return new SubjectPublicKeyInfo(EPAlgorithmIdentifier.SM2_PUBLIC_KEY_ALGORITHM,
                asn1OctetString.getOctets());
    }
}

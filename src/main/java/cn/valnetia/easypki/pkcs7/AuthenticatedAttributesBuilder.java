/*
 * Builds the three signed attributes of a PKCS#7 SignerInfo (content type, signing time and
 * message digest) and computes the digest for the message-digest attribute. Each attribute is a
 * SEQUENCE of its PKCS#9 OID and a one-element SET holding the value. The attributes are returned
 * in that fixed order for the caller to wrap. makeDigest dispatches on the digest OID: the two
 * RSA-side OIDs go through MessageDigest, the SM3 OID goes through the project's SM3Digest, and
 * any other OID throws InvalidParameterException.
 */
package cn.valnetia.easypki.pkcs7;

import cn.valnetia.easypki.security.sm3.SM3Digest;

import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1UTCTime;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

public class AuthenticatedAttributesBuilder {

    /**
     * The content is hashed with digestAlgId's OID through makeDigest, so an unsupported OID
     * throws before any vector is returned.
     */
    public static ASN1EncodableVector buildAuthenticatedAttributes(byte[] content, AlgorithmIdentifier digestAlgId) {
        // content type
        ASN1EncodableVector contentTypeAttr = new ASN1EncodableVector();
        contentTypeAttr.add(PKCSObjectIdentifiers.pkcs_9_at_contentType);
        ASN1EncodableVector contentTypeSet = new ASN1EncodableVector();
        // The content type is always the plain data OID, whatever the content holds.
        contentTypeSet.add(PKCSObjectIdentifiers.data);
        contentTypeAttr.add(new DERSet(contentTypeSet));
        DERSequence contentType = new DERSequence(contentTypeAttr);

        // signing time
        ASN1EncodableVector signingTimeAttr = new ASN1EncodableVector();
        signingTimeAttr.add(PKCSObjectIdentifiers.pkcs_9_at_signingTime);
        ASN1EncodableVector signingSeq = new ASN1EncodableVector();
        // Taken from the current clock when the attributes are built and encoded as UTCTime.
        ASN1UTCTime signingTime = new ASN1UTCTime(new Date());
        signingSeq.add(signingTime);
        signingTimeAttr.add(new DERSet(signingSeq));
        DERSequence signingTimeAttribute = new DERSequence(signingTimeAttr);

        // digest
        ASN1EncodableVector digestAttr = new ASN1EncodableVector();
        digestAttr.add(PKCSObjectIdentifiers.pkcs_9_at_messageDigest);
        ASN1EncodableVector digestSeq = new ASN1EncodableVector();
        // A null digest from makeDigest would reach DEROctetString here, so the digest algorithm
        // must be available.
        byte[] shaDigest = makeDigest(content, digestAlgId.getAlgorithm().getId());
        digestSeq.add(new DEROctetString(shaDigest));
        digestAttr.add(new DERSet(digestSeq));
        DERSequence ds = new DERSequence(digestAttr);

        // Build the end result
        ASN1EncodableVector authenticatedAttributes = new ASN1EncodableVector();
        // Returned as a vector, not a SET; the caller decides how it is wrapped and encoded.
        authenticatedAttributes.add(contentType);
        authenticatedAttributes.add(signingTimeAttribute);
        authenticatedAttributes.add(ds);

        return authenticatedAttributes;
    }

    /**
     * 计算摘要
     * @param content - 待计算摘要的数据
     * @param digestId - 摘要算法OID
     * @return - 摘要值
     */
    public static byte[] makeDigest(byte[] content, String digestId) {
        byte[] shaDigest = null;
        if (digestId.equals("1.3.14.3.2.26") || //
                digestId.equals("2.16.840.1.101.3.4.2.1")) { // RSA
            try {
                // The OID string itself is used as the algorithm name, so it resolves only if an
                // installed provider registers that OID as an alias.
                MessageDigest md = MessageDigest.getInstance(digestId);
                md.update(content);
                shaDigest = md.digest();
            } catch (NoSuchAlgorithmException e) {
                // A missing algorithm is printed and the method returns null instead of throwing.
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
    public static byte[] makeSM3DigestWithoutPublicKey(byte[] data) {
        // Null is rejected up front because data.length is read below.
        if (data == null) {
            throw new InvalidParameterException("data to be verified must be set first");
        }

        SM3Digest digest = new SM3Digest();

        digest.update(data, 0, data.length);
        // SM3 output is fixed at 32 bytes, so the buffer matches exactly and doFinal writes from
        // offset 0.
        byte[] result = new byte[32];
        digest.doFinal(result, 0);
        return result;
    }
}

/*
 * Reads subject and authority key identifiers from certificate extensions, or computes a SHA-1
 * identifier from a public key. String certificates go through CertificateBuilder, which strips
 * PEM markers and decodes Base64. Extension reads all go through
 * getSubjectOrAuthorityKeyIdentifier, which chooses a parse path by the byte length of the encoded
 * extension value. When the subject identifier cannot be read, it is computed from the key
 * instead. SM2 public keys are re-encoded as a SubjectPublicKeyInfo carrying the SM2 algorithm
 * identifier before hashing, so the identifier covers the point on the SM2 curve.
 */
package cn.com.ixvolio.jcee.common.impl.utils;

import cn.com.ixvolio.jcee.common.impl.identifier.SparkAlgorithmIdentifier;
import cn.com.ixvolio.jcee.common.impl.key.ECDomainParametersHelper;
import cn.com.ixvolio.jcee.common.impl.key.SM2BCPublicKey;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.spongycastle.asn1.ASN1Boolean;
import org.spongycastle.asn1.ASN1Encodable;
import org.spongycastle.asn1.ASN1InputStream;
import org.spongycastle.asn1.ASN1OctetString;
import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.DEROctetString;
import org.spongycastle.asn1.DERTaggedObject;
import org.spongycastle.asn1.DLSequence;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;
import org.spongycastle.asn1.x9.X9ECPoint;
import org.spongycastle.crypto.Digest;
import org.spongycastle.crypto.digests.SHA1Digest;
import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.spongycastle.math.ec.ECPoint;
import org.spongycastle.x509.extension.X509ExtensionUtil;

public class CertificateExtensionUtil {
    public static byte[] getAuthorityKeyIdentifier(String pemOrBase64Cert) throws IOException,
            CertificateException {
        return getAuthorityKeyIdentifier(CertificateBuilder.buildCertificate(pemOrBase64Cert));
    }

    public static byte[] getKeyIdentifier(SubjectPublicKeyInfo spki) throws IOException {
        try {
            // The identifier is the SHA-1 digest of the key's bit-string contents, always 20
            // bytes.
            Digest sha1 = new SHA1Digest();
            byte[] resBuf = new byte[sha1.getDigestSize()];
            byte[] bytes = spki.getPublicKeyData().getBytes();
            sha1.update(bytes, 0, bytes.length);
            sha1.doFinal(resBuf, 0);
            // Wrapping in a DEROctetString and reading the octets back gives the same 20 digest
            // bytes.
            return new DEROctetString(resBuf).getOctets();
        } catch (Exception e) {
            // Any failure, including a null key info, becomes IOException with the cause attached.
            throw new IOException("failed to get subject key identifier", e);
        }
    }

    public static byte[] getSubjectKeyIdentifier(String pemOrBase64Cert) throws IOException,
            CertificateException {
        return getSubjectKeyIdentifier(CertificateBuilder.buildCertificate(pemOrBase64Cert));
    }

    /**
     * Rebuilds the point from Q's affine x and y on the curve from ECDomainParametersHelper, so a
     * point from any SM2 key type ends up on that one curve.
     */
    private static SubjectPublicKeyInfo buildSM2SubjectPublicKeyInfo(ECPoint q) {
        ECPoint pubKey = ECDomainParametersHelper.getECCurve().createPoint(q.getXCoord().toBigInteger(),
                q.getYCoord().toBigInteger(), false);
        ASN1OctetString pubKeyData = (ASN1OctetString) new X9ECPoint(pubKey)
                .toASN1Primitive();

        // The encoded point becomes the key bits, and the fixed SM2 algorithm identifier replaces
        // whatever the source key declared.
        return new SubjectPublicKeyInfo(SparkAlgorithmIdentifier.SM2_PUBLIC_KEY_ALGORITHM,
                pubKeyData.getOctets());
    }

    public static void main(String[] args) throws Exception {

        String base64CertData = "MIIDwjCCAyugAwIBAgINAIxL8x1B2SQBp2/PmTANBgkqhkiG9w0BAQUFADB5MQswCQYDVQQGEwJDTjEQMA4GA1UEBxMHSmlhbmdTdTESMBAGA1UEChMJU1lBTiBUZWNoMRAwDgYDVQQLEwdTdXBwb3J0MQ8wDQYDVQQDEwZURVNUQ0ExITAfBgNVBC0TGDEyOTE5NTgyMjVVNEQwMUI3RDE0NzlGQzAeFw0xNDA1MjgxNjAwMDBaFw0xNzAzMTcxNjAwMDBaMIGDMQswCQYDVQQGEwJDTjEKMAgGA1UEKhMBRDEiMCAGBFUELRETGEU3NkVCQjUxN0EyNThDNjJEMERGNUYxMTENMAsGA1UEChMEU3lhbjEMMAoGA1UECxMDRGV2MScwJQYDVQQDHh4AQQBuAGQAcgBvAGkAZAAgAEEAcABwACBfAFPRgAUwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBALxunjkTFtOooqlkOgRwVZfboUA8EzWUVZ0pHditWiwnVhfNXVkKxO7gCE1B+U3DoDXZi/ucDF2sWxWma+WDbx5ZMT93MGM04xzzXZXCBpW4U4HqXPCvl1AlklzVEVd0RJu6Umv4KzLMX9PrBz92viuOEuLSwEW7ZCgxN6da3q+zAgMBAAGjggFBMIIBPTAJBgNVHRMEAjAAMCEGCWCGSAGG+EIBDQQUFhJORVRPTkUgY2VydGlmaWNhdGUwHQYDVR0OBBYEFFS3Ma82RwXVJ5n61/YpIgTmldxzMIGrBgNVHSMEgaMwgaCAFD4pkAnZzjs2p40h/JpErSWetk11oX2kezB5MQswCQYDVQQGEwJDTjEQMA4GA1UEBxMHSmlhbmdTdTESMBAGA1UEChMJU1lBTiBUZWNoMRAwDgYDVQQLEwdTdXBwb3J0MQ8wDQYDVQQDEwZURVNUQ0ExITAfBgNVBC0TGDEyOTE5NTgyMjVVNEQwMUI3RDE0NzlGQ4IJALXgqD3TaX8zMAsGA1UdDwQEAwIE8DAzBgNVHSUELDAqBggrBgEFBQcDAgYIKwYBBQUHAwQGCCsGAQUFBwMIBgorBgEEAYI3CgMEMA0GCSqGSIb3DQEBBQUAA4GBAB8Qt44gKykohOmEa023UezvNaz5Ne1ugk0Lali5GC1HKQu8StQcR1pzaJXvpm+o73HWk8M1L1CDoJpQfq60vdbnundCZe+zmPTXPsTyoNiNxw3NTJ0reVRG7r4LFX1en/Zs6uaAIU2EiC4S4vEAHckzN3Oj3Bfa0azW5PakW3X2";
        X509Certificate cert = CertificateConverter.fromBase64(base64CertData);
        ASN1Sequence extValue = (ASN1Sequence) X509ExtensionUtil.fromExtensionValue(cert.getExtensionValue("2.5.29.19"));
        int size = extValue.size()  ;
        boolean isCA = false;
        // An empty sequence means the cA flag is absent, so the program reports "not ca" and
        // exits.
        if(size<1) {
            System.out.println("not ca");
            System.exit(0);
        }

        // The boolean is looked for first at index 0, then at index 1 when the first element is
        // something else; if neither is a boolean, isCA stays false.
        ASN1Encodable encodable = extValue.getObjectAt(0);
        if( encodable instanceof ASN1Boolean){
            isCA = encodable.equals(ASN1Boolean.TRUE);
        }else{
            encodable = size > 1 ? extValue.getObjectAt(1) : null;
            if(encodable instanceof ASN1Boolean){
                isCA = encodable.equals(ASN1Boolean.TRUE);
            }
        }

        System.out.println(isCA);
    }

    public static byte[] getAuthorityKeyIdentifier(X509Certificate cert) throws IOException {
        return getSubjectOrAuthorityKeyIdentifier(cert, "2.5.29.35");
    }

    public static byte[] getSubjectOrAuthorityKeyIdentifier(X509Certificate cert, String oid_2_5_29_X)
            throws IOException {
        byte[] keyId;
        // Holds the extension wrapped in an extra DER OCTET STRING; this is null when the
        // certificate lacks the extension, which throws IOException.
        byte[] extValue = cert.getExtensionValue(oid_2_5_29_X);
        if (extValue == null) throw new IOException("no extension " + oid_2_5_29_X);
        DLSequence derSeq;
        DERTaggedObject objTag;
        DEROctetString valueDerOcts;

        // The layout of the extension value is guessed from its encoded length
        switch (extValue.length) {
            // Unwraps the outer OCTET STRING, parses its contents as another OCTET STRING, and
            // takes that inner string's bytes as the key id.
            case 0x18:
                DEROctetString keyIdOcts = (DEROctetString) ASN1Primitive
                        .fromByteArray(((ASN1OctetString) ASN1Primitive
                                .fromByteArray(extValue)).getOctets());
                keyId = keyIdOcts.getOctets();
                break;
            // Unwraps the outer OCTET STRING, parses a SEQUENCE inside it, and reads the OCTET
            // STRING under its first tagged element.
            case 0x1a:
                ASN1OctetString valueKeyIdOcts = (ASN1OctetString) ASN1Primitive
                        .fromByteArray(extValue);
                derSeq = (DLSequence) ASN1Primitive.fromByteArray(valueKeyIdOcts
                        .getOctets());
                objTag = (DERTaggedObject) derSeq.getObjectAt(0);
                valueDerOcts = (DEROctetString) objTag.getObject();
                keyId = valueDerOcts.getOctets();
                break;
            // Parses the value directly as a SEQUENCE, takes its second element as an OCTET
            // STRING, and parses that string's contents as the key-id OCTET STRING.
            case 0x1f:
                DEROctetString valueDerOct = (DEROctetString) (((DLSequence) ASN1Primitive
                        .fromByteArray(extValue)).getObjectAt(1));
                valueDerOcts = (DEROctetString) ASN1Primitive
                        .fromByteArray(valueDerOct.getOctets());
                keyId = valueDerOcts.getOctets();
                break;
            // Like the 0x1f path, except that the second element's contents hold a SEQUENCE whose
            // first tagged element carries the key id.
            case 0x21:
                DEROctetString octs = (DEROctetString) ((DLSequence) ASN1Primitive
                        .fromByteArray(extValue)).getObjectAt(1);
                derSeq = (DLSequence) ASN1Primitive.fromByteArray(octs.getOctets());
                objTag = (DERTaggedObject) derSeq.getObjectAt(0);
                valueDerOcts = (DEROctetString) objTag.getObject();
                keyId = valueDerOcts.getOctets();
                break;

            // Any other length first tries the value as a SEQUENCE; a ClassCastException means it
            // is still wrapped, so the outer OCTET STRING is unwrapped and parsed again.
            default:
                try {
                    derSeq = (DLSequence) ASN1Primitive.fromByteArray(extValue);
                    objTag = (DERTaggedObject) derSeq.getObjectAt(0);
                    valueDerOcts = (DEROctetString) objTag.getObject();
                } catch (ClassCastException caste) {
                    derSeq = (DLSequence) ASN1Primitive.fromByteArray(((ASN1OctetString)
                            ASN1Primitive.fromByteArray(extValue)).getOctets());
                    objTag = (DERTaggedObject) derSeq.getObjectAt(0);
                    valueDerOcts = (DEROctetString) objTag.getObject();
                }
                keyId = valueDerOcts.getOctets();
                break;
        }

        return keyId;
    }

    /**
     * Any exception from the extension read, including a missing extension or an unexpected
     * layout, falls back to hashing the certificate's public key.
     */
    public static byte[] getSubjectKeyIdentifier(X509Certificate cert) throws IOException {
        try {
            return getSubjectOrAuthorityKeyIdentifier(cert, "2.5.29.14");
        } catch (Exception ex) {
            return getKeyIdentifier(cert.getPublicKey());
        }
    }

    public static SubjectPublicKeyInfo getSubjectPublicKeyInfo(PublicKey publicKey) throws InvalidKeyException {
        try {
            SubjectPublicKeyInfo spki;
            // SM2 keys are rebuilt from their point Q; a key named "SM2" of any other class is
            // rejected.
            if (publicKey.getAlgorithm().equals("SM2")) {
                ECPoint q;
                if (publicKey instanceof SM2BCPublicKey) {
                    q = ((SM2BCPublicKey) publicKey).getQ();
                } else if(publicKey instanceof BCECPublicKey){
                    q = ((BCECPublicKey)publicKey).getQ();
                } else{
                    throw new InvalidKeyException("unsupported sm2 public key: "
                            + publicKey.getClass().getName());
                }
                spki = buildSM2SubjectPublicKeyInfo(q);
            } else {
                // Non-SM2 keys are parsed from their own X.509 encoding.
                spki = SubjectPublicKeyInfo
                        .getInstance((ASN1Sequence) new ASN1InputStream(publicKey.getEncoded())
                                .readObject());
            }
            return spki;
        } catch (Exception ex) {
            // Every failure is reported only through this message; the original exception is not
            // attached as the cause.
            throw new InvalidKeyException("fail to get subject public key info,cause:" + ex.getMessage());
        }
    }

    /**
     * Same SHA-1 computation as the SubjectPublicKeyInfo overload, after building the key info
     * through getSubjectPublicKeyInfo, so SM2 keys of either supported class give the same
     * identifier for the same point.
     */
    public static byte[] getKeyIdentifier(PublicKey publicKey) throws IOException {
        try {
            SubjectPublicKeyInfo spki = getSubjectPublicKeyInfo(publicKey);
            Digest sha1 = new SHA1Digest();
            byte[] resBuf = new byte[sha1.getDigestSize()];
            byte[] bytes = spki.getPublicKeyData().getBytes();
            sha1.update(bytes, 0, bytes.length);
            sha1.doFinal(resBuf, 0);
            return new DEROctetString(resBuf).getOctets();
        } catch (Exception e) {
            throw new IOException("failed to get subject key identifier", e);
        }
    }
}

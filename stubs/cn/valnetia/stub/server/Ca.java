// Stand-in for the certificate authority and signature checks behind the app's servers: an SM2 root
// made at start issues SM2 signing certificates from PKCS#10 requests plus an encryption pair whose
// private key travels as a GM/T 0009 SM2EnvelopedKey; SM3withSM2 and PKCS#7 (GM CMS) signatures are
// checked against it; small PDFs are written as plain bytes.
package cn.valnetia.stub.server;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.util.BigIntegers;

/**
 * All CA state lives only in this object. Nothing is stored and no revocation list is kept, and
 * issued() checks only the root signature and the validity dates.
 */
final class Ca {
    static final Provider BC = new BouncyCastleProvider();
    private static final X500Name ROOT = new X500Name("CN=Stub SM2 Root CA,O=Stub,C=CN");
    private final SecureRandom rnd = new SecureRandom();
    private final KeyPair root;
    final X509Certificate rootCert;

    Ca() throws Exception {
        // The root key and its certificate are made anew for each Ca. A certificate from one
        // instance, or from before a restart, therefore fails issued() on another instance.
        root = keyPair();
        long now = System.currentTimeMillis();
        X509v3CertificateBuilder b = new X509v3CertificateBuilder(ROOT, BigInteger.ONE, new Date(now - 86400000L),
                new Date(now + 3650L * 86400000L), ROOT, SubjectPublicKeyInfo.getInstance(root.getPublic().getEncoded()));
        b.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
        b.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign));
        rootCert = sign(b);
    }

    private KeyPair keyPair() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("EC", BC);
        g.initialize(new ECGenParameterSpec("sm2p256v1"), rnd);
        return g.generateKeyPair();
    }

    private X509Certificate sign(X509v3CertificateBuilder b) throws Exception {
        return new JcaX509CertificateConverter().setProvider(BC)
                .getCertificate(b.build(new JcaContentSignerBuilder("SM3WITHSM2").setProvider(BC).build(root.getPrivate())));
    }

    private X509Certificate cert(String subject, Date from, Date to, SubjectPublicKeyInfo key, int usage) throws Exception {
        X509v3CertificateBuilder b = new X509v3CertificateBuilder(ROOT, new BigInteger(63, rnd).add(BigInteger.ONE), from, to,
                new X500Name(subject), key);
        b.addExtension(Extension.keyUsage, true, new KeyUsage(usage));
        return sign(b);
    }

    /** Signing cert, encryption cert and SM2EnvelopedKey (all base64 DER) for a base64 PKCS#10. */
    String[] issue(String pkcs10, String subject, Date from, Date to) throws Exception {
        // Only the request's public key and its self-signature are used. The request's own subject
        // is ignored, and the issued certificates carry the subject argument instead.
        PKCS10CertificationRequest csr = new PKCS10CertificationRequest(Base64.getMimeDecoder().decode(pkcs10));
        if (!csr.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(BC).build(csr.getSubjectPublicKeyInfo())))
            throw new GeneralSecurityException("PKCS10 signature invalid");
        X509Certificate sc = cert(subject, from, to, csr.getSubjectPublicKeyInfo(), KeyUsage.digitalSignature | KeyUsage.nonRepudiation);
        // The encryption key pair is generated here rather than by the requester. Only its
        // enveloped private key is handed back, and the CA keeps no copy of it.
        KeyPair enc = keyPair();
        X509Certificate ec = cert(subject, from, to, SubjectPublicKeyInfo.getInstance(enc.getPublic().getEncoded()),
                KeyUsage.keyEncipherment | KeyUsage.dataEncipherment | KeyUsage.keyAgreement);
        return new String[]{b64(sc.getEncoded()), b64(ec.getEncoded()), b64(envelope(sc.getPublicKey(), enc))};
    }

    /** GM/T 0009 SM2EnvelopedKey: SM4-ECB session key SM2-encrypted (C1C3C2) to the signing key. */
    private byte[] envelope(PublicKey to, KeyPair enc) throws Exception {
        byte[] k = new byte[16], d = BigIntegers.asUnsignedByteArray(32, ((ECPrivateKey) enc.getPrivate()).getS()), ed = new byte[32];
        rnd.nextBytes(k);
        SM2Engine sm2 = new SM2Engine(SM2Engine.Mode.C1C3C2);
        sm2.init(true, new ParametersWithRandom(ECUtil.generatePublicKeyParameter(to), rnd));
        byte[] c = sm2.processBlock(k, 0, k.length);
        SM4Engine sm4 = new SM4Engine();
        sm4.init(true, new KeyParameter(k));
        sm4.processBlock(d, 0, ed, 0);
        sm4.processBlock(d, 16, ed, 16);
        ASN1EncodableVector ci = new ASN1EncodableVector(), v = new ASN1EncodableVector();
        ci.add(new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(c, 1, 33))));
        ci.add(new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(c, 33, 65))));
        ci.add(new DEROctetString(Arrays.copyOfRange(c, 65, 97)));
        ci.add(new DEROctetString(Arrays.copyOfRange(c, 97, c.length)));
        v.add(new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.104")));
        v.add(new DERSequence(ci));
        v.add(new DERBitString(((BCECPublicKey) enc.getPublic()).getQ().getEncoded(false)));
        v.add(new DERBitString(ed));
        return new DERSequence(v).getEncoded();
    }

    /** True when the certificate was signed by this root and is within its validity. */
    boolean issued(X509Certificate c) {
        try {
            c.verify(root.getPublic(), BC);
            c.checkValidity();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** SM3withSM2 (default user id) over data; the signature is DER or raw r||s, base64. */
    static boolean verify(X509Certificate c, byte[] data, String sig) {
        try {
            Signature g = Signature.getInstance("SM3withSM2", BC);
            g.initVerify(c.getPublicKey());
            g.update(data);
            return g.verify(der(sig));
        } catch (Exception e) {
            return false;
        }
    }

    /** SM2 over e as given (the device's plain sign of a ready digest). */
    static boolean verifyRaw(X509Certificate c, byte[] e, String sig) {
        try {
            ASN1Sequence rs = ASN1Sequence.getInstance(der(sig));
            BigInteger r = ASN1Integer.getInstance(rs.getObjectAt(0)).getValue(), s = ASN1Integer.getInstance(rs.getObjectAt(1)).getValue();
            BCECPublicKey k = (BCECPublicKey) c.getPublicKey();
            BigInteger n = k.getParameters().getN();
            ECPoint x = k.getParameters().getG().multiply(s).add(k.getQ().multiply(r.add(s).mod(n))).normalize();
            return new BigInteger(1, e).add(x.getAffineXCoord().toBigInteger()).mod(n).equals(r);
        } catch (Exception ex) {
            return false;
        }
    }

    private static byte[] der(String sig) throws java.io.IOException {
        // A decoded signature of exactly 64 bytes is read as raw r||s: its two 32-byte halves
        // become the two INTEGERs of a DER SEQUENCE. Any other length is passed on unchanged as
        // DER.
        byte[] s = Base64.getMimeDecoder().decode(sig);
        if (s.length != 64) return s;
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new ASN1Integer(new BigInteger(1, Arrays.copyOf(s, 32))));
        v.add(new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(s, 32, 64))));
        return new DERSequence(v).getEncoded();
    }

    /**
     * PKCS#7 signed data (attached or detached) over data, by the given certificate, as GM CMS: each signer's
     * messageDigest attribute is the SM3 of the content, and its SM2 signature (SM3 with the default user id) covers
     * the DER signed attributes. Checked here by hand: bcprov's CMS verifier does not know the SM2 signature OID.
     */
    static boolean verifyP7(X509Certificate c, byte[] data, String sig) {
        try {
            CMSSignedData sd = new CMSSignedData(Base64.getMimeDecoder().decode(sig));
            if (sd.getSignedContent() != null && !Arrays.equals((byte[]) sd.getSignedContent().getContent(), data)) return false;
            for (SignerInformation si : sd.getSignerInfos().getSigners()) {
                Attribute digest = si.getSignedAttributes() == null ? null : si.getSignedAttributes().get(CMSAttributes.messageDigest);
                if (digest == null || !Arrays.equals(ASN1OctetString.getInstance(digest.getAttrValues().getObjectAt(0)).getOctets(),
                        sm3(data, data.length)) || !verify(c, si.getEncodedSignedAttributes(), b64(si.getSignature()))) return false;
            }
            return !sd.getSignerInfos().getSigners().isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    static X509Certificate cert(String b64) {
        try {
            byte[] der = Base64.getMimeDecoder().decode(b64.replaceAll("-----[^-]+-----", ""));
            return (X509Certificate) CertificateFactory.getInstance("X.509", BC).generateCertificate(new ByteArrayInputStream(der));
        } catch (Exception e) {
            return null;
        }
    }

    static String rdn(X509Certificate c, ASN1ObjectIdentifier oid) {
        RDN[] r = X500Name.getInstance(c.getSubjectX500Principal().getEncoded()).getRDNs(oid);
        return r.length == 0 ? null : r[0].getFirst().getValue().toString();
    }

    static byte[] sm3(byte[] data, int len) {
        SM3Digest d = new SM3Digest();
        byte[] out = new byte[32];
        d.update(data, 0, len);
        d.doFinal(out, 0);
        return out;
    }

    static String b64(byte[] b) {
        return Base64.getEncoder().encodeToString(b);
    }

    /** A one-page PDF showing the lines (non-ASCII shown as '?'). */
    static byte[] pdf(String... lines) {
        StringBuilder t = new StringBuilder("BT /F1 14 Tf 50 800 Td 20 TL");
        for (String l : lines) t.append(" (").append(l.replaceAll("[^ -~]", "?").replaceAll("([()\\\\])", "\\\\$1")).append(") '");
        t.append(" ET");
        String[] obj = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Resources<</Font<</F1 4 0 R>>>>/Contents 5 0 R>>",
                "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>", "<</Length " + t.length() + ">>stream\n" + t + "\nendstream"};
        StringBuilder p = new StringBuilder("%PDF-1.4\n");
        int[] off = new int[obj.length];
        for (int i = 0; i < obj.length; i++) {
            off[i] = p.length();
            p.append(i + 1).append(" 0 obj\n").append(obj[i]).append("\nendobj\n");
        }
        int x = p.length();
        p.append("xref\n0 ").append(obj.length + 1).append("\n0000000000 65535 f \n");
        for (int o : off) p.append(String.format("%010d 00000 n \n", o));
        p.append("trailer\n<</Size ").append(obj.length + 1).append("/Root 1 0 R>>\nstartxref\n").append(x).append("\n%%EOF\n");
        return p.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}

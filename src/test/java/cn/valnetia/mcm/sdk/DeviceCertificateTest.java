/*
 * Exercises the mcm SDK's CertificateManager and MobileCertificateManager under Robolectric,
 * checking what the device produces with BouncyCastle. Each test gets a fresh random user:
 * enroll() opens that user's store, makes an SM2 key and PKCS#10 request on the device, has TestCa
 * issue a signing certificate plus an encryption pair, and imports them. That leaves sign, enc,
 * signX509 and encKeys ready for the test. Callback APIs are bridged with an AtomicReference and
 * await(), which pumps the main looper. The static counter issued is shared by all tests, so every
 * issued pair gets its own notBefore second.
 */
package cn.valnetia.mcm.sdk;

import static cn.valnetia.mcm.sdk.TestCa.BC;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.valnetia.mcm.sdk.api.CertificateService;
import cn.valnetia.mcm.sdk.api.MobileCertificateManager;
import cn.valnetia.mcm.sdk.business.CertificateManager;
import cn.valnetia.mcm.sdk.data.entity.Certificate;
import cn.valnetia.mcm.sdk.data.response.BaseResult;
import cn.valnetia.mcm.sdk.data.response.CertIssueResult;
import cn.valnetia.mcm.sdk.data.response.DataProcessResult;
import cn.valnetia.mcm.sdk.data.response.InitResult;
import cn.valnetia.mcm.sdk.data.response.ObjectResult;
import cn.valnetia.mcm.sdk.listener.DataListener;
import cn.valnetia.mcm.sdk.listener.InitResultListener;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.encoders.Base64;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mcm SDK as the app calls it, over the device stand-in; certificates come from a bcprov test CA. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCertificateTest {
    private static final String PIN = "123456";
    private final CertificateManager manager = CertificateManager.getInstance();
    /**
     * Static and never reset, so it keeps counting across tests and each pair gets a distinct
     * second.
     */
    private static int issued;
    /**
     * Fixed once per class load, in seconds; pairs are dated backwards from it.
     */
    private static final long START = System.currentTimeMillis() / 1000;
    private String user;
    private X509Certificate signX509;
    private KeyPair encKeys;
    private Certificate sign;
    private Certificate enc;

    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // Polls up to 500 × 10 ms, about five seconds, and returns null on timeout; callers then
        // fail on the null.
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            Thread.sleep(10);
            // Listener callbacks posted to the main looper only run when the paused looper is
            // idled here.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ref.get();
    }

    private static InitResult init(String user) throws InterruptedException {
        final AtomicReference<InitResult> result = new AtomicReference<>();
        MobileCertificateManager.getInstance().initService(user, new InitResultListener() {
            @Override
            public void onResult(InitResult r) {
                result.set(r);
            }
        });
        return await(result);
    }

    private static List<Certificate> certs(ObjectResult result) {
        // Unchecked cast: list results carry a List<Certificate> as their object.
        return (List<Certificate>) result.getObject();
    }

    private PKCS10CertificationRequest pkcs10() throws Exception {
        // Key and request are made on the device under PIN with a fixed subject; a return code of
        // 0 means success.
        ObjectResult csr = manager.createPkcs10("CN=Alice,O=Test,C=CN", null, PIN, "SM2");
        assertEquals(csr.getMessage(), 0, csr.getRet());
        return (PKCS10CertificationRequest) csr.getObject();
    }

    /** Issues a signing certificate from the request and an encryption pair; encKeys receives the pair. */
    private CertIssueResult issue(PKCS10CertificationRequest csr, boolean withKey) throws Exception {
        // A pair shares its validity, which the store matches on; each pair gets its own second.
        Date notBefore = new Date((START - issued++) * 1000);
        // notBefore reads the counter before it is incremented, so with START = 1000 the first
        // pair gets 1000 s and the next 999 s. The signing certificate certifies the request's own
        // key, so the device's private key signs for it.
        signX509 = TestCa.issue(csr.getSubject(), csr.getSubjectPublicKeyInfo(), KeyUsage.digitalSignature | KeyUsage.nonRepudiation, notBefore);
        // The encryption key pair is made outside the device; its private key reaches the device
        // only through the envelope.
        encKeys = TestCa.keyPair();
        CertIssueResult result = new CertIssueResult();
        result.setSignCert(Base64.toBase64String(signX509.getEncoded()));
        result.setEncCert(Base64.toBase64String(TestCa.issue(csr.getSubject(), SubjectPublicKeyInfo.getInstance(encKeys.getPublic().getEncoded()),
                KeyUsage.keyEncipherment | KeyUsage.dataEncipherment, notBefore).getEncoded()));
        // Without withKey no encryption private key is sent, which is the case
        // importSignCertificate is given.
        result.setEncKey(withKey ? TestCa.envelope(csr.getSubjectPublicKeyInfo(), encKeys) : null);
        return result;
    }

    @Before
    public void enroll() throws Exception {
        // A random user gives each test its own empty store.
        user = UUID.randomUUID().toString();
        assertTrue(init(user).isSuccess());
        // Importing with the key returns the signing certificate as its object.
        ObjectResult imported = manager.importCertificateWithPrivateKey(issue(pkcs10(), true), PIN);
        assertEquals(imported.getMessage(), 0, imported.getRet());
        sign = (Certificate) imported.getObject();
        // listCertificates(false) lists encryption certificates, true lists signing ones, as the
        // tests below rely on.
        enc = certs(manager.listCertificates(false)).get(0);
    }

    private boolean bcVerifies(byte[] data, String signature) throws Exception {
        // Verification uses BouncyCastle directly, so it does not depend on the SDK's own verify
        // code.
        Signature verifier = Signature.getInstance("SM3withSM2", BC);
        verifier.initVerify(signX509);
        verifier.update(data);
        return verifier.verify(Base64.decode(signature));
    }

    @Test
    public void initServiceOpensTheUsersOwnStoreWithoutLicence() throws Exception {
        InitResult other = init(UUID.randomUUID().toString());
        assertEquals("init success", other.getMessage());
        // Another user's store has no certificates, and going back to the first user finds its
        // certificate again.
        assertTrue(certs(manager.listCertificates(true)).isEmpty());
        assertTrue(init(user).isSuccess());
        assertEquals(sign.getId(), certs(manager.listCertificates(true)).get(0).getId());
    }

    @Test
    public void pkcs10AndCsrAreSignedOnTheDevice() throws Exception {
        PKCS10CertificationRequest csr = pkcs10();
        // The request's self-signature must hold under the key it carries.
        assertTrue(csr.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(BC).build(csr.getSubjectPublicKeyInfo())));
        ObjectResult renewal = manager.createCsr(sign, PIN);
        PKCS10CertificationRequest request = (PKCS10CertificationRequest) renewal.getObject();
        // A renewal request must be signed by the key already certified and must carry the same
        // public key.
        assertTrue(request.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(BC).build(signX509)));
        assertArrayEquals(signX509.getPublicKey().getEncoded(), request.getSubjectPublicKeyInfo().getEncoded());
    }

    @Test
    public void certificatePairsImportIntoTheContainerOfTheirKey() throws Exception {
        List<String> made = new ArrayList<>();
        made.add(sign.getSerialNumber());
        assertEquals(0, manager.importCertificatePair(issue(pkcs10(), true), PIN).getRet());
        // Serials are compared in the lowercase hex form the SDK's getSerialNumber() uses.
        made.add(signX509.getSerialNumber().toString(16));
        assertEquals(0, manager.importSignCertificate(issue(pkcs10(), false)).getRet());
        made.add(signX509.getSerialNumber().toString(16));
        List<Certificate> signing = certs(manager.listCertificates(true));
        List<String> listed = new ArrayList<>();
        for (Certificate c : signing) {
            assertTrue(c.isPrivateKeyAccessible());
            listed.add(c.getSerialNumber());
        }
        assertEquals("the device lists them in the order they were made", made, listed);
        int encKeysHeld = 0;
        for (Certificate c : certs(manager.listCertificates(false))) {
            encKeysHeld += c.isPrivateKeyAccessible() ? 1 : 0;
        }
        // Only the enrollment and importCertificatePair sent an encryption private key; the
        // sign-only import did not.
        assertEquals(2, encKeysHeld);
    }

    @Test
    public void queriesFindTheDualCertificate() throws Exception {
        List<Certificate> dual = manager.getDualCertificates();
        assertEquals(1, dual.size());
        assertTrue(dual.get(0).isDouble());
        assertEquals(enc.getId(), dual.get(0).getEncCertId());
        assertEquals(sign.getSerialNumber(), ((Certificate) manager.queryCertificate(sign.getId()).getObject()).getSerialNumber());
        assertEquals(enc.getSerialNumber(), ((Certificate) manager.queryEncCertificate(enc.getId(), false).getObject()).getSerialNumber());
        // The same encryption id queried with the flag set to true returns -1.
        assertEquals(-1, manager.queryEncCertificate(enc.getId(), true).getRet());
        final AtomicReference<List<Certificate>> all = new AtomicReference<>();
        final AtomicReference<List<Certificate>> signing = new AtomicReference<>();
        CertificateService service = new CertificateService();
        // The service reports through a listener, so the list arrives through await().
        service.getCertificateList(listener(all));
        assertEquals(sign.getId(), await(all).get(0).getId());
        // A second query on the same service answers its own listener.
        final AtomicReference<List<Certificate>> again = new AtomicReference<>();
        service.getCertificateList(listener(again));
        assertEquals(sign.getId(), await(again).get(0).getId());
        new CertificateService().getSignatureCerList(listener(signing));
        assertEquals(sign.getId(), await(signing).get(0).getId());
    }

    private static DataListener listener(final AtomicReference<List<Certificate>> ref) {
        return new DataListener() {
            @Override
            public void onData(List<Certificate> data) {
                ref.set(data);
            }

            @Override
            public void onError(String message) {
            }
        };
    }

    @Test
    public void signaturesMadeOnTheDeviceVerifyAgainstTheIssuedCertificate() throws Exception {
        byte[] text = "pay 100".getBytes("UTF-8");
        assertTrue(bcVerifies(text, manager.signText(sign, "pay 100", PIN).getResult()));
        assertTrue(bcVerifies(text, manager.signBytes(sign, text, PIN).getResult()));
        assertTrue(bcVerifies(text, manager.signTextById(sign.getId(), "pay 100", PIN).getResult()));
        // A signature over "pay 100" must not verify for different text.
        assertFalse(bcVerifies("pay 900".getBytes("UTF-8"), manager.signText(sign, "pay 100", PIN).getResult()));

        byte[] e = new byte[32];
        SM3Digest sm3 = new SM3Digest();
        sm3.update(text, 0, text.length);
        sm3.doFinal(e, 0);
        // Passing a ready 32-byte SM3 digest gets back a DER sequence of r and s over that digest
        // as e.
        ASN1Sequence rs = ASN1Sequence.getInstance(Base64.decode(manager.signBytesWithAlgorithm(sign, e, "SM3", PIN).getResult()));
        BigInteger r = ASN1Integer.getInstance(rs.getObjectAt(0)).getValue();
        BigInteger s = ASN1Integer.getInstance(rs.getObjectAt(1)).getValue();
        X9ECParameters sm2 = GMNamedCurves.getByName("sm2p256v1");
        ECPoint q = sm2.getCurve().decodePoint(SubjectPublicKeyInfo.getInstance(signX509.getPublicKey().getEncoded()).getPublicKeyData().getOctets());
        // SM2 verification done by hand: t = (r + s) mod n, then the point sG + tQ.
        ECPoint p = sm2.getG().multiply(s).add(q.multiply(r.add(s).mod(sm2.getN()))).normalize();
        // The signature holds when r equals (e + x1) mod n, where x1 is that point's x coordinate.
        assertEquals(r, new BigInteger(1, e).add(p.getAffineXCoord().toBigInteger()).mod(sm2.getN()));

        SignerInformation signer = new CMSSignedData(Base64.decode(manager.signTextWithFlag(sign, "pay 100", PIN, true).getResult()))
                .getSignerInfos().getSigners().iterator().next();
        // BouncyCastle resets the digest after doFinal, so this recomputes the same SM3 of the
        // text into e.
        sm3.update(text, 0, text.length);
        sm3.doFinal(e, 0);
        // The PKCS#7 carries signed attributes, and its messageDigest attribute must equal the SM3
        // of the text.
        assertArrayEquals(e, ASN1OctetString.getInstance(signer.getSignedAttributes().get(CMSAttributes.messageDigest).getAttrValues().getObjectAt(0)).getOctets());
        Signature verifier = Signature.getInstance("SM3withSM2", BC);
        verifier.initVerify(signX509);
        // With signed attributes present, the signature covers their DER encoding, not the text
        // itself.
        verifier.update(signer.getEncodedSignedAttributes());
        assertTrue(verifier.verify(signer.getSignature()));
    }

    @Test
    public void verifySignatureChecksDevicePkcs7() throws Exception {
        // An attached signature carries its content, so no plain text is passed.
        assertTrue(manager.verifySignature(null, manager.signTextWithFlag(sign, "pay 100", PIN, true).getResult(), true));
        String detached = manager.signBytesWithFlag(sign, "pay 100".getBytes("UTF-8"), PIN, false).getResult();
        // A detached signature needs the original text and must fail for different text.
        assertTrue(manager.verifySignature("pay 100", detached, false));
        assertFalse(manager.verifySignature("pay 900", detached, false));
    }

    @Test
    public void verifyPkcs1Signature() throws Exception {
        String sig = manager.signText(sign, "pay 100", PIN).getResult();
        String cert = Base64.toBase64String(signX509.getEncoded());
        assertTrue(manager.verifyPkcs1Signature(sig, "pay 100", cert));
        assertFalse(manager.verifyPkcs1Signature(sig, "pay 900", cert));
    }

    @Test
    public void encryptTextIsSm2ToTheEncryptionKey() throws Exception {
        DataProcessResult sealed = manager.encryptText(enc.getId(), "secret");
        // The device's ciphertext lacks the leading 0x04 byte of the uncompressed C1 point, which
        // BouncyCastle needs; the order is C1C3C2.
        byte[] c = Arrays.prepend(Base64.decode(sealed.getResult()), (byte) 4);
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, PrivateKeyFactory.createKey(encKeys.getPrivate().getEncoded()));
        assertEquals("secret", new String(engine.processBlock(c, 0, c.length), "UTF-8"));
        assertEquals("secret", manager.decryptTextById(enc.getId(), sealed.getResult(), PIN).getResult());
        // A wrong PIN makes decryption return -1.
        assertEquals(-1, manager.decryptTextById(enc.getId(), sealed.getResult(), "000000").getRet());
    }

    @Test
    public void envelopeFromEncryptRawOpensOnTheDevice() throws Exception {
        String envelope = manager.encryptRaw(enc, "sealed text").getResult();
        assertEquals("sealed text", manager.decryptData(enc, envelope, PIN).getResult());
        assertEquals(-1, manager.decryptData(enc, envelope, "000000").getRet());
    }

    @Test
    public void wrongPinCountsDownThenLocks() throws Exception {
        // Six wrong tries; each message must contain the tries left, counting from 5 down to 0,
        // followed by 次.
        for (int left = 5; left >= 0; left--) {
            BaseResult wrong = manager.updatePin(sign.getId(), "000000", "111111");
            assertEquals(-1, wrong.getRet());
            assertTrue(wrong.getMessage(), wrong.getMessage().contains(left + "次"));
        }
        // Once the count is spent even the right PIN is refused, and signing fails as well.
        BaseResult locked = manager.updatePin(sign.getId(), PIN, "111111");
        assertEquals(-1, locked.getRet());
        assertEquals("SAR_PINLOCKED", locked.getMessage());
        assertEquals(-1, manager.signText(sign, "x", PIN).getRet());
    }

    @Test
    public void deleteCertificateRemovesItsContainer() throws Exception {
        assertEquals(0, manager.deleteCertificate(sign.getId()).getRet());
        assertEquals(-1, manager.queryCertificate(sign.getId()).getRet());
        // Deleting the signing certificate also removes the encryption one, since both sit in the
        // same container.
        assertTrue(certs(manager.listCertificates(false)).isEmpty());
    }
}

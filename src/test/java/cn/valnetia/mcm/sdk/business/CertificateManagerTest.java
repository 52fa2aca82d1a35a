/*
 * Checks CertificateManager's SM2 PKCS#7 verification and its certificate-based encryption against
 * keys and certificates from TestCa, under Robolectric. p7 builds the signed data locally. The
 * encryption test opens the returned envelope with Bouncy Castle CMS, unwrapping the content key
 * with TestCa.sm2Decrypt.
 */
package cn.valnetia.mcm.sdk.business;

import static cn.valnetia.mcm.sdk.TestCa.BC;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.valnetia.easypki.util.CertificateConverter;
import cn.valnetia.mcm.sdk.TestCa;
import cn.valnetia.mcm.sdk.data.entity.Certificate;
import cn.valnetia.mcm.sdk.data.response.DataProcessResult;

import java.security.Key;
import java.security.KeyPair;
import java.security.cert.X509Certificate;

import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CertificateManagerTest {
    /**
     * Returns Base64 DER CMS SignedData over data, signed SM3withSM2 by signer and carrying cert,
     * whose key need not match signer's. attached decides whether data is embedded, and the
     * content type is the given OID rather than plain data.
     */
    private static String p7(KeyPair signer, X509Certificate cert, byte[] data, boolean attached) throws Exception {
        CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
        gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider(BC).build())
                .build(new JcaContentSignerBuilder("SM3withSM2").setProvider(BC).build(signer.getPrivate()), cert));
        gen.addCertificate(new JcaX509CertificateHolder(cert));
        CMSProcessableByteArray content = new CMSProcessableByteArray(new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.1"), data);
        return Base64.toBase64String(gen.generate(content, attached).getEncoded());
    }

    @Test
    public void verifySignatureChecksSm2Pkcs7() throws Exception {
        KeyPair keys = TestCa.keyPair();
        X509Certificate cert = TestCa.issue("CN=Signer", keys.getPublic(), KeyUsage.digitalSignature);
        CertificateManager manager = CertificateManager.getInstance();
        // With the content embedded the plain text is null. The detached signature below takes the
        // text and must match it exactly, so "contract!" fails.
        assertTrue(manager.verifySignature(null, p7(keys, cert, "contract".getBytes(), true), true));
        String detached = p7(keys, cert, "contract".getBytes(), false);
        assertTrue(manager.verifySignature("contract", detached, false));
        assertFalse(manager.verifySignature("contract!", detached, false));
        // Signed by a fresh key but carrying the other key's certificate, so verification against
        // the embedded certificate must fail.
        assertFalse(manager.verifySignature(null, p7(TestCa.keyPair(), cert, "contract".getBytes(), true), true));
    }

    @Test
    public void encryptRawSealsAnEnvelopeForTheCertificateKey() throws Exception {
        final KeyPair keys = TestCa.keyPair();
        X509Certificate cert = TestCa.issue("CN=Recipient", keys.getPublic(), KeyUsage.dataEncipherment);
        // The manager gets only the certificate's DER, converted with CertificateConverter.
        Certificate certificate = new Certificate(new PkiClient(CertificateConverter.fromBinary(cert.getEncoded()), null));
        DataProcessResult sealed = CertificateManager.getInstance().encryptRaw(certificate, "secret text");
        // 0 is the success code the manager is expected to return.
        assertEquals(0, sealed.getRet());
        // The result is Base64 CMS EnvelopedData, and only the first recipient is opened.
        byte[] plain = new CMSEnvelopedData(Base64.decode(sealed.getResult())).getRecipientInfos().getRecipients().iterator().next()
                .getContent(new JceKeyTransEnvelopedRecipient(keys.getPrivate()) {
                    @Override
                    protected Key extractSecretKey(AlgorithmIdentifier keyAlg, AlgorithmIdentifier contentAlg, byte[] wrapped) throws CMSException {
                        try {
                            return new SecretKeySpec(TestCa.sm2Decrypt(keys.getPrivate(), wrapped), "AES");
                        } catch (Exception e) {
                            // extractSecretKey may throw only CMSException, so any other failure
                            // is wrapped in one.
                            throw new CMSException(e.getMessage(), e);
                        }
                    }
                });
        assertEquals("secret text", new String(plain, "UTF-8"));
    }
}

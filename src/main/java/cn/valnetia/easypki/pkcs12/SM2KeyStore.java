/*
 * Parses a PKCS#12 byte array with Bouncy Castle's low-level classes to extract SM2 certificates
 * and one EC private key. loadKeyStore checks the MAC with the password, then routes each
 * ContentInfo by type: encryptedData blocks go to parseCertificate, which fills certificateMap and
 * certificateList, and data blocks go to parsePrivateKey, which decrypts the key and derives its
 * public point. getX509Certificate pairs the two by looking that point up in certificateMap. Until
 * loadKeyStore succeeds, the getters return an empty list or null.
 */
package cn.valnetia.easypki.pkcs12;

import cn.valnetia.easypki.crypto.ECKeyGenerator;
import cn.valnetia.easypki.provider.asymmetric.sm2.SM2BCPublicKey;
import cn.valnetia.easypki.security.ec.ECDomainParametersHelper;
import cn.valnetia.easypki.util.CertificateConverter;
import cn.valnetia.easypki.x509.SM2X509Certificate;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPrivateKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.Pfx;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.SafeBag;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.operator.InputDecryptorProvider;
import org.bouncycastle.operator.bc.BcDefaultDigestProvider;
import org.bouncycastle.pkcs.PKCS12MacCalculatorBuilderProvider;
import org.bouncycastle.pkcs.PKCS12PfxPdu;
import org.bouncycastle.pkcs.PKCS12SafeBag;
import org.bouncycastle.pkcs.PKCS12SafeBagFactory;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.pkcs.PKCSException;
import org.bouncycastle.pkcs.bc.BcPKCS12MacCalculatorBuilderProvider;
import org.bouncycastle.pkcs.bc.BcPKCS12PBEInputDecryptorProviderBuilder;

public class SM2KeyStore {

    /**
     * Keyed by each certificate's public point Q so the certificate belonging to the private key
     * can be found from d·G; two certificates with the same point leave only the last one read.
     */
    private Map<ECPoint, X509Certificate> certificateMap = new HashMap<ECPoint, X509Certificate>();
    /**
     * Every certificate bag in file order; the getter returns this list itself.
     */
    private List<X509Certificate> certificateList = new ArrayList<X509Certificate>();
    /**
     * Public point derived from the private key, used only as the lookup key into certificateMap.
     */
    private ECPoint ecPointQ;
    private ECPrivateKey privateKey;

    /**
     * 解析证书集.
     */
    private void parseCertificate(ContentInfo contentInfo, InputDecryptorProvider decProv) throws PKCSException,
            IOException, CertificateException {
        // encrypted storage certificate
        PKCS12SafeBagFactory eFact = new PKCS12SafeBagFactory(contentInfo, decProv);

        // Bags of other types in the block are ignored; each certificate must come back from
        // CertificateConverter as an SM2X509Certificate with an SM2BCPublicKey, otherwise the
        // casts throw and loadKeyStore reports a KeyStoreException.
        for (PKCS12SafeBag safeBag : eFact.getSafeBags()) {
            if (safeBag.getType().equals(PKCSObjectIdentifiers.certBag)) {
                X509Certificate cert = CertificateConverter.fromBinary(((X509CertificateHolder) safeBag.getBagValue()).getEncoded());
                SM2X509Certificate sm2Cert = ((SM2X509Certificate) cert);
                certificateMap.put(((SM2BCPublicKey) sm2Cert.getPublicKey()).getQ(), cert);
                certificateList.add(cert);
            }
        }
    }

    /**
     * 解析私钥
     */
    private ECPrivateKey parsePrivateKey(ContentInfo contentInfo, InputDecryptorProvider decProv) throws PKCSException,
            IOException, InvalidKeyException {
        // The data ContentInfo is read as a DER SEQUENCE of SafeBags and only its first bag is
        // used; it must hold an EncryptedPrivateKeyInfo, and any further bags are ignored.
        ASN1OctetString asn1OctetString = (ASN1OctetString) contentInfo.getContent();
        ASN1Sequence asn1Sequence = ASN1Sequence.getInstance(asn1OctetString.getOctets());
        SafeBag safeBag = SafeBag.getInstance(asn1Sequence.getObjectAt(0));
        EncryptedPrivateKeyInfo encInfo = EncryptedPrivateKeyInfo.getInstance(safeBag.getBagValue());
        PKCS8EncryptedPrivateKeyInfo eInfo = new PKCS8EncryptedPrivateKeyInfo(encInfo);
        // Decryption uses the PBE provider built from the same password that passed the MAC check.
        PrivateKeyInfo info = eInfo.decryptPrivateKeyInfo(decProv);

        BCECPrivateKey privateKey = ECKeyGenerator.generate(ASN1Sequence.getInstance(info.getEncoded()));
        // Q = d·G on the curve from ECDomainParametersHelper; this equals the public point in the
        // matching certificate, which is how getX509Certificate finds it in certificateMap.
        this.ecPointQ = ECDomainParametersHelper.getECPointG().multiply(privateKey.getD());

        return privateKey;
    }

    public List<X509Certificate> getCertificateList() {
        return certificateList;
    }

    public ECPrivateKey getPrivateKey() {
        return privateKey;
    }

    /**
     * 获取私钥对应的证书
     * @return - 证书
     */
    public X509Certificate getX509Certificate() {
        // Null when no key was loaded or no certificate's public point equals the key's point.
        return certificateMap.get(ecPointQ);
    }

    /**
     * Loads a KeyStore from a giving byte array and password. A binary KeyStore is the binary data structure for
     * storing certificates and private keys, as defined by the PKCS#12 Personal Information Exchange Syntax
     * Standard.
     * <p>
     * 
     * @param certArr byte array of the binary KeyStore.
     * @param password password for accessing the binary KeyStore.
     * @throws KeyStoreException if the password is invalid or the KeyStore cannot be parsed.
     **/
    public void loadKeyStore(byte[] certArr, char[] password) throws KeyStoreException {
        // create the PKCS12 PDU and facade from the bytes
        Pfx pfx = Pfx.getInstance(certArr);
        PKCS12PfxPdu pdu = new PKCS12PfxPdu(pfx);
        // The MAC is computed through Bouncy Castle's default digest lookup; a wrong password
        // makes isMacValid return false instead of throwing.
        PKCS12MacCalculatorBuilderProvider p = new BcPKCS12MacCalculatorBuilderProvider(BcDefaultDigestProvider.INSTANCE);
        try {
            // validate the MAC (password check)
            if (!pdu.isMacValid(p, password)) {
                // Thrown only to reach the catch below, which turns it into a KeyStoreException.
                throw new Exception("invalid password!");
            }

            // continue processing - find out how many ContentInfo types there are
            ContentInfo[] infos = pdu.getContentInfos();

            // build the decrypt provider
            InputDecryptorProvider decProv = new BcPKCS12PBEInputDecryptorProviderBuilder().build(password);

            // ContentInfos are handled in file order and other content types are skipped; if
            // several data blocks exist, the last parsed key replaces privateKey.
            for (int i = 0; i != infos.length; i++) {
                ASN1Primitive safeBagContentType = infos[i].getContentType();

                if (safeBagContentType.equals(PKCSObjectIdentifiers.encryptedData)) {
                    parseCertificate(infos[i], decProv);
                }
                else if (safeBagContentType.equals(PKCSObjectIdentifiers.data)) {
                    privateKey = parsePrivateKey(infos[i], decProv);
                }
            }
        }
        catch (Exception e) {
            // Parse, cast and decrypt failures all end here; only the message text is carried into
            // the KeyStoreException.
            throw new KeyStoreException("fail to load key store, cause:" + e.getMessage());
        }
    }
}

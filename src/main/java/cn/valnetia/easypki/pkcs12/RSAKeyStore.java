/*
 * Wraps a JCA KeyStore so a caller can load a key container with a password, then read the first
 * key entry's certificate, the chains of all key entries, or the first recoverable private key. A
 * constructor picks the store type, and loadKeyStore must run before any getter, because an
 * unloaded KeyStore throws KeyStoreException from aliases(). The password given to loadKeyStore is
 * kept and reused to unlock key entries.
 */
package cn.valnetia.easypki.pkcs12;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class RSAKeyStore {

    private KeyStore keyStore;

    /**
     * Null until loadKeyStore runs; getPrivateKey passes it to getKey, so keys are unlocked with
     * the same password as the store.
     */
    private char[] pin = null;

    public RSAKeyStore() {
        initialize();
    }

    private void initialize() {
        try {
            // get an instance of PKCS12 KeyStore, using BC provider
            keyStore = KeyStore.getInstance("PKCS12", "BC");
        } catch (Exception ex) {
            // handle exception appropriate for your environment
            ex.printStackTrace();
            // Naming the provider makes the lookup fail when Bouncy Castle is not registered; any
            // failure surfaces unchecked, so the constructor declares no checked exceptions.
            throw new IllegalStateException(ex);
        }
    }

    public X509Certificate getCertificate() throws KeyStoreException {

        Certificate cert = null;

        for (Enumeration<String> e = keyStore.aliases(); e.hasMoreElements();) {
            String alias = (String) e.nextElement();

            // Trusted-certificate entries are skipped and the first key entry in alias order wins;
            // with no key entry the result is null.
            if (keyStore.isKeyEntry(alias)) {
                cert = keyStore.getCertificate(alias);
                break;
            }
        }

        return (X509Certificate) cert;
    }

    public List<X509Certificate> getCertificateChain() throws KeyStoreException {

        // Chains of all key entries are appended in alias order, e.g. two entries with chains of 3
        // and 2 certificates give a 5-element list; an empty result is returned as null, not as an
        // empty list.
        List listCert = new ArrayList();

        for (Enumeration e = keyStore.aliases(); e.hasMoreElements();) {
            String alias = (String) e.nextElement();
            if (keyStore.isKeyEntry(alias)) {
                Certificate[] certs = keyStore.getCertificateChain(alias);

                for (int i = 0; i < certs.length; i++) {
                    listCert.add((X509Certificate) certs[i]);
                }
            }
        }

        return listCert.size() > 0 ? listCert : null;
    }

    public PrivateKey getPrivateKey() throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {

        PrivateKey key = null;

        for (Enumeration<String> e = keyStore.aliases(); e.hasMoreElements();) {
            String alias = (String) e.nextElement();
            if (!keyStore.isKeyEntry(alias)) {
                continue;
            }

            // When getKey yields null for this alias, the search moves on to the next key entry.
            key = (PrivateKey) keyStore.getKey(alias, pin);
            if (key != null) {
                break;
            }
        }

        return key;
    }

    public void loadKeyStore(InputStream inputStream, char[] pin) throws IOException, NoSuchAlgorithmException,
            CertificateException {
        // Stored before loading so getPrivateKey can reuse it; per the KeyStore contract a null
        // stream creates an empty store.
        this.pin = pin;
        keyStore.load(inputStream, pin);
    }

    /**
     * The type is resolved through the installed providers in their default order; an unknown type
     * becomes IllegalArgumentException.
     */
    public RSAKeyStore(String type) {
        try {
            // get a KeyStore instance of the given type, using the default provider
            keyStore = KeyStore.getInstance(type);
        } catch (KeyStoreException ex) {
            // handle exception appropriate for your environment
            ex.printStackTrace();
            throw new IllegalArgumentException(ex);
        }
    }
}

/*
 * Wraps a JCA KeyStore that defaults to PKCS12 from the Bouncy Castle-style provider and reads out
 * the signing material of one key owner. A constructor picks the store type and provider, then
 * loadKeyStore fills the store and keeps the password. The getters then scan the aliases for key
 * entries only, so trusted-certificate entries never contribute. getPrivateKey reuses the kept
 * password, so loadKeyStore must come before any getter.
 */
package cn.com.ixvolio.jcee.common.impl.pkcs12;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.spongycastle.jce.provider.BouncyCastleProvider;

/**
 * PKI证书库实现类
 */
public class PKIKeyStore {

	/**
	 * Each instance holds its own store, so constructing another instance leaves the store of
	 * earlier instances as it is.
	 */
	private KeyStore keyStore;
	
	private char[] pin = null;
	
	/**
	 * Registers the provider at the highest priority before initialize asks for it by the name
	 * "BC".
	 */
	public PKIKeyStore(){
		Security.insertProviderAt(new BouncyCastleProvider(), 1);
		initialize();
	}

	/**
	 * Looks the type up through the installed providers in their normal order, and registers no
	 * provider here.
	 */
	public PKIKeyStore(String ksType){
		try {
			keyStore = KeyStore.getInstance(ksType);
		} catch (KeyStoreException e) {
			throw new IllegalArgumentException("unsupported key store type: " + ksType, e);
		}
	}
	
	/**
	 * A null type falls back to "PKCS12", while an unknown provider name surfaces as
	 * NoSuchProviderException rather than IllegalArgumentException.
	 */
	public PKIKeyStore(String ksType,String ksProvider) throws NoSuchProviderException{
		try {
			Security.insertProviderAt(new BouncyCastleProvider(), 1);
			ksType = (ksType == null ? "PKCS12":ksType);
			keyStore = KeyStore.getInstance(ksType,ksProvider);
		} catch (KeyStoreException e) {
			throw new IllegalArgumentException("unsupported key store type: " + ksType, e);
		}
	}
	
	private void initialize(){
		try {
			keyStore = KeyStore.getInstance("PKCS12","BC");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the leaf certificate of the first key entry in alias order, or null when the store
	 * holds no key entry.
	 */
	public X509Certificate getCertificate() throws KeyStoreException{
		Enumeration<String> enumeration = keyStore.aliases();
		X509Certificate x509Certificate = null;
		String aliasKey = null;
		while(enumeration.hasMoreElements()){
			aliasKey = (String) enumeration.nextElement();
			if(keyStore.isKeyEntry(aliasKey)){
				x509Certificate = (X509Certificate) keyStore.getCertificate(aliasKey);
				break;
			}
		}
		return x509Certificate;
	}

	/**
	 * Concatenates the chains of every key entry into one flat list, so with two key entries the
	 * chains follow each other. It returns null rather than an empty list.
	 */
	public List<X509Certificate> getCertificateChain() throws KeyStoreException{
		String aliasKey = null;
		List<X509Certificate> certChains = new ArrayList<X509Certificate>();
		Enumeration<String> enumeration = keyStore.aliases();
		Certificate[] certs = null;
		while(enumeration.hasMoreElements()){
			aliasKey = (String) enumeration.nextElement();
			if(keyStore.isKeyEntry(aliasKey)){
				certs = keyStore.getCertificateChain(aliasKey);
				for (Certificate cert : certs) {
					certChains.add((X509Certificate) cert);
				}
			}
		}
		return certChains.size() > 0 ? certChains : null;
	}
	
	/**
	 * Keeps scanning when getKey yields null for an entry and returns the first key found, using
	 * the password stored by loadKeyStore.
	 */
	public PrivateKey getPrivateKey() throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException{
		Enumeration<String> enumeration = keyStore.aliases();
		PrivateKey privateKey = null;
		String aliasKey = null;
		while(enumeration.hasMoreElements()){
			aliasKey = (String) enumeration.nextElement();
			if(keyStore.isKeyEntry(aliasKey)){
				privateKey = (PrivateKey) keyStore.getKey(aliasKey, pin);
				if(privateKey != null){
					break;
				}
			}
		}
		return privateKey;
	}
	
	/**
	 * The password is kept before loading so getPrivateKey can unlock entries with the same value
	 * the store was opened with.
	 */
	public void loadKeyStore(InputStream input, char[] password) throws IOException, NoSuchAlgorithmException, CertificateException{
		pin = password;
		keyStore.load(input, password);
	}
}

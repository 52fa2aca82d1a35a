/*
 * Holds a store's contents in memory: certificate records and private key records in two
 * string-keyed maps, plus the vprvcode and vpubcode strings, which stay null until their setters
 * run. The getters return the maps themselves, so callers add or remove entries directly.
 */
package cn.com.ixvolio.jcee.cm.impl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 证书库
 *
 * @ClassName: CertificateStoreEntity
 */
class CertificateStoreEntity {
	// 存储证书信息，以证书ID为键
	/**
	 * certificates(证书)
	 */
	private Map<String, X509CertificateEntity> certificates;
	// 存证书关联私钥信息
	/**
	 * privatekeys(证书对应的私钥)
	 */
	private Map<String, PrivateKeyEntity> privatekeys;

	/**
	 * vprvcode(受保护加密的私钥)
	 */
	private String vprvcode;
	/**
	 * vpubcode(受保护加密的公钥)
	 */
	private String vpubcode;

	protected CertificateStoreEntity() {
		// LinkedHashMap keeps insertion order, so iteration follows the order in which records
		// were put.
		certificates = new LinkedHashMap<String, X509CertificateEntity>();
		privatekeys = new LinkedHashMap<String, PrivateKeyEntity>();
	}

	Map<String, X509CertificateEntity> getCertificates() {
		return certificates;
	}

	Map<String, PrivateKeyEntity> getPrivatekeys() {
		return privatekeys;
	}

	String getVprvcode() {
		return vprvcode;
	}

	String getVpubcode() {
		return vpubcode;
	}

	void setCertificates(Map<String, X509CertificateEntity> certificates) {
		this.certificates = certificates;
	}

	void setPrivatekeys(Map<String, PrivateKeyEntity> privatekeys) {
		this.privatekeys = privatekeys;
	}

	void setVprvcode(String vprvcode) {
		this.vprvcode = vprvcode;
	}

	void setVpubcode(String vpubcode) {
		this.vpubcode = vpubcode;
	}

}

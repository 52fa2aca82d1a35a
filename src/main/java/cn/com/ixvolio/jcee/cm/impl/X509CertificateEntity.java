/*
 * Record for one stored certificate: id, optional alias, value string, status and a map of
 * extension data.
 */
package cn.com.ixvolio.jcee.cm.impl;

import java.util.Map;

/**
 *
 * @ClassName: X509CertificateEntity
 */
class X509CertificateEntity {

	static final int STATUS_ENABLED = 0x01;

	/**
	 * id(唯一标识)
	 */
	private String id;

	/**
	 * alias(证书别名)
	 */
	private String alias;

	/**
	 * status(证书启用或者禁用)
	 */
	private int status;

	/**
	 * value(证书值)
	 */
	private String value;

	/***
	 * 存储证书扩展信息
	 */
	private Map<String, Object> extension;

	protected X509CertificateEntity(String id, String value) {
		this.id = id;
		this.value = value;
		this.status = STATUS_ENABLED;// 标记证书启用
	}

	protected X509CertificateEntity(String id, String alias, String value) {
		this(id, value);
		this.alias = alias;
	}

	/**
	 * Constructors chain down to the two-argument form, so status is first set to STATUS_ENABLED
	 * and only this form overwrites it. Alias stays null in the two-argument form.
	 */
	protected X509CertificateEntity(String id, String alias, String value, int status) {
		this(id, alias, value);
		this.status = status;
	}

	public String getAlias() {
		return alias;
	}

	/**
	 * Null until setExtension is called, since no constructor sets it.
	 */
	public Map<String, Object> getExtension() {
		return extension;
	}

	public String getId() {
		return id;
	}

	public int getStatus() {
		return status;
	}

	public String getValue() {
		return value;
	}

	public void setExtension(Map<String, Object> extension) {
		this.extension = extension;
	}

}

/*
 * Record for one stored private key: its id, value string, status flag and last update time.
 * Status starts as STATUS_ENABLED unless the three-argument constructor overrides it.
 */
package cn.com.ixvolio.jcee.cm.impl;

import java.util.Date;

/**
 *
 * @ClassName: PrivateKeyEntity
 */
public class PrivateKeyEntity {

	static final int STATUS_ENABLED = 0x01;

	/**
	 * id(唯一标识)
	 */
	private String id;
	/**
	 * lastUpdateTime(最后密钥修改时间)
	 */
	private String lastUpdateTime;
	/**
	 * value(私钥值)
	 */
	private String value;
	/**
	 * status(私钥状态)
	 */
	private int status;

	protected PrivateKeyEntity(String id, String value) {
		this.id = id;
		this.value = value;
		this.status = STATUS_ENABLED;
	}

	protected PrivateKeyEntity(String id, String value, int status) {
		this(id, value);
		this.status = status;
	}

	public String getId() {
		return id;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public int getStatus() {
		return status;
	}

	public String getValue() {
		return value;
	}

	// 为空时使用当前时间
	public void setLastUpdateTime(String lastUpdateTime) {
		// A null argument is replaced by the current time as formatted by DateUtil, so this setter
		// never stores null. Before the first call, the field is still null.
		if (lastUpdateTime == null) {
			lastUpdateTime = DateUtil.format(new Date());
		}
		this.lastUpdateTime = lastUpdateTime;
	}

}

package cn.valnetia.mcm.sdk.data.response;

import java.io.Serializable;

/**
 * Result code (0 success, -1 failure) and message of an SDK call.
 */
public class BaseResult implements Serializable {
	// 操作结果代码
	private int ret;
	// 操作结果信息
	private String message;

	public String getMessage() {
		return message;
	}

	public int getRet() {
		return ret;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}
}

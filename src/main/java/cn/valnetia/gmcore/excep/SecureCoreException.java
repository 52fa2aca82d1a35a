package cn.valnetia.gmcore.excep;

import cn.valnetia.gmcore.data.ResultCode;

/**
 * Carries the ResultCode value of a failed device call.
 */
public class SecureCoreException extends Exception {
	private final int mError;

	public SecureCoreException(int error) {
		super(ResultCode.fromjni(error).toString());
		mError = error;
	}

	public int getError() {
		return mError;
	}
}

/*
 * Turns the HTTP response body into a PasswordResponse through lenient JSON parsing. A read or
 * parse exception is logged and leads to a fresh object with only the message set.
 */
package cn.valnetia.electronic.app.personal.response.parser;

import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.network.response.PasswordResponse;
import cn.valnetia.electronic.app.personal.util.JsonUtil;
import cn.valnetia.zensatra.base.library.network.callback.ResponseCallback;

import okhttp3.Response;

public abstract class PasswordParser extends ResponseCallback<PasswordResponse> {

	@Override
	public PasswordResponse parse(Response response, int httpCode) {
		// Fallback used when the body cannot be read or decoded.
		PasswordResponse pwdRes = new PasswordResponse();
		try {
			String ret = response.body().string();
			pwdRes = JsonUtil.fromJsonLenient(ret, PasswordResponse.class);
		} catch (Exception e) {
			// The message is the only failure marker here; no error code is assigned.
			pwdRes.setMessage("data transform failed");
			Logger.e(e,"","");
		}
		return pwdRes;
	}
}

/*
 * Decodes the response body leniently into a LoginResponse. If reading or decoding throws, the
 * error is logged and a fresh LoginResponse is returned with only its message filled in.
 */
package cn.valnetia.electronic.app.personal.response.parser;

import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.network.response.LoginResponse;
import cn.valnetia.electronic.app.personal.util.JsonUtil;
import cn.valnetia.zensatra.base.library.network.callback.ResponseCallback;

import okhttp3.Response;

public abstract class LoginParser extends ResponseCallback<LoginResponse> {

	@Override
	public LoginResponse parse(Response response, int httpCode) {
		// Fallback result; the parsed value replaces it only after fromJsonLenient returns.
		LoginResponse loginRes = new LoginResponse();
		try {
			String ret = response.body().string();
			loginRes = JsonUtil.fromJsonLenient(ret, LoginResponse.class);
		} catch (Exception e) {
			// No code is set here, so failure shows only through the message text.
			loginRes.setMessage("data transform failed");
			Logger.e(e,"","");
		}
		return loginRes;
	}
}

/*
 * Reads the HTTP body as text and leniently decodes it into a RegisterResponse. A read or parse
 * exception is logged, and a default object is returned with only its message set.
 */
package cn.valnetia.electronic.app.personal.response.parser;

import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.network.response.RegisterResponse;
import cn.valnetia.electronic.app.personal.util.JsonUtil;
import cn.valnetia.zensatra.base.library.network.callback.ResponseCallback;

import okhttp3.Response;

public abstract class RegisterParser extends ResponseCallback<RegisterResponse> {

	@Override
	public RegisterResponse parse(Response response, int httpCode) {
		// Kept as the result unless decoding completes and replaces it.
		RegisterResponse registerRes = new RegisterResponse();
		try {
			// string() consumes the body; after this the response body cannot be read again.
			String ret = response.body().string();
			registerRes = JsonUtil.fromJsonLenient(ret, RegisterResponse.class);
		} catch (Exception e) {
			// The code is left unset, so only this message signals the failure.
			registerRes.setMessage("data transform failed");
			Logger.e(e,"","");
		}
		return registerRes;
	}
}

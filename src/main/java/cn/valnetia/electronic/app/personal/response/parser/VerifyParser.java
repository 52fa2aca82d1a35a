/*
 * Converts the HTTP body into a VerifyResponse with lenient JSON parsing and logs the raw string.
 * On any exception it returns an object whose message reports the failed transform.
 */
package cn.valnetia.electronic.app.personal.response.parser;

import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.network.response.VerifyResponse;
import cn.valnetia.electronic.app.personal.util.JsonUtil;
import cn.valnetia.zensatra.base.library.network.callback.ResponseCallback;

import okhttp3.Response;

public abstract class VerifyParser extends ResponseCallback<VerifyResponse> {

	@Override
	public VerifyResponse parse(Response response, int httpCode) {
		// Returned, with only its message set, when reading or decoding throws.
		VerifyResponse verifyResponse = new VerifyResponse();
		try {
			String ret = response.body().string();
			verifyResponse = JsonUtil.fromJsonLenient(ret, VerifyResponse.class);
			// Logs only after a successful decode; if this call throws, the parsed object receives
			// the message.
			Logger.e(ret);
		} catch (Exception e) {
			// No error code is assigned on this path.
			verifyResponse.setMessage("data transform failed");
			Logger.e(e,"","");
		}
		return verifyResponse;
	}
}

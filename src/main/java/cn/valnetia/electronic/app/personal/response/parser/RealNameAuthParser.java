/*
 * Decodes the response text leniently into a RealNameAuthResponse. When reading or decoding
 * throws, it logs the exception and returns a new instance whose message is set to a fixed failure
 * text.
 */
package cn.valnetia.electronic.app.personal.response.parser;

import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.network.response.RealNameAuthResponse;
import cn.valnetia.electronic.app.personal.util.JsonUtil;
import cn.valnetia.zensatra.base.library.network.callback.ResponseCallback;

import okhttp3.Response;

public abstract class RealNameAuthParser extends ResponseCallback<RealNameAuthResponse> {

	@Override
	public RealNameAuthResponse parse(Response response, int httpCode) {
		// Default kept whenever the assignment inside the try block does not complete.
		RealNameAuthResponse userRes = new RealNameAuthResponse();
		try {
			// A null body makes this throw NullPointerException, which the catch handles like a
			// parse error.
			String ret = response.body().string();
			userRes = JsonUtil.fromJsonLenient(ret, RealNameAuthResponse.class);
		} catch (Exception e) {
			// No code is set, only the message.
			userRes.setMessage("data transform failed");
			Logger.e(e,"","");
		}
		return userRes;
	}
}

/*
 * Reads the HTTP body as text and decodes it leniently into a CheckUserResponse. If reading or
 * decoding throws, it returns a new instance whose message is set and whose code is left
 * untouched.
 */
package cn.valnetia.electronic.app.personal.response.parser;

import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.network.response.CheckUserResponse;
import cn.valnetia.electronic.app.personal.util.JsonUtil;
import cn.valnetia.zensatra.base.library.network.callback.ResponseCallback;

import okhttp3.Response;

public abstract class CheckUserParser extends ResponseCallback<CheckUserResponse> {

	@Override
	public CheckUserResponse parse(Response response, int httpCode) {
		// Returned on failure, since assignment happens only after decoding finishes.
		CheckUserResponse userRes = new CheckUserResponse();
		try {
			String ret = response.body().string();
			userRes = JsonUtil.fromJsonLenient(ret, CheckUserResponse.class);
		} catch (Exception e) {
			// Unlike the code -1 variants, only the message marks the failure here.
			userRes.setMessage("data transform failed");
			Logger.e(e,"","");
		}
		return userRes;
	}
}

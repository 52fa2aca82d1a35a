/*
 * Reads the response body and decodes it leniently into an SmsResponse. If either step throws, the
 * error is logged and a fresh SmsResponse with only its message set is returned.
 */
package cn.valnetia.electronic.app.personal.response.parser;

import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.network.response.SmsResponse;
import cn.valnetia.electronic.app.personal.util.JsonUtil;
import cn.valnetia.zensatra.base.library.network.callback.ResponseCallback;

import okhttp3.Response;

public abstract class SmsParser extends ResponseCallback<SmsResponse> {

	@Override
	public SmsResponse parse(Response response, int httpCode) {
		// Used as the result whenever the try block fails.
		SmsResponse smsRes = new SmsResponse();
		try {
			// Consumes the body; a null body throws NullPointerException, which is handled as a
			// failure.
			String ret = response.body().string();
			smsRes = JsonUtil.fromJsonLenient(ret, SmsResponse.class);
		} catch (Exception e) {
			// No error code is set here.
			smsRes.setMessage("data transform failed");
			Logger.e(e,"","");
		}
		return smsRes;
	}
}

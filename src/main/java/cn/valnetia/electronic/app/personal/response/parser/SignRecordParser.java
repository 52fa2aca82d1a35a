/*
 * Decodes the response body leniently into a SignRecordResponse and logs the raw JSON text. If
 * reading, decoding or logging throws, the exception is logged and the current object is returned
 * with an error message.
 */
package cn.valnetia.electronic.app.personal.response.parser;

import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.network.response.SignRecordResponse;
import cn.valnetia.electronic.app.personal.util.JsonUtil;
import cn.valnetia.zensatra.base.library.network.callback.ResponseCallback;

import okhttp3.Response;

public abstract class SignRecordParser extends ResponseCallback<SignRecordResponse> {

	@Override
	public SignRecordResponse parse(Response response, int httpCode) {
		// Fallback; it is replaced only once fromJsonLenient returns.
		SignRecordResponse signTaskVersioner = new SignRecordResponse();
		try {
			String ret = response.body().string();
			signTaskVersioner = JsonUtil.fromJsonLenient(ret, SignRecordResponse.class);
			// An exception thrown here sets the message on the parsed result, because the
			// assignment has already happened.
			Logger.e(ret);
		} catch (Exception e) {
			// Only the message is set; no error code is assigned on this path.
			signTaskVersioner.setMessage("data transform failed");
			Logger.e(e,"","");
		}
		return signTaskVersioner;
	}
}

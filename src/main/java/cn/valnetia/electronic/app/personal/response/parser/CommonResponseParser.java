/*
 * Reads the response text and leniently parses it into a CommonResponse. Failures are logged, and
 * they give back a default instance with only the message set; the code and the other fields are
 * not touched.
 */
package cn.valnetia.electronic.app.personal.response.parser;

import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.network.response.CommonResponse;
import cn.valnetia.electronic.app.personal.util.JsonUtil;
import cn.valnetia.zensatra.base.library.network.callback.ResponseCallback;

import okhttp3.Response;

public abstract class CommonResponseParser extends ResponseCallback<CommonResponse> {

	@Override
	public CommonResponse parse(Response response, int httpCode) {
		// Used as the result if string() or fromJsonLenient throws.
		CommonResponse userRes = new CommonResponse();
		try {
			String ret = response.body().string();
			userRes = JsonUtil.fromJsonLenient(ret, CommonResponse.class);
		} catch (Exception e) {
			// Only the message is written; a caller that checks the code alone cannot see this
			// failure.
			userRes.setMessage("data transform failed");
			Logger.e(e,"","");
		}
		return userRes;
	}
}

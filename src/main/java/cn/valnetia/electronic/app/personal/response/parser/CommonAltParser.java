/*
 * Parses the response body into a CommonResponse with the lenient JSON helper. On any exception it
 * logs the error and returns a fresh CommonResponse with only its message set; the code is not
 * assigned.
 */
package cn.valnetia.electronic.app.personal.response.parser;

import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.network.response.CommonResponse;
import cn.valnetia.electronic.app.personal.util.JsonUtil;
import cn.valnetia.zensatra.base.library.network.callback.ResponseCallback;

import okhttp3.Response;

public abstract class CommonAltParser extends ResponseCallback<CommonResponse> {

	@Override
	public CommonResponse parse(Response response, int httpCode) {
		// Stays the result when reading or decoding throws.
		CommonResponse commonRes = new CommonResponse();
		try {
			String ret = response.body().string();
			commonRes = JsonUtil.fromJsonLenient(ret, CommonResponse.class);
		} catch (Exception e) {
			// No error code is set, so a failed parse differs from a new object only by this
			// message.
			commonRes.setMessage("data transform failed");
			Logger.e(e,"","");
		}
		return commonRes;
	}
}

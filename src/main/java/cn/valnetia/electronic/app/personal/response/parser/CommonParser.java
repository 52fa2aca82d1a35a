/*
 * Decodes the body of an HTTP response leniently into a CommonResponse. On a read or parse
 * exception it returns a new object with code -1 and an error message, so callers always receive a
 * result object.
 */
package cn.valnetia.electronic.app.personal.response.parser;

import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.network.response.CommonResponse;
import cn.valnetia.electronic.app.personal.util.JsonUtil;
import cn.valnetia.zensatra.base.library.network.callback.ResponseCallback;

import okhttp3.Response;

public abstract class CommonParser extends ResponseCallback<CommonResponse> {

	@Override
	public CommonResponse parse(Response response, int httpCode) {
		// Becomes the return value only when the try block throws before the assignment completes.
		CommonResponse commonRes = new CommonResponse();
		try {
			String ret = response.body().string();
			commonRes = JsonUtil.fromJsonLenient(ret, CommonResponse.class);
		} catch (Exception e) {
			// This code -1 is the part that separates this parser's failure result from
			// CommonAltParser and CommonResponseParser, which set only the message.
			commonRes.setCode(-1);
			commonRes.setMessage("data transform failed");
			Logger.e(e,"","");
		}
		return commonRes;
	}
}

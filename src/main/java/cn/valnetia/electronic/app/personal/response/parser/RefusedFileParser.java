/*
 * Parses the body of an HTTP response into a RefusedFileResponse with lenient JSON decoding and
 * logs the raw text. Any exception instead yields a default object carrying an error message.
 */
package cn.valnetia.electronic.app.personal.response.parser;

import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.network.response.RefusedFileResponse;
import cn.valnetia.electronic.app.personal.util.JsonUtil;
import cn.valnetia.zensatra.base.library.network.callback.ResponseCallback;

import okhttp3.Response;

public abstract class RefusedFileParser extends ResponseCallback<RefusedFileResponse> {

	@Override
	public RefusedFileResponse parse(Response response, int httpCode) {
		// Result when string() or fromJsonLenient throws, because assignment happens only after
		// both succeed.
		RefusedFileResponse refusedFile = new RefusedFileResponse();
		try {
			String ret = response.body().string();
			refusedFile = JsonUtil.fromJsonLenient(ret, RefusedFileResponse.class);
			// Follows the assignment, so an exception here sets the failure message on the already
			// parsed object.
			Logger.e(ret);
		} catch (Exception e) {
			refusedFile.setMessage("data transform failed");
			Logger.e(e,"","");
		}
		return refusedFile;
	}
}

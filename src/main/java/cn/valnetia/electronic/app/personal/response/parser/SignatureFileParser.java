/*
 * Converts the response body into a SignatureFileResponse through lenient JSON parsing and logs
 * the raw string. On any exception it returns an object whose message reports that the data
 * transform failed.
 */
package cn.valnetia.electronic.app.personal.response.parser;

import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.network.response.SignatureFileResponse;
import cn.valnetia.electronic.app.personal.util.JsonUtil;
import cn.valnetia.zensatra.base.library.network.callback.ResponseCallback;

import okhttp3.Response;

public abstract class SignatureFileParser extends ResponseCallback<SignatureFileResponse> {

	@Override
	public SignatureFileResponse parse(Response response, int httpCode) {
		// Default result used when reading or decoding throws before assignment.
		SignatureFileResponse signatureFile = new SignatureFileResponse();
		try {
			// Reads the full body into one string and consumes it; a null body throws
			// NullPointerException, which the catch takes.
			String ret = response.body().string();
			signatureFile = JsonUtil.fromJsonLenient(ret, SignatureFileResponse.class);
			// If this log call throws, the parsed object rather than the default receives the
			// message.
			Logger.e(ret);
		} catch (Exception e) {
			signatureFile.setMessage("data transform failed");
			Logger.e(e,"","");
		}
		return signatureFile;
	}
}

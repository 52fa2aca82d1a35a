/*
 * Decodes the HTTP body leniently into a SignerResponse and logs the raw text. Any exception
 * during reading, decoding or logging is caught, and the returned object gets an error message.
 */
package cn.valnetia.electronic.app.personal.response.parser;

import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.network.response.SignerResponse;
import cn.valnetia.electronic.app.personal.util.JsonUtil;
import cn.valnetia.zensatra.base.library.network.callback.ResponseCallback;

import okhttp3.Response;

public abstract class SignerParser extends ResponseCallback<SignerResponse> {

	@Override
	public SignerResponse parse(Response response, int httpCode) {
		// Kept as the result when string() or fromJsonLenient throws.
		SignerResponse signerResponse = new SignerResponse();
		try {
			String ret = response.body().string();
			signerResponse = JsonUtil.fromJsonLenient(ret, SignerResponse.class);
			// An exception from this call sets the message on the parsed object, because it has
			// already been assigned.
			Logger.e(ret);
		} catch (Exception e) {
			// Only the message marks the failure; the code is not touched.
			signerResponse.setMessage("data transform failed");
			Logger.e(e,"","");
		}
		return signerResponse;
	}
}

/*
 * Turns the response body into a SignatureResponse with lenient JSON decoding and logs the raw
 * text. On any exception it logs the error and returns an object that carries a fixed failure
 * message.
 */
package cn.valnetia.electronic.app.personal.response.parser;

import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.network.response.SignatureResponse;
import cn.valnetia.electronic.app.personal.util.JsonUtil;
import cn.valnetia.zensatra.base.library.network.callback.ResponseCallback;

import okhttp3.Response;

public abstract class SignatureParser extends ResponseCallback<SignatureResponse> {

	@Override
	public SignatureResponse parse(Response response, int httpCode) {
		// Fallback object; the parsed value replaces it only after decoding returns.
		SignatureResponse signatureRes = new SignatureResponse();
		try {
			String ret = response.body().string();
			signatureRes = JsonUtil.fromJsonLenient(ret, SignatureResponse.class);
			// Placed after parsing, so it logs only a body that decoded; if it throws, the parsed
			// object gets the message.
			Logger.e(ret);
		} catch (Exception e) {
			signatureRes.setMessage("data transform failed");
			Logger.e(e,"","");
		}
		return signatureRes;
	}
}

/*
 * Reads the HTTP body text and leniently decodes it into a SignatureInfo object, logging the raw
 * text. Any exception is caught and logged, and the result carries a failure message instead.
 */
package cn.valnetia.electronic.app.personal.response.parser;

import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.network.response.SignatureInfo;
import cn.valnetia.electronic.app.personal.util.JsonUtil;
import cn.valnetia.zensatra.base.library.network.callback.ResponseCallback;

import okhttp3.Response;

public abstract class SignatureInfoParser extends ResponseCallback<SignatureInfo> {

	@Override
	public SignatureInfo parse(Response response, int httpCode) {
		// Returned with only its message set when reading or decoding fails.
		SignatureInfo signatureInfo = new SignatureInfo();
		try {
			String ret = response.body().string();
			signatureInfo = JsonUtil.fromJsonLenient(ret, SignatureInfo.class);
			// Runs after the assignment, so an exception here leaves the parsed object as the
			// result, with the message added.
			Logger.e(ret);
		} catch (Exception e) {
			signatureInfo.setMessage("data transform failed");
			// No code is set on failure, only the message.
			Logger.e(e,"","");
		}
		return signatureInfo;
	}
}

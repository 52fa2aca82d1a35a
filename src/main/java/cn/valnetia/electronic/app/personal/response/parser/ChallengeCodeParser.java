/*
 * Decodes the response body as lenient JSON into a ChallengeCodeResponse. Read or parse errors are
 * logged, and they yield a default instance with code -1 and an error message rather than an
 * exception.
 */
package cn.valnetia.electronic.app.personal.response.parser;

import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.network.response.ChallengeCodeResponse;
import cn.valnetia.electronic.app.personal.util.JsonUtil;
import cn.valnetia.zensatra.base.library.network.callback.ResponseCallback;

import okhttp3.Response;

public abstract class ChallengeCodeParser extends ResponseCallback<ChallengeCodeResponse> {

	@Override
	public ChallengeCodeResponse parse(Response response, int httpCode) {
		// Default instance; it is replaced only when fromJsonLenient returns, so a failure
		// anywhere earlier leaves this object in place.
		ChallengeCodeResponse commonRes = new ChallengeCodeResponse();
		try {
			String ret = response.body().string();
			commonRes = JsonUtil.fromJsonLenient(ret, ChallengeCodeResponse.class);
		} catch (Exception e) {
			// On failure the code becomes -1 and the message is set; the remaining fields keep the
			// values a new instance starts with.
			commonRes.setCode(-1);
			commonRes.setMessage("data transform failed");
			Logger.e(e,"","");
		}
		return commonRes;
	}
}

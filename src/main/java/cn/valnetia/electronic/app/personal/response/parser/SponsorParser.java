/*
 * Parses the HTTP response text into a SponsorResponse with lenient JSON decoding and logs the raw
 * string. On any exception it logs the error and returns an object carrying a failure message.
 */
package cn.valnetia.electronic.app.personal.response.parser;

import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.network.response.SponsorResponse;
import cn.valnetia.electronic.app.personal.util.JsonUtil;
import cn.valnetia.zensatra.base.library.network.callback.ResponseCallback;

import okhttp3.Response;

public abstract class SponsorParser extends ResponseCallback<SponsorResponse> {

	@Override
	public SponsorResponse parse(Response response, int httpCode) {
		// Default used when reading or decoding throws before the assignment.
		SponsorResponse sponsorResponse = new SponsorResponse();
		try {
			String ret = response.body().string();
			sponsorResponse = JsonUtil.fromJsonLenient(ret, SponsorResponse.class);
			// Logs only after a successful decode; if this throws, the message lands on the parsed
			// object, not the default.
			Logger.e(ret);
		} catch (Exception e) {
			// Only the message is set on failure, never the code.
			sponsorResponse.setMessage("data transform failed");
			Logger.e(e,"","");
		}
		return sponsorResponse;
	}
}

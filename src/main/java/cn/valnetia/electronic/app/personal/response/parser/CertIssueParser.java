/*
 * Builds a CertIssueResponse from the HTTP body text using lenient JSON decoding. If reading or
 * decoding throws, it returns an empty object marked with code -1 and an error message.
 */
package cn.valnetia.electronic.app.personal.response.parser;

import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.network.response.CertIssueResponse;
import cn.valnetia.electronic.app.personal.util.JsonUtil;
import cn.valnetia.zensatra.base.library.network.callback.ResponseCallback;

import okhttp3.Response;

public abstract class CertIssueParser extends ResponseCallback<CertIssueResponse> {

	@Override
	public CertIssueResponse parse(Response response, int httpCode) {
		// Kept as the result when the try block fails, because the parsed value is assigned only
		// once decoding has finished.
		CertIssueResponse registerRes = new CertIssueResponse();
		try {
			String ret = response.body().string();
			registerRes = JsonUtil.fromJsonLenient(ret, CertIssueResponse.class);
		} catch (Exception e) {
			// The code and the message are the only fields filled on failure; callers must check
			// them to tell a failure from a normal reply.
			registerRes.setCode(-1);
			registerRes.setMessage("data transform failed");
			Logger.e(e,"","");
		}
		return registerRes;
	}
}

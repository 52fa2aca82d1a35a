/*
 * Turns a response body into a CertIssueResponse through the lenient JSON helper. Any exception
 * thrown while reading or decoding gives back a fresh object with code -1 and an error message.
 */
package cn.valnetia.electronic.app.personal.response.parser;

import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.network.response.CertIssueResponse;
import cn.valnetia.electronic.app.personal.util.JsonUtil;
import cn.valnetia.zensatra.base.library.network.callback.ResponseCallback;

import okhttp3.Response;

public abstract class CertIssueAltParser extends ResponseCallback<CertIssueResponse> {

	@Override
	public CertIssueResponse parse(Response response, int httpCode) {
		CertIssueResponse registerRes = new CertIssueResponse();
		try {
			// string() consumes the body, so it cannot be read again. A null body throws
			// NullPointerException, which the catch also takes.
			String ret = response.body().string();
			registerRes = JsonUtil.fromJsonLenient(ret, CertIssueResponse.class);
		} catch (Exception e) {
			// Nothing after the assignment can throw, so these setters always act on the default
			// object created above.
			registerRes.setCode(-1);
			registerRes.setMessage("data transform failed");
			Logger.e(e,"","");
		}
		return registerRes;
	}
}

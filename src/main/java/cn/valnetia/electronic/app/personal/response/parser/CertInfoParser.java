/*
 * Reads the OkHttp response body as text and decodes it leniently from JSON into a
 * CertInfoResponse. It logs the raw text, and on any exception it returns a default object that
 * carries an error message instead of throwing.
 */
package cn.valnetia.electronic.app.personal.response.parser;

import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.network.response.CertInfoResponse;
import cn.valnetia.electronic.app.personal.util.JsonUtil;
import cn.valnetia.zensatra.base.library.network.callback.ResponseCallback;

import okhttp3.Response;

public abstract class CertInfoParser extends ResponseCallback<CertInfoResponse> {

	@Override
	public CertInfoResponse parse(Response response, int httpCode) {
		CertInfoResponse certRes = new CertInfoResponse();
		try {
			String ret = response.body().string();
			certRes = JsonUtil.fromJsonLenient(ret, CertInfoResponse.class);
			// Runs only after decoding succeeds, so if this throws, the message is set on the
			// parsed object rather than on the default.
			Logger.e(ret);
		} catch (Exception e) {
			certRes.setMessage("data transform failed");
			Logger.e(e,"","");
		}
		return certRes;
	}
}

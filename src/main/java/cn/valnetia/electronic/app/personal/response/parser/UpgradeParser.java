/*
 * Decodes the HTTP body leniently into an UpgradeResponse and logs the raw text. If reading,
 * decoding or logging throws, the error is logged and the returned object carries a failure
 * message.
 */
package cn.valnetia.electronic.app.personal.response.parser;

import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.network.response.UpgradeResponse;
import cn.valnetia.electronic.app.personal.util.JsonUtil;
import cn.valnetia.zensatra.base.library.network.callback.ResponseCallback;

import okhttp3.Response;

public abstract class UpgradeParser extends ResponseCallback<UpgradeResponse> {

	@Override
	public UpgradeResponse parse(Response response, int httpCode) {
		// Stays the result unless fromJsonLenient returns and replaces it.
		UpgradeResponse upgradeResponse = new UpgradeResponse();
		try {
			// Reads and consumes the whole body; a null body throws NullPointerException, which
			// the catch takes.
			String ret = response.body().string();
			upgradeResponse = JsonUtil.fromJsonLenient(ret, UpgradeResponse.class);
			// Runs after the assignment, so a failure here marks the parsed object instead of the
			// default.
			Logger.e(ret);
		} catch (Exception e) {
			upgradeResponse.setMessage("data transform failed");
			Logger.e(e,"","");
		}
		return upgradeResponse;
	}
}

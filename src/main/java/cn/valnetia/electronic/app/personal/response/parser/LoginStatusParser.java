/*
 * Parses the HTTP body text into a LoginStatusResponse using the lenient JSON helper. Any
 * exception during reading or decoding is logged and produces a default object that carries an
 * error message.
 */
package cn.valnetia.electronic.app.personal.response.parser;

import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.network.response.LoginStatusResponse;
import cn.valnetia.electronic.app.personal.util.JsonUtil;
import cn.valnetia.zensatra.base.library.network.callback.ResponseCallback;

import okhttp3.Response;

public abstract class LoginStatusParser extends ResponseCallback<LoginStatusResponse> {

	@Override
	public LoginStatusResponse parse(Response response, int httpCode) {
		// Returned unchanged except for its message when the try block fails.
		LoginStatusResponse loginRes = new LoginStatusResponse();
		try {
			// string() reads and consumes the entire body, so nothing else can read it afterwards.
			String ret = response.body().string();
			loginRes = JsonUtil.fromJsonLenient(ret, LoginStatusResponse.class);
		} catch (Exception e) {
			// Only the message is set on failure; the code keeps whatever value a new instance
			// starts with.
			loginRes.setMessage("data transform failed");
			Logger.e(e,"","");
		}
		return loginRes;
	}
}

/*
 * Reads the response body as text and leniently decodes it into a UserResponse. A read or parse
 * exception is logged and results in a fresh instance whose message is set.
 */
package cn.valnetia.electronic.app.personal.response.parser;

import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.network.response.UserResponse;
import cn.valnetia.electronic.app.personal.util.JsonUtil;
import cn.valnetia.zensatra.base.library.network.callback.ResponseCallback;

import okhttp3.Response;

public abstract class UserParser extends ResponseCallback<UserResponse> {

	@Override
	public UserResponse parse(Response response, int httpCode) {
		// Fallback kept when the assignment below does not complete.
		UserResponse userRes = new UserResponse();
		try {
			// string() consumes the body, so it cannot be read again after parse.
			String ret = response.body().string();
			userRes = JsonUtil.fromJsonLenient(ret, UserResponse.class);
		} catch (Exception e) {
			// Only the message signals failure; the code keeps whatever value a new instance
			// starts with.
			userRes.setMessage("data transform failed");
			Logger.e(e,"","");
		}
		return userRes;
	}
}

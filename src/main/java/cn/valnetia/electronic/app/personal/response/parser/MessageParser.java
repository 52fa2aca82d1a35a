/*
 * Reads the response body as text, decodes it leniently into a MessageResponse and logs the raw
 * string. On any exception it returns a default MessageResponse whose message reports the failure.
 */
package cn.valnetia.electronic.app.personal.response.parser;

import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.network.response.MessageResponse;
import cn.valnetia.electronic.app.personal.util.JsonUtil;
import cn.valnetia.zensatra.base.library.network.callback.ResponseCallback;

import okhttp3.Response;

public abstract class MessageParser extends ResponseCallback<MessageResponse> {

	@Override
	public MessageResponse parse(Response response, int httpCode) {
		// Stays the result when reading or decoding throws before the assignment.
		MessageResponse messageResponse = new MessageResponse();
		try {
			String ret = response.body().string();
			messageResponse = JsonUtil.fromJsonLenient(ret, MessageResponse.class);
			// Logged only after decoding succeeds; if this call throws, the parsed object, not the
			// default, receives the error message.
			Logger.e(ret);
		} catch (Exception e) {
			messageResponse.setMessage("data transform failed");
			Logger.e(e,"","");
		}
		return messageResponse;
	}
}

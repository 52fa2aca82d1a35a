/*
 * Converts an HTTP body into a FileUploadResponse through lenient JSON decoding and logs the raw
 * text. On any exception it returns a default object whose message reports that the data transform
 * failed.
 */
package cn.valnetia.electronic.app.personal.response.parser;

import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.network.response.FileUploadResponse;
import cn.valnetia.electronic.app.personal.util.JsonUtil;
import cn.valnetia.zensatra.base.library.network.callback.ResponseCallback;

import okhttp3.Response;

public abstract class FileUploadParser extends ResponseCallback<FileUploadResponse> {

	@Override
	public FileUploadResponse parse(Response response, int httpCode) {
		FileUploadResponse profileResponse = new FileUploadResponse();
		try {
			// Reads the whole body into memory as one string and consumes it. A null body throws
			// NullPointerException, which is caught below.
			String ret = response.body().string();
			profileResponse = JsonUtil.fromJsonLenient(ret, FileUploadResponse.class);
			// Because logging follows the assignment, an exception here puts the message on the
			// parsed object, not the default.
			Logger.e(ret);
		} catch (Exception e) {
			profileResponse.setMessage("data transform failed");
			Logger.e(e,"","");
		}
		return profileResponse;
	}
}

package cn.valnetia.electronic.app.personal.response.parser;

import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.network.response.PasswordResponse;
import cn.valnetia.electronic.app.personal.util.JsonUtil;
import cn.valnetia.zensatra.base.library.network.callback.ResponseCallback;

import i.f0;

public abstract class PasswordParser extends ResponseCallback<PasswordResponse> {

	@Override
	public PasswordResponse parse(f0 response, int httpCode) {
		// Returned with only the failure message if conversion throws; the exception is logged and
		// not rethrown.
		PasswordResponse pwdRes = new PasswordResponse();
		try {
			String ret = response.a().k();
			pwdRes = JsonUtil.fromJsonLenient(ret, PasswordResponse.class);
		} catch (Exception e) {
			pwdRes.setMessage("data transform failed");
			Logger.e(e,"","");
		}
		return pwdRes;
	}
}

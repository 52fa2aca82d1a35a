/*
 * BaseResult that carries one untyped object; callers cast it themselves.
 */
package cn.valnetia.mcm.sdk.data.response;

public class ObjectResult extends BaseResult {
	private Object object = null;

	public ObjectResult(int ret, String message, Object object) {
		super();
		setRet(ret);
		setMessage(message);
		this.object = object;
	}

	public Object getObject() {
		return object;
	}
}

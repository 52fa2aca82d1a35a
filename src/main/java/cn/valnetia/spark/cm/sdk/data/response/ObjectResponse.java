/*
 * Wraps an arbitrary result object together with a code and a message. No JSON text exists here,
 * so asking for the JSON string throws UnsupportedOperationException.
 */
package cn.valnetia.spark.cm.sdk.data.response;

public class ObjectResponse extends BaseResponse
{
	private Object object = null;

	public ObjectResponse(int ret, String message, Object object)
	{
		super();
		setRet(ret);
		setMessage(message);
		this.object = object;
	}

	@Override
	public String getJSONString() throws UnsupportedOperationException
	{
		throw new UnsupportedOperationException("");
	}

	public Object getObject()
	{
		return object;
	}
}

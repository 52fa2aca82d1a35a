/*
 * Reads a JSON reply into a result code, a status code and a message, and keeps the raw JSON text.
 * Subclasses that have no JSON fill the same fields through the setters.
 */
package cn.valnetia.spark.cm.sdk.data.response;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse implements Serializable
{
	public static final int MSG_SUCCESS = 0;
	public static final int MSG_FAILURE = -1;

	private static final String MSG_KEY = "msg";
	private static final String STATUS_KEY = "status";
	private static final String RET_KEY = "ret";

	// 操作结果代码
	private int ret;
	private int status;
	// 操作结果信息
	private String message;
	private String jsonString;

	public BaseResponse()
	{

	}

	public BaseResponse(String jsonString) throws JSONException
	{
		// The raw text is stored before parsing. Malformed JSON then makes the constructor throw
		// JSONException after this assignment.
		this.jsonString = jsonString;
		JSONObject json = new JSONObject(jsonString);
		// A key that is absent or JSON null leaves its field at the default: 0 for ret and status,
		// null for message. So {"msg":"ok"} yields ret 0, which equals MSG_SUCCESS.
		if(!json.isNull(RET_KEY)){
			ret = json.getInt(RET_KEY);
		}
		if(!json.isNull(MSG_KEY)){
			message = json.getString(MSG_KEY);
		}
		if(!json.isNull(STATUS_KEY)){
			status = json.getInt(STATUS_KEY);
		}
	}

	/**
	 * Returns null for objects built with the no-argument constructor.
	 */
	public String getJSONString()
	{
		return jsonString;
	}

	public String getMessage()
	{
		return message;
	}

	public int getRet()
	{
		return ret;
	}

	public int getStatus(){
		return status;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public void setRet(int ret)
	{
		this.ret = ret;
	}

	public void setStatus(int status){
		this.status = status;
	}
}

/*
 * Builds a response directly from a code, a message and a result string without parsing JSON, so
 * the inherited getJSONString returns null.
 */
package cn.valnetia.spark.cm.sdk.data.response;

public class DataProcessResponse extends BaseResponse
{
    private String result = null;

    public DataProcessResponse(int ret, String message, String result)
    {
        super();
        setRet(ret);
        setMessage(message);
        this.result = result;
    }

    public String getResult()
    {
        return result;
    }
}

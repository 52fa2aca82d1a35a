/*
 * BaseResult that also carries a string result, set once in the constructor and never changed.
 */
package cn.valnetia.mcm.sdk.data.response;

public class DataProcessResult extends BaseResult {
    private String result = null;

    public DataProcessResult(int ret, String message, String result) {
        super();
        setRet(ret);
        setMessage(message);
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}

/*
 * Outcome of initService, a success flag and a message, delivered to InitResultListener.onResult.
 */
package cn.valnetia.mcm.sdk.data.response;

public class InitResult {
    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

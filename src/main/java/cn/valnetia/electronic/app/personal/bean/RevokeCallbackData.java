/*
 * Result of a revoke call: a success flag, a message, a result string and a cert string. success
 * is false and the strings are null until they are set.
 */
package cn.valnetia.electronic.app.personal.bean;

public class RevokeCallbackData {
    private boolean success;
    private String message;
    private String result;
    private String cert;
    public boolean isSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getResult() { return result; }
    public void setResult(String result) { this.result = result; }
    public String getCert() { return cert; }
    public void setCert(String cert) { this.cert = cert; }
}

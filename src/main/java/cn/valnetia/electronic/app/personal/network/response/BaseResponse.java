package cn.valnetia.electronic.app.personal.network.response;

/** Envelope every server answer shares: code 0 is success, 401 asks for a new login. */
public class BaseResponse {
    private int code;
    private String message;
    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}

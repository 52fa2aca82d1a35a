/*
 * Response whose data is a single string rather than an object.
 */
package cn.valnetia.electronic.app.personal.network.response;

public class ChallengeCodeResponse extends BaseResponse {
    private String data;
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
}

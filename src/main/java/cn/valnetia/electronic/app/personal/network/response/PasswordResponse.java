/*
 * Response whose data holds an int resultcode beside the envelope's own code; an unset resultcode
 * reads 0. Same shape as SmsResponse.
 */
package cn.valnetia.electronic.app.personal.network.response;

public class PasswordResponse extends BaseResponse {
    private DataBean data;
    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }
    public static class DataBean {
        private int resultcode;
        public int getResultcode() { return resultcode; }
        public void setResultcode(int resultcode) { this.resultcode = resultcode; }
    }
}

/*
 * Response whose data holds a boolean valid and a string reason. An unset valid reads false, the
 * same as an explicit false, and reason stays null until set.
 */
package cn.valnetia.electronic.app.personal.network.response;

public class RealNameAuthResponse extends BaseResponse {
    private DataBean data;
    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }
    public static class DataBean {
        private boolean valid;
        private String reason;
        public boolean isValid() { return valid; }
        public void setValid(boolean valid) { this.valid = valid; }
        public String getReason() { return reason; }
        public void setReason(String reason) { this.reason = reason; }
    }
}

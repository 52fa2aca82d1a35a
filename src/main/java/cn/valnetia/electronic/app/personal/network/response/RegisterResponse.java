/*
 * Response to a registration whose data holds one string, customerId, which is null until set.
 */
package cn.valnetia.electronic.app.personal.network.response;

public class RegisterResponse extends BaseResponse {
    private DataBean data;
    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }
    public static class DataBean {
        private String customerId;
        public String getCustomerId() { return customerId; }
        public void setCustomerId(String customerId) { this.customerId = customerId; }
    }
}

/*
 * Response whose data holds one boolean, validity; false is also what a never-set field reads, so
 * the two look alike.
 */
package cn.valnetia.electronic.app.personal.network.response;

public class LoginStatusResponse extends BaseResponse {
    private DataBean data;
    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }
    public static class DataBean {
        private boolean validity;
        public boolean isValidity() { return validity; }
        public void setValidity(boolean validity) { this.validity = validity; }
    }
}

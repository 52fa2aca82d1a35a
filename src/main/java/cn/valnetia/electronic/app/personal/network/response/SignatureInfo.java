/*
 * Response whose data holds one string, sealPicture; this class stores it unchanged and does no
 * decoding.
 */
package cn.valnetia.electronic.app.personal.network.response;

public class SignatureInfo extends BaseResponse {
    private DataBean data;
    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }
    public static class DataBean {
        private String sealPicture;
        public String getSealPicture() { return sealPicture; }
        public void setSealPicture(String sealPicture) { this.sealPicture = sealPicture; }
    }
}

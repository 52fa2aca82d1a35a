/*
 * Response whose data is itself the list of signers, one level shallower than the wrapped lists in
 * other responses, so entries are getData().get(i). Each entry holds a contact name and a phone
 * number.
 */
package cn.valnetia.electronic.app.personal.network.response;

import java.util.List;

public class SignerResponse extends BaseResponse {
    private List<DataBean> data;
    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }
    public static class DataBean {
        private String linkmanName;
        private String phoneNumber;
        public String getLinkmanName() { return linkmanName; }
        public void setLinkmanName(String linkmanName) { this.linkmanName = linkmanName; }
        public String getPhoneNumber() { return phoneNumber; }
        public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
    }
}

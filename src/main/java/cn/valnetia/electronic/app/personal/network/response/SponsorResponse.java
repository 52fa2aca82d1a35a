/*
 * Response listing files the user sent out: data wraps a list of DataBean entries, each with
 * record id, file id, name, sender name, a fileStatus string and a nested SendFileSignInfoBean.
 * That nested object holds a deadline, a remark and a per-signer list, whose field names match the
 * closeDate, remark and signPerson keys that SponsorSignPresenter.send writes.
 */
package cn.valnetia.electronic.app.personal.network.response;

import java.util.List;

public class SponsorResponse extends BaseResponse {
    private DataBeanX data;
    public DataBeanX getData() { return data; }
    public void setData(DataBeanX data) { this.data = data; }
    public static class DataBeanX {
        private List<DataBean> data;
        public List<DataBean> getData() { return data; }
        public void setData(List<DataBean> data) { this.data = data; }
        public static class DataBean {
            private String id;
            private String fileId;
            private String fileName;
            private String sentUserName;
            /**
             * fileStatus is a string, not a number or enum, so comparisons must be by text.
             */
            private String fileStatus;
            /**
             * Null until set; reading a signer's status goes
             * getSendFileSignInfo().getSignPerson().get(i), with a possible null at each step.
             */
            private SendFileSignInfoBean sendFileSignInfo;
            public String getId() { return id; }
            public void setId(String id) { this.id = id; }
            public String getFileId() { return fileId; }
            public void setFileId(String fileId) { this.fileId = fileId; }
            public String getFileName() { return fileName; }
            public void setFileName(String fileName) { this.fileName = fileName; }
            public String getSentUserName() { return sentUserName; }
            public void setSentUserName(String sentUserName) { this.sentUserName = sentUserName; }
            public String getFileStatus() { return fileStatus; }
            public void setFileStatus(String fileStatus) { this.fileStatus = fileStatus; }
            public SendFileSignInfoBean getSendFileSignInfo() { return sendFileSignInfo; }
            public void setSendFileSignInfo(SendFileSignInfoBean sendFileSignInfo) { this.sendFileSignInfo = sendFileSignInfo; }
            public static class SendFileSignInfoBean {
                private String closeDate;
                private String remark;
                /**
                 * One SignPersonBean per signer, holding only phone and status; unlike the objects
                 * send() builds, there is no name, page or position.
                 */
                private List<SignPersonBean> signPerson;
                public String getCloseDate() { return closeDate; }
                public void setCloseDate(String closeDate) { this.closeDate = closeDate; }
                public String getRemark() { return remark; }
                public void setRemark(String remark) { this.remark = remark; }
                public List<SignPersonBean> getSignPerson() { return signPerson; }
                public void setSignPerson(List<SignPersonBean> signPerson) { this.signPerson = signPerson; }
                /**
                 * fileSignedStatus is a plain string; any meaning of its values is left to
                 * callers.
                 */
                public static class SignPersonBean {
                    private String phone;
                    private String fileSignedStatus;
                    public String getPhone() { return phone; }
                    public void setPhone(String phone) { this.phone = phone; }
                    public String getFileSignedStatus() { return fileSignedStatus; }
                    public void setFileSignedStatus(String fileSignedStatus) { this.fileSignedStatus = fileSignedStatus; }
                }
            }
        }
    }
}

/*
 * Response listing files as a wrapper object whose data list holds one DataBean per file. Each
 * entry keeps the record id, the file id, file name, date and sender name, all as strings; the
 * date is kept as text and not parsed here. The nested types match those in SignRecordResponse
 * field for field, yet are separate classes, so an entry of one cannot be assigned to the other.
 */
package cn.valnetia.electronic.app.personal.network.response;

import java.util.List;

public class RefusedFileResponse extends BaseResponse {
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
            private String date;
            private String sentUserName;
            public String getId() { return id; }
            public void setId(String id) { this.id = id; }
            public String getFileId() { return fileId; }
            public void setFileId(String fileId) { this.fileId = fileId; }
            public String getFileName() { return fileName; }
            public void setFileName(String fileName) { this.fileName = fileName; }
            public String getDate() { return date; }
            public void setDate(String date) { this.date = date; }
            public String getSentUserName() { return sentUserName; }
            public void setSentUserName(String sentUserName) { this.sentUserName = sentUserName; }
        }
    }
}

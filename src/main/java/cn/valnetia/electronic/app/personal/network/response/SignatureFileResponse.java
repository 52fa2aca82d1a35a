/*
 * Response describing one file to sign: data names the file, stamp and template by id, carries a
 * hashKey string and a page number, and nests three small objects that each hold only a display
 * name. Ids and display names sit apart, so a caller wanting the file name reads
 * getData().getFileInfo().getFileName(), and each nested object can be null.
 */
package cn.valnetia.electronic.app.personal.network.response;

public class SignatureFileResponse extends BaseResponse {
    private DataBean data;
    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }
    public static class DataBean {
        private String fileId;
        private String hashKey;
        private String sh;
        private String stampId;
        private String templateId;
        /**
         * An int, so a page number never set reads 0, which cannot be told apart from an explicit
         * 0.
         */
        private int signPageNum;
        /**
         * These nested objects each wrap one name field and are null until set, so reading a name
         * needs a null check at this level.
         */
        private FileInfoBean fileInfo;
        private StampInfoBean stampInfo;
        private TemplateInfoBean templateInfo;
        public String getFileId() { return fileId; }
        public void setFileId(String fileId) { this.fileId = fileId; }
        public String getHashKey() { return hashKey; }
        public void setHashKey(String hashKey) { this.hashKey = hashKey; }
        public String getSh() { return sh; }
        public void setSh(String sh) { this.sh = sh; }
        public String getStampId() { return stampId; }
        public void setStampId(String stampId) { this.stampId = stampId; }
        public String getTemplateId() { return templateId; }
        public void setTemplateId(String templateId) { this.templateId = templateId; }
        public int getSignPageNum() { return signPageNum; }
        public void setSignPageNum(int signPageNum) { this.signPageNum = signPageNum; }
        public FileInfoBean getFileInfo() { return fileInfo; }
        public void setFileInfo(FileInfoBean fileInfo) { this.fileInfo = fileInfo; }
        public StampInfoBean getStampInfo() { return stampInfo; }
        public void setStampInfo(StampInfoBean stampInfo) { this.stampInfo = stampInfo; }
        public TemplateInfoBean getTemplateInfo() { return templateInfo; }
        public void setTemplateInfo(TemplateInfoBean templateInfo) { this.templateInfo = templateInfo; }
        /**
         * Holds only the file name; the file's id is the outer fileId.
         */
        public static class FileInfoBean {
            private String fileName;
            public String getFileName() { return fileName; }
            public void setFileName(String fileName) { this.fileName = fileName; }
        }
        public static class StampInfoBean {
            private String stampName;
            public String getStampName() { return stampName; }
            public void setStampName(String stampName) { this.stampName = stampName; }
        }
        public static class TemplateInfoBean {
            private String name;
            public String getName() { return name; }
            public void setName(String name) { this.name = name; }
        }
    }
}

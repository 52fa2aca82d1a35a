/*
 * Response to an upload whose data gives the stored file's id and a preview URL;
 * SponsorSignPresenter passes that id on as fileId when it sends the file out for signing.
 */
package cn.valnetia.electronic.app.personal.network.response;

public class FileUploadResponse extends BaseResponse {
    private DataBean data;
    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }
    public static class DataBean {
        private String id;
        private String previewUrl;
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getPreviewUrl() { return previewUrl; }
        public void setPreviewUrl(String previewUrl) { this.previewUrl = previewUrl; }
    }
}

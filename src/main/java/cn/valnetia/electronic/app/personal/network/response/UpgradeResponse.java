/*
 * Response to an update check: data gives an upgrade strategy and version type as strings, plus
 * install package details with a download URL, an MD5 string, a description and a size.
 */
package cn.valnetia.electronic.app.personal.network.response;

public class UpgradeResponse extends BaseResponse {
    private DataBean data;
    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }
    public static class DataBean {
        private String upgradeStrategy;
        private String versionType;
        /**
         * Null when data has no package part, so callers check it before reading the URL.
         */
        private InstallPackInfoBean installPackInfo;
        public String getUpgradeStrategy() { return upgradeStrategy; }
        public void setUpgradeStrategy(String upgradeStrategy) { this.upgradeStrategy = upgradeStrategy; }
        public String getVersionType() { return versionType; }
        public void setVersionType(String versionType) { this.versionType = versionType; }
        public InstallPackInfoBean getInstallPackInfo() { return installPackInfo; }
        public void setInstallPackInfo(InstallPackInfoBean installPackInfo) { this.installPackInfo = installPackInfo; }
        public static class InstallPackInfoBean {
            private String downloadUrl;
            /**
             * The MD5 is kept as text; no checksum is computed or compared in this class.
             */
            private String packMd5;
            private String describe;
            /**
             * A float, so a size never set reads 0.0; its unit is not stated by this class.
             */
            private float packlength;
            public String getDownloadUrl() { return downloadUrl; }
            public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
            public String getPackMd5() { return packMd5; }
            public void setPackMd5(String packMd5) { this.packMd5 = packMd5; }
            public String getDescribe() { return describe; }
            public void setDescribe(String describe) { this.describe = describe; }
            public float getPacklength() { return packlength; }
            public void setPacklength(float packlength) { this.packlength = packlength; }
        }
    }
}

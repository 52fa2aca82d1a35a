/*
 * Response whose data is a wrapper object holding a list of CertificateInfo, so callers read
 * getData().getData(); either level is null until set.
 */
package cn.valnetia.electronic.app.personal.network.response;

import java.util.List;
import cn.valnetia.electronic.app.personal.bean.CertificateInfo;

public class CertInfoResponse extends BaseResponse {
    private DataBeanX data;
    public DataBeanX getData() { return data; }
    public void setData(DataBeanX data) { this.data = data; }
    public static class DataBeanX {
        private List<CertificateInfo> data;
        public List<CertificateInfo> getData() { return data; }
        public void setData(List<CertificateInfo> data) { this.data = data; }
    }
}

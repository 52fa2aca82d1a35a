/*
 * Response whose data is a wrapper holding a list of MessageInfo, read as getData().getData(); the
 * shape matches CertInfoResponse with a different element type.
 */
package cn.valnetia.electronic.app.personal.network.response;

import java.util.List;
import cn.valnetia.electronic.app.personal.bean.MessageInfo;

public class MessageResponse extends BaseResponse {
    private DataBeanX data;
    public DataBeanX getData() { return data; }
    public void setData(DataBeanX data) { this.data = data; }
    public static class DataBeanX {
        private List<MessageInfo> data;
        public List<MessageInfo> getData() { return data; }
        public void setData(List<MessageInfo> data) { this.data = data; }
    }
}

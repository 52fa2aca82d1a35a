/*
 * Response whose data holds one int, judge; as an int it reads 0 both when set to 0 and when never
 * set.
 */
package cn.valnetia.electronic.app.personal.network.response;

public class CheckUserResponse extends BaseResponse {
    private DataBean data;
    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }
    public static class DataBean {
        private int judge;
        public int getJudge() { return judge; }
        public void setJudge(int judge) { this.judge = judge; }
    }
}

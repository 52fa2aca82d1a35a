/*
 * Response to a login whose data holds a token and a user id, both as strings. Both are plain
 * fields, null until set, and data is null if never set.
 */
package cn.valnetia.electronic.app.personal.network.response;

public class LoginResponse extends BaseResponse {
    private DataBean data;
    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }
    public static class DataBean {
        private String token;
        private String userId;
        public String getToken() { return token; }
        public void setToken(String token) { this.token = token; }
        public String getUserId() { return userId; }
        public void setUserId(String userId) { this.userId = userId; }
    }
}

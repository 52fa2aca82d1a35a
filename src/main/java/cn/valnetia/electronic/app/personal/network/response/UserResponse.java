/*
 * Response whose data is a UserInfo object directly, with no wrapper level.
 */
package cn.valnetia.electronic.app.personal.network.response;

import cn.valnetia.electronic.app.personal.bean.UserInfo;

public class UserResponse extends BaseResponse {
    private UserInfo data;
    public UserInfo getData() { return data; }
    public void setData(UserInfo data) { this.data = data; }
}

/*
 * Receives the list of SignerResponse.DataBean matches from a user query, for display.
 */
package cn.valnetia.electronic.app.personal.presenter.userquery;

import cn.valnetia.electronic.app.personal.network.response.SignerResponse;
import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

import java.util.List;

public interface UserQueryView extends BaseView {

    void setData(List<SignerResponse.DataBean> datas);
}

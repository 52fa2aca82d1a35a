/*
 * Searches for users on the server through UserApi and hands the matches to a UserQueryView. Each
 * request uses the REQUEST_QUERY_USER tag, so detachView can cancel it before the view is cleared.
 * The default constructor means no event bus registration.
 */
package cn.valnetia.electronic.app.personal.presenter.userquery;

import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.response.parser.SignerParser;
import cn.valnetia.electronic.app.personal.api.UserApi;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.network.response.SignerResponse;
import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.widget.ToastUtil;
import cn.valnetia.zensatra.base.library.http.RequestManager;

import okhttp3.Call;

public class UserQueryPresenter extends BasePresenter<UserQueryView> {

    @Override
    public void detachView() {
        RequestManager.getInstance().cancelTag("REQUEST_QUERY_USER");
        super.detachView();
    }

    //根据名字或者用户编号查询用户列表
    public void queryUser(String userNameOrNumber) {
        // The session access token is what goes into the parameter named accountNumber.
        String accountNumber = StoreProvider.getSessionStore().getAccessToken();
        UserApi.getInstance().getCustomerByNameNumber("REQUEST_QUERY_USER", accountNumber, userNameOrNumber, new SignerParser() {
            @Override
            public void onError(Call call, Exception exception, int modelCode) {
                try {
                    // A modelCode of -1 shows a no-network toast; any other failure shows a
                    // server-connection toast.
                    if (-1 == modelCode) {
                        ToastUtil.showBottomToast(context, R.string.no_net);
                    } else {
                        ToastUtil.showBottomToast(context, R.string.connect_server_fail);
                    }
                } catch (Exception ignored) {}
            }

            @Override
            public void onResponse(SignerResponse resp, int modelCode) {
                // Non-zero codes and a null data list are ignored without any message to the user.
                if (resp.getCode() == 0 && resp.getData() != null) {
                    view.setData(resp.getData());
                }
            }
        });
    }

}

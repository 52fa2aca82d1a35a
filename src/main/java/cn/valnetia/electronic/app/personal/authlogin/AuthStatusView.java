/*
 * View callbacks for loading, typed alerts and a four-part finish result, with showView in place
 * of a login redirect.
 */
package cn.valnetia.electronic.app.personal.authlogin;

import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

public interface AuthStatusView extends BaseView {
    void showLoading(String message);

    void hideLoading();

    void showAlert(int type, String message);

    void finishForResult(boolean result, String message, String data, String signedData);

    void showView();
}

/*
 * Display contract for a signer screen: loading, error alerts, a login redirect, the signer list,
 * and closing the screen with a message.
 */
package cn.valnetia.electronic.app.personal.sponsor;

import cn.valnetia.electronic.app.personal.bean.Signer;
import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

import java.util.List;

public interface SignerView extends BaseView {
    void showLoading(String message);

    void hideLoading();

    void showErrorAlert(String errorMsg);

    void skipToLogin();

    void setSigner(List<Signer> signerList);

    void finishActivity(String message);
}

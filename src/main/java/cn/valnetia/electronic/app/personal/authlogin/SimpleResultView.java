/*
 * Smaller view contract: loading, showView, and a finish result with only a success flag and a
 * message, without alerts.
 */
package cn.valnetia.electronic.app.personal.authlogin;

import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

public interface SimpleResultView extends BaseView {
    void showLoading(String message);

    void hideLoading();

    void finishForResult(boolean result, String message);

    void showView();
}

package cn.valnetia.electronic.app.personal.certificate;

import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

/**
 * A capture screen that shows progress while its file is fingerprinted.
 */
public interface LoadingActivityView extends BaseView {
    void showLoading(String msg);

    void hideLoading();

    void finishActivity();
}

/*
 * Callbacks UpgradePresenter drives: loading message during download, hiding it, and the upgrade
 * prompt.
 */
package cn.valnetia.electronic.app.personal.contract2;

import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

public interface UpgradeView extends BaseView {

    void showLoading(String message);

    void hideLoading();

    void showDownload(boolean forceUpdate, String description);
}

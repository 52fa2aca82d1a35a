/*
 * View contract for the scanner: loading, login redirect, closing the screen and restarting the
 * camera preview.
 */
package cn.valnetia.electronic.app.personal.scan;

import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

public interface ScanView extends BaseView {

    void showLoading(String tip);

    void hideLoading();

    void skipToLogin();

    void finishActivity();

    void restartPreviewAfterDelay();
}

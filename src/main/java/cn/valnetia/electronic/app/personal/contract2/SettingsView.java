/*
 * Display callbacks for a settings screen: loading text, upgrade prompt with force flag and
 * version, login state, cache size text, and closing.
 */
package cn.valnetia.electronic.app.personal.contract2;

import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

public interface SettingsView extends BaseView {

    void showLoading(String msg);

    void hideLoading();

    void showDownload(boolean forceUpdate, String version);

    void loggedInEvent(boolean userLogged);

    void setCache(String cacheSize);

    void finishActivity();
}

package cn.valnetia.electronic.app.personal.web;

import android.content.Context;
import android.webkit.CookieManager;

import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

/**
 * Presenter of the web page screen: when asked, it drops every WebView cookie before the page loads.
 */
public class CookieCleaner extends BasePresenter<BaseView> {

    public CookieCleaner(Context context) {
        super();
    }

    public void clearCookies(boolean clear) {
        if (clear) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        }
    }
}

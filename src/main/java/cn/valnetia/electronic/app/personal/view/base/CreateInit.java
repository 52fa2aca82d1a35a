/*
 * Hooks a screen supplies to build itself; BaseActivity.onCreate calls getLayoutId, initViews,
 * getToolBarId, initListeners and initData in that order.
 */
package cn.valnetia.electronic.app.personal.view.base;

import android.content.Context;
import android.view.View;

public interface CreateInit {
    String getName();

    boolean isFragmentActivity();

    int getToolBarId();

    int getLayoutId();

    void initViews(Context context, View currentView);

    void initListeners();

    void initData();
}

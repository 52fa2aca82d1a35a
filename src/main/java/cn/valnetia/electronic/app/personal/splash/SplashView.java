/*
 * Single callback the splash presenter uses to leave the splash screen for the main screen.
 */
package cn.valnetia.electronic.app.personal.splash;

import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

public interface SplashView extends BaseView {
    void skipToMain();
}

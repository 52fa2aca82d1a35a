package cn.valnetia.electronic.app.personal.presenter.fingerprint;

import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

/**
 * Presenter of the fingerprint switch screen; the screen stores the switch itself.
 */
public class FingerprintPresenter extends BasePresenter<BaseView> {
}

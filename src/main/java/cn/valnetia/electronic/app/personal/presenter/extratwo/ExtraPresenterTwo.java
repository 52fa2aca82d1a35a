package cn.valnetia.electronic.app.personal.presenter.extratwo;

import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;

/**
 * Presenter with no behaviour of its own; everything comes from BasePresenter with an untyped
 * view.
 */
public class ExtraPresenterTwo extends BasePresenter<Object> {
}

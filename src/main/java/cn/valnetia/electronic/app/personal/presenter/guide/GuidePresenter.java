package cn.valnetia.electronic.app.personal.presenter.guide;

import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

/**
 * Presenter of the first-run guide, whose pages need no data.
 */
public class GuidePresenter extends BasePresenter<BaseView> {
}

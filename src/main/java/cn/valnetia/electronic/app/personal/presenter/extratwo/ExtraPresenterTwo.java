/*
 * A second empty presenter over the base view type, inheriting everything from the base presenter.
 */
package cn.valnetia.electronic.app.personal.presenter.extratwo;

import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

public class ExtraPresenterTwo extends BasePresenter<BaseView> {
}

package cn.valnetia.electronic.app.personal.certificate;

import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.electronic.app.personal.certificate.LoadingActivityView;

public class RealNameAuthPresenter extends BasePresenter<LoadingActivityView> {
}

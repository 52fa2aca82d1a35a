package cn.valnetia.electronic.app.personal.certificate;

import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.electronic.app.personal.certificate.PhotoMenuView;

public class RealNamePresenter extends BasePresenter<PhotoMenuView> {
}

package cn.valnetia.electronic.app.personal.certificate.manage;

import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.electronic.app.personal.certificate.manage.EnterpriseInfoView;

public class EnterpriseInfoPresenter extends BasePresenter<EnterpriseInfoView> {
}

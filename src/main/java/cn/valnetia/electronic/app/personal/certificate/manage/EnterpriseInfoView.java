package cn.valnetia.electronic.app.personal.certificate.manage;

import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

public interface EnterpriseInfoView extends BaseView {
}

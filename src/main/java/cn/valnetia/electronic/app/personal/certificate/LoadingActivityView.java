package cn.valnetia.electronic.app.personal.certificate;

import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

public interface LoadingActivityView extends BaseView {
}

package cn.valnetia.electronic.app.personal.pdf.sign;

import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

public interface ThirdPdfSignView extends BaseView {
}

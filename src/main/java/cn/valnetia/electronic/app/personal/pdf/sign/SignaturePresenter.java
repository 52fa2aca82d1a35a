/*
 * Presenter for signing with no logic of its own: it passes false to BasePresenter and detachView
 * only calls the base.
 */
package cn.valnetia.electronic.app.personal.pdf.sign;

import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

public class SignaturePresenter extends BasePresenter<BaseView> {


    public SignaturePresenter() {
        super(false);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

}

package cn.valnetia.electronic.app.personal.pdf.sign;

import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;

/**
 * The view type is Object, so no view contract is enforced.
 */
public class SignaturePresenter extends BasePresenter<Object> {


    public SignaturePresenter() {
        super(false);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

}

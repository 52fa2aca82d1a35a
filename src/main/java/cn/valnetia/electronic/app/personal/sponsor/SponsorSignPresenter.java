package cn.valnetia.electronic.app.personal.sponsor;

import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.electronic.app.personal.sponsor.SignerView;

public class SponsorSignPresenter extends BasePresenter<SignerView> {
}

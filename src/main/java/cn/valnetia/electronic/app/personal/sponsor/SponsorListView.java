/*
 * Display contract for the sponsored-file list: each page arrives through showData with a
 * first-load flag, plus error, loading and delete-by-position callbacks.
 */
package cn.valnetia.electronic.app.personal.sponsor;

import cn.valnetia.electronic.app.personal.network.response.SponsorResponse;
import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

import java.util.List;

public interface SponsorListView extends BaseView {

    void showData(List<SponsorResponse.DataBeanX.DataBean> list, boolean init);

    void showError(String errorMsg);

    void showLoading(String message);

    void hideLoading();

    void deleteSuccess(int position);
}

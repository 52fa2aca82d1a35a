/*
 * Display contract for the sponsored-file detail screen: loading, error alerts, showing the
 * downloaded PDF with its page count, binding item data, and closing.
 */
package cn.valnetia.electronic.app.personal.sponsor;

import cn.valnetia.electronic.app.personal.network.response.SponsorResponse;
import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

import java.io.File;

public interface SponsorDetailView extends BaseView {
    void showLoading(String message);

    void hideLoading();

    void showErrorAlert(String error);

    void showPdf(File file, int totalPage);

    void finishActivity();

    void setData(SponsorResponse.DataBeanX.DataBean dataBean);

}

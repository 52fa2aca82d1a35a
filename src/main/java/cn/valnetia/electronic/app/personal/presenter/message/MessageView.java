/*
 * View callbacks for the paged message list: refreshData receives the first page or null, loadMore
 * each later page; the rest show loading and errors.
 */
package cn.valnetia.electronic.app.personal.presenter.message;

import cn.valnetia.electronic.app.personal.bean.MessageInfo;
import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

import java.util.List;

public interface MessageView extends BaseView {
    void refreshData(List<MessageInfo> list);

    void loadMore(List<MessageInfo> list);

    void showLoading(String message);

    void hideLoading();

    void showErrorAlert(String errorMessage);
}

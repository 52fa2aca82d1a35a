/*
 * Callbacks that MessageListPresenter drives: refreshData replaces the list and may receive null,
 * loadMore appends a page, and noMore marks the end.
 */
package cn.valnetia.electronic.app.personal.message;

import cn.valnetia.electronic.app.personal.bean.MessageInfo;
import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

import java.util.List;

public interface MessageView extends BaseView {
    void showErrorAlert(String msg);

    void hideLoading();

    void showLoading(String msg);

    void refreshData(List<MessageInfo> data);

    void loadMore(List<MessageInfo> data);

    void noMore();
}

/*
 * Callbacks RecordListPresenter uses to show the unsigned, signed and refused lists, with separate
 * refresh and load-more methods for each list, plus loading, error, login and delete results.
 */
package cn.valnetia.electronic.app.personal.sponsor;

import cn.valnetia.electronic.app.personal.network.response.RefusedFileResponse;
import cn.valnetia.electronic.app.personal.network.response.SignRecordResponse;
import cn.valnetia.electronic.app.personal.network.response.SignatureResponse;
import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

import java.util.List;

public interface RecordListView extends BaseView {
    void hideLoading();

    void refreshUnSignedData(List<SignatureResponse.DataBeanX.DataBean> unSignedList);

    void loadMoreUnSignedData(List<SignatureResponse.DataBeanX.DataBean> unSignedList);

    /**
     * Shared by all three lists; called when a load-more page comes back null or empty.
     */
    void noMore();

    void skipToLogin();

    void refreshSignedData(List<SignRecordResponse.DataBeanX.DataBean> signedList);

    void loadMoreSignedData(List<SignRecordResponse.DataBeanX.DataBean> signedList);

    void showLoading(String message);

    /**
     * Receives the position passed to deleteFile once the server confirms the delete.
     */
    void deleteSuccess(int position);

    void showError(String errorMsg);

    void refreshRefusedFileData(List<RefusedFileResponse.DataBeanX.DataBean> refuseList);

    void loadMoreRefusedFileData(List<RefusedFileResponse.DataBeanX.DataBean> refuseList);
}

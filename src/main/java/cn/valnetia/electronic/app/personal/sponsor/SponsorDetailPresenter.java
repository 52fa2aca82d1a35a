/*
 * Drives the detail screen of one sponsored file: it takes the item data, downloads the file as a
 * PDF for preview, and revokes or deletes the record through BizFileApi. bindSponsorData must run
 * first, because the other actions read the ids it stores. After a successful revoke or delete it
 * posts a ToggleOption on EventBus so the list screen can react, then closes the screen.
 * detachView cancels the three request tags used here.
 */
package cn.valnetia.electronic.app.personal.sponsor;

import android.net.Uri;

import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.event.ToggleOption;
import cn.valnetia.electronic.app.personal.config.FileConfig;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.api.BizFileApi;
import cn.valnetia.electronic.app.personal.response.parser.CommonAltParser;
import cn.valnetia.electronic.app.personal.network.response.CommonResponse;
import cn.valnetia.electronic.app.personal.network.response.SponsorResponse;
import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.widget.ToastUtil;
import cn.valnetia.zensatra.base.library.http.HttpManager;
import cn.valnetia.zensatra.base.library.http.builder.GetBuilder;
import cn.valnetia.zensatra.base.library.http.builder.RequestBuilder;
import cn.valnetia.zensatra.base.library.http.callback.FileCallback;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class SponsorDetailPresenter extends BasePresenter<SponsorDetailView> {
    /**
     * Used to build the preview URL; set only by bindSponsorData.
     */
    private String fileId;
    /**
     * Sent as id when revoking and as the only list entry when deleting; set only by
     * bindSponsorData.
     */
    private String sponsorId;


    public void bindSponsorData(SponsorResponse.DataBeanX.DataBean dataBean) {
        sponsorId = dataBean.getId();
        fileId = dataBean.getFileId();
        view.setData(dataBean);
    }

    /**
     * Returns without any UI change when no file id is bound; totalPage is not sent in the request
     * but handed to showPdf together with the downloaded file.
     */
    public void previewFile(final int totalPage) {
        if (fileId == null) {
            return;
        }
        // Uri.encode escapes reserved characters in the id so they cannot break the fid query
        // parameter.
        String url = String.format("https://api.esign.example/api/biz/sign/biz/file/preview?fid=%1$s", Uri.encode(fileId));

        view.showLoading(context.getString(R.string.downloading_loading));
        // HttpManager.get() is held as a RequestBuilder, so the cast to GetBuilder is needed to
        // reach build(); the file is saved in the PDF save directory under one fixed name, tagged
        // REQUEST_PDF_TAG.
        RequestBuilder builder = HttpManager.get();
        builder.url(url);
        builder.tag("REQUEST_PDF_TAG");
        ((GetBuilder) builder).build().execute(new FileCallback(FileConfig.getPdfSavePath(context), "esign_file_tmp.pdf") {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                try {
                    view.hideLoading();
                    view.showErrorAlert(context.getString(R.string.error_unknown));
                } catch (Exception ignored) {

                }
            }

            // The downloaded file goes straight to the view, and any exception from showPdf is
            // swallowed.
            @Override
            public void onResponse(File file, int id) {
                try {
                    view.showPdf(file, totalPage);
                } catch (Exception ignored) {

                }
            }
        });
    }

    @Override
    public void detachView() {
        // Each tag matches one request started in this presenter.
        HttpManager.getInstance().cancelTag("REQUEST_PDF_TAG");
        HttpManager.getInstance().cancelTag("REQUEST_DELETE_MY_FILE_TAG");
        HttpManager.getInstance().cancelTag("REQUEST_REJECT_MY_FILE_TAG");
        super.detachView();
    }

    /**
     * 撤回文件
     */
    public void revokeFile() {
        // Sends {"id": sponsorId}; on code 0 the success toast, the event and the screen close
        // follow in that order.
        view.showLoading("正在撤回，请稍等...");
        String token = StoreProvider.getSessionStore().getAccessToken();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", sponsorId);
        String params = jsonObject.toString();
        BizFileApi.getInstance().rejectAllSponsorFiles("REQUEST_REJECT_MY_FILE_TAG", params, token, new CommonAltParser() {
            @Override
            public void onError(okhttp3.Call call, Exception exception, int i) {
                try {
                    view.hideLoading();

                    if (-1 == i) {
                        ToastUtil.showBottomToast(context, R.string.wifi_or_net_work_error);
                    } else {
                        ToastUtil.showBottomToast(context, R.string.error_unknown);
                    }
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onResponse(CommonResponse response, int i) {
                // Hiding the loading indicator and finishing are guarded by a view null check, but
                // the success toast and the event are sent even without a view.
                if (view != null) {
                    view.hideLoading();
                }

                if (response.getCode() == 0) {
                    ToastUtil.showBottomToast(context, "撤回成功");
                    // This event is built with applyState(true), while deleteFile uses
                    // setVisible(true); SponsorListPresenter reads isVisible on it to choose
                    // between removing a row and refreshing.
                    ToggleOption toggleOption = new ToggleOption();
                    toggleOption.applyState(true);
                    EventBus.getDefault().post(toggleOption);
                    if (view != null) {
                        view.finishActivity();
                    }
                } else if (view != null) {
                    String errorMsg = response.getMessage() == null ? context.getString(R.string.operation_failed) : response.getMessage();
                    view.showErrorAlert(errorMsg);
                }
            }
        });
    }

    /**
     * 删除文件
     */
    public void deleteFile() {
        // Sends the bound record as the only entry of a list, the same body shape the list screens
        // use for deletes.
        view.showLoading("正在删除，请稍等...");
        String token = StoreProvider.getSessionStore().getAccessToken();

        JsonObject jsonObject = new JsonObject();
        JsonArray list = new JsonArray();
        jsonObject.add("list", list);
        list.add(sponsorId);

        String params = jsonObject.toString();
        BizFileApi.getInstance().deleteSponsorFiles("REQUEST_DELETE_MY_FILE_TAG", params, token, new CommonAltParser() {
            @Override
            public void onError(okhttp3.Call call, Exception exception, int i) {
                try {
                    view.hideLoading();

                    if (-1 == i) {
                        ToastUtil.showBottomToast(context, R.string.wifi_or_net_work_error);
                    } else {
                        ToastUtil.showBottomToast(context, R.string.error_unknown);
                    }
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onResponse(CommonResponse response, int i) {
                if (view != null) {
                    view.hideLoading();
                }

                if (response.getCode() == 0) {
                    ToastUtil.showBottomToast(context, "删除成功");
                    // SponsorListPresenter calls deleteSuccess with its stored position when this
                    // event's isVisible is true.
                    ToggleOption toggleOption = new ToggleOption();
                    toggleOption.setVisible(true);
                    EventBus.getDefault().post(toggleOption);
                    if (view != null) {
                        view.finishActivity();
                    }
                } else if (view != null) {
                    String errorMsg = response.getMessage() == null ? context.getString(R.string.operation_failed) : response.getMessage();
                    view.showErrorAlert(errorMsg);
                }
            }
        });
    }

}

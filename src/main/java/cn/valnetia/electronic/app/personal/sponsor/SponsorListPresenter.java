/*
 * Loads the user's sponsored files page by page, deletes them, and keeps the list in step with the
 * detail screen through ToggleOption events. refreshFiles and loadNextPage set the page counter
 * before the private loader sends it, and a failed further page rolls the counter back. A row
 * position stored by setDeletePosition is used when the detail screen reports a delete. detachView
 * cancels the list and delete request tags.
 */
package cn.valnetia.electronic.app.personal.sponsor;

import android.os.Handler;

import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.event.ToggleOption;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.api.BizFileApi;
import cn.valnetia.electronic.app.personal.response.parser.CommonAltParser;
import cn.valnetia.electronic.app.personal.response.parser.SponsorParser;
import cn.valnetia.electronic.app.personal.network.response.CommonResponse;
import cn.valnetia.electronic.app.personal.network.response.SponsorResponse;
import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.widget.ToastUtil;
import cn.valnetia.zensatra.base.library.http.HttpManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SponsorListPresenter extends BasePresenter<SponsorListView> {
    /**
     * One-based; holds the page most recently requested.
     */
    private int page = 1;
    private int pageSize = 10;
    private Handler handler;
    /**
     * Holds 0 until setDeletePosition is called; only the ToggleOption handler reads it.
     */
    private int deletePosition;

    public SponsorListPresenter() {
        super(true);
        handler = new Handler();
    }

    /**
     * init is true for a refresh. It is passed to showData so the view can tell a first page from
     * a further one, and it stops failures from undoing the page counter.
     */
    private void loadFiles(boolean init) {
        String token = StoreProvider.getSessionStore().getAccessToken();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("currentPage", page);
        jsonObject.addProperty("pageSize", pageSize);
        String params = jsonObject.toString();
        // Unlike the other BizFileApi calls in these presenters, this one takes the token before
        // the JSON body.
        BizFileApi.getInstance().getMySponsorFiles("REQUEST_GET_MY_FILE_TAG", token, params, new SponsorParser() {
            @Override
            public void onError(okhttp3.Call call, Exception exception, int i) {
                try {
                    if (!init) {
                        page--;
                    }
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
            public void onResponse(SponsorResponse response, int i) {
                try {
                    view.hideLoading();

                    if (response.getCode() == 0) {
                        // Code 0 with no data object counts as an error: a further page is rolled
                        // back (for example page 4 back to 3), and the server message or the
                        // operation_failed text is shown.
                        if (response.getData() == null) {
                            if (!init) {
                                page--;
                            }
                            String errorMsg = response.getMessage() == null ? context.getString(R.string.operation_failed) : response.getMessage();
                            view.showError(errorMsg);
                        } else {
                            view.showData(response.getData().getData(), init);
                        }
                    } else {
                        // Non-zero codes show the server message, or a fixed unknown-error text
                        // when it is null.
                        view.showError(response.getMessage() == null ? "未知错误" : response.getMessage());
                        if (!init) {
                            page--;
                        }
                    }
                } catch (Exception e) {
                    if (!init) {
                        page--;
                    }
                }
            }
        });
    }

    public void refreshFiles() {
        page = 1;
        loadFiles(true);
    }

    public void loadNextPage() {
        // Incremented before the request; each failure path in loadFiles decrements it again when
        // init is false.
        page++;
        loadFiles(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ToggleOption toggleOption) {
        // When isVisible is true, the row at deletePosition is removed; otherwise the list reloads
        // from page 1.
        if (toggleOption.isVisible()) {
            view.deleteSuccess(deletePosition);
        } else {
            refreshFiles();
        }
    }

    /**
     * 删除文件
     */
    public void deleteFiles(List<String> ids, final int position) {
        // All ids go in one {"list":[...]} body, but success reports only the single position
        // given; an empty ids list still sends an empty array.
        view.showLoading("正在删除，请稍等...");
        String token = StoreProvider.getSessionStore().getAccessToken();

        JsonObject jsonObject = new JsonObject();
        JsonArray list = new JsonArray();
        jsonObject.add("list", list);

        for (String id : ids) {
            list.add(id);
        }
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
                    view.deleteSuccess(position);
                } else {
                    String errorMsg = response.getMessage() == null ? context.getString(R.string.operation_failed) : response.getMessage();
                    view.showError(errorMsg);
                }
            }
        });
    }

    public void refreshDelayed() {
        // Waits 300 ms on the handler, then shows loading and reloads page 1; does nothing if view
        // is null by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view == null) {
                    return;
                }

                view.showLoading("Loading......");
                refreshFiles();
            }
        }, 300);
    }

    /**
     * Must be set before the detail screen posts its delete event, since the handler reads the
     * value at that moment.
     */
    public void setDeletePosition(int deletePosition) {
        this.deletePosition = deletePosition;
    }

    @Override
    public void detachView() {
        // Cancels the list and delete requests by the same tags passed to BizFileApi.
        HttpManager.getInstance().cancelTag("REQUEST_GET_MY_FILE_TAG");
        HttpManager.getInstance().cancelTag("REQUEST_DELETE_MY_FILE_TAG");
        super.detachView();
    }
}

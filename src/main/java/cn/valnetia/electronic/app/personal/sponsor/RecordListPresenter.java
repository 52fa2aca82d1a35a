/*
 * Loads three paged record lists from BizFileApi (unsigned, signed and refused) and deletes single
 * files, passing every result to a RecordListView. Each list keeps its own page counter. The
 * refresh methods reset it to 1 and the next-page methods increment it before a private loader
 * sends currentPage and pageSize with the session access token. A loader rolls its counter back
 * when a load-more request fails, so a retry asks for the same page again. EventBus events trigger
 * refreshes, and detachView cancels every request tag used here together with any pending delayed
 * refresh.
 */
package cn.valnetia.electronic.app.personal.sponsor;

import android.os.Handler;

import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.event.ExpiredState;
import cn.valnetia.electronic.app.personal.event.ReadyState;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.api.BizFileApi;
import cn.valnetia.electronic.app.personal.response.parser.CommonAltParser;
import cn.valnetia.electronic.app.personal.response.parser.RefusedFileParser;
import cn.valnetia.electronic.app.personal.response.parser.SignRecordParser;
import cn.valnetia.electronic.app.personal.response.parser.SignatureParser;
import cn.valnetia.electronic.app.personal.network.response.CommonResponse;
import cn.valnetia.electronic.app.personal.network.response.RefusedFileResponse;
import cn.valnetia.electronic.app.personal.network.response.SignRecordResponse;
import cn.valnetia.electronic.app.personal.network.response.SignatureResponse;
import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.widget.ToastUtil;
import cn.valnetia.zensatra.base.library.http.HttpManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordListPresenter extends BasePresenter<RecordListView> {
    /**
     * Page fields are one-based and hold the page most recently requested for their list; only the
     * refresh, next-page and rollback paths below change them.
     */
    private int supplyPage = 1;
    private int supplyPageSize = 10;
    private int signedPage = 1;
    private int signedPageSize = 10;
    private int refusedPage = 1;
    private int refusedPageSize = 10;
    /**
     * Built with the no-argument Handler, so it posts to the looper of the thread that constructs
     * the presenter; only refreshDelayed uses it, and detachView clears it.
     */
    private Handler handler;

    public RecordListPresenter() {
        super(true);
        handler = new Handler();
    }

    /**
     * Shared by refreshUnsignedRecords and nextUnsignedPage, which set supplyPage before calling
     * it; isRefresh chooses between replacing and appending the list, and decides whether a
     * failure undoes the page increment.
     */
    private void loadUnsignedRecords(boolean isRefresh) {
        String token = StoreProvider.getSessionStore().getAccessToken();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("currentPage", supplyPage);
        jsonObject.addProperty("pageSize", supplyPageSize);
        String params = jsonObject.toString();
        // The request is tagged SUPPLY_PHONE_TAG so detachView can cancel it; the body is a JSON
        // string such as {"currentPage":2,"pageSize":10}.
        BizFileApi.getInstance().getUnsignedFiles("SUPPLY_PHONE_TAG", params, token, new SignatureParser() {
            @Override
            public void onError(okhttp3.Call call, Exception exception, int errorType) {
                try {
                    // Only a load-more rolls back. For example, nextUnsignedPage moved supplyPage
                    // from 2 to 3, the request fails, and it returns to 2, so the next scroll asks
                    // for page 3 again; a refresh stays on page 1.
                    if (!isRefresh) {
                        supplyPage--;
                    }
                    view.hideLoading();
                    // An errorType of -1 shows the network error text; any other value shows the
                    // generic unknown error.
                    if (-1 == errorType) {
                        ToastUtil.showBottomToast(context, R.string.wifi_or_net_work_error);
                    } else {
                        ToastUtil.showBottomToast(context, R.string.error_unknown);
                    }
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onResponse(SignatureResponse response, int id) {
                try {
                    view.hideLoading();
                    // Code 0 is success: a refresh hands over the page even when it is empty,
                    // while a load-more whose page is null or empty calls noMore instead of
                    // appending.
                    if (response.getCode() == 0) {
                        if (isRefresh) {
                            view.refreshUnSignedData(response.getData().getData());
                        } else {
                            if (response.getData().getData() == null || response.getData()
                                    .getData().isEmpty()) {
                                view.noMore();
                            } else {
                                view.loadMoreUnSignedData(response.getData().getData());
                            }
                        }
                    } else if (response.getCode() == 401) {
                        view.skipToLogin();
                        if (!isRefresh) {
                            supplyPage--;
                        }
                    } else {
                        ToastUtil.showBottomToast(context, response.getMessage());
                        if (!isRefresh) {
                            supplyPage--;
                        }
                    }
                } catch (Exception e) {
                    if (!isRefresh) {
                        supplyPage--;
                    }
                }
            }
        });
    }

    /**
     * 加载已签记录
     */
    private void loadSignedRecords(boolean isRefresh) {
        String token = StoreProvider.getSessionStore().getAccessToken();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("currentPage", signedPage);
        jsonObject.addProperty("pageSize", signedPageSize);
        String params = jsonObject.toString();
        BizFileApi.getInstance().getSignedFiles("SIGNED_BILL_TAG", params, token, new SignRecordParser() {
            @Override
            public void onError(okhttp3.Call call, Exception exception, int i) {
                try {
                    if (!isRefresh) {
                        signedPage--;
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
            public void onResponse(SignRecordResponse response, int i) {
                try {
                    view.hideLoading();
                    // Success, 401 and other codes are handled as in the unsigned loader; only the
                    // view callbacks and the counter being rolled back differ.
                    if (response.getCode() == 0) {
                        if (isRefresh) {
                            view.refreshSignedData(response.getData().getData());
                        } else {
                            if (response.getData().getData() == null || response.getData()
                                    .getData().isEmpty()) {
                                view.noMore();
                            } else {
                                view.loadMoreSignedData(response.getData().getData());
                            }
                        }
                    } else if (response.getCode() == 401) {
                        view.skipToLogin();
                        if (!isRefresh) {
                            signedPage--;
                        }
                    } else {
                        ToastUtil.showBottomToast(context, response.getMessage());
                        if (!isRefresh) {
                            signedPage--;
                        }
                    }
                } catch (Exception e) {
                    if (!isRefresh) {
                        signedPage--;
                    }
                }
            }
        });
    }

    /**
     * 加载拒签记录
     */
    private void loadRefusedFiles(boolean isRefresh) {
        String token = StoreProvider.getSessionStore().getAccessToken();
        JsonObject json = new JsonObject();
        json.addProperty("currentPage", refusedPage);
        json.addProperty("pageSize", refusedPageSize);
        String body = json.toString();
        BizFileApi.getInstance().getRefusedFiles("REFUSED_FILE_TAG", body, token, new RefusedFileParser() {
            @Override
            public void onError(okhttp3.Call call, Exception exception, int errorType) {
                try {
                    if (!isRefresh) {
                        refusedPage--;
                    }
                    view.hideLoading();
                    if (-1 == errorType) {
                        ToastUtil.showBottomToast(context, R.string.wifi_or_net_work_error);
                    } else {
                        ToastUtil.showBottomToast(context, R.string.error_unknown);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onResponse(RefusedFileResponse response, int id) {
                try {
                    view.hideLoading();
                    if (response.getCode() == 0) {
                        if (isRefresh) {
                            view.refreshRefusedFileData(response.getData().getData());
                        } else {
                            if (response.getData().getData() == null || response.getData()
                                    .getData().isEmpty()) {
                                view.noMore();
                            } else {
                                view.loadMoreRefusedFileData(response.getData().getData());
                            }
                        }
                    } else if (response.getCode() == 401) {
                        view.skipToLogin();
                        if (!isRefresh) {
                            refusedPage--;
                        }
                    } else {
                        ToastUtil.showBottomToast(context, response.getMessage());
                        if (!isRefresh) {
                            refusedPage--;
                        }
                    }

                } catch (Exception e) {
                    if (!isRefresh) {
                        refusedPage--;
                    }
                }
            }

        });

    }

    /**
     * 刷新未签列表
     */
    public void refreshUnsignedRecords() {
        // Resetting to 1 first means a refresh requests the first page whatever pages were loaded
        // before.
        supplyPage = 1;
        loadUnsignedRecords(true);
    }

    /**
     * 获取下一页未签记录列表
     */
    public void nextUnsignedPage() {
        // Incremented before the request so the loader sends the new page; the loader decrements
        // it again if this load fails.
        supplyPage++;
        loadUnsignedRecords(false);
    }


    /**
     * 刷新已签记录
     */
    public void refreshSignedRecords() {
        signedPage = 1;
        loadSignedRecords(true);
    }

    /**
     * 获取下一页已签记录列表
     */
    public void nextSignedPage() {
        signedPage++;
        loadSignedRecords(false);
    }

    /**
     * 刷新拒签列表
     */
    public void refreshRefusedFiles() {
        refusedPage = 1;
        loadRefusedFiles(true);
    }

    /**
     * 获取下一页拒签记录列表
     */
    public void nextRefusedPage() {
        refusedPage++;
        loadRefusedFiles(false);
    }

    /**
     * 删除文件
     *
     * @param id       文件ID
     * @param position 所删除元素下标
     */
    public void deleteFile(String id, int position) {
        // Sends a single-element id list and reports the given position back through deleteSuccess
        // when the server answers with code 0.
        view.showLoading("正在删除，请稍等...");
        String token = StoreProvider.getSessionStore().getAccessToken();
        JsonObject json = new JsonObject();
        JsonArray list = new JsonArray();
        json.add("list", list);
        // The id still reaches the body after the array is attached, because JsonObject.add keeps
        // a reference to the same JsonArray; the result is {"list":["<id>"]}.
        list.add(id);

        String body = json.toString();
        BizFileApi.getInstance().deleteSponsorFiles("REQUEST_DELETE_MY_FILE_TAG", body, token, new CommonAltParser() {
            @Override
            public void onError(okhttp3.Call call, Exception exception, int errorType) {
                try {
                    view.hideLoading();
                    if (-1 == errorType) {
                        ToastUtil.showBottomToast(context, R.string.wifi_or_net_work_error);
                    } else {
                        ToastUtil.showBottomToast(context, R.string.error_unknown);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onResponse(CommonResponse response, int id) {
                // Skips all UI work when view is null.
                if (view == null) {
                    return;
                }
                view.hideLoading();

                if (response.getCode() == 0) {
                    ToastUtil.showBottomToast(context, "删除成功");
                    view.deleteSuccess(position);
                } else {
                    // A null server message falls back to the operation_failed string.
                    String errorMsg = response.getMessage() == null ? context.getString(R.string.operation_failed) : response.getMessage();
                    view.showError(errorMsg);
                }
            }
        });
    }

    /**
     * 延迟300毫秒后刷新未签列表
     */
    public void refreshDelayed() {
        // Runs after 300 ms on handler; the runnable rechecks view because it may be gone by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view == null) {
                    return;
                }

                view.showLoading("Loading......");
                refreshUnsignedRecords();
            }
        }, 300);
    }

    @Override
    public void detachView() {
        // Removing callbacks with a null token drops any pending refreshDelayed runnable; each
        // cancelled tag matches one passed to BizFileApi above.
        handler.removeCallbacksAndMessages(null);
        HttpManager.getInstance().cancelTag("SUPPLY_PHONE_TAG");
        HttpManager.getInstance().cancelTag("SIGNED_BILL_TAG");
        HttpManager.getInstance().cancelTag("REFUSED_FILE_TAG");
        HttpManager.getInstance().cancelTag("REQUEST_DELETE_MY_FILE_TAG");
        super.detachView();
    }

    /**
     * An enabled ExpiredState reloads the first page of the unsigned and signed lists; the refused
     * list is left as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExpiredState expiredState) {
        if (expiredState.isEnabled()) {
            refreshUnsignedRecords();
            refreshSignedRecords();
        }
    }

    /**
     * An enabled ReadyState reloads the unsigned and refused lists but not the signed one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReadyState readyState) {
        if (readyState.isEnabled()) {
            refreshUnsignedRecords();
            refreshRefusedFiles();
        }
    }
}

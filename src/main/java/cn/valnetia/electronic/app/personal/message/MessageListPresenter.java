/*
 * Pages through the user's messages from MessageApi and pushes each result into a MessageView. The
 * shared currentPage field drives the paging. refreshFirstPage and the delayed RefreshTask reset
 * it to 1 and replace the list, while loadNextPage advances it and appends to the list. A failed
 * next-page request steps the page back, so the same page is asked for again. startDelayedRefresh
 * queues the reset 500 ms later on a Handler, and detachView clears that Handler's queue.
 */
package cn.valnetia.electronic.app.personal.message;

import android.os.Handler;

import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.helper.SessionStore;
import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.electronic.app.personal.api.MessageApi;
import cn.valnetia.electronic.app.personal.response.parser.MessageParser;
import cn.valnetia.electronic.app.personal.network.response.MessageResponse;

import com.google.gson.JsonObject;

import okhttp3.Call;

public class MessageListPresenter extends BasePresenter<MessageView> {
    //Fields
    private int currentPage=1;
    /**
     * Fixed page size, sent with currentPage in every request body.
     */
    private int pageSize=10;

    /**
     * Only the most recently posted task is held here; detachView removes it by reference.
     */
    private RefreshTask refreshTask;
    private Handler handler;

    public MessageListPresenter() {
        super(false);
    }

    /**
     * Builds a body such as {"currentPage":3,"pageSize":10} with the session's access token under
     * the "message_tag" tag. The refresh flag decides whether a result replaces the list or
     * extends it.
     */
    private void loadMessages(boolean refresh) {
        String actToken;
        actToken= SessionStore.getInstance().getAccessToken();
        JsonObject requestBody=new JsonObject();
        requestBody.addProperty("currentPage",currentPage);
        requestBody.addProperty("pageSize",pageSize);
        String json=requestBody.toString();
        MessageApi.getInstance().getMessages("message_tag", json,actToken, new MessageParser() {
            @Override
            public void onResponse(MessageResponse response, int responseCode) {
                try {
                    // Code 0 is success; only this branch hides the loading indicator.
                    if(response.getCode()==0){
                        view.hideLoading();
                        // Missing data becomes refreshData(null) on a refresh, so the view has to
                        // accept null; on a next-page load it marks the end of the list.
                        if(response.getData()==null||response.getData().getData()==null){
                            if(response.getCode()!=401){
                                if(refresh){
                                    view.refreshData(null);
                                }else{
                                    view.noMore();
                                }
                            }
                        }else{
                            if(refresh){
                                view.refreshData(response.getData().getData());
                            }else{
                                // An empty page on a next-page load ends paging instead of
                                // appending nothing.
                                if(response.getData().getData().isEmpty()){
                                    view.noMore();
                                }else{
                                    view.loadMore(response.getData().getData());
                                }
                            }
                        }
                    }else{
                        // A next-page failure rolls the page back; e.g. loadNextPage moved 2 to 3,
                        // and this restores 2, so the following loadNextPage asks for 3 again.
                        if(!refresh){
                            currentPage--;
                        }
                        view.showErrorAlert(response.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int what) {
                if(!refresh){
                    currentPage--;
                }
                try{
                    // A what value of -1 selects the no-network message; any other value gets the
                    // generic network error.
                    if(-1==what){
                        view.showErrorAlert(context.getString(R.string.alert_no_network));
                    }else{
                        view.showErrorAlert(context.getString(R.string.network_error));
                    }
                }catch (Exception ignored){
                }
            }
        });
    }

    /**
     * Static, so it holds the presenter only through this explicit field. Running it shows
     * loading, resets to page 1 and loads as a refresh.
     */
    private static class RefreshTask implements Runnable{
        private MessageListPresenter presenter;

        public RefreshTask(MessageListPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void run() {
            presenter.view.showLoading("Loading......");
            presenter.currentPage=1;
            presenter.loadMessages(true);
        }
    }

    /**
     * The Handler binds to the calling thread's Looper, so call this from the main thread. The
     * delayed refresh resets the page number to 1.
     */
    public void startDelayedRefresh(){
        // One Handler is created lazily and reused by later calls.
        if(handler==null){
            handler=new Handler();
        }
        // Each call makes a new task and overwrites the field, so earlier tasks that are still
        // queued are no longer referenced here.
        refreshTask=new RefreshTask(this);
        handler.postDelayed(refreshTask,500);
    }

    public void loadNextPage() {
        currentPage++;
        loadMessages(false);
    }

    public void refreshFirstPage() {
        currentPage=1;
        loadMessages(true);
    }

    @Override
    public void detachView() {
        if(handler!=null){
            try{
                handler.removeCallbacks(refreshTask);
                // Passing null clears every pending callback and message, including earlier tasks
                // that removeCallbacks(refreshTask) could not reach.
                handler.removeCallbacksAndMessages(null);
            }catch (Exception ignored){
            }
        }
        // Pending refreshes are cleared before the base class detaches the view.
        super.detachView();
    }
}

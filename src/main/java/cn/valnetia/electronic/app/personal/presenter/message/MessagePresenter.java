/*
 * Loads the news message list page by page for a message view. It posts the page number, a fixed
 * page size of 10 and a business code as JSON, together with the session's access token. A refresh
 * resets to page 1 and passes the list to refreshData, while a load-more advances the page and
 * passes it to loadMore. A failed load-more steps the page back, so the next attempt requests the
 * same page.
 */
package cn.valnetia.electronic.app.personal.presenter.message;

import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.api.MessageApi;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.electronic.app.personal.response.parser.MessageParser;
import cn.valnetia.electronic.app.personal.network.response.MessageResponse;

import com.google.gson.JsonObject;

import okhttp3.Call;

public class MessagePresenter extends BasePresenter<MessageView>{

    /**
     * Number of the page last requested; starts at 1 and changes only in loadMessages and its
     * failure paths.
     */
    private int currentPage = 1;
    private int pageSize = 10;

    @Override
    public void detachView() {
        // Cancels the one tagged request this presenter issues.
        cn.valnetia.zensatra.base.library.http.RequestManager.getInstance().cancelTag("REQUEST_NEWS_TAG");
        super.detachView();
    }

    public void loadMessages(final boolean refresh) {
        if (refresh) {
            currentPage = 1;
        } else {
            // Example: after pages 1 to 3, a load-more requests page 4; if it fails, the counter
            // returns to 3.
            currentPage++;
        }

        String token = StoreProvider.getSessionStore().getAccessToken();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("currentPage",currentPage);
        jsonObject.addProperty("pageSize",pageSize);
        jsonObject.addProperty("businessCode","spiderId_news");
        String data = jsonObject.toString();

        MessageApi.getInstance().getMessages("REQUEST_NEWS_TAG", data, token, new MessageParser() {
            @Override
            public void onError(Call httpCall, Exception e, int errorType) {
                // Undoes the page advance so a retry asks for the same page; a refresh needs no
                // undo because it always uses page 1.
                if (!refresh) {
                    currentPage--;
                }
                try {
                    view.hideLoading();
                    if (-1 == errorType) {
                        view.showErrorAlert(context.getString(R.string.string_network_can_not_available));
                    } else {
                        view.showErrorAlert(context.getString(R.string.string_server_error));
                    }
                } catch (Exception e2) {

                }
            }

            @Override
            public void onResponse(MessageResponse messageResponse, int i) {
                try {
                    if(messageResponse.getCode() == 0){
                        view.hideLoading();
                        // A response with code 0 but no list calls refreshData with null.
                        if(messageResponse.getData() != null && messageResponse.getData().getData() != null){
                            if(refresh){
                                view.refreshData(messageResponse.getData().getData());
                            }else{
                                view.loadMore(messageResponse.getData().getData());
                            }
                        }else if(messageResponse.getCode() != 401){
                            view.refreshData(null);
                        }
                    }else{
                        if (!refresh) {
                            currentPage--;
                        }
                        view.hideLoading();
                        view.showErrorAlert(messageResponse.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void refresh() {
        // Shows loading before the first-page request; the error path and both code branches hide
        // it.
        view.showLoading("Loading...");
        loadMessages(true);
    }
}

package cn.valnetia.zensatra.base.library.network.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Result of a request: parse turns the response (any HTTP status, given as id) into T on the network
 * thread; onResponse or onError then run on the main thread.
 */
public abstract class ResponseCallback<T> {

    public abstract T parse(Response response, int id) throws Exception;

    public void inProgress(float progress, long total, int id) {
    }

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}

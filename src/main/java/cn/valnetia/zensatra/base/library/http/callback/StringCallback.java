/*
 * Reads the whole body as one String on the network thread, whatever the HTTP status.
 */
package cn.valnetia.zensatra.base.library.http.callback;

import cn.valnetia.zensatra.base.library.network.callback.ResponseCallback;

import okhttp3.Response;

/** The body as text. */
public abstract class StringCallback extends ResponseCallback<String> {

    @Override
    public String parse(Response response, int id) throws Exception {
        return response.body().string();
    }
}

/*
 * Central access to HTTP. The static methods hand out new GET, string-POST and form-POST builders,
 * and the single instance owns the OkHttpClient that RequestCall sends through. cancelTag cancels
 * the queued and running calls whose request tag equals the given tag.
 */
package cn.valnetia.zensatra.base.library.http;

import cn.valnetia.zensatra.base.library.http.builder.GetBuilder;
import cn.valnetia.zensatra.base.library.http.builder.PostFormBuilder;
import cn.valnetia.zensatra.base.library.http.builder.PostStringBuilder;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Entry point of the request builders. Every request runs on one shared OkHttpClient and carries a tag
 * that {@link #cancelTag} cancels by.
 */
public class HttpManager {

    private static final HttpManager INSTANCE = new HttpManager();

    /**
     * Package-private so that RequestCall can send every request through this one client, its
     * dispatcher and its connection pool.
     */
    final OkHttpClient client = new OkHttpClient();

    protected HttpManager() {
    }

    /**
     * RequestCall sends on this instance's client, so only getInstance().cancelTag reaches those
     * calls.
     */
    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static PostFormBuilder postForm() {
        return new PostFormBuilder();
    }

    public void cancelTag(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            // The tag is compared with equals, so it must not be null.
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }
}

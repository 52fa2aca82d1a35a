/*
 * Sends one built Request asynchronously on the shared client and passes the outcome to a
 * ResponseCallback. Parsing runs on the OkHttp worker thread, where the body can be read, and the
 * parsed value or the error is then posted to the main looper.
 */
package cn.valnetia.zensatra.base.library.http;

import android.os.Handler;
import android.os.Looper;

import cn.valnetia.zensatra.base.library.network.callback.ResponseCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A built request. execute sends it; the callback's parse runs on the network thread with the HTTP
 * status, and onResponse / onError run on the main thread (onError with -1 when no response came).
 */
public class RequestCall {

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    @SuppressWarnings("unchecked")
    public void execute(final ResponseCallback callback) {
        // Created on the calling thread but bound to the main looper, so execute may be called
        // from any thread.
        final Handler main = new Handler(Looper.getMainLooper());
        HttpManager.getInstance().client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                // A cancelled call, for example one cancelled by cancelTag, ends silently with no
                // callback.
                if (call.isCanceled()) return;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e, -1);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                final int code = response.code();
                try {
                    // The body is read here, off the main thread; a non-2xx status still goes
                    // through parse with its code rather than straight to onError.
                    final Object result = callback.parse(response, code);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, code);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // An exception from parse reaches onError with the real status code,
                            // unlike network failures, which report -1.
                            callback.onError(call, e, code);
                        }
                    });
                } finally {
                    // Closing in finally frees the connection whether parse succeeded or threw, so
                    // parse must not keep the body for later use.
                    response.close();
                }
            }
        });
    }
}

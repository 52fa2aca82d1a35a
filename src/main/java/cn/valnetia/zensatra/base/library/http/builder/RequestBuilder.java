package cn.valnetia.zensatra.base.library.http.builder;

import cn.valnetia.zensatra.base.library.http.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Common part of the builders: url, tag, headers and parameters. When the system property
 * stub.base.url is set, the scheme, host and port of every URL are replaced by it.
 */
@SuppressWarnings("unchecked")
public abstract class RequestBuilder<T extends RequestBuilder<T>> {

    protected String url;
    protected Object tag;
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected final Map<String, String> params = new LinkedHashMap<>();

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    public T headers(Map<String, String> headers) {
        this.headers.putAll(headers);
        return (T) this;
    }

    public T addHeader(String name, String value) {
        headers.put(name, value);
        return (T) this;
    }

    public T params(Map<String, String> params) {
        this.params.putAll(params);
        return (T) this;
    }

    public T addParam(String name, String value) {
        params.put(name, value);
        return (T) this;
    }

    public abstract RequestCall build();

    protected HttpUrl httpUrl() {
        HttpUrl target = HttpUrl.get(url);
        String base = System.getProperty("stub.base.url");
        if (base == null || base.isEmpty()) return target;
        HttpUrl stub = HttpUrl.get(base);
        return target.newBuilder().scheme(stub.scheme()).host(stub.host()).port(stub.port()).build();
    }

    protected Request.Builder request(HttpUrl httpUrl) {
        Request.Builder builder = new Request.Builder().url(httpUrl).tag(tag);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // A header or parameter without a value (no token yet) is left out.
            if (header.getValue() != null) builder.header(header.getKey(), header.getValue());
        }
        return builder;
    }
}

/*
 * Builds a GET request whose parameters are added to the URL's query in insertion order, skipping
 * null values; any query already present in the URL is kept.
 */
package cn.valnetia.zensatra.base.library.http.builder;

import cn.valnetia.zensatra.base.library.http.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;

/** GET; the parameters go into the query string. */
public class GetBuilder extends RequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        HttpUrl.Builder query = httpUrl().newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) query.addQueryParameter(param.getKey(), param.getValue());
        }
        return new RequestCall(request(query.build()).get().build());
    }
}

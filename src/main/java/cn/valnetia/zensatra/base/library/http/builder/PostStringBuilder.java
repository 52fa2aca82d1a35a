/*
 * Builds a POST whose body is the given string, with a media type that defaults to UTF-8 plain
 * text; setting an application/json type through mediaType sends the string as JSON.
 */
package cn.valnetia.zensatra.base.library.http.builder;

import cn.valnetia.zensatra.base.library.http.RequestCall;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** POST of a string body (JSON when the media type says so). */
public class PostStringBuilder extends RequestBuilder<PostStringBuilder> {

    private String content;
    private MediaType mediaType = MediaType.get("text/plain; charset=utf-8");

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        // content must be set before build, because the body is created from it here.
        return new RequestCall(request(httpUrl()).post(RequestBody.create(mediaType, content)).build());
    }
}

/*
 * Builds a POST whose body is a url-encoded form when no file was added, and a multipart form
 * otherwise. Parameters with null values are skipped in both cases. Each file becomes a part whose
 * content type is guessed from its file name.
 */
package cn.valnetia.zensatra.base.library.http.builder;

import cn.valnetia.zensatra.base.library.http.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** POST of a url-encoded form, or of a multipart form once a file is added. */
public class PostFormBuilder extends RequestBuilder<PostFormBuilder> {

    /**
     * Each entry is {field name, file name, File} in that order, matching the casts in build.
     */
    private final List<Object[]> files = new ArrayList<>();

    public PostFormBuilder addFile(String name, String fileName, File file) {
        files.add(new Object[]{name, fileName, file});
        return this;
    }

    @Override
    public RequestCall build() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() != null) form.add(param.getKey(), param.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() != null) multipart.addFormDataPart(param.getKey(), param.getValue());
            }
            for (Object[] file : files) {
                // Guessed from the extension, so photo.jpg gives image/jpeg; names that cannot be
                // matched fall back to application/octet-stream.
                String type = URLConnection.guessContentTypeFromName((String) file[1]);
                // The file is read when the request is written, so it must still exist when the
                // call runs.
                multipart.addFormDataPart((String) file[0], (String) file[1], RequestBody.create(
                        MediaType.get(type == null ? "application/octet-stream" : type), (File) file[2]));
            }
            body = multipart.build();
        }
        return new RequestCall(request(httpUrl()).post(body).build());
    }
}

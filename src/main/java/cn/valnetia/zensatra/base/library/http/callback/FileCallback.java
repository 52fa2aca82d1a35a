/*
 * Streams a successful response body to a file on the network thread, where ResponseCallback runs
 * parse, and reports progress to inProgress on the main thread. The written File is the result
 * handed on to onResponse. The two path fields are fixed at construction and reused for every
 * response.
 */
package cn.valnetia.zensatra.base.library.http.callback;

import android.os.Handler;
import android.os.Looper;

import cn.valnetia.zensatra.base.library.network.callback.ResponseCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

/** Saves a successful body to destDir/destName; inProgress gets the bytes saved so far and the total. */
public abstract class FileCallback extends ResponseCallback<File> {

    private final String destDir;
    private final String destName;

    public FileCallback(String destDir, String destName) {
        this.destDir = destDir;
        this.destName = destName;
    }

    @Override
    public File parse(Response response, final int id) throws Exception {
        // A non-success status throws before anything is created, so no file is written for an
        // error page, since ResponseCallback hands parse responses of any status.
        if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
        File dir = new File(destDir);
        if (!dir.exists()) dir.mkdirs();
        File file = new File(dir, destName);
        // OkHttp gives -1 when the server sends no length, so inProgress can then see a total of
        // -1.
        final long total = response.body().contentLength();
        Handler main = new Handler(Looper.getMainLooper());
        byte[] buf = new byte[8192];
        long sum = 0;
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                sum += n;
                // Copied to a final local because the Runnable runs later, after sum has moved on;
                // one update is posted per read, e.g. 8192, 16384, 20000 for a 20000-byte body
                // read in full buffers.
                final float progress = sum;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(progress, total, id);
                    }
                });
            }
        }
        return file;
    }
}

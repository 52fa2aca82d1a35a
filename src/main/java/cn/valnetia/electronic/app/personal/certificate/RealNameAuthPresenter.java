/*
 * Finishes capturing one evidence file. The screen sets the path, and then either
 * computeFileDigest records the file or deleteTempFile deletes it. Both clear the path, so only
 * the first of the two calls acts. Recording hashes the file with SM3 on a worker thread, stores
 * the hex digest and a UTC timestamp under the file name, and reports the result on the main
 * thread.
 */
package cn.valnetia.electronic.app.personal.certificate;

import cn.valnetia.baselibrary.utils.ThreadPool;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.electronic.app.personal.util.SignUtils;
import cn.valnetia.widget.ToastUtil;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.util.encoders.Hex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps a captured evidence file: its SM3 digest and the UTC capture time are stored under the
 * file name (digest store), so a later check can tell whether the file changed. A file captured
 * but not saved is deleted.
 */
public class RealNameAuthPresenter<V extends LoadingActivityView> extends BasePresenter<V> {

    private String filePath;

    public RealNameAuthPresenter() {
        super();
    }

    protected RealNameAuthPresenter(boolean attached) {
        super(attached);
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Streams the file through SM3 in 8 KB reads, so a large video is never held in memory whole.
     * The 32-byte result becomes 64 lowercase hex characters, the form that FileListPresenter
     * compares against.
     */
    static String digest(File file) throws IOException {
        SM3Digest sm3 = new SM3Digest();
        byte[] buf = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            for (int n; (n = in.read(buf)) > 0; ) {
                sm3.update(buf, 0, n);
            }
        }
        byte[] out = new byte[sm3.getDigestSize()];
        sm3.doFinal(out, 0);
        return Hex.toHexString(out);
    }

    public void computeFileDigest() {
        final String path = filePath;
        // Cleared before the work starts, so a second call or a later deleteTempFile cannot act on
        // the same file.
        filePath = null;
        if (path == null) {
            return;
        }
        view.showLoading("正在存证...");
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean saved;
                File file = new File(path);
                try {
                    // Because of &&, the timestamp is stored only after the digest has been
                    // stored. If putValue fails, saved is false, and the digest entry is not
                    // undone here.
                    saved = StoreProvider.getDigestStore().putWithDigest(file.getName(), digest(file))
                            && StoreProvider.getDigestStore().putValue(file.getName(), SignUtils.utcTimestamp());
                } catch (IOException e) {
                    saved = false;
                }
                final boolean ok = saved;
                // The result goes back to the main looper because view and toast calls belong on
                // the UI thread. The null check covers a view that was detached while the hashing
                // ran.
                new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.hideLoading();
                        }
                        ToastUtil.showBottomToast(context, ok ? "存证成功" : "存证失败");
                    }
                });
            }
        });
    }

    public void deleteTempFile() {
        if (filePath != null) {
            // The result of delete is not checked; the path is cleared either way.
            new File(filePath).delete();
            filePath = null;
        }
    }
}

/*
 * Keeps three lists of files, one per capture folder, each ordered newest first, and shows
 * whichever list was loaded last. mediaType records that choice and steers deleteFile and
 * verifyTimestamp to the matching list. A timestamp check recomputes the SM3 digest of the chosen
 * file and compares it with the stored one. Only when they match does it send the stored timestamp
 * and digest to the timestamp service, under a request tag that detachView cancels.
 */
package cn.valnetia.electronic.app.personal.certificate;

import cn.valnetia.electronic.app.personal.api.TimestampApi;
import cn.valnetia.electronic.app.personal.config.FileConfig;
import cn.valnetia.electronic.app.personal.helper.DigestStore;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.network.response.CommonResponse;
import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.electronic.app.personal.response.parser.CommonParser;
import cn.valnetia.widget.ToastUtil;
import cn.valnetia.zensatra.base.library.http.RequestManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;

/**
 * The stored evidence, newest first, one media type at a time (0 pictures, 1 videos, 2 audios).
 * A timestamp check first compares the file with the digest kept when it was saved, then asks the
 * server to confirm the digest and capture time.
 */
public class FileListPresenter extends BasePresenter<FileListView> {

    private final List<File> images = new ArrayList<>();
    private final List<File> videos = new ArrayList<>();
    private final List<File> audios = new ArrayList<>();
    /**
     * 0, 1 or 2, as set by the last load call. It starts at 0, and any other value is treated as
     * audio in deleteFile and verifyTimestamp.
     */
    private int mediaType;

    /**
     * A missing folder makes listFiles return null and leaves the list empty, and subfolders are
     * listed along with files. Sorting by lastModified in descending order puts a file changed at
     * 10:05 before one changed at 09:30.
     */
    private static void load(List<File> list, String dir) {
        list.clear();
        File[] files = new File(dir).listFiles();
        if (files != null) {
            list.addAll(Arrays.asList(files));
        }
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
    }

    public int getMediaType() {
        return mediaType;
    }

    public List<File> getImages() {
        return images;
    }

    public List<File> getVideos() {
        return videos;
    }

    public List<File> getAudios() {
        return audios;
    }

    public void loadImages() {
        mediaType = 0;
        load(images, FileConfig.getPicturePath(context));
        view.showImage(images);
    }

    public void loadVideos() {
        mediaType = 1;
        load(videos, FileConfig.getVideoPath(context));
        view.showVideo(videos);
    }

    public void loadAudios() {
        mediaType = 2;
        load(audios, FileConfig.getAudioRecorderPath(context));
        view.showAudio(audios);
    }

    public void clearImages() {
        images.clear();
    }

    public void clearVideos() {
        videos.clear();
    }

    public void clearAudios() {
        audios.clear();
    }

    public void deleteFile(List<File> list, File file) {
        // The branch is taken when delete succeeds or the file is already gone, so a file removed
        // outside the app still leaves the list and the digest store. If the file still exists,
        // nothing changes and the view is not refreshed.
        if (file.delete() || !file.exists()) {
            list.remove(file);
            StoreProvider.getDigestStore().removeDigest(file.getName());
            if (mediaType == 0) {
                view.showImage(list);
            } else if (mediaType == 1) {
                view.showVideo(list);
            } else {
                view.showAudio(list);
            }
        }
    }

    public void verifyTimestamp(String fileName) {
        DigestStore store = StoreProvider.getDigestStore();
        String digest = store.getDigest(fileName);
        String tsp = store.getValue(fileName);
        // Only the list of the current media type is searched, so the name of a file of another
        // type finds no current digest.
        List<File> list = mediaType == 0 ? images : mediaType == 1 ? videos : audios;
        String current = null;
        // Every file in the list is visited, and current ends as the digest of the matching file,
        // or null when no file has that name. A read error on the matching file ends the check
        // with a toast.
        for (File file : list) {
            try {
                current = file.getName().equals(fileName) ? RealNameAuthPresenter.digest(file) : current;
            } catch (IOException e) {
                ToastUtil.showBottomToast(context, "文件读取失败，无法验证：" + e.getMessage());
                return;
            }
        }
        if (digest == null || tsp == null) {
            ToastUtil.showBottomToast(context, "该文件没有存证记录");
            return;
        }
        // A null current, meaning the file is not in the list, also fails this comparison and is
        // reported as changed.
        if (!digest.equals(current)) {
            ToastUtil.showBottomToast(context, "文件已被篡改，与存证时不一致");
            return;
        }
        view.showLoading("正在验证时间戳...");
        TimestampApi.getInstance().checkTimestamp("check_tsp_tag", tsp, digest, new CommonParser() {
            @Override
            public void onError(Call call, Exception e, int id) {
                view.hideLoading();
                ToastUtil.showBottomToast(context, "时间戳验证失败：" + e.getMessage());
            }

            @Override
            public void onResponse(CommonResponse response, int id) {
                view.hideLoading();
                // Response code 0 counts as confirmed; the stored tsp string is shown as the
                // capture time.
                ToastUtil.showBottomToast(context, response.getCode() == 0 ? "时间戳验证通过，存证时间 " + tsp + " (UTC)"
                        : "时间戳验证未通过：" + response.getMessage());
            }
        });
    }

    @Override
    public void detachView() {
        // Cancels a check that is still in flight before the view is released.
        RequestManager.getInstance().cancelTag("check_tsp_tag");
        super.detachView();
    }
}

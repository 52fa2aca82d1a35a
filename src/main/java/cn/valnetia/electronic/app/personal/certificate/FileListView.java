package cn.valnetia.electronic.app.personal.certificate;

import cn.valnetia.electronic.app.personal.presenter.base.BaseView;

import java.io.File;
import java.util.List;

/**
 * The evidence list, shown one media type at a time.
 */
public interface FileListView extends BaseView {
    void showLoading(String message);

    void hideLoading();

    void showImage(List<File> list);

    void showVideo(List<File> list);

    void showAudio(List<File> list);
}

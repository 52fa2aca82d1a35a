/*
 * Lists stored evidence files of one media type at a time, chosen with three radio buttons. A
 * radio tap hides the list and asks FileListPresenter to load images, videos or audios. The
 * presenter replies through showImage, showVideo or showAudio, which refill MediaAdapter and show
 * the list again. The presenter's media type (0 images, 1 videos, 2 audios) picks which of its
 * lists a row position indexes into. A tap opens the file in another app, and a long press opens a
 * bottom sheet that verifies the file's timestamp or deletes it. onPause clears the unselected
 * lists and onResume reloads the selected one.
 */
package cn.valnetia.electronic.app.personal.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.adapter.MediaAdapter;
import cn.valnetia.electronic.app.personal.certificate.FileListPresenter;
import cn.valnetia.electronic.app.personal.certificate.FileListView;
import cn.valnetia.electronic.app.personal.recycler.RecyclerViewClickListener;
import cn.valnetia.electronic.app.personal.recycler.SpacesItemDecoration;
import cn.valnetia.electronic.app.personal.view.base.BaseActivity;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet.BottomListSheetBuilder;

import java.io.File;
import java.util.List;

public class MyEvidenceActivity extends BaseActivity<FileListPresenter>
        implements FileListView, RecyclerViewClickListener.OnItemClickListener {

    private RecyclerView fileListView;
    private RadioButton imageRB;
    private RadioButton videoRB;
    private RadioButton audioRB;
    private MediaAdapter adapter;
    /**
     * Row of the latest long press. The bottom sheet is built once and reused, so its listener
     * reads the row from this field rather than from the first call's argument.
     */
    private int itemPosition = -1;
    /**
     * Built on the first long press and kept for later ones. onDestroy cancels it if it is still
     * showing.
     */
    private com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet bottomSheet;

    @Override
    public int getLayoutId() {
        return R.layout.activity_evidence_management;
    }

    @Override
    public int getToolBarId() {
        return R.id.id_header_view_app;
    }

    @Override
    public String getName() {
        return "我的证据";
    }

    @Override
    public void initData() {
        // title config
        mHeader.setDrawableLeft(R.drawable.icon_return);
        mHeader.setTitleTextSize(18);
        mHeader.setActionLeftVisible(View.VISIBLE);
        mHeader.refresh();
        mHeader.setTitleColor(R.color.white);
        mHeader.setActionTextTitle(getName());
        mHeader.refresh();
        mHeader.setActionRightVisible(View.INVISIBLE);

        presenter = new FileListPresenter();
        presenter.attachView(this);

        // The first load asks for images; later loads follow the radio buttons.
        presenter.loadImages();
    }

    @Override
    public void initViews(Context context, View view) {
        fileListView = findViewById(R.id.file_list_rv);
        imageRB = findViewById(R.id.image);
        videoRB = findViewById(R.id.video);
        audioRB = findViewById(R.id.audio);

        fileListView.setLayoutManager(new LinearLayoutManager(this));
        fileListView.addItemDecoration(new SpacesItemDecoration(15));

        adapter = new MediaAdapter(null);
        fileListView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        imageRB.setOnClickListener(this);
        videoRB.setOnClickListener(this);
        audioRB.setOnClickListener(this);
        // Turns taps and long presses on list rows into this activity's onItemClick and
        // onItemLongClick.
        fileListView.addOnItemTouchListener(new RecyclerViewClickListener(this, fileListView, this));
    }

    @Override
    public void showLoading(String message) {
        mLayerHelper.showProgressDialog(message);
    }

    @Override
    public void hideLoading() {
        mLayerHelper.hideProgressDialog();
    }

    @Override
    public void showImage(List<File> list) {
        fileListView.setVisibility(View.VISIBLE);
        // The three show methods do the same thing; which files appear depends only on the list
        // the presenter passes in.
        adapter.resetData(list);
    }

    @Override
    public void showVideo(List<File> list) {
        fileListView.setVisibility(View.VISIBLE);
        adapter.resetData(list);
    }

    @Override
    public void showAudio(List<File> list) {
        fileListView.setVisibility(View.VISIBLE);
        adapter.resetData(list);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The list stays hidden until the presenter delivers the chosen type through one of the
        // show methods, which make it visible again.
        fileListView.setVisibility(View.GONE);
        switch (v.getId()) {
            case R.id.image:
                presenter.loadImages();
                break;
            case R.id.video:
                presenter.loadVideos();
                break;
            case R.id.audio:
                presenter.loadAudios();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the selected type's list is kept while paused, and the other two are cleared. If no
        // button is checked, nothing is cleared.
        if (imageRB.isChecked()) {
            presenter.clearAudios();
            presenter.clearVideos();
        } else if (videoRB.isChecked()) {
            presenter.clearAudios();
            presenter.clearImages();
        } else if (audioRB.isChecked()) {
            presenter.clearVideos();
            presenter.clearImages();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The selected type is reloaded each time the screen returns, rebuilding the list that
        // onPause left in place.
        if (imageRB.isChecked()) {
            presenter.loadImages();
        } else if (videoRB.isChecked()) {
            presenter.loadVideos();
        } else if (audioRB.isChecked()) {
            presenter.loadAudios();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The row position indexes the presenter's list for the current type, so that list must
        // hold the files in the same order as the adapter. A type other than 0, 1 or 2 does
        // nothing.
        if (presenter.getMediaType() == 0) {
            File resultFile = new File(((FileListPresenter) presenter)
                    .getImages().get(position).getPath());
            openMedia(resultFile, "image/*");
        } else if (1 == presenter.getMediaType()) {
            File resultFile = new File(((FileListPresenter) presenter)
                    .getVideos().get(position).getPath());
            openMedia(resultFile, "video/*");
        } else if (2 == presenter.getMediaType()) {
            File resultFile = new File(((FileListPresenter) presenter)
                    .getAudios().get(position).getPath());
            openMedia(resultFile, "audio/*");
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // Stored before show so the reused sheet's listener acts on this row.
        itemPosition = position;
        if (bottomSheet == null) {
            bottomSheet = new BottomListSheetBuilder(this)
                    .setSkinManager(QMUISkinManager.defaultInstance(getApplicationContext()))
                    .setAddCancelBtn(true)
                    .setAllowDrag(true)
                    .setNeedRightMark(false)
                    .setGravityCenter(true)
                    .setOnSheetItemClickListener(new BottomListSheetBuilder.OnSheetItemClickListener() {
                        @Override
                        public void onClick(com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet dialog, View itemView, int position, String tag) {
                            // The sheet is dismissed before either action runs.
                            dialog.dismiss();
                            switch (position) {
                                case 0:
                                    // Item 0, the first one added, verifies the timestamp by file
                                    // name. Each branch checks the list size against itemPosition,
                                    // so a list that shrank since the long press, for example
                                    // after a delete, is not read past its end.
                                    if (presenter.getMediaType() == 0 &&
                                            ((FileListPresenter) presenter)
                                                    .getImages().size() > itemPosition) {
                                        presenter.verifyTimestamp(((FileListPresenter) presenter)
                                                .getImages().get(itemPosition).getName());
                                    } else if (1 == presenter.getMediaType() &&
                                            ((FileListPresenter) presenter)
                                                    .getVideos().size() > itemPosition) {
                                        presenter.verifyTimestamp(((FileListPresenter) presenter)
                                                .getVideos().get(itemPosition).getName());
                                    } else if (2 == presenter.getMediaType() &&
                                            ((FileListPresenter) presenter)
                                                    .getAudios().size() > itemPosition) {
                                        presenter.verifyTimestamp(((FileListPresenter) presenter)
                                                .getAudios().get(itemPosition).getName());
                                    }
                                    break;
                                case 1:
                                    if (presenter.getMediaType() == 0 &&
                                            ((FileListPresenter) presenter)
                                                    .getImages().size() > itemPosition) {
                                        // Item 1 deletes: the presenter receives the whole list of
                                        // the current type together with the file to remove from
                                        // it.
                                        presenter.deleteFile(((FileListPresenter) presenter)
                                                .getImages(), ((FileListPresenter) presenter)
                                                .getImages().get(itemPosition));
                                    } else if (1 == presenter.getMediaType() &&
                                            ((FileListPresenter) presenter)
                                                    .getVideos().size() > itemPosition) {
                                        presenter.deleteFile(((FileListPresenter) presenter)
                                                .getVideos(), ((FileListPresenter) presenter)
                                                .getVideos().get(itemPosition));
                                    } else if (2 == presenter.getMediaType() &&
                                            ((FileListPresenter) presenter)
                                                    .getAudios().size() > itemPosition) {
                                        presenter.deleteFile(((FileListPresenter) presenter)
                                                .getAudios(), ((FileListPresenter) presenter)
                                                .getAudios().get(itemPosition));
                                    }
                                    break;
                            }
                        }
                    })
                    .addItem("时间戳验证")
                    .addItem("删除")
                    .build();
        }
        bottomSheet.show();
    }

    private void openMedia(File imageFile, String type) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(
                        getApplicationContext(),
                        "cn.valnetia.electronic.app.personal.file-provider",
                        imageFile);
            } else {
                // Older releases accept a plain file URI.
                uri = Uri.fromFile(imageFile);
            }

            intent.setDataAndType(uri, type);
            startActivity(intent);
        } catch (Exception e) {
            // Failures such as no app handling the MIME type, or a file outside the provider's
            // paths, land here and show a short toast instead of crashing.
            e.printStackTrace();
            Toast.makeText(this, "无法打开该文件", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling a still-visible sheet before the activity is destroyed keeps its window from
        // leaking.
        if (bottomSheet != null && bottomSheet.isShowing()) {
            bottomSheet.cancel();
        }
        super.onDestroy();
    }
}

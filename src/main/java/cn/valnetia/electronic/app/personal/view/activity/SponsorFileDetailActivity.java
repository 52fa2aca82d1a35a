/*
 * Shows one sponsored file, passed in as a JSON intent extra, and lets the user view its PDF,
 * delete it, or revoke it. initData parses the extra and hands the item to SponsorDetailPresenter;
 * setData fills the labels and signer list and chooses which action button is visible from the
 * file status. The check button hides the info panel and asks the presenter for page 0, which
 * arrives through showPdf. PDFView then reports back through loadComplete, onPageChanged and the
 * two error callbacks, which drive a fading page counter and a first/last page toggle. Delete and
 * revoke share one confirmation dialog, and the operationType field records which of them the
 * dialog's OK button performs.
 */
package cn.valnetia.electronic.app.personal.view.activity;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valnetia.baselibrary.utils.FastClickUtil;
import cn.valnetia.dialog.sweet.SweetAlertDialog;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.adapter.SignersAdapter;
import cn.valnetia.electronic.app.personal.sponsor.SponsorDetailPresenter;
import cn.valnetia.electronic.app.personal.sponsor.SponsorDetailView;
import cn.valnetia.electronic.app.personal.network.response.SponsorResponse;
import cn.valnetia.electronic.app.personal.recycler.SpacesItemDecoration;
import cn.valnetia.electronic.app.personal.util.JsonUtil;
import cn.valnetia.electronic.app.personal.view.base.BaseActivity;
import cn.valnetia.widget.ToastUtil;

import com.elven.util.library.util.AnimationUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SponsorFileDetailActivity extends BaseActivity<SponsorDetailPresenter> implements SponsorDetailView, OnPageChangeListener, OnErrorListener, OnLoadCompleteListener, OnPageErrorListener, SweetAlertDialog.OnSweetClickListener {

    private Button checkBtn;
    private Button deleteBtn;
    private Button destroyBtn;
    private PDFView pdfView;
    private AppCompatTextView fileNameTV;
    private AppCompatTextView fileStatusTV;
    private AppCompatTextView deadTimeTV;
    private AppCompatTextView remarkTV;
    private RecyclerView mRecyclerView;
    private View infoLayout;
    private RecyclerView.LayoutManager mLayoutManager;
    private SignersAdapter adapter;
    private ImageView pageControl;
    /**
     * Page count reported by loadComplete; 0 until a document has loaded.
     */
    private int totalPage = 0;
    /**
     * Main-looper handler created in loadComplete; updatePageNumView and postDelayTask rely on it
     * existing, and onDestroy clears whatever it still holds.
     */
    private Handler mHandler;
    private AppCompatTextView pageNumberTV;

    private void delete() {
        // Must be set before the dialog is shown, because the shared OK handler dispatches on it.
        operationType = 0;
        mLayerHelper.showAlert(3, getString(R.string.text_delete),
                "您是否确定要删除该文件？",
                getString(R.string.button_cancel), getString(R.string.button_ok));
    }

    private void postDelayTask() {
        // Two seconds after the last page change, the counter fades out over 300 ms unless it is
        // already hidden.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pageNumberTV.getVisibility() == View.VISIBLE) {
                    AnimationUtils.fadeOut(pageNumberTV, 300);
                }
            }
        }, 2000);
    }

    private void updatePageNumView(int currentPage, int totalPage) {
        // Pages are zero-based, so page 0 of 5 shows "1 / 5"; Locale.ROOT keeps the digits ASCII
        // on every device locale.
        pageNumberTV.setText(String.format(Locale.ROOT, "%d / %d", currentPage + 1, totalPage));

        if (pageNumberTV.getVisibility() == View.VISIBLE) {
            // Cancels the pending fade-out so the counter stays up for a full two seconds after
            // the latest change rather than the first.
            mHandler.removeCallbacksAndMessages(null);
        }
        AnimationUtils.fadeIn(pageNumberTV, 400);
        postDelayTask();
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void hideLoading() {
        mLayerHelper.hideProgressDialog();
    }

    @Override
    public void initData() {
        mHeader.setDrawableLeft(R.drawable.title_back);
        mHeader.setTitleTextSize(18);
        mHeader.setActionLeftVisible(View.VISIBLE);
        mHeader.refresh();
        mHeader.setTitleColor(R.color.white_color);
        mHeader.setActionTextTitle(getName());
        mHeader.refresh();
        mHeader.setActionRightVisible(View.INVISIBLE);
        presenter = new SponsorDetailPresenter();
        presenter.attachView(this);
        // The key must match the one SponsorFileActivity writes when opening this screen.
        String sponsorFileData = getIntent().getStringExtra("sponsor_file_data");
        // Without the extra there is nothing to show, so the screen toasts and closes; the return
        // skips parsing.
        if (sponsorFileData == null) {
            ToastUtil.showBottomToast(this, "数据丢失");
            finish();
            return;
        }
        // Parsed leniently; setData ignores a null item, leaving the views as inflated.
        SponsorResponse.DataBeanX.DataBean sponsorFile = JsonUtil.fromJsonLenient(sponsorFileData, SponsorResponse.DataBeanX.DataBean.class);
        presenter.bindSponsorData(sponsorFile);
    }

    @Override
    public void initListeners() {
        checkBtn.setOnClickListener(this);
        pageControl.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        destroyBtn.setOnClickListener(this);
        setDialogListener(this);
    }

    @Override
    public void initViews(Context context, View view) {
        pdfView = findViewById(R.id.pdf_view);
        fileNameTV = findViewById(R.id.file_name_tv);
        fileStatusTV = findViewById(R.id.status_tv);
        deadTimeTV = findViewById(R.id.time_tv);
        remarkTV = findViewById(R.id.remark_tv);
        mRecyclerView = findViewById(R.id.signers_recycler_view);
        checkBtn = findViewById(R.id.check_bt);
        infoLayout = findViewById(R.id.info_layout);
        pageControl = findViewById(R.id.pdf_page_flip);
        // Stays hidden until loadComplete finds more than one page.
        pageControl.setVisibility(View.GONE);
        pageNumberTV = findViewById(R.id.page_number_view);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(0, 20, 0, 10));
        deleteBtn = findViewById(R.id.delete_bt);
        destroyBtn = findViewById(R.id.waste_bt);
    }

    @Override
    public void loadComplete(int nbPages) {
        totalPage = nbPages;
        // The PDF's own title, when its metadata has one, replaces "文件详情" in the header.
        if (pdfView.getDocumentMeta() != null && pdfView.getDocumentMeta().getTitle() != null) {
            mHeader.setActionTextTitle(pdfView.getDocumentMeta().getTitle());
        }
        if (mHandler == null) {
            mHandler = new Handler(getMainLooper());
        }
        // A one-page document keeps the toggle hidden, since there is nowhere to jump.
        if (totalPage > 1) {
            pageControl.setVisibility(View.VISIBLE);
            pageControl.setImageResource(R.drawable.revert);
        }
        hideLoading();
    }

    @Override
    public void onCancelClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.cancel();
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.check_bt:
                pdfView.setVisibility(View.VISIBLE);
                infoLayout.setVisibility(View.GONE);
                // Switches the screen from the info panel to the viewer and requests page 0; the
                // file itself comes back through showPdf.
                presenter.previewFile(0);
                break;
            case R.id.delete_bt:
                delete();
                break;
            case R.id.waste_bt:
                reject();
                break;
            case R.id.pdf_page_flip:
                // The toggle jumps to the end from any page but the last, and back to page 0 from
                // the last; onPageChanged swaps its icon to match.
                int currentPage = pdfView.getCurrentPage();
                if (currentPage != totalPage - 1) {
                    pdfView.jumpTo(totalPage);
                } else {
                    pdfView.jumpTo(0);
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.sponsor_file_detail_layout;
    }

    @Override
    public String getName() {
        return "文件详情";
    }

    @Override
    public int getToolBarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Releases the PDF renderer's resources before the activity is torn down.
        if (!pdfView.isRecycled()) {
            pdfView.recycle();
            pdfView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onError(Throwable t) {
        hideLoading();
        showErrorAlert(getString(R.string.text_can_not_display));
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        updatePageNumView(page, pageCount);
        // The last page gets the flip icon, any other page the revert icon, matching what the
        // toggle will do on the next tap.
        if (page == pageCount - 1) {
            pageControl.setImageResource(R.drawable.flip);
        } else {
            pageControl.setImageResource(R.drawable.revert);
        }
    }

    @Override
    public void onPageError(int page, Throwable t) {
        hideLoading();
        showErrorAlert(getString(R.string.text_can_not_display));
    }

    public void reject() {
        // Marks the dialog's OK as revoke, so onClick(SweetAlertDialog) calls revokeFile.
        operationType = 1;
        mLayerHelper.showAlert(3, getString(R.string.text_delete),
                "您是否确定要撤回该文件？",
                getString(R.string.button_cancel), getString(R.string.button_ok));
    }

    @Override
    public void setData(SponsorResponse.DataBeanX.DataBean sponsorFile) {
        // A null item leaves every view as it was.
        if (sponsorFile != null) {
            fileNameTV.setText(sponsorFile.getFileName());
            // Known statuses get a fixed label, any other status is shown raw; a switch on a null
            // String throws NullPointerException, so getFileStatus must not return null.
            switch (sponsorFile.getFileStatus()) {
                case "DISCARD":
                    fileStatusTV.setText("状态：已作废");
                    break;
                case "SIGN_ING":
                    fileStatusTV.setText("状态：签署中");
                    break;
                case "SIGN_END":
                    fileStatusTV.setText("状态：已结束");
                    break;
                default:
                    fileStatusTV.setText(sponsorFile.getFileStatus());
                    break;
            }
            // An in-progress file can only be revoked, while discarded, ended or retracted files
            // can only be deleted; other statuses leave both buttons as the layout set them.
            switch (sponsorFile.getFileStatus()) {
                case "SIGN_ING":
                    destroyBtn.setVisibility(View.VISIBLE);
                    deleteBtn.setVisibility(View.GONE);
                    break;
                case "DISCARD":
                case "SIGN_END":
                case "RETRACT":
                    destroyBtn.setVisibility(View.GONE);
                    deleteBtn.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            // No sign info or no closing date falls back to the fixed "no limit" text.
            if (sponsorFile.getSendFileSignInfo() != null &&
                    sponsorFile.getSendFileSignInfo().getCloseDate() != null) {
                deadTimeTV.setText(String.format("签署截止日期：%1$s", sponsorFile.getSendFileSignInfo().getCloseDate()));
            } else {
                deadTimeTV.setText(String.format("签署截止日期：%1$s", "无期限"));
            }
            //查看是否有描述如果有描述就显示出来
            if (sponsorFile.getSendFileSignInfo() != null && sponsorFile.getSendFileSignInfo().getRemark() != null) {
                remarkTV.setVisibility(View.VISIBLE);
                remarkTV.setText(sponsorFile.getSendFileSignInfo().getRemark());
            } else {
                remarkTV.setVisibility(View.GONE);
            }
            // Missing sign info yields an empty signer list rather than null; the adapter is
            // created on the first call and reset on later ones.
            List<SponsorResponse.DataBeanX.DataBean.SendFileSignInfoBean.SignPersonBean> signPersonBeans = sponsorFile.getSendFileSignInfo() != null
                    ? sponsorFile.getSendFileSignInfo().getSignPerson()
                    : new ArrayList<SponsorResponse.DataBeanX.DataBean.SendFileSignInfoBean.SignPersonBean>();
            if (adapter == null) {
                adapter = new SignersAdapter(signPersonBeans);
                mRecyclerView.setAdapter(adapter);
            } else {
                adapter.resetData(signPersonBeans);
            }
        }
    }

    @Override
    public void showErrorAlert(String message) {
        mLayerHelper.showAlert(1, null, message, getString(R.string.button_ok), null);
    }

    @Override
    public void showLoading(String message) {
        mLayerHelper.showProgressDialog(message);
    }

    @Override
    public void showPdf(File file, int page) {
        // Opens at the requested page and registers this activity for page-change, load, error and
        // page-error callbacks; pageSnap with pageFling moves one page per fling.
        pdfView.fromFile(file)
                .defaultPage(page)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .fitEachPage(true)
                .spacing(10)
                .onError(this)
                .pageSnap(true)
                .onLoad(this)
                .pageFling(true)
                .onPageError(this)
                .load();
    }

    /**
     * 0 means delete and 1 means revoke; set by delete() and reject() just before the dialog
     * opens.
     */
    private int operationType;

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        // The dialog is dismissed first, then the recorded action runs; any other value does
        // nothing.
        sweetAlertDialog.cancel();
        switch (operationType) {
            case 0:
                presenter.deleteFile();
                break;
            case 1:
                presenter.revokeFile();
                break;
        }
    }
}

/*
 * Shows a PDF handed over by another app, either as a file path with signing options in extras or
 * as an Intent data Uri, and lets the user place a signature image by tapping a page. A tap
 * records the touch point and page, showTip checks the bounds and sets clicking, and each
 * onLayerDrawn pass then draws the scaled signature at a position stored as fractions of the page
 * size, so it follows zoom. On confirmation, sign turns that position into centre fractions and
 * hands them with a one-based page to the presenter. The presenter drives the rest through the
 * SignatureActivityView callbacks, such as certificate type, signature bitmap, menu state and
 * login.
 */
package cn.valnetia.electronic.app.personal.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.valnetia.baselibrary.R;
import cn.valnetia.baselibrary.utils.BitmapUtil;
import cn.valnetia.baselibrary.utils.FastClickUtil;
import cn.valnetia.electronic.app.personal.pdf.sign.SignatureActivityView;
import cn.valnetia.electronic.app.personal.pdf.sign.ThirdPdfSignPresenter;
import cn.valnetia.electronic.app.personal.view.base.BaseActivity;
import cn.valnetia.widget.CustomPopupWindow;
import cn.valnetia.widget.ToastUtil;
import cn.valnetia.widget.bubble.BubblePopupView;
import cn.valnetia.widget.listener.PopupItemListener;
import cn.valnetia.widget.model.PopMenu;

import com.elven.util.library.util.AnimationUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SnackbarUtils;
import com.elven.util.library.util.ShownSnackbar;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 功能描述：<P>第三方APP调用电子印章系统用于签署pdf文档时，预览使用的界面</P>
 */

public class ThirdPdfPreviewActivity extends BaseActivity<ThirdPdfSignPresenter>
        implements SignatureActivityView, OnPageChangeListener, OnLoadCompleteListener,
        OnPageErrorListener, OnErrorListener, OnDrawListener, OnTapListener, PopupWindow.OnDismissListener,
        PopupItemListener,
        BubblePopupView.PopupListListener, OnPageScrollListener {

    /**
     * Chooses which menu variant setMenu and createMenu build: verify and share once signed, sign
     * and sponsor before.
     */
    private boolean isSigned = false;
    private PDFView pdfView;
    private AppCompatTextView pageNumberTV;
    private ImageView pageControl;
    private int totalPage = 0;
    /**
     * Set by the presenter through forbidSign(); once true, taps no longer offer a placement, and
     * nothing here resets it.
     */
    private boolean forbidSign = false;
    /**
     * Comes from the "file_id" extra; when it is null, initData takes the Uri route instead.
     */
    private String fid;
    private BubblePopupView bubblePopupView;
    private View snackBar, snackOperationView;
    private CustomPopupWindow popupWindow;
    private List<PopMenu> popMenus;
    /**
     * Scaled copy of srcBitmap that is actually drawn; srcBitmap keeps the unscaled source for
     * rescaling.
     */
    private Bitmap signatureBp;
    private Paint paint;
    /**
     * Top-left of the signature in page pixels; 0 means "not computed yet", so onLayerDrawn
     * derives it again from the tap point.
     */
    private float signatureX = 0, signatureY = 0;
    /**
     * Tap position in PDFView coordinates, used once to derive the signature offsets.
     */
    private float pointX = 0, pointY = 0;
    /**
     * Signature top-left as a fraction of page width and height, so later draws at another zoom
     * land on the same spot.
     */
    private float signatureXPercent = 0, signatureYPercent = 0;
    /**
     * Size in pixels of the page last reported to onLayerDrawn, at the current zoom.
     */
    private float pageCurrentHeight, pageCurrentWidth = 0;
    /**
     * Zero-based page that holds the signature; -1 until a tap or intent sets it.
     */
    private int signaturePage = -1;
    private int displayedPage = 0;
    /**
     * Created in loadComplete and used to schedule the page-number fade-out.
     */
    private Handler mHandler;
    /**
     * True while a placed signature is waiting for confirmation; onLayerDrawn draws only while it
     * is set.
     */
    private boolean clicking = false;
    /**
     * On-screen signature size, recomputed by resetSignatureSize on every draw.
     */
    private int signatureWidth = 0;
    private int signatureHeight = 0;
    private Bitmap srcBitmap;
    /**
     * Natural size of srcBitmap, used to keep its aspect ratio for personal certificates.
     */
    private int defaultSignatureHeight = 0;
    private int defaultSignatureWidth = 0;
    /**
     * Zoom at which signatureBp was last scaled; a different zoom makes onLayerDrawn rebuild it.
     */
    private float currentZoom = 1;
    /**
     * True means signing by keyword, so tap placement is off; manual placement sets it to false.
     */
    private boolean isKeyword = true;
    private boolean isPersonalCert;
    /**
     * Signature position from the intent extras, passed on unchanged to the presenter.
     */
    private float percentX, percentY;

    /**
     * Always returns two entries: sign or verify first, depending on signed, then sponsor
     * signature.
     */
    private List<PopMenu> createMenu(boolean signed) {
        List<PopMenu> datas = new ArrayList<>(4);
        if (!signed) {
            PopMenu menu1 = new PopMenu();
            menu1.setName(getString(R.string.string_sign_file));
            menu1.setDrawable(getResources().getDrawable(R.drawable.icon_sign));
            datas.add(menu1);
        } else {
            PopMenu newMenu = new PopMenu();
            newMenu.setName(getString(R.string.string_signature_verify));
            newMenu.setDrawable(getResources().getDrawable(R.drawable.icon_verify));
            datas.add(newMenu);
        }
        PopMenu menu = new PopMenu();
        menu.setName(getString(R.string.string_sponsor_signature));
        menu.setDrawable(getResources().getDrawable(R.mipmap.icon_share_menu));
        datas.add(menu);
        return datas;
    }

    /**
     * Rescales the source to width by height and stores the result in signatureBp; with no source,
     * it first decodes the enterprise template drawable as the source.
     */
    private Bitmap createSignature(int width, int height) {
        if (srcBitmap != null) {
            signatureBp = ImageUtils.compressByScale(srcBitmap, width,
                    height, false);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        } else {
            if (srcBitmap != null) {
                srcBitmap.recycle();
                srcBitmap = null;
            }
            srcBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_signature_enterprise_template);
            signatureBp = ImageUtils.compressByScale(srcBitmap, width,
                    height, false);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        return signatureBp;
    }

    /**
     * Any exception while reading the Uri or starting the load ends in a toast and a return to the
     * main screen.
     */
    private void openFromOtherAppPdf(Intent intent1) {
        try {
            Uri data = intent1.getData();
            presenter.loadPdfFromUri(data);
        } catch (Exception e) {
            ToastUtil.showBottomToast(ThirdPdfPreviewActivity.this, "文件打开失败");
            goToMainActivity();
        }
    }

    /**
     * Fades out the page label two seconds later, unless it is already hidden by then.
     */
    private void postDelayTask() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pageNumberTV.getVisibility() == View.VISIBLE) {
                    AnimationUtils.fadeOut(pageNumberTV, 300);
                }
            }
        }, 2000);
    }

    /**
     * Clears the placement and recycles both bitmaps; the next draw falls back to the template
     * unless setSignatureBitmap supplies a new source.
     */
    private void releaseBitmap() {
        clicking = false;
        signatureX = 0;
        signatureY = 0;
        if (signatureBp != null && !signatureBp.isRecycled()) {
            signatureBp.recycle();
        }
        signatureBp = null;
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            srcBitmap.recycle();
        }
        srcBitmap = null;
    }


    /**
     * Width is 20% of the view width; height matches it unless a personal source size is known, in
     * which case the aspect ratio is kept. Example: view 1080 wide gives 216; a 400×200 source
     * gives height 216*200/400 = 108; at zoom 2, the int compound assignments give 432×216.
     */
    private void resetSignatureSize() {
        signatureWidth = pdfView.getWidth() * 20 / 100;
        if (!isPersonalCert) {
            signatureHeight = pdfView.getWidth() * 20 / 100;
        } else {
            if (defaultSignatureWidth == 0) {
                signatureHeight = pdfView.getWidth() * 20 / 100;
            } else {
                signatureHeight = (signatureWidth * defaultSignatureHeight) / defaultSignatureWidth;
            }
        }
        signatureHeight *= pdfView.getZoom();
        signatureWidth *= pdfView.getZoom();
    }

    /**
     * Builds the menu list and popup only once; later calls push the current list into the
     * existing popup before showing it under the header's right view.
     */
    private void showMenu() {
        if (popMenus == null) {
            popMenus = createMenu(isSigned);
        }
        if (popupWindow == null) {
            popupWindow = new CustomPopupWindow(ThirdPdfPreviewActivity.this, popMenus, false);
            popupWindow.setListener(this);
        } else {
            popupWindow.resetData(popMenus);
        }
        popupWindow.showAsDropDown(mHeader.getRightView());
    }

    /**
     * Returns early while a snackbar is already showing. The operation bar is inflated once, and
     * its submit and cancel buttons go to onClick. On reuse it is first detached from its old
     * parent, because a view with a parent cannot be added again.
     */
    private void showSnackbarOperation() {
        if (ShownSnackbar.getView() != null && ShownSnackbar.getView().isShown()) {
            return;
        }
        if (snackBar == null) {
            snackBar = findViewById(android.R.id.content);
            snackOperationView = LayoutInflater.from(this).inflate(R.layout.layout_operation_bar, null);
            AppCompatTextView submitTV = snackOperationView.findViewById(R.id.submitTV);
            AppCompatTextView cancelTV = snackOperationView.findViewById(R.id.cancelTV);
            submitTV.setOnClickListener(this);
            cancelTV.setOnClickListener(this);
        } else {
            if (snackOperationView.getParent() != null) {
                ((ViewGroup) snackOperationView.getParent()).removeView(snackOperationView);
            }
        }
        // A duration of -2 is the Snackbar indefinite length, so the bar stays until
        // SnackbarUtils.dismiss is called.
        SnackbarUtils.with(snackBar)
                .setBgColor(getResources().getColor(R.color.no_opacity_90))
                .setDuration(-2)
                .show();
        ConstraintLayout.LayoutParams lp =
                new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        SnackbarUtils.addView(snackOperationView, lp);
    }

    /**
     * Rejects placements whose signature would cross the page edge. Otherwise it sets clicking and
     * invalidates, so onLayerDrawn draws the bitmap, then shows the bubble, which is built once
     * with the sign and rechoose items.
     */
    @SuppressLint("RestrictedApi")
    private void showTip(float clickX, float clickY) {
        SnackbarUtils.dismiss();
        resetSignatureSize();
        if (signatureOutBoundary(clickX, clickY)) {
            ToastUtil.showBottomToast(ThirdPdfPreviewActivity.this, R.string.string_sign_out_side);
            return;
        }
        clicking = true;
        pdfView.postInvalidate();
        if (bubblePopupView == null) {
            List<String> datas = new ArrayList<>(2);
            datas.add(getString(R.string.string_sign));
            datas.add(getString(R.string.string_rechoose));
            bubblePopupView = new BubblePopupView(ThirdPdfPreviewActivity.this);
            bubblePopupView.setBackgroundCornerRadius(6);
            bubblePopupView.setReversalHeight(80);
            bubblePopupView.setTextPadding(15, 10, 15, 10);
            bubblePopupView.setPopupItemList(datas);
            bubblePopupView.setShowTouchLocation(true);
            bubblePopupView.setItemClickListener(ThirdPdfPreviewActivity.this);
        }
        // Anchored half a signature height above the tap, which is the signature's top edge.
        bubblePopupView.showPopupWindow(pdfView, clickX, clickY - signatureHeight / 2, false);
    }

    /**
     * Turns the stored top-left fractions into centre fractions, with y measured from the page
     * bottom. Example: page 1000×1400, signature 200×200, fractions 0.3 and 0.2 give x =
     * (300+100)/1000 = 0.4 and y = (1400-(280+100))/1400 ≈ 0.729.
     */
    private void sign() {
        float x = (signatureXPercent * pageCurrentWidth + signatureWidth / 2) / pageCurrentWidth;
        float y = (pageCurrentHeight
                - (signatureYPercent * pageCurrentHeight + signatureHeight / 2)) / pageCurrentHeight;
        // The presenter receives a one-based page number.
        int pageIndex = signaturePage + 1;
        presenter.showSignConfirmDialog(x, y, pageIndex);
    }

    /**
     * Returns true when a signature centred on the click would leave the page. Horizontally, while
     * zoomed it checks against the page's x offset and width; otherwise it checks against the view
     * edges.
     */
    private boolean signatureOutBoundary(float clickX, float clickY) {
        if (pdfView.isZooming()) {
            if (clickX - (signatureWidth / 2) < pdfView.getCurrentXOffset()) {
                return true;
            } else if (clickX + (signatureWidth / 2) > pageCurrentWidth + pdfView.getCurrentXOffset()) {
                return true;
            }
        } else {
            if (clickX < signatureWidth / 2) {
                return true;
            } else if (clickX > pdfView.getWidth() - signatureWidth / 2) {
                return true;
            }
        }
        // Each page takes its height plus the spacing scaled by zoom. Example: 1400 + 10 = 1410;
        // on page index 2 with y offset -2900, the page top is 2*1410 - 2900 = -80, above the
        // view.
        float pageHeight = pageCurrentHeight
                + pdfView.getSpacingPx() * pdfView.getZoom();
        float currentTopY = pageHeight * pdfView.getCurrentPage() + pdfView.getCurrentYOffset();
        // The page top is inside the view, so the signature must fit between the page top and the
        // page bottom.
        if (currentTopY >= 0) {
            if (clickY < signatureHeight / 2 + currentTopY) {
                return true;
            } else if (clickY - currentTopY + signatureHeight / 2 > pageCurrentHeight) {
                return true;
            }
        } else {
            // upY is how much of the page is scrolled above the view; near the view top, the
            // signature is out only if half its height exceeds that hidden part.
            float upY = 0 - currentTopY;
            if (clickY > 0) {
                if (clickY < signatureHeight / 2) {
                    return signatureHeight / 2 > upY;
                }
            }
            if (clickY > signatureHeight / 2) {
                // Below that, the visible part of the page ends at pageCurrentHeight - upY in view
                // coordinates.
                if (clickY + signatureHeight / 2 > pageCurrentHeight - upY) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows the one-based page as "n / total". It cancels every pending callback on mHandler, so
     * an earlier fade-out cannot hide the label, then fades it in and reschedules the fade-out.
     */
    private void updatePageNumView(int page, int total) {
        pageNumberTV.setText(String.format(Locale.ROOT, "%d / %d", page + 1, total));
        if (pageNumberTV.getVisibility() == View.VISIBLE) {
            mHandler.removeCallbacksAndMessages(null);
        }
        AnimationUtils.fadeIn(pageNumberTV, 400);
        postDelayTask();
    }

    @Override
    public void finishActivity() {
        finish();
    }

    /**
     * Called by the presenter to switch off tap placement.
     */
    @Override
    public void forbidSign() {
        this.forbidSign = true;
    }

    @Override
    public String getName() {
        return getString(R.string.string_preview);
    }

    /**
     * Opens the main screen and closes this one.
     */
    @Override
    public void goToMainActivity() {
        startActivity(MainActivity.class, null);
        finish();
    }

    @Override
    public void hideLoading() {
        mLayerHelper.hideProgressDialog();
    }

    /**
     * Sets up the header, creates and attaches the presenter, and then reads the launch intent.
     */
    @Override
    public void initData() {
        //初始化头部
        mHeader.setDrawableLeft(R.drawable.icon_white_back);
        mHeader.setActionLeftVisible(View.VISIBLE);
        mHeader.setTitleTextSize(18);
        mHeader.refresh();
        mHeader.setTitleColor(R.color.white);
        mHeader.setActionTextTitle(getName());
        mHeader.refresh();
        mHeader.setActionRightVisible(View.VISIBLE);
        mHeader.setDrawableRight(R.drawable.icon_more_h);

        presenter = new ThirdPdfSignPresenter(this);
        presenter.attachView(this);
        Intent intent = getIntent();
        fid = intent.getStringExtra("file_id");
        // With a file id, the intent carries a local path plus preview URL, certificate
        // fingerprint and keyword mode, all forwarded to the presenter.
        if (fid != null) {
            String path = intent.getStringExtra("pdf_path");
            String previewUrl = intent.getStringExtra("pdf_preview_url");
            String fingerPrint = intent.getStringExtra("pdf_cert_fingerprint");
            isKeyword = intent.getBooleanExtra("pdf_signature_by_keyword", true);
            presenter.setFileId2(fid);
            presenter.setPreviewUrl(previewUrl);
            presenter.setFingerPrint(fingerPrint);
            presenter.setSignByKeyword(isKeyword);
            // Manual mode also carries a position, the page to open and an optional base64
            // signature image.
            if (!isKeyword) {
                percentX = intent.getFloatExtra("pdf_signature_x", 0);
                percentY = intent.getFloatExtra("pdf_signature_y", 0);
                signaturePage = intent.getIntExtra("pdf_display_page", 0);
                String pdfSignature = intent.getStringExtra("pdf_signature");
                if (pdfSignature != null) {
                    // setCertType releases the bitmaps, so it must run before setSignatureBitmap,
                    // or the new source would be recycled.
                    setCertType(true);
                    setSignatureBitmap(BitmapUtil.base64ToBitmap(pdfSignature));
                }
                showPdf(new File(path), signaturePage);
                presenter.setSignPosition(percentX, percentY);
            } else {
                // displayedPage is still 0 here, so keyword mode opens at the first page.
                showPdf(new File(path), displayedPage);
            }
            presenter.loadCertificates();
        } else {
            openFromOtherAppPdf(intent);
        }
        // isSigned is false on first run, so this builds the unsigned menu.
        setMenu(isSigned);
    }

    @Override
    public void initListeners() {
        // Only pageControl is wired here; the submit and cancel buttons get their listener when
        // the operation bar is inflated.
        pageControl.setOnClickListener(this);
    }

    @Override
    public void initViews(Context mContext, View mRootView) {
        getSwipeBackLayout().setEnableGesture(false);
        pdfView = (PDFView) findViewById(R.id.pdf_view);
        pageNumberTV = (AppCompatTextView) findViewById(R.id.pageNumberTV);
        pageControl = (ImageView) findViewById(R.id.pageControl);
        // Stays hidden until loadComplete finds more than one page.
        pageControl.setVisibility(View.GONE);
    }

    @Override
    public void leftBtnClick() {
        super.leftBtnClick();
    }

    /**
     * i is the page count. The header title takes the document's metadata title when there is one,
     * and the page toggle appears for multi-page files.
     */
    @Override
    public void loadComplete(int i) {
        totalPage = i;
        if (pdfView.getDocumentMeta() != null && pdfView.getDocumentMeta().getTitle() != null) {
            mHeader.setActionTextTitle(pdfView.getDocumentMeta().getTitle());
        }
        if (mHandler == null) mHandler = new Handler(getMainLooper());
        if (totalPage > 1) {
            pageControl.setVisibility(View.VISIBLE);
            pageControl.setImageResource(R.drawable.icon_spiderid_down);
        }
        hideLoading();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_3rd_pdf_preview;
    }

    @Override
    public int getToolBarId() {
        return R.id.action_toolbar;
    }

    /**
     * Results with null data go straight to super. Code 4128 comes from skipToLogin and 4131 from
     * the file edit screen opened in onItemClick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (4121 == requestCode) {
            boolean resultOk = data.getBooleanExtra("signature_set_result", false);
            // A returned base64 signature replaces the current one and is placed at the screen
            // centre; signing is requested whenever the result is ok, even without a signature.
            if (resultOk) {
                String signature = data.getStringExtra("pdf_signature");
                if (signature != null) {
                    setCertType(true);
                    setSignatureBitmap(BitmapUtil.base64ToBitmap(signature));
                    showSignature();
                }
                presenter.signCurrentFile();
            }
        } else if (4128 == requestCode) {
            boolean loginResultOk = data.getBooleanExtra("login_result", false);
            if (loginResultOk) {
                presenter.checkLoginStatus(isKeyword);
            }
        } else if (4131 == requestCode) {
            String fileId = data.getStringExtra("file_id");
            String previewUrl = data.getStringExtra("pdf_preview_url");
            if (fileId != null) {
                presenter.setFileId2(fileId);
                presenter.setPreviewUrl(previewUrl);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * FastClickUtil drops rapid repeat clicks.
     */
    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) return;
        switch (v.getId()) {
            case R.id.pageControl:
                // The toggle jumps towards the end unless the last page is showing, and then back
                // to the first page; onPageChanged swaps the arrow to match.
                int currentPage = pdfView.getCurrentPage();
                if (currentPage != totalPage - 1) {
                    pdfView.jumpTo(totalPage);
                } else {
                    pdfView.jumpTo(0);
                }
                break;
            // Submit confirms the placement; cancel clears it and keeps the bitmaps.
            case R.id.submitTV:
                SnackbarUtils.dismiss();
                sign();
                break;
            case R.id.cancelTV:
                SnackbarUtils.dismiss();
                removeSignature();
                break;
        }
    }

    /**
     * Callbacks are removed before super so no pending fade-out runs on a destroyed view. Popups
     * are dismissed, and the operation bar is detached so it holds no parent.
     */
    @Override
    protected void onDestroy() {
        releaseBitmap();
        paint = null;
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        if (!pdfView.isRecycled()) {
            pdfView.recycle();
        }
        pdfView.removeAllViews();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
        if (bubblePopupView != null) {
            bubblePopupView.dismiss();
        }
        bubblePopupView = null;
        SnackbarUtils.dismiss();
        if (snackOperationView != null && snackOperationView.getParent() != null) {
            ((ViewGroup) snackOperationView.getParent()).removeView(snackOperationView);
        }
        super.onDestroy();
    }

    /**
     * Failures while loading the whole document.
     */
    @Override
    public void onError(Throwable throwable) {
        hideLoading();
        showErrorAlert(getString(R.string.string_file_load_failed));
    }

    /**
     * Item 0 verifies a signed file, or switches to manual placement and lets the presenter check
     * login. Item 1 copies the preview link once signed, or opens the file editor for result 4131,
     * doing nothing when no PDF file is available.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                if (isSigned) {
                    Intent intent = new Intent(ThirdPdfPreviewActivity.this,
                            VerifySignatureActivity.class);
                    intent.putExtra("file_id", fid);
                    startActivity(intent);
                } else {
                    isKeyword = false;
                    presenter.checkLoginStatus(false);
                }
                break;
            case 1:
                if (isSigned) {
                    presenter.copyPreviewLink();
                } else {
                    File pdfFile = presenter.getPdfFile();
                    if (pdfFile == null) return;
                    Intent intent = new Intent(ThirdPdfPreviewActivity.this, FileEditActivity.class);
                    intent.putExtra("file_path", pdfFile.getPath());
                    intent.putExtra("file_name", pdfFile.getName());
                    startActivityForResult(intent, 4131);
                }
                break;
        }
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Runs on every draw of the page layer and records the page size. It draws the signature only
     * on signaturePage while clicking is set.
     */
    @Override
    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
        this.displayedPage = displayedPage;
        pageCurrentHeight = pageHeight;
        pageCurrentWidth = pageWidth;
        resetSignatureSize();
        if (signaturePage == displayedPage && clicking) {
            // On the first draw after a tap, the signature is centred on the tap, relative to the
            // page's x offset, and the result is saved as a fraction; later draws scale that
            // fraction to the current width.
            if (signatureX == 0) {
                signatureX = pointX - pdfView.getCurrentXOffset() - (signatureWidth / 2);
                signatureXPercent = signatureX / pageWidth;
            } else {
                signatureX = signatureXPercent * pageWidth;
            }
            if (signatureY == 0) {
                // For later pages, the scaled spacing and heights of the pages above are removed.
                // Example: index 2, height 1400, spacing 10, zoom 1, y offset -2900 gives
                // pageDistance -2880, so for pointY 500 and height 216: 500 - (-2880 + 2800) - 108
                // = 472.
                if (totalPage > 1 && displayedPage > 0) {
                    float pageDistance = pdfView.getSpacingPx() * displayedPage * pdfView.getZoom()
                            + pdfView.getCurrentYOffset();
                    signatureY = pointY - (pageDistance + displayedPage * pageHeight)
                            - (signatureHeight / 2);
                } else {
                    signatureY = pointY - pdfView.getCurrentYOffset() - (signatureHeight / 2);
                }
                signatureYPercent = signatureY / pageHeight;
            } else {
                signatureY = signatureYPercent * pageHeight;
            }
            // The scaled bitmap is rebuilt only when the zoom changed or no bitmap exists yet.
            if (currentZoom != pdfView.getZoom()) {
                signatureBp = createSignature(signatureWidth, signatureHeight);
            } else if (signatureBp == null) {
                signatureBp = createSignature(signatureWidth, signatureHeight);
            }
            currentZoom = pdfView.getZoom();
            canvas.drawBitmap(signatureBp, signatureX, signatureY, paint);
            // Once the bubble has closed without a choice, the submit and cancel bar takes its
            // place.
            if (bubblePopupView != null && !bubblePopupView.isShowing()) {
                showSnackbarOperation();
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new Intent reloads through the Uri route.
        if (intent != null) openFromOtherAppPdf(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        updatePageNumView(page, pageCount);
        // Shows the up arrow on the last page, matching the jump to page 0 in onClick.
        if (page == pageCount - 1) {
            pageControl.setImageResource(R.drawable.icon_spiderid_up);
        } else {
            pageControl.setImageResource(R.drawable.icon_spiderid_down);
        }
    }

    @Override
    public void onPageError(int page, Throwable t) {
        hideLoading();
        showErrorAlert(getString(R.string.string_file_load_failed));
    }

    /**
     * Only the File overload of showPdf registers this listener; scrolling closes the bubble.
     */
    @Override
    public void onPageScrolled(int page, float positionOffset) {
        if (bubblePopupView != null) {
            bubblePopupView.dismiss();
        }
    }

    @Override
    public void onPopDismiss() {

    }

    /**
     * Matches the bubble's item order: 0 signs, 1 chooses again.
     */
    @Override
    public void onPopItemClick(View anchorView, int position, int itemPosition) {
        switch (itemPosition) {
            case 0:
                sign();
                break;
            case 1:
                removeSignature();
                break;
        }
    }

    @Override
    protected void onResume() {
        // The bus is registered in onResume and unregistered in onStop, so events arrive only
        // while the activity is in the foreground.
        presenter.registerBus();
        super.onResume();
    }

    @Override
    protected void onStop() {
        presenter.unregisterBus();
        super.onStop();
    }

    /**
     * Resets the offsets so the next draw derives them from this tap on the current page. The
     * snackbar is dismissed even when placement is off, and the tap is always consumed.
     */
    @Override
    public boolean onTap(MotionEvent e) {
        pointX = e.getX();
        pointY = e.getY();
        signatureX = (signatureY = 0);
        signatureXPercent = (signatureYPercent = 0);
        signaturePage = this.displayedPage;
        if (!isKeyword && !forbidSign) {
            showTip(pointX, pointY);
        }
        SnackbarUtils.dismiss();
        return true;
    }

    /**
     * Presenter callback that brings back the submit and cancel bar when the bubble is hidden.
     */
    @Override
    public void reShowTip() {
        if (bubblePopupView != null && !bubblePopupView.isShowing()) {
            showSnackbarOperation();
        }
    }

    /**
     * The invalidate redraws the page without the signature; the bitmaps stay for reuse.
     */
    @Override
    public void removeSignature() {
        clicking = false;
        signatureX = (signatureY = 0);
        pdfView.postInvalidate();
    }

    @Override
    public void rightBtnClick() {
        super.rightBtnClick();
        showMenu();
    }

    /**
     * Releasing the bitmaps forces the next draw to rebuild them for the new certificate type.
     */
    @Override
    public void setCertType(boolean personal) {
        this.isPersonalCert = personal;
        releaseBitmap();
    }

    @Override
    public void setFileId(String fileId) {
        this.fid = fileId;
    }

    /**
     * Edits the existing list in place when there is one. Signed replaces item 0 with verify and
     * item 1 with share; unsigned resets only item 0 to sign.
     */
    @Override
    public void setMenu(boolean isSigned) {
        this.isSigned = isSigned;
        if (isSigned) {
            if (popMenus != null) {
                popMenus.get(0).setName(getString(R.string.string_signature_verify));
                popMenus.get(0).setDrawable(getResources().getDrawable(R.drawable.icon_verify));
                popMenus.remove(1);
                PopMenu menu = new PopMenu();
                menu.setName(getString(R.string.string_share));
                menu.setDrawable(getResources().getDrawable(R.drawable.icon_share));
                popMenus.add(menu);
            } else {
                popMenus = createMenu(true);
            }
        } else {
            if (popMenus != null) {
                popMenus.get(0).setName(getString(R.string.string_sign));
                popMenus.get(0).setDrawable(getResources().getDrawable(R.drawable.icon_sign));
            } else {
                popMenus = createMenu(false);
            }
        }
    }

    /**
     * Resets currentZoom to 1 and keeps the natural size for the aspect ratio. While zooming, the
     * scaled bitmap is not built here; onLayerDrawn builds it because signatureBp is null or the
     * zoom differs.
     */
    @Override
    public void setSignatureBitmap(Bitmap bitmap) {
        this.srcBitmap = bitmap;
        currentZoom = 1;
        defaultSignatureHeight = bitmap.getHeight();
        defaultSignatureWidth = srcBitmap.getWidth();
        if (!pdfView.isZooming()) {
            resetSignatureSize();
            createSignature(signatureWidth, signatureHeight);
        }
    }

    @Override
    public void showErrorAlert(String msg) {
        mLayerHelper.showAlert(1, null, msg,
                getString(R.string.string_cancel),
                null);
    }

    @Override
    public void showLoading(String msg) {
        mLayerHelper.showProgressDialog(msg);
    }

    /**
     * Same configuration as the File overload but without the page scroll listener. Spacing is
     * given in dp, while the offset maths reads it back as pixels through getSpacingPx.
     */
    public void showPdf(Uri uri, int page) {
        clicking = false;
        pdfView.fromUri(uri)
                .defaultPage(page)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .fitEachPage(true)
                .onDraw(this)
                .spacing(10)
                .onTap(this)
                .onError(this)
                .pageSnap(true)
                .onLoad(this)
                .pageFling(true)
                .onPageError(this)
                .load();
    }

    @Override
    public void showPdf(File path, int page) {
        // Clearing clicking keeps a pending signature from being drawn over the newly loaded
        // document.
        clicking = false;
        pdfView.fromFile(path)
                .defaultPage(page)
                .onPageChange(this) //记录页码变化
                .enableAnnotationRendering(true)
                .fitEachPage(true)
                .onDraw(this)
                .spacing(10)
                .onTap(this)
                .onError(this)
                .pageSnap(true)
                .onLoad(this)
                .pageFling(true)
                .onPageScroll(this)
                .onPageError(this)
                .load();
    }

    /**
     * Places the signature at the screen centre on the current page, through the same bounds check
     * as a tap.
     */
    @Override
    public void showSignature() {
        pointY = ScreenUtils.getScreenHeight() / 2;
        pointX = ScreenUtils.getScreenWidth() / 2;
        signaturePage = displayedPage;
        showTip(pointX, pointY);
    }

    @Override
    public void showSignatureTip(String tip) {
        ToastUtil.showBottomToast(ThirdPdfPreviewActivity.this, tip);
    }

    /**
     * The login result comes back under request code 4128 in onActivityResult.
     */
    @Override
    public void skipToLogin() {
        Intent intent = new Intent(ThirdPdfPreviewActivity.this, LoginActivity.class);
        startActivityForResult(intent, 4128);
    }
}

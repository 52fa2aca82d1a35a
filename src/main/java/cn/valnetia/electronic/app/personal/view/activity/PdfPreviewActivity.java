/*
 * Shows a file from the sign/receipt box: an info card with sender, dates and status comes first,
 * and once the user is verified and taps sign, the PDF fetched through the presenter replaces it.
 * On that PDF the user can place a seal image by tapping. onTap records the tap in view
 * coordinates, and showTip checks it against the page bounds and opens a confirm bubble.
 * onLayerDrawn runs on every page draw; it turns the tap into a seal position stored as fractions
 * of the page, so the seal follows zoom, and draws the scaled seal bitmap. sign converts that
 * position into page-relative fractions, with y measured from the bottom and a one-based page
 * number, for the presenter. The presenter feeds back status, seal source, certificate type, sign
 * locks and results through the view callbacks, and status-dependent actions appear in an overflow
 * menu and a snackbar operation bar.
 */
package cn.valnetia.electronic.app.personal.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.valnetia.baselibrary.R;
import cn.valnetia.baselibrary.utils.FastClickUtil;
import cn.valnetia.dialog.sweet.SweetAlertDialog;
import cn.valnetia.electronic.app.personal.pdf.sign.SignatureVerifyView;
import cn.valnetia.electronic.app.personal.pdf.sign.SignaturePdfPresenter;
import cn.valnetia.electronic.app.personal.config.FileStatus;
import cn.valnetia.electronic.app.personal.glide.GlideUtil;
import cn.valnetia.electronic.app.personal.network.response.VerifyResponse;
import cn.valnetia.electronic.app.personal.view.base.BaseActivity;
import cn.valnetia.widget.CustomPopupWindow;
import cn.valnetia.widget.ToastUtil;
import cn.valnetia.widget.bubble.BubblePopupView;
import cn.valnetia.widget.listener.PopupItemListener;
import cn.valnetia.widget.model.PopMenu;

import com.blankj.utilcode.util.ActivityUtils;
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
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 签收/回执箱 文件预览
 */

public class PdfPreviewActivity extends BaseActivity<SignaturePdfPresenter> implements SignatureVerifyView,
        OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener, OnErrorListener, OnDrawListener, OnTapListener,
        PopupWindow.OnDismissListener, PopupItemListener, OnPageScrollListener, BubblePopupView.PopupListListener,
        SweetAlertDialog.OnSweetClickListener {

    private AppCompatTextView fileNameTV, usernameTV, timeTV, expireDateTV, pageNumberTV, verifyLabelTV, warningTipTV;
    private ImageView avatarIV, pageControl, signResultIV;
    private Button signBtn;
    private AppCompatTextView tipTV;
    private PDFView pdfView;
    /**
     * Page count set by loadComplete and zero before that. At zero the page-control button stays
     * hidden and the refused-status jump in onItemClick is skipped.
     */
    private int totalPage = 0;
    private Bitmap signatureBp;
    private BubblePopupView bubblePopupView;
    private Handler mHandler;
    /**
     * Seal top-left corner inside the current page, in page pixels. Zero doubles as "not yet
     * computed", which makes onLayerDrawn derive it from the tap point instead of from the stored
     * percentages.
     */
    private float signatureX = 0, signatureY = 0;  //印章的x、y坐标
    /**
     * Tap position in pdfView coordinates, as recorded by onTap, or the screen centre when set by
     * showSignature.
     */
    private float pointX = 0, pointY = 0; //手指点击的x、y坐标
    /**
     * Page index the seal belongs to. It is -1 until the first tap or showSignature, and since it
     * matches no displayed page, no seal is drawn before then.
     */
    private int signaturePage = -1;
    /**
     * Index of the page last passed to onLayerDrawn; onTap and showSignature copy it into
     * signaturePage.
     */
    private int displayedPage = 0;
    /**
     * True while a seal is placed and awaiting submit or removal. onLayerDrawn only draws when
     * this is set, and showPdf, removeSignature and releaseBitmap clear it.
     */
    private boolean clicking = false;//是否是点击状态
    private Paint paint;
    private CustomPopupWindow popupWindow;
    private List<PopMenu> popMenus;
    /**
     * Recomputed by resetSignatureSize as a share of the view width times the zoom, so the initial
     * 200 is overwritten before any use in drawing or bounds checks.
     */
    private int signatureWidth = 200, signatureHeight = 200;//印章的宽、高
    private Bitmap srcBitmap;
    private boolean isPersonalCert;
    /**
     * Zoom level the current seal bitmap was scaled for. onLayerDrawn compares it with the live
     * zoom to decide whether to rebuild the bitmap.
     */
    private float currentZoom = 1.0f;
    /**
     * Natural size of the source seal, set by setSignatureBitmap. A zero width makes
     * resetSignatureSize fall back to a square seal.
     */
    private int defaultSignatureHeight = 0; //签名印章默认高度
    private int defaultSignatureWidth = 0;  //签名印章默认宽度
    /**
     * Width and height of the page last drawn, in pixels at the current zoom, as given to
     * onLayerDrawn. The bounds check and sign both rely on them.
     */
    private float pageCurrentWidth;
    private float pageCurrentHeight;
    private boolean isKeyword = true;//是否关键字签章类型
    private boolean forbidSign = false; //设置为true后，点击pdf空白处将不显示签章
    /**
     * Fractions of the current page size, so a zoom change repositions the seal proportionally
     * instead of leaving it at fixed pixels.
     */
    private float signatureXPercent = 0;//相对于左边边界的百分比
    private float signatureYPercent = 0;//相对于上边界的百分比
    /**
     * snackBar is the content root the operation bar attaches to, and snackOperationView is the
     * inflated bar; both are created once in showSnackbarOperation and then reused.
     */
    private View snackBar, snackOperationView, infoLayout;
    /**
     * fileStatus holds a FileStatus enum name that drives the status icon, menus and click
     * handling. fid identifies the file for preview and verification.
     */
    private String fileStatus, fid;
    /**
     * Record id passed to the presenter when the user rejects signing.
     */
    private String id;
    /**
     * Real-name verification flag from the extras. It picks the label icon and gates loading the
     * PDF when the sign button is pressed.
     */
    private boolean isVerified;

    /**
     * 返回文件状态所对应的菜单内容
     *
     * @param status 文件状态
     * @return 菜单集合
     */
    private List<PopMenu> createMenu(String status) {
        // Builds two entries for waiting and signed status and returns an empty list for any other
        // status, including null. onItemClick relies on this order: index 0 and index 1 map to
        // different actions per status.
        List<PopMenu> popMenus = new ArrayList<>(5);
        PopMenu menu1, menu2;
        if (FileStatus.WAITING_FOR_SIGNATURE.name().equals(status)) {
            menu1 = new PopMenu();
            menu1.setName(getString(R.string.text_preview_no_sign));
            menu1.setDrawable(getResources().getDrawable(R.drawable.menu_download));
            popMenus.add(menu1);

            menu2 = new PopMenu();
            menu2.setName(getString(R.string.text_preview_reject));
            menu2.setDrawable(getResources().getDrawable(R.drawable.menu_reject2));
            popMenus.add(menu2);
        } else if (FileStatus.SIGNED.name().equals(status)) {
            menu1 = new PopMenu();
            menu1.setName(getString(R.string.text_preview_sign_record));
            menu1.setDrawable(getResources().getDrawable(R.drawable.menu_file_record));
            popMenus.add(menu1);

            menu2 = new PopMenu();
            menu2.setName(getString(R.string.text_preview_verify));
            menu2.setDrawable(getResources().getDrawable(R.drawable.ic_safety));
            popMenus.add(menu2);
        }
        return popMenus;
    }

    /**
     * 构建SpannableStringBuilder
     */
    private SpannableStringBuilder createBuilder(StringBuilder builder, int spanFrom, int spanTo) {
        // The span covers [spanFrom, spanTo) in file_name_color. SPAN_EXCLUSIVE_EXCLUSIVE keeps
        // text inserted at either end from taking the colour.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(builder.toString());
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.file_name_color));
        spannableStringBuilder.setSpan(foregroundColorSpan, spanFrom, spanTo,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * 创建印章，返回生成图片
     *
     * @param width  印章的宽
     * @param height 印章的高
     * @return 生成的印章图片
     */
    private Bitmap createSignature(int width, int height) {
        // With a custom source present, only a scaled copy is made. The false argument leaves
        // srcBitmap unrecycled, because it is rescaled again on every zoom change.
        if (srcBitmap != null) {
            signatureBp = ImageUtils.compressByScale(srcBitmap, width, height, false);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        } else {
            if (srcBitmap != null) {
                srcBitmap.recycle();
                srcBitmap = null;
            }
            Resources resources = getResources();
            // Without a custom source, the bundled default seal is decoded and kept as srcBitmap,
            // so later rescales reuse it instead of decoding again.
            srcBitmap = BitmapFactory.decodeResource(resources, R.drawable.small_default_seal);
            signatureBp = ImageUtils.compressByScale(srcBitmap, width, height, false);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        return signatureBp;
    }

    private void postDelayTask() {
        // Fades the page number out 2 seconds after the last page change. updatePageNumView
        // cancels pending runs first, so rapid paging keeps the label visible.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pageNumberTV.getVisibility() == View.VISIBLE)
                    AnimationUtils.fadeOut(pageNumberTV, 300);
            }
        }, 2000);
    }

    /**
     * Clears the placed seal and frees both bitmaps. The next draw then rebuilds the seal through
     * createSignature, falling back to the default image because srcBitmap is null.
     */
    private void releaseBitmap() {
        clicking = false;
        signatureX = 0;
        signatureY = 0;

        //释放印章图片
        if (signatureBp != null && !signatureBp.isRecycled()) {
            signatureBp.recycle();
        }
        signatureBp = null;

        //释放源Bitmap
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            srcBitmap.recycle();
        }
        srcBitmap = null;
    }

    /**
     * 重置印章大小，根据当前的印章图片的宽高比例和印章的宽度调整印章的高度，并根据缩放比例调整大小
     */
    private void resetSignatureSize() {
        // The seal width is 20% of the view width, with integer division: a 1080 px view gives 216
        // px. Square seals use the same value for the height.
        signatureWidth = (pdfView.getWidth() * 20) / 100;
        if (!isPersonalCert) {//非个人证书印章
            signatureHeight = (pdfView.getWidth() * 20) / 100;
        } else {
            if (defaultSignatureWidth == 0) {//默认为方形
                signatureHeight = (pdfView.getWidth() * 20) / 100;
            } else {
                // This keeps the source aspect ratio. A 300x150 source gives 216 * 150 / 300 = 108
                // px height.
                signatureHeight = (signatureWidth * defaultSignatureHeight) / defaultSignatureWidth;
            }
        }

        // The compound assignment multiplies by the float zoom and truncates back to int: at zoom
        // 1.5 the sizes become 324 x 162.
        signatureHeight *= pdfView.getZoom();
        signatureWidth *= pdfView.getZoom();
    }

    private void setData(Bundle bundle) {
        String fileName, expireDate, fileDate, sender, avatarUrl, nameKey;

        // The keys here match those written in onSaveInstanceState, so a restored bundle and the
        // launch intent are read the same way.
        id = bundle.getString("id");
        fid = bundle.getString("file_id");
        fileStatus = bundle.getString("file_status");
        nameKey = bundle.getString("name_key");
        fileName = bundle.getString("file_name");

        fileDate = bundle.getString("file_date");
        sender = bundle.getString("sender");
        avatarUrl = bundle.getString("avatar_url");

        //实名认证
        isVerified = bundle.getBoolean("user_verified_result", false);
        if (isVerified) {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_checkmark);
            // 设置图片参数
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            verifyLabelTV.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_warning);
            // 设置图片参数
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            verifyLabelTV.setCompoundDrawables(drawable, null, null, null);
        }

        //发件人头像
        if (avatarUrl != null) {
            GlideUtil.loadCircleThumbnailImage(avatarIV.getContext(),
                    avatarUrl, 0.1f, avatarIV,
                    R.drawable.default_avatar, R.drawable.default_avatar, true);
        }

        // Statuses outside these four leave the icon and the sign button as initViews set them.
        // Only WAITING_OTHER_SIGN hides the button and shows the queue warning.
        if (FileStatus.WAITING_FOR_SIGNATURE.name().equals(fileStatus))
            signResultIV.setImageResource(R.drawable.ic_sign);
        else if (FileStatus.SIGNED.name().equals(fileStatus))
            signResultIV.setImageResource(R.drawable.ic_finished);
        else if (FileStatus.REFUSED_SIGNATURE.name().equals(fileStatus))
            signResultIV.setImageResource(R.drawable.ic_reject);
        else if (FileStatus.WAITING_OTHER_SIGN.name().equals(fileStatus)) {
            signBtn.setVisibility(View.GONE);
            warningTipTV.setVisibility(View.VISIBLE);
            warningTipTV.setText("正在排队，等待他人签署");
        }


        usernameTV.setText(nameKey);

        StringBuilder builder = new StringBuilder();
        builder.append("该文件由");
        builder.append(sender);
        builder.append("发起");
        // Highlights just the sender name: the prefix is 4 characters and the suffix 2. A sender
        // "张三" gives "该文件由张三发起", 8 characters long, so the span is 4 to 6.
        int startPosition = 4;
        int endPosition = builder.length() - 2;
        SpannableStringBuilder spannableStringBuilder = createBuilder(builder, startPosition, endPosition);
        tipTV.setText(spannableStringBuilder);


        expireDate = bundle.getString("expire_date");
        if (expireDate != null) {
            expireDateTV.setVisibility(View.VISIBLE);
            builder = new StringBuilder();
            builder.append("签署截止日期：");
            builder.append(expireDate);
            // The label before the date is 7 characters, so only the date itself is coloured.
            startPosition = 7;
            endPosition = builder.length();
            spannableStringBuilder = createBuilder(builder, startPosition, endPosition);
            expireDateTV.setText(spannableStringBuilder);
        }

        fileNameTV.setText(fileName);
        timeTV.setText(fileDate);
    }

    private void showMenu() {
        // If setMenu has not built the list yet, the menu falls back to the signed-status entries.
        if (null == popMenus)
            popMenus = createMenu(FileStatus.SIGNED.name());
        if (popupWindow == null) {
            // The popup is built once and refreshed with resetData afterwards, so repeated taps on
            // the header button reuse one window.
            popupWindow = new CustomPopupWindow(this, popMenus, true);
            popupWindow.setListener(this);
        } else popupWindow.resetData(popMenus);
        popupWindow.showAsDropDown(mHeader.getRightView());
    }

    private void showSnackbarOperation() {
        // A snackbar that is already showing is left alone, which keeps the bar from stacking on
        // every redraw that calls this method.
        if (ShownSnackbar.getView() != null && ShownSnackbar.getView().isShown())
            return;
        if (snackBar == null) {
            snackBar = findViewById(android.R.id.content);
            // The bar is inflated only once. Its submit and delete buttons route to onClick under
            // ids submit_sign and btn_delete.
            snackOperationView = LayoutInflater.from(this).inflate(R.layout.snack_operation_upper, null);
            TextView signBtn = snackOperationView.findViewById(R.id.submit_sign);
            TextView deleteBtn = snackOperationView.findViewById(R.id.btn_delete);
            signBtn.setOnClickListener(this);
            deleteBtn.setOnClickListener(this);
        } else if (snackOperationView.getParent() != null) {
            ((ViewGroup) snackOperationView.getParent()).removeView(snackOperationView);
        }
        // LENGTH_INDEFINITE keeps the bar up until submit, delete, a new tap in showTip, or
        // onDestroy dismisses it.
        SnackbarUtils.with(snackBar).setBgColor(getResources().getColor(R.color.no_opacity_90))
                .setDuration(Snackbar.LENGTH_INDEFINITE).show();
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        SnackbarUtils.addView(snackOperationView, params);
    }


    @SuppressLint("RestrictedApi")
    private void showTip(float x, float y) {
        // Any open operation bar is dismissed first. The size is then recomputed at the current
        // zoom so the bounds check and the bubble offset use the live seal size.
        SnackbarUtils.dismiss();
        resetSignatureSize();

        //判断是否超出印章范围
        if (signatureOutBoundary(x, y)) {
            ToastUtil.showBottomToast(this, R.string.tip_signature_out_boundary);
            return;
        }

        // The bubble is created lazily with two items. onPopItemClick treats the first as submit
        // and the second as remove.
        if (bubblePopupView == null) {
            List<String> items = new ArrayList<>(2);
            items.add(getString(R.string.text_preview_no_sign));
            items.add(getString(R.string.text_ok));
            bubblePopupView = new BubblePopupView(this);
            bubblePopupView.setBackgroundCornerRadius(6);
            bubblePopupView.setReversalHeight(80);
            bubblePopupView.setTextPadding(15, 10, 15, 10);
            bubblePopupView.setPopupItemList(items);
            bubblePopupView.setShowTouchLocation(true);
            bubblePopupView.setItemClickListener(this);
        }
        // The bubble is anchored half a seal height above the tap, which is the seal's top edge.
        bubblePopupView.showPopupWindow(pdfView, x, y - signatureHeight / 2, false);
        clicking = true;
        // Setting clicking and invalidating makes the next onLayerDrawn place and draw the seal
        // for this tap.
        pdfView.postInvalidate();
    }

    private void sign() {
        // This converts the stored top-left corner into the seal centre as fractions of the page,
        // with y counted from the bottom. With a 1000 px width, 0.3 x-percent and a 200 px seal, x
        // = (300 + 100) / 1000 = 0.4. With a 1400 px height, 0.25 y-percent and a 200 px seal, y =
        // (1400 - 450) / 1400 ≈ 0.68.
        float x = (signatureXPercent * pageCurrentWidth + signatureWidth / 2) / pageCurrentWidth;
        float y = (pageCurrentHeight - (signatureYPercent * pageCurrentHeight + signatureHeight / 2)) / pageCurrentHeight;
        // The presenter receives a one-based page number, while the viewer counts pages from zero.
        int page = signaturePage + 1;
        presenter.signAtPosition(x, y, page);
    }

    private boolean signatureOutBoundary(float x, float y) {
        // Returns true when a seal centred on (x, y) would cross the page edge. While zoomed, the
        // horizontal limits come from the page's x offset and width; otherwise they come from the
        // view width.
        if (pdfView.isZooming()) {
            if (x - signatureWidth / 2 < pdfView.getCurrentXOffset()) return true;
            if (x + signatureWidth / 2 > pdfView.getCurrentXOffset() + pageCurrentWidth)
                return true;
        } else {
            if (x < (signatureWidth / 2)) return true;
            if (x > (pdfView.getWidth() - signatureWidth / 2)) return true;
        }
        float pageSpace = pdfView.getSpacingPx() * pdfView.getZoom();
        // This is the top of the current page in view coordinates: earlier pages plus their zoomed
        // gaps, shifted by the scroll offset, which is negative when scrolled down.
        float pageTop = (pdfView.getCurrentPage() * (pageCurrentHeight + pageSpace)) + pdfView.getCurrentYOffset();
        if (pageTop >= 0) {
            if (y < pageTop + (signatureHeight / 2)) return true;
            // When the page top is visible, the seal's top must sit below the page top and its
            // bottom must not pass the page height.
            if (y - pageTop + (signatureHeight / 2) > pageCurrentHeight) return true;
        } else {
            // offset is how much of the page is scrolled above the view. A tap in the top
            // half-seal band is only rejected when the seal would reach above that hidden part.
            float offset = 0 - pageTop;
            if (y > 0 && y < (signatureHeight / 2)) return (signatureHeight / 2) > offset;
            if (y > (signatureHeight / 2) && y + (signatureHeight / 2) > pageCurrentHeight - offset)
                return true;
        }
        return false;
    }

    private void updatePageNumView(int page, int pageCount) {
        // The label is one-based, so page index 2 of 10 shows "3 / 10". Locale.ROOT keeps the
        // digits ASCII. mHandler comes from loadComplete.
        pageNumberTV.setText(String.format(Locale.ROOT, "%d / %d", page + 1, pageCount));
        if (pageNumberTV.getVisibility() == View.VISIBLE) {
            // Cancels the pending fade-out so the label is not hidden right after it is shown
            // again.
            mHandler.removeCallbacksAndMessages(null);
        }
        AnimationUtils.fadeIn(pageNumberTV, 400);
        postDelayTask();
    }

    private void verifySignature() {
        // The verification screen receives only the file id.
        Intent intent = new Intent(this, VerifySignatureActivity.class);
        intent.putExtra("file_id", fid);
        startActivity(intent);
    }

    @Override
    public void closeKeywordSignature(boolean isKeywordSign) {
        // The stored flag is the inverse of the argument. onTap places a seal only while isKeyword
        // is false, so passing true enables tap placement.
        isKeyword = !isKeywordSign;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 操作已进行，禁止进行签章
     */
    @Override
    public void forbidSign() {
        // Only set to true in this class, so once set, taps no longer place a seal for the rest of
        // the screen's life.
        this.forbidSign = true;
    }

    @Override
    public String getName() {
        return getString(R.string.menu_sign_box);
    }

    @Override
    public void hideLoading() {
        mLayerHelper.hideProgressDialog();
    }

    @Override
    public void initData() {
        mHeader.setDrawableLeft(R.drawable.back);
        mHeader.setTitleTextSize(18);
        mHeader.setActionLeftVisible(View.VISIBLE);
        mHeader.refresh();
        mHeader.setTitleColor(R.color.text_color);
        mHeader.setActionTextTitle(getName());

        mHeader.refresh();
        mHeader.setActionRightVisible(View.INVISIBLE);
        mHeader.setDrawableRight(R.drawable.ic_more);

        // The presenter is created and attached before setData and setMenu run, because both the
        // menu and the presenter setters below depend on it.
        presenter = new SignaturePdfPresenter(this);
        presenter.attachView(this);

        // Restored state takes precedence over the launch intent. With neither present the
        // activity finishes, but the calls below still run with null fields.
        Bundle bundle = getSavedInstanceState();
        if (bundle == null) {
            bundle = getIntent().getExtras();
            if (bundle != null) {
                setData(bundle);
            } else finish();
        } else {
            setData(bundle);
        }

        // Builds the status menu from the loaded status, then hands the status and file id to the
        // presenter.
        setMenu(fileStatus);

        presenter.setFileStatus(fileStatus);
        presenter.setFileId(fid);
    }

    @Override
    public void initListeners() {
        signBtn.setOnClickListener(this);
        pageControl.setOnClickListener(this);
        // The dialog listener routes the confirm button of alerts to onClick(SweetAlertDialog) and
        // the cancel button to onCancelClick.
        setDialogListener(this);
    }

    @Override
    public void initViews(Context context, View v) {
        //禁止拖动返回
        getSwipeBackLayout().setEnableGesture(false);

        pdfView = findViewById(R.id.pdf_view);
        Intent intent = getIntent();
        // fileStatus is read early here, and setData overwrites it from whichever bundle initData
        // chooses.
        fileStatus = intent.getStringExtra("file_status");

        avatarIV = findViewById(R.id.img_avatar);
        verifyLabelTV = findViewById(R.id.tv_verify_label);
        timeTV = findViewById(R.id.tv_time);
        usernameTV = findViewById(R.id.tv_username);
        tipTV = findViewById(R.id.tv_tip);
        fileNameTV = findViewById(R.id.tv_file_name);
        infoLayout = findViewById(R.id.layout_info);

        signBtn = findViewById(R.id.btn_sign);

        // The sign button starts visible and the page control, warning and expiry views start
        // hidden. setData and loadComplete then reveal them according to status and page count.
        signBtn.setVisibility(View.VISIBLE);

        signResultIV = findViewById(R.id.img_file_status);
        pageNumberTV = findViewById(R.id.tv_page_number);
        pageControl = findViewById(R.id.img_page_control);
        pageControl.setVisibility(View.GONE);
        warningTipTV = findViewById(R.id.tv_tip_warning);
        warningTipTV.setVisibility(View.GONE);
        expireDateTV = findViewById(R.id.tv_expire_date);
        expireDateTV.setVisibility(View.GONE);
    }

    @Override
    public void leftBtnClick() {
        super.leftBtnClick();
        // Opens the main screen when it is not already in the back stack, so leaving this screen
        // does not exit the app.
        if (!ActivityUtils.isActivityExistsInStack(MainActivity.class))
            startActivity(MainActivity.class, null);
    }

    @Override
    public void loadComplete(int nbPages) {
        // The document title replaces the header title only when the PDF metadata has one.
        totalPage = nbPages;
        if (pdfView.getDocumentMeta() != null && pdfView.getDocumentMeta().getTitle() != null)
            mHeader.setActionTextTitle(pdfView.getDocumentMeta().getTitle());
        // The handler is made once, on the main looper, and later updatePageNumView and
        // postDelayTask use it.
        if (mHandler == null)
            mHandler = new Handler(getMainLooper());
        // Single-page documents keep the page-control button hidden.
        if (totalPage > 1) { //大于一页显示page view
            pageControl.setVisibility(View.VISIBLE);
            pageControl.setImageResource(R.drawable.ic_next_page);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a non-null result for this request code with the success flag is acted on: the new
        // seal path is passed on when present, then the presenter is asked to retry.
        if (4121 == requestCode && null != data) {
            if (data.getBooleanExtra("signature_set_result", false)) {
                String pathPdfImage = data.getStringExtra("pdf_signature");
                if (pathPdfImage != null)
                    presenter.setSealPicture(pathPdfImage);
                presenter.retryGenerateBill();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCancelClick(SweetAlertDialog sDialog) {
        sDialog.cancel();
    }

    @Override
    public void onClick(View v) {
        // FastClickUtil drops rapid repeat taps before any branch runs.
        if (FastClickUtil.isFastClick()) return;
        switch (v.getId()) {
            case R.id.btn_sign:
                if (isVerified) {
                    // The header's more-menu is revealed except for refused files. The info card
                    // is then swapped for the PDF view, and the preview for fid is loaded starting
                    // at page 0.
                    if (FileStatus.REFUSED_SIGNATURE.name().equals(fileStatus))
                        mHeader.setActionRightVisible(View.INVISIBLE);
                    else
                        mHeader.setActionRightVisible(View.VISIBLE);
                    pdfView.setVisibility(View.VISIBLE);
                    infoLayout.setVisibility(View.GONE);
                    if (fid != null) {
                        String path = String.format("https://api.esign.example/api/biz/sign/biz/file/preview?fid=%1$s", fid);
                        presenter.loadPdf(path, 0);
                    }
                } else {
                    ToastUtil.showBottomToast(this, R.string.tip_waiting_verify);
                }
                break;
            case R.id.img_page_control:
                // On the last page this wraps to the first. Otherwise the jump target is
                // totalPage, which matches the icon switch in onPageChanged.
                int page = pdfView.getCurrentPage();
                if (page == totalPage - 1)
                    pdfView.jumpTo(0);
                else
                    pdfView.jumpTo(totalPage);
                break;

            case R.id.submit_sign: //操作条中的签章按钮
                // Both operation-bar buttons dismiss the bar before submitting or clearing the
                // seal.
                SnackbarUtils.dismiss();
                sign();
                break;

            case R.id.btn_delete:
                SnackbarUtils.dismiss();
                removeSignature();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: bitmaps first, then pending fades, so no delayed run touches released
        // views. The PDF view, the popups and the operation bar follow.
        releaseBitmap();
        paint = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        // The viewer is only recycled if it has not been already, and the field is cleared only in
        // that case.
        if (!pdfView.isRecycled()) {
            pdfView.recycle();
            pdfView = null;
        }

        //销毁popwindow
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
        popupWindow = null;

        //销毁bubblePopupView
        if (bubblePopupView != null)
            bubblePopupView.dismiss();
        bubblePopupView = null;

        //销毁操作条
        SnackbarUtils.dismiss();
        // Detaching the operation bar from its parent releases the snackbar's hold on it.
        if (snackOperationView != null && snackOperationView.getParent() != null) {
            ((ViewGroup) snackOperationView.getParent()).removeView(snackOperationView);
        }
        super.onDestroy();
    }

    @Override
    public void onError(Throwable t) {
        // A load failure hides the progress dialog and shows a one-button alert. onPageError does
        // the same.
        hideLoading();
        showErrorAlert(getString(R.string.tip_read_pdf_failure));
    }

    /**
     * 菜单项点击事件
     *
     * @param parent   视图父视图
     * @param view     按钮
     * @param position 第几个按钮
     * @param id       按钮对应id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (FastClickUtil.isFastClick()) return;
        // Positions follow createMenu's order. Signed: 0 copies the link and 1 opens verification.
        // Waiting: 0 starts signing and 1 rejects with id. Refused: the items jump to the first
        // page or to totalPage.
        switch (position) {
            case 0:
                if (FileStatus.SIGNED.name().equals(fileStatus))
                    presenter.copyFileUrl();
                else if (FileStatus.WAITING_FOR_SIGNATURE.name().equals(fileStatus))
                    presenter.startSign();
                else if (FileStatus.REFUSED_SIGNATURE.name().equals(fileStatus))
                    pdfView.jumpTo(0);
                break;
            case 1:
                if (FileStatus.SIGNED.name().equals(fileStatus)) {   //签署信息
                    verifySignature();
                } else if (FileStatus.WAITING_FOR_SIGNATURE.name().equals(fileStatus))
                    presenter.rejectSignature(this.id);
                else if (FileStatus.REFUSED_SIGNATURE.name().equals(fileStatus)) {
                    if (totalPage > 0)
                        pdfView.jumpTo(totalPage);
                }
                break;
        }
    }

    @Override
    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
        // Caches the drawn page's index and size, which the bounds check and sign read later.
        this.displayedPage = displayedPage;
        this.pageCurrentHeight = pageHeight;
        this.pageCurrentWidth = pageWidth;
        resetSignatureSize();
        if (signaturePage == displayedPage && clicking) {
            // The first draw after a tap derives the seal's left edge from the tap minus the x
            // offset, centred on the tap, and saves it as a fraction. Later draws rebuild it from
            // that fraction at the new page width.
            if (signatureX == 0) {
                signatureX = pointX - pdfView.getCurrentXOffset() - signatureWidth / 2;
                signatureXPercent = signatureX / pageWidth;
            } else signatureX = pageWidth * signatureXPercent;

            if (signatureY == 0) {
                // For pages after the first, the heights and zoomed gaps of the preceding pages
                // are removed, giving y relative to this page's top.
                if (totalPage > 1 && displayedPage > 0) {
                    float tempY = pdfView.getCurrentYOffset() + pdfView.getSpacingPx() * displayedPage * pdfView.getZoom();
                    signatureY = (pointY) - ((pageHeight * displayedPage) + tempY) - signatureHeight / 2;
                } else {
                    signatureY = pointY - pdfView.getCurrentYOffset() - signatureHeight / 2;
                }
                signatureYPercent = signatureY / pageHeight;
            } else {
                signatureY = pageHeight * signatureYPercent;
            }
            // The bitmap is rescaled only when the zoom changed or none exists, so plain scrolling
            // reuses it.
            if (currentZoom != pdfView.getZoom()) {
                signatureBp = createSignature(signatureWidth, signatureHeight);
            } else if (signatureBp == null) {
                signatureBp = createSignature(signatureWidth, signatureHeight);
            }
            currentZoom = pdfView.getZoom();
            canvas.drawBitmap(signatureBp, signatureX, signatureY, paint);

            // After the bubble closes, the operation bar takes over so the placed seal can still
            // be submitted or removed.
            if (bubblePopupView != null && !bubblePopupView.isShowing()) {
                //显示操作条
                showSnackbarOperation();
            }
        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        updatePageNumView(page, pageCount);
        // On the last page the control shows a back-to-first icon, matching the wrap in onClick.
        if (page == pageCount - 1)
            pageControl.setImageResource(R.drawable.ic_first_page);
        else
            pageControl.setImageResource(R.drawable.ic_next_page);
    }

    @Override
    public void onPageError(int page, Throwable t) {
        hideLoading();
        showErrorAlert(getString(R.string.tip_read_pdf_failure));
    }

    @Override
    public void onPageScrolled(int positionOffset, float positionOffsetPixels) {
        // Scrolling closes the bubble. The next redraw then shows the operation bar in its place.
        if (bubblePopupView != null) {
            bubblePopupView.dismiss();
        }
    }

    @Override
    public void onPopItemClick(View view, int position, int id) {
        // The switch uses id, not position: 0 submits the placed seal and 1 clears it.
        switch (id) {
            case 0: //签章点击
                sign();
                break;
            case 1: //删除签章点击
                removeSignature();
                break;
        }

    }

    @Override
    protected void onResume() {
        // The bus is registered here and unregistered in onStop, so presenter events only arrive
        // while the screen is resumed.
        presenter.registerBus();
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The saved state is rebuilt from the launch extras, except for fileStatus and id, which
        // keep their live values. Nothing is saved when the activity had no extras.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fid = bundle.getString("file_id");
            isVerified = bundle.getBoolean("user_verified_result", false);
            String fileName, fileDate, sender, avatarUrl, nameKey;
            nameKey = bundle.getString("name_key");
            fileName = bundle.getString("file_name");

            fileDate = bundle.getString("file_date");
            sender = bundle.getString("sender");
            avatarUrl = bundle.getString("avatar_url");
            outState.putString("file_status", fileStatus);
            outState.putString("id", id);
            outState.putString("expire_date", bundle.getString("expire_date"));
            outState.putBoolean("user_verified_result", isVerified);
            outState.putString("avatar_url", avatarUrl);
            outState.putString("file_id", fid);
            outState.putString("name_key", nameKey);
            outState.putString("file_name", fileName);
            outState.putString("file_date", fileDate);
            outState.putString("sender", sender);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        presenter.unregisterBus();
        super.onStop();
    }

    @Override
    public boolean onTap(MotionEvent e) {
        pointX = e.getX();
        pointY = e.getY();
        // A new tap discards the previous position, so onLayerDrawn recomputes it from this point.
        // Returning true consumes the tap either way.
        signatureX = 0;
        signatureY = 0;
        signatureXPercent = 0;
        signatureYPercent = 0;
        signaturePage = displayedPage;
        // Keyword-type signing and a forbidden sign both leave the tap without a seal.
        if (!isKeyword && !forbidSign)
            showTip(pointX, pointY);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onPopDismiss() {

    }

    @Override
    public void reShowTip() {
        // Uses the same condition as onLayerDrawn: the bar appears only when the bubble exists and
        // is closed.
        if (bubblePopupView != null && !bubblePopupView.isShowing()) {
            //显示操作条
            showSnackbarOperation();
        }
    }

    @Override
    public void removeSignature() {
        // Zeroing the position and clearing clicking makes the next redraw skip the seal. The
        // bitmaps are kept for reuse.
        clicking = false;
        signatureX = 0;
        signatureY = 0;
        pdfView.postInvalidate();
    }

    @Override
    public void rightBtnClick() {
        super.rightBtnClick();
        showMenu();
    }

    @Override
    public void setCertType(boolean isPersonal) {
        isPersonalCert = isPersonal;
        // Changing the certificate type drops the current seal and bitmaps, because the
        // square-or-aspect rule in resetSignatureSize depends on it.
        releaseBitmap();
    }

    /**
     * 修改签收/签署 菜单
     */
    @Override
    public void setMenu(String status) {
        // Existing entries are renamed in place so an already-built popup shows the new labels. A
        // refused status hides the header menu and replaces the list.
        fileStatus = status;
        if (FileStatus.SIGNED.name().equals(status)) {
            if (popMenus != null) {
                popMenus.get(0).setName(getString(R.string.text_preview_sign_record));
                popMenus.get(0).setDrawable(getResources().getDrawable(R.drawable.menu_file_record));
                popMenus.get(1).setName(getString(R.string.text_preview_verify));
                popMenus.get(1).setDrawable(getResources().getDrawable(R.drawable.ic_safety));
            } else popMenus = createMenu(FileStatus.SIGNED.name());
        } else if (FileStatus.WAITING_FOR_SIGNATURE.name().equals(status)) {
            if (popMenus != null) {
                popMenus.get(0).setName(getString(R.string.text_preview_no_sign));
                popMenus.get(0).setDrawable(getResources().getDrawable(R.drawable.menu_download));
                popMenus.get(1).setName(getString(R.string.text_preview_reject));
                popMenus.get(1).setDrawable(getResources().getDrawable(R.drawable.menu_reject2));
            } else popMenus = createMenu(FileStatus.WAITING_FOR_SIGNATURE.name());
        } else if (FileStatus.REFUSED_SIGNATURE.name().equals(status)) {
            mHeader.setActionRightVisible(View.INVISIBLE);
            popMenus = createMenu(FileStatus.REFUSED_SIGNATURE.name());
        }
    }

    @Override
    public void setSignatureBitmap(Bitmap bitmap) {
        // Records the source's natural size for the aspect ratio and resets currentZoom. While the
        // viewer is zooming, building is left to onLayerDrawn.
        srcBitmap = bitmap;
        currentZoom = 1.0f;
        defaultSignatureHeight = srcBitmap.getHeight();
        defaultSignatureWidth = srcBitmap.getWidth();
        if (!pdfView.isZooming()) {
            resetSignatureSize();
            createSignature(signatureWidth, signatureHeight);
        }
    }

    @Override
    public void showErrorAlert(String mess) {
        // Type 1 is a single-button alert with no title.
        mLayerHelper.showAlert(1, null, mess,
                getString(R.string.text_sure), null);
    }

    @Override
    public void showLoading(String mess) {
        mLayerHelper.showProgressDialog(mess);
    }

    @Override
    public void showPdf(File file, int page) {
        // Clearing clicking keeps a seal from an earlier document from being drawn on the new one.
        clicking = false;
        // This activity handles every viewer callback. The page gap set here feeds the spacing
        // terms in signatureOutBoundary and onLayerDrawn, and fitEachPage sizes each page to the
        // view width.
        pdfView.fromFile(file).defaultPage(page)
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
                .onPageScroll(this)
                .onPageError(this)
                .load();
    }

    /**
     * 点击签章
     */
    @Override
    public void showSignature() {
        // The seal is placed at the screen centre on the displayed page, going through the same
        // bounds check and bubble as a tap.
        pointY = ScreenUtils.getScreenHeight() / 2;
        pointX = ScreenUtils.getScreenWidth() / 2;
        signaturePage = displayedPage;
        showTip(pointX, pointY);
    }

    @Override
    public void showSignatureTip(String msg) {
        ToastUtil.showBottomToast(this, msg);
    }

    /**
     * 显示签章验证结果
     */
    @Override
    public void showVerifyResult(VerifyResponse result) {
        try {
            // A missing response, data or list ends silently. Otherwise the count of valid entries
            // is formatted into a two-button alert whose confirm path leads to
            // onClick(SweetAlertDialog).
            if (result == null || result.getData() == null || result.getData().getValidInfos() == null)
                return;
            String tip = String.format(getString(R.string.format_sign_num), result.getData().getValidInfos().size());
            mLayerHelper.showAlert(3, getString(R.string.text_check_congratulate_sign),
                    tip,
                    getString(R.string.text_sure), getString(R.string.string_go_to_verify));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void skipToLogin() {
        // The login screen is started before the stack is cleared.
        startActivity(LoginActivity.class, null);
        ActivityUtils.finishAllActivities(true);
    }

    @Override
    public void onClick(SweetAlertDialog sDialog) {
        // The alert's confirm button closes the dialog, then opens signature verification for fid.
        sDialog.cancel();
        verifySignature();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pdf_view;
    }

    @Override
    public int getToolBarId() {
        return R.id.tool_bar;
    }
}

/*
 * Lets the user tap a spot on a PDF for a signature and returns that spot to the caller as an
 * activity result. The PDF view loads the file named by the "pdf_path" extra and calls back into
 * this class on load, page change, scroll, tap and each page draw. A tap stores the screen point
 * and the last drawn page, and showTip checks it against the page bounds. If the spot fits,
 * clicking is set, so the next draw of that page paints a scaled signature bitmap there.
 * Confirming through the bubble popup or the snackbar calls signLocation, which turns the stored
 * position into page fractions and finishes with RESULT_OK; cancelling calls removeSignature.
 */
package cn.valnetia.electronic.app.personal.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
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
import cn.valnetia.baselibrary.utils.FastClickUtil;
import cn.valnetia.electronic.app.personal.pdf.sign.SignaturePresenter;
import cn.valnetia.electronic.app.personal.presenter.base.BaseView;
import cn.valnetia.electronic.app.personal.view.base.BaseActivity;
import cn.valnetia.widget.bubble.BubblePopupView;
import cn.valnetia.widget.listener.PopupItemListener;

import com.elven.util.library.util.AnimationUtils;
import com.blankj.utilcode.util.ImageUtils;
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
 * Registers itself as the listener for the PDF view, popup and click callbacks, so all position
 * state lives in the fields below and is shared across those callbacks.
 */
public class PdfLocationActivity extends BaseActivity<SignaturePresenter> implements BaseView, OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener, OnErrorListener, OnDrawListener, OnTapListener, PopupWindow.OnDismissListener,PopupItemListener,
        BubblePopupView.PopupListListener, OnPageScrollListener
{

    private PDFView pdfView;
    private int totalPage = 0;//PDF文件总页数
    private AppCompatTextView pageNumberTV;//显示当前第几页->第几页
    private ImageView pageControl;//上下页切换

    private Paint paint;
    private Bitmap srcBitmap; //要用的源bitmap
    private Bitmap signatureBp; //生成的签名图片
    private BubblePopupView bubblePopupView;//气泡提示
    /**
     * Created on the main looper in loadComplete; schedules the page-number fade-out and is
     * cleared in onDestroy.
     */
    private Handler mHandler;
    private boolean forbidSign = false;
    /**
     * Top-left of the signature bitmap in page coordinates at the current zoom; zero tells
     * onLayerDrawn to derive it again from pointX and pointY.
     */
    private float signatureX = 0f;
    private float signatureY = 0f;
    /**
     * Raw tap position in view coordinates, set by onTap.
     */
    private float pointX = 0f;
    private float pointY = 0f;
    /**
     * Index of the page drawn last before the tap; -1 until the first tap, so no page matches.
     */
    private int signaturePage = -1;
    private int displayedPage = 0; //这次绘制了第几页
    private boolean clicking = false; //是否已经点击过
    /**
     * 100 px scaled by the current zoom, set by resetSignatureSize.
     */
    private int signatureWidth = 0;
    private int signatureHeight = 0;
    private int defaultSignatureHeight = 0;
    private int defaultSignatureWidth = 0;
    private float currentZoom = 1.0f; //当前放大率
    /**
     * Signature top-left as a fraction of page width and height, so it can be rebuilt when the
     * page is drawn at another size.
     */
    private float signatureXPercent = 0f;
    private float signatureYPercent = 0f;
    /**
     * Page size from the latest onLayerDrawn call, used for bounds checks and the result
     * fractions.
     */
    private float pageCurrentHeight;
    private float pageCurrentWidth;
    /**
     * The operation view is inflated once, and the content root is reused as the snackbar anchor.
     */
    private View snackOperationView;
    private View snackBar;
    /**
     * Signer index from the intent, -1 if absent, returned unchanged in the result.
     */
    private int position;
    /**
     * 创建签章Bitmap
     */
    private  Bitmap createSignature(int width,int height){
       // Scales srcBitmap to width by height; when no source is held, the drawable resource is
       // decoded first and kept for later calls. A new anti-aliased paint is made on each call.
       if(srcBitmap!=null){
           signatureBp= ImageUtils.compressByScale(srcBitmap,width,height,false);
           paint = new Paint(Paint.ANTI_ALIAS_FLAG);
       }else{
           if(srcBitmap!=null){
               srcBitmap.recycle();
               srcBitmap = null;
           }
           srcBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.sign_test_ic);
           signatureBp = ImageUtils.compressByScale(srcBitmap,width,height,false);
           paint = new Paint(Paint.ANTI_ALIAS_FLAG);
       }
        return signatureBp;
    }

    /**
     * 延时2秒执行隐藏任务
     */
    private void postDelayTask(){
        // Fades the page number out 2000 ms later, only if it is still visible then.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run(){
                if(pageNumberTV.getVisibility()==View.VISIBLE) {
                    AnimationUtils.fadeOut(pageNumberTV,300);
                }
            }
        },2000);
    }


    private void releaseBitmap(){
         // Clears the tap state and recycles both bitmaps, nulling them so a later createSignature
         // decodes the source again.
         clicking = false;
         signatureX = 0f;
         signatureY = 0f;
         if(signatureBp!=null && !signatureBp.isRecycled()){
             signatureBp.recycle();
         }
        signatureBp = null;
        if(srcBitmap!=null && !srcBitmap.isRecycled()){
            srcBitmap.recycle();
        }
        srcBitmap = null;
    }

    private void resetSignatureSize(){
        // Base size 100 px times zoom, truncated by the int compound assignment: zoom 1.5 gives
        // 150, zoom 1.33 gives 133.
        signatureWidth = 100;
        signatureHeight = 100;
        signatureHeight *= pdfView.getZoom();
        signatureWidth *= pdfView.getZoom();
    }
    /**
     * 显示 签在此处&重选位置 布局
     */
    private void showSnackbarOperation(){
        // Keeps a second snackbar from stacking on one already shown.
        if(ShownSnackbar.getView()!=null &&ShownSnackbar.getView().isShown()){
            return;
        }
        // The first call inflates the view and wires both buttons to onClick; later calls detach
        // it from its old parent, because a view can only have one parent.
        if(snackBar==null) {
           snackBar = findViewById(android.R.id.content);
            LayoutInflater inflater = LayoutInflater.from(this);
            snackOperationView = inflater.inflate(R.layout.pdf_snackbar_operation_layout, null);
            AppCompatTextView signTV = snackOperationView.findViewById(R.id.layout_snackbar_sure);
            signTV.setText("\u7b7e\u5728\u6b64\u5904");
            AppCompatTextView rePositionTV = snackOperationView.findViewById(R.id.layout_snackbar_cancel);
            rePositionTV.setText("\u91cd\u9009\u4f4d\u7f6e");
            signTV.setOnClickListener(this);
            rePositionTV.setOnClickListener(this);
        }else if(snackOperationView.getParent()!=null){
            ((ViewGroup) snackOperationView.getParent()).removeView(snackOperationView);
        }
        // Indefinite duration keeps the buttons up until dismissed; the operation view is then
        // added into the snackbar, filling it.
        SnackbarUtils.with(snackBar).setBgColor(getResources().getColor(R.color.no_opacity_90)).setDuration(Snackbar.LENGTH_INDEFINITE).show();
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        SnackbarUtils.addView(snackOperationView,layoutParams);
    }

    /**
     * Shown after loading, with the allowed-position message on a white text style.
     */
    private void showSweetTip(){
        SnackbarUtils.with(findViewById(android.R.id.content)).setBgResource(R.drawable.pdf_snackbar_sweet_tip_bg).setDuration(0).setMessageColor(getResources().getColor(android.R.color.white)).setMessage(getString(R.string.money_air_signature_allow_position)).show();
    }

    /***
     * 显示气泡提示
     */
    @SuppressLint("RestrictedApi")
    private void showTip(float x, float y) {
        // Size is recomputed for the current zoom before the bounds check, because the check
        // depends on the signature size.
        SnackbarUtils.dismiss();
        resetSignatureSize();
        //点击位置是否超出边界
        if(signatureOutBoundary(x,y)){
            // An out-of-bounds tap clears clicking and redraws, so any earlier signature
            // disappears.
            clicking = false;
            pdfView.postInvalidate();
            return;
        }
        clicking=true;
        pdfView.postInvalidate();
        // The popup is built lazily, once, with two items; onPopItemClick treats position 0 as
        // sign and 1 as cancel.
        if(bubblePopupView==null){
            List<String> menu = new ArrayList<>(2);
            menu.add(getString(R.string.sign));
            menu.add(getString(R.string.cancel));
            bubblePopupView = new BubblePopupView(this);
            bubblePopupView.setBackgroundCornerRadius(6);
            bubblePopupView.setReversalHeight(80);
            bubblePopupView.setTextPadding(15, 10, 15, 10);
            bubblePopupView.setPopupItemList(menu);
            bubblePopupView.setShowTouchLocation(true);
            bubblePopupView.setItemClickListener(this);
        }
        // Anchors the popup half a signature height above the tap, at the signature's top edge.
        bubblePopupView.showPopupWindow(this.pdfView,x,y-signatureHeight/2, false);
    }


    /**
     * 签署位置
     */
    private void signLocation(){
        // Result X is the signature centre as a fraction of page width: percent 0.2, width 500,
        // signature 100 gives (100 + 50) / 500 = 0.3. Y is measured from the page bottom: percent
        // 0.1, height 800, signature 100 gives (800 - 130) / 800 = 0.8375.
        float signatureXPagePercent = (signatureXPercent * pageCurrentWidth + (signatureWidth /2)) / pageCurrentWidth;
        float signatureYPagePercent = (pageCurrentHeight - (signatureYPercent*pageCurrentHeight + (signatureHeight /2))) / pageCurrentHeight;
        // The result page number is 1-based.
        int displayedPage = signaturePage + 1;
        Intent intent = new Intent();
        intent.putExtra("pdf_display_page", displayedPage);
        intent.putExtra("pdf_signature_x", signatureXPagePercent);
        intent.putExtra("pdf_signature_y", signatureYPagePercent);
        intent.putExtra("signer_index", position);
        setResult(RESULT_OK, intent);
        finish();
    }



    private boolean signatureOutBoundary(float x,float y){
        // Returns true when a signature centred on the tap would leave the page; spacing is
        // multiplied by zoom to match the rendered gap between pages.
        float spacingPx = pdfView.getSpacingPx() * (pdfView.getZoom());
        float currentYOffset = pdfView.getCurrentYOffset();
        // While zoomed, the horizontal test uses the page edges shifted by the x offset; otherwise
        // it uses the view width.
        if(pdfView.isZooming()){
            float currentXOffset = pdfView.getCurrentXOffset();
            if(x - (signatureWidth /2) < currentXOffset){ //点击位置在放大后边框左边
                return  true;
            }else if(x + (signatureWidth /2) > pageCurrentWidth + currentXOffset){ // 在屏幕右边
                return  true;
            }
        }else{
            //没有超出PDF边界
            if(x < (signatureWidth /2)){ //点击位置在边框左边
                return  true;
            }else if(x > (pdfView.getWidth() - (signatureWidth /2))){ // 在屏幕右边
                return  true;
            }
        }
        // Screen top of the current page: offset plus page index times (page height + spacing).
        // Offset -1000, page 1, height 800, spacing 10 gives -190.
        float pageY = currentYOffset + pdfView.getCurrentPage() * (pageCurrentHeight + spacingPx);
        // With the page top on screen, the whole signature must lie between pageY and pageY +
        // pageCurrentHeight.
        if(pageY>=0){
            if(y < pageY + (signatureHeight /2)){
                return true;
            }else if( y - pageY + (signatureHeight /2)>pageCurrentHeight){
                return true;
            }
        }else{
            // The page top is scrolled above the view by overOffset. With 190 and half height 50,
            // a tap near the top is accepted, since 50 is not above 190; the visible page bottom
            // is then 800 - 190 = 610.
            float overOffset = 0 - pageY;
            if(y > 0 && y < signatureHeight / 2){
                return (signatureHeight / 2) > overOffset;
            }else if(y > signatureHeight / 2 && (y + (signatureHeight /2)) > pageCurrentHeight - overOffset){
                return true;
            }
        }
        return false;
    }

    private void updatePageNumView(int page,int  pageCount){
        // Shows a 1-based page; a pending fade-out is cancelled so the 2 s timer restarts from
        // this update.
        pageNumberTV.setText(String.format(Locale.ROOT, "%d / %d", page + 1, pageCount));
        if(pageNumberTV.getVisibility()==View.VISIBLE){
            mHandler.removeCallbacksAndMessages(null);
        }
        AnimationUtils.fadeIn(pageNumberTV,400);
        postDelayTask();
    }


    public void finishActivity() {
          finish();
    }

    @Override
    public String getName() {
        return getString(R.string.signature_position);
    }

    public void hideLoading() {
          mLayerHelper.hideProgressDialog();
    }

    @Override
    public void initData() {
        mHeader.setDrawableLeft(R.drawable.icon_close);
        mHeader.setActionLeftVisible(View.VISIBLE);
        mHeader.setTitleTextSize(18);
        mHeader.refresh();
        mHeader.setTitleColor(R.color.c333);
        mHeader.setActionTextTitle(getName());
        mHeader.refresh();
        mHeader.setActionRightVisible(View.INVISIBLE);
        // Presenter is attached before the PDF starts loading.
        presenter = new SignaturePresenter();
        presenter.attachView(this);
        Intent intent = getIntent();
        // pdf_path must be present, since new File(null) throws NullPointerException.
        String pdfPath = intent.getStringExtra("pdf_path");
        File file = new File(pdfPath);
        showPdf(file, 0);

        position = intent.getIntExtra("signer_index", -1);

    }

    @Override
    public void initListeners() {
        pageControl.setOnClickListener(this);
    }

    @Override
    public void initViews(Context context, View view) {
        // With swipe-back off, edge swipes do not close this screen.
        getSwipeBackLayout().setEnableGesture(false);
        pdfView = findViewById(R.id.position_pdf_view);
        pageNumberTV = findViewById(R.id.position_current_page_idx);
        pageControl = findViewById(R.id.position_page_control);
        // Stays hidden until loadComplete finds more than one page.
        pageControl.setVisibility(View.GONE);
    }

    @Override
    public void leftBtnClick() {
          super.leftBtnClick();
    }

    /**
     * PDF 显示完成回调
     */
    @Override
    public void loadComplete(int nbPages) {
        this.totalPage = nbPages;
        //文件已加载完成 显示title
        if ((pdfView.getDocumentMeta()) != null && pdfView.getDocumentMeta().getTitle() != null) {
            mHeader.setActionTextTitle(pdfView.getDocumentMeta().getTitle());
        }
        // The handler is created here and used by later page-change callbacks.
        if(mHandler == null){
            mHandler = new Handler(getMainLooper());
        }
       if(totalPage>1){
           pageControl.setVisibility(View.VISIBLE);
           pageControl.setImageResource(R.drawable.icon_jump_next);
       }
        showSweetTip();
        hideLoading();
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeat taps.
        if(FastClickUtil.isFastClick()){
            return;
        }
        int vId = v.getId();
        if(vId==R.id.position_page_control){
            int currentPage = pdfView.getCurrentPage();
            // On any page but the last it jumps toward the end, and on the last back to the first,
            // matching the icons set in onPageChanged.
            if (currentPage!=totalPage-1) { //不是最后一页
                pdfView.jumpTo(totalPage);
            } else {
                pdfView.jumpTo(0);
            }
        }else if(vId==R.id.layout_snackbar_sure){
            // The snackbar is dismissed before finishing or removing the signature.
            SnackbarUtils.dismiss();
            signLocation();
        }else if(vId==R.id.layout_snackbar_cancel){
            SnackbarUtils.dismiss();
            removeSignature();
        }
    }



    @Override
    protected void onDestroy() {
        // Recycles bitmaps, drops pending fade callbacks, releases the PDF view, then closes the
        // popup and snackbar before the base teardown.
        releaseBitmap();
        paint = null;
        if(mHandler != null){
             mHandler.removeCallbacksAndMessages(null);
        }
        if(!pdfView.isRecycled()){
             pdfView.recycle();
        }
        pdfView.removeAllViews();
        if(bubblePopupView!=null){
             bubblePopupView.dismiss();
        }
        bubblePopupView = null;
        SnackbarUtils.dismiss();
        if(snackOperationView !=null && snackOperationView.getParent()!=null){
           ((ViewGroup) snackOperationView.getParent()).removeView(snackOperationView);
        }
        super.onDestroy();
    }

    /**
     * PDF 文件打开错误回调
     */
    @Override
    public void onError(Throwable t) {
        // Load failures hide the progress dialog and show an alert.
        hideLoading();
        mHeader.setActionRightVisible(View.INVISIBLE);
        showErrorAlert(getString(R.string.pdf_file_incomplete));
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Item 0 jumps to the first page; item 1 jumps to the end only when pages are known.
        switch (position) {
            case 0:
                pdfView.jumpTo(0);
                break;
            case 1:
                if (totalPage > 0) {
                      pdfView.jumpTo(totalPage);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * pdf 页面绘制回调
     * @param displayedPage page index from zero
     */
    @Override
    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
           // Runs for each page drawn; the page index and size stored here are what onTap and the
           // bounds checks use.
           this.displayedPage = displayedPage;
           pageCurrentHeight = pageHeight;
           pageCurrentWidth = pageWidth;
           resetSignatureSize();
           if(signaturePage==displayedPage && clicking){ //签署的页数与当前绘制的一致，且已点击
               //判断记录绘制的X坐标是否为空
               if(signatureX==0){
                   // First draw after a tap centres the bitmap on it: pointX 300, offset -50,
                   // width 100 gives 300 + 50 - 50 = 300.
                   signatureX = pointX - pdfView.getCurrentXOffset() - (signatureWidth /2);
                   //记录签名
                   signatureXPercent = signatureX / pageWidth;
               }else{
                   //防止PDF 放大后绘出来的签名位置不正确
                   signatureX = pageWidth * signatureXPercent;
               }

              //判断记录绘制Y坐标是否为空
               if(signatureY==0){ //签名Y坐标为空时 获取计算高度
                 // 判断总页数>1时且不是第一页
                   if(totalPage>1 && displayedPage > 0) {
                       // Subtracts the page's screen top: offset -1500, spacing 10, zoom 1, page
                       // 2, height 800 gives 120; pointY 400 and height 100 then give 230.
                       float currentHeight = pdfView.getCurrentYOffset() + pdfView.getSpacingPx() * displayedPage * pdfView.getZoom();
                       currentHeight = currentHeight + displayedPage * pageHeight;
                       signatureY = pointY - currentHeight - (signatureHeight / 2);
                   }else{
                       // On the first or only page, only the scroll offset is subtracted.
                       signatureY = pointY - pdfView.getCurrentYOffset() - (signatureHeight / 2);
                   }
                   //记录签名Y百分比位置
                   signatureYPercent = signatureY / pageHeight;
                }else{
                   //防止PDF 放大后绘出来的签名位置不正确
                   signatureY = pageHeight * signatureYPercent;
               }
              //判断当前缩放比例是否一样
               if(currentZoom != pdfView.getZoom()){ //一样不绘制图片
                   // The bitmap is rebuilt when zoom changed since the last draw, or when none
                   // exists.
                   signatureBp = createSignature(signatureWidth,signatureHeight);
               }else if(signatureBp==null){
                   signatureBp = createSignature(signatureWidth,signatureHeight);
               }
               // Remembers the zoom for the next comparison.
               currentZoom = pdfView.getZoom();
               canvas.drawBitmap(signatureBp,signatureX,signatureY, paint);
              // The action snackbar appears once the popup exists and has closed.
              if(bubblePopupView!=null && !bubblePopupView.isShowing()){
                  showSnackbarOperation();
              }
          }
    }

    /**
     * 切换页码回调
     * @param page     the page shown, starting from 0
     * @param pageCount the PDF should have
     */
    @Override
    public void onPageChanged(int page, int pageCount) {
        // Updates the page counter and swaps the jump icon on the last page.
        updatePageNumView(page,pageCount);
        if(page ==  pageCount -1 ){
            pageControl.setImageResource(R.drawable.icon_jump_top);
        }else{
            pageControl.setImageResource(R.drawable.icon_jump_next);
        }
    }
    /**
     * pdf文件翻页 页操作错误回调
     */
    @Override
    public void onPageError(int page, Throwable t) {
        hideLoading();
        showErrorAlert(getString(R.string.pdf_file_incomplete));
    }

    @Override
    public void onPageScrolled(int page, float positionOffset) {
        // Scrolling closes the popup, whose anchor point no longer matches the page.
        if(bubblePopupView!=null){ //PDF页面滚动时清除弹出提示
             bubblePopupView.dismiss();
        }
    }

    @Override
    public void onPopItemClick(View popupWindow, int itemIndex, int position) {
          // Acts on the position argument, not itemIndex.
          if(position==0){
              signLocation();
          }else if(position==1){
              removeSignature();
          }
    }

    @Override
    public void onPopDismiss() {

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 触摸屏事件回调
     */
    @Override
    public boolean onTap(MotionEvent e) {
        // Clears stored coordinates and fractions so the next draw recomputes them, and records
        // the page; returning true consumes the tap.
        pointX = e.getX();
        pointY = e.getY();
        signatureX = 0;
        signatureY = 0;
        signatureXPercent =0;
        signatureYPercent =0;
        signaturePage = this.displayedPage;
        showTip(pointX, pointY);
        SnackbarUtils.dismiss();
        return true;
    }
    /**
     * 移除已经绘制的签名位置
     */
    public void removeSignature(){
        // Redraws without the signature; the fractions stay until the next tap resets them.
        clicking = false;
        signatureX = 0f;
        signatureY = 0f;
        pdfView.postInvalidate();
    }

    @Override
    public void onDismiss() {

    }


    @Override
    public void rightBtnClick() {
          super.rightBtnClick();
    }

    public void showErrorAlert(String message) {
         // Alert with only a cancel button.
         mLayerHelper.showAlert(1, null, message, getString(R.string.cancel), null);
    }


    public void showLoading(String tip) {
          mLayerHelper.showProgressDialog(tip);
    }

    public void showPdf(File pdfFile, int defaultPage) {
        // Clearing clicking makes a reloaded file start without a signature; spacing 10 dp is what
        // getSpacingPx returns for the offset maths.
        clicking = false;
        pdfView.fromFile(pdfFile)
                .defaultPage(defaultPage)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .fitEachPage(true)
                .onDraw(this)
                .spacing(10) // in dp
                .onTap(this)
                .onError(this)
                .pageSnap(true)
                .onLoad(this)
                .pageFling(true)
                .onPageScroll(this)
                .onPageError(this)
                .load();
    }

    public void skipToLogin() {
          // Opens login and awaits its result under request code 4128.
          startActivityForResult(new Intent(this, LoginActivity.class),4128);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pdf_location;
    }

    @Override
    public int getToolBarId() {
        return R.id.toolbar_add_contract;
    }


}

/*
 * Hosts a WebView for a URL passed in the intent, under a header whose title comes from the
 * "name_key" extra or the page. initViews looks up the views, reads the extras, then configures
 * the WebView and loads the page. It then picks the bottom bar: browser buttons, nothing, or
 * refuse/agree buttons for an unauthorized session. initData styles the header and hands cookie
 * clearing to CookieCleaner, which acts as the presenter. File uploads run as a round trip: the
 * chrome client stores a pending callback, a system chooser opens, and onActivityResult answers
 * and clears it. Authorization and first-start flags are read and written through StoreProvider's
 * session store.
 */
package cn.valnetia.electronic.app.personal.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import cn.valnetia.baselibrary.utils.FastClickUtil;
import cn.valnetia.baselibrary.utils.GeneralUtils;
import cn.valnetia.dialog.sweet.SweetAlertDialog;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.presenter.base.BaseView;
import cn.valnetia.electronic.app.personal.web.CookieCleaner;
import cn.valnetia.electronic.app.personal.view.base.BaseActivity;

/**
 * WebView页面
 */
public class WebViewActivity extends BaseActivity<CookieCleaner> implements BaseView, View.OnClickListener, SweetAlertDialog.OnSweetClickListener {

    /**
     * Request code that ties the chooser launched in startActivity() to the branch in
     * onActivityResult.
     */
    public static final int FILE_CHOOSER_RESULT_CODE = 1;
    private WebView webView;
    private ProgressBar progressBar;
    private ImageView back;
    private ImageView forward;
    private ImageView refresh;

    private View bottomMenuView;
    private boolean hideMenu;

    private String url;
    private String name;
    private boolean clearCookie;
    private boolean onlyWeb;
    /**
     * Non-null only while a chooser request is waiting for its result.
     */
    public ValueCallback<Uri> mUploadMessage;
    private AppCompatTextView refuseTV;
    private AppCompatTextView agreeTV;

    /**
     * Must run before initWebViewSetting, which loads url. Without the extras, url and name are
     * null and hideMenu is false.
     */
    private void getParameters() {
        url = getIntent().getStringExtra("url");
        name = getIntent().getStringExtra("name_key");
        hideMenu = getIntent().getBooleanExtra("hide_menu", false);
    }

    @SuppressLint("JavascriptInterface")
    private void initWebViewSetting() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Ignores the cache, so each load goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 开启 Geolocation
        webSettings.setGeolocationEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setDefaultTextEncodingName("utf-8");
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title is used only when no name extra was given. For example, with a
                // null name and a page titled "Help", the header shows "Help".
                if (GeneralUtils.isNullOrEmpty(name) && title != null) {
                    mHeader.setActionTextTitle(title);
                }
            }

            /**
             * 上传文件
             */

            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                // While a request is pending, a new callback is ignored and never answered.
                if (mUploadMessage != null) {
                    return;
                }
                mUploadMessage = uploadMsg;
                // Resolves to the activity's private no-argument chooser launcher, not the
                // framework's startActivity.
                startActivity();
            }

            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // The capture hint is dropped; this forwards to the two-argument form.
                openFileChooser(uploadMsg, acceptType);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the bar when loading ends, then updates the back and forward buttons,
                // since the history may have changed.
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
                setBackAndForwardImage();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时中止加载
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this same WebView. Returning true tells the
                // WebView the URL was handled here.
                view.loadUrl(url);
                return true;
            }
        });
        // Loads only after both clients are set, so the first load's progress, title and finish
        // events reach them.
        webView.loadUrl(url);
        webView.requestFocus();
        // Replaces the outside-overlay style set earlier with inside-overlay.
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    /**
     * Enables each button and swaps its icon to match the history. Before the first load both come
     * out disabled.
     */
    private void setBackAndForwardImage() {
        if (webView.canGoBack()) {
            back.setImageResource(R.mipmap.icon_back_down);
            back.setEnabled(true);
        } else {
            back.setEnabled(false);
            back.setImageResource(R.mipmap.icon_back_down_disabled);
        }
        if (webView.canGoForward()) {
            forward.setEnabled(true);
            forward.setImageResource(R.mipmap.icon_forward);
        } else {
            forward.setEnabled(false);
            forward.setImageResource(R.mipmap.icon_forward_disabled);
        }
    }

    private void startActivity() {
        // Asks for any openable content of any MIME type, wrapped in a system chooser.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    @Override
    public void initData() {
        mHeader.setDrawableLeft(R.mipmap.ic_head_close);
        mHeader.setTitleTextSize(18);
        mHeader.setLeftTextColor(Color.WHITE);
        mHeader.setTitleColor(R.color.colorWhite);
        mHeader.refresh();
        // A non-empty name extra wins; otherwise the fallback from getName() is shown.
        if (GeneralUtils.isNotNullOrEmpty(name)) {
            mHeader.setActionTextTitle(name);
        } else {
            mHeader.setActionTextTitle(getName());
        }
        mHeader.setActionRightVisible(View.INVISIBLE);
        // CookieCleaner takes this activity in its constructor and serves as the presenter. It
        // receives the clearCookie flag.
        presenter = new CookieCleaner(this);
        presenter.attachView(this);
        presenter.clearCookies(clearCookie);
    }

    @Override
    public void initListeners() {
        back.setOnClickListener(this);
        forward.setOnClickListener(this);
        refresh.setOnClickListener(this);
        refuseTV.setOnClickListener(this);
        agreeTV.setOnClickListener(this);
    }

    @Override
    public void initViews(Context self, View view) {
        webView = (WebView) findViewById(R.id.mWebView_WebView);
        progressBar = (ProgressBar) findViewById(R.id.mProgressBar_ProgressBar);
        progressBar.setVisibility(View.GONE);
        back = (ImageView) findViewById(R.id.btn_back);
        forward = (ImageView) findViewById(R.id.btn_forward);
        refresh = (ImageView) findViewById(R.id.btn_refresh);
        bottomMenuView = (View) findViewById(R.id.bottom_menu_bar);
        refuseTV = (AppCompatTextView) findViewById(R.id.refuse_auth_text);
        agreeTV = (AppCompatTextView) findViewById(R.id.agree_auth_text);
        // Runs before any page loads, so back and forward start disabled.
        setBackAndForwardImage();
        getParameters();
        initWebViewSetting();
        // There are three outcomes. Without hide_menu, the bar shows back, forward and refresh.
        // With hide_menu and an authorized session, the bar is hidden. With hide_menu and no
        // authorization, the bar shows only refuse and agree.
        if (hideMenu) {
            bottomMenuView.setVisibility(View.GONE);
            if (!StoreProvider.getSessionStore().isAuthorized()) {
                bottomMenuView.setVisibility(View.VISIBLE);
                refuseTV.setVisibility(View.VISIBLE);
                agreeTV.setVisibility(View.VISIBLE);
                back.setVisibility(View.GONE);
                forward.setVisibility(View.GONE);
                refresh.setVisibility(View.GONE);
                // Registers this activity for dialog button clicks; its onClick and onCancelClick
                // overloads below handle them.
                setDialogListener(this);
            }
        } else {
            bottomMenuView.setVisibility(View.VISIBLE);
            refuseTV.setVisibility(View.GONE);
            agreeTV.setVisibility(View.GONE);
            back.setVisibility(View.VISIBLE);
            forward.setVisibility(View.VISIBLE);
            refresh.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void leftBtnClick() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Other request codes fall through to super untouched. Without a pending callback there is
        // nothing to answer.
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null == mUploadMessage) {
                return;
            }
            // A cancelled pick or a missing intent yields null, telling the page that nothing was
            // chosen. Clearing the callback afterwards lets the next chooser request through.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCancelClick(SweetAlertDialog sweetAlertDialog) {
        // Cancel-side button of the refusal alert: records the session as unauthorized and closes
        // the page.
        StoreProvider.getSessionStore().setAuthorized(false);
        sweetAlertDialog.cancel();
        finish();
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat clicks are dropped before any branch runs.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_back:
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;
            case R.id.btn_forward:
                if (webView.canGoForward()) {
                    webView.goForward();
                }
                break;
            case R.id.btn_refresh:
                webView.reload();
                break;
            case R.id.refuse_auth_text:
                // Alert type 3 with two labels. Its buttons come back through the dialog listener
                // methods.
                mLayerHelper.showAlert(3, null, getString(R.string.refused_authorization_note), getString(R.string.definite), getString(R.string.refuse));
                break;
            case R.id.agree_auth_text:
                // Agreeing records authorization. On first start it also clears the first-start
                // flag and opens MainActivity before closing. Otherwise it just closes.
                StoreProvider.getSessionStore().setAuthorized(true);
                if (StoreProvider.getSessionStore().isFirstStart()) {
                    StoreProvider.getSessionStore().setFirstStart(false);
                    startActivity(MainActivity.class, null);
                }
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its parent before its contents are cleared and it is
        // destroyed. The cast requires the parent to be a ViewGroup.
        if (webView != null) {
            ((ViewGroup) (webView.getParent())).removeView(webView);
            webView.removeAllViews();
            webView.clearHistory();
            webView.clearCache(true);
            webView.clearMatches();
            webView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key steps through web history first. Only with no history left does it reach
        // the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        // Confirm-side button only dismisses the alert, so the page stays open.
        sweetAlertDialog.cancel();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_webview_layout;
    }

    @Override
    public String getName() {
        // Header title used when no name extra is given.
        return "...";
    }

    @Override
    public int getToolBarId() {
        return R.id.head;
    }
}

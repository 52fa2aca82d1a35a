/*
 * Base screen that builds each subclass in a fixed order and sends the user to the splash screen
 * while the application flag is still unset. On one calendar day it also turns the whole window
 * gray. It owns a PresentationLayerFuncHelper, and a back press closes any showing dialog before
 * leaving the screen. Its lifecycle hooks report pause and resume to analytics, record the resumed
 * class in SpiderApp.appTag and apply the immersive status bar. On destroy it releases the input
 * method, unregisters the activity and detaches the presenter.
 */
package cn.valnetia.electronic.app.personal.view.base;

import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import cn.valnetia.baselibrary.utils.ActivityManager;
import cn.valnetia.baselibrary.utils.DateUtil;
import cn.valnetia.baselibrary.utils.FastClickUtil;
import cn.valnetia.dialog.sweet.SweetAlertDialog;
import cn.valnetia.electronic.app.personal.SpiderApp;
import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.electronic.app.personal.util.InputMethodLeakFixer;
import cn.valnetia.electronic.app.personal.view.activity.SplashActivity;
import cn.valnetia.electronic.app.personal.widget.CustomActionBar;

import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;
import me.jessyan.autosize.internal.CustomAdapt;

public abstract class BaseActivity<V extends BasePresenter> extends SwipeBackActivity implements CreateInit, PublishActivityCallBack, CustomActionBar.ActionBarListener, CustomAdapt, View.OnClickListener {
    /**
     * Uses the runtime subclass's simple name, so each subclass logs under its own name.
     */
    public final String TAG = getClass().getSimpleName();
    /**
     * Never assigned in this class; onDestroy calls detachView on it only when it is non-null.
     */
    public V presenter;
    /**
     * Created in onCreate only after the loading check passes, so it stays null on a screen that
     * was redirected to the splash screen.
     */
    public PresentationLayerFuncHelper mLayerHelper;
    public CustomActionBar mHeader;
    /**
     * Stored before super.onCreate, so subclass hooks called during creation can read it through
     * getSavedInstanceState.
     */
    private Bundle savedInstanceState;

    public Bundle getSavedInstanceState() {
        return this.savedInstanceState;
    }

    /**
     * 应用未完成加载时跳转到启动页并关闭当前页面
     */
    private boolean checkHasLoading(AppCompatActivity activity) {
        // The SplashActivity exclusion stops the splash screen from redirecting to itself.
        // Returning false makes onCreate stop before any layout is set.
        if (!SpiderApp.isAppFlagSet() && !(activity instanceof SplashActivity)) {
            Intent intent = new Intent();
            intent.setClass(activity, SplashActivity.class);
            startActivity(intent);
            finish();
            return false;
        }
        return true;
    }

    public void initHeaderView(int headerId) {
        // A zero id means the screen has no header; a failed lookup is skipped as well.
        if (headerId == 0) {
            return;
        }
        mHeader = findViewById(headerId);
        if (mHeader != null) {
            setHeader();
            mHeader.setActionBarListener(this);
        }
    }

    @Override
    public void leftBtnClick() {
        // Drops rapid repeated taps so one burst of taps leads to a single finish.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        finish();
    }

    @Override
    public void rightBtnClick() {
        if (FastClickUtil.isFastClick()) {

        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only dismisses a showing dialog; the next one leaves the screen.
        if (mLayerHelper != null && mLayerHelper.isShowing()) {
            mLayerHelper.hideProgressDialog();
            return;
        }
        super.onBackPressed();
    }

    /**
     * 12月13日将整个界面置为灰色
     */
    private void setDarkGray() {
        // Month and day are concatenated and compared with a fixed string. Saturation 0 maps every
        // color to gray, and the hardware layer applies that filter to the whole decor view.
        if ("1213".equals(DateUtil.getCurrentMonth() + DateUtil.getCurrentDay())) {
            Paint paint = new Paint();
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            paint.setColorFilter(filter);
            getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
        // Runs before the loading check, so a redirected screen is grayed too.
        setDarkGray();
        if (!checkHasLoading(this)) {
            return;
        }
        // Setup order matters: the header lookup needs the content view to be set first, and
        // listeners and data are initialized after the views.
        mLayerHelper = new PresentationLayerFuncHelper(this);
        setContentViewBefore();
        setContentView(getLayoutId());
        // The activity passes itself as the context and null as the current view.
        initViews(this, null);
        initHeaderView(getToolBarId());
        initListeners();
        initData();
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs before super.onDestroy, while the dialog's window and the presenter's view
        // still exist.
        InputMethodLeakFixer.fixInputMethodLeak(this);
        ActivityManager.getInstance().removeActivity(this);
        if (mLayerHelper != null) {
            mLayerHelper.hideProgressDialog();
        }
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);//友盟统计
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);//友盟统计
        // Overwritten on every resume, so it names the screen that was resumed most recently.
        SpiderApp.appTag = this.getClass().getName();
        super.onResume();
        setStatusBar();

    }

    private void setStatusBar() {
        ImmersionBar.with(this).init();
    }

    @Override
    public boolean isFragmentActivity() {
        return false;
    }
    public void setContentViewBefore() {
    }


    @Override
    public void startActivity(Class<?> cls, Bundle bundle) {
        // A null bundle starts the screen with no extras.
        Intent intent = new Intent(this, cls);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
    }


    @Override
    public void startActivityForResult(Class<?> cls, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Must be called after onCreate has created the helper. The listener reaches dialogs as the
     * helper applies it.
     */
    public void setDialogListener(SweetAlertDialog.OnSweetClickListener listener) {
        mLayerHelper.setListener(listener);
    }

    public void setHeader() {
        // Subclasses override getLeftTxt to label the header's left button; by default it is an
        // empty string.
        mHeader.setActionLeftTxt(getLeftTxt());
    }

    public String getLeftTxt() {
        return "";
    }

    /**
     * 是否按照宽度进行等比例适配 (为了保证在高宽比不同的屏幕上也能正常适配, 所以只能在宽度和高度之中选择一个作为基准进行适配)
     *
     * @return true 为按照宽度进行适配, false 为按照高度进行适配
     */
    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    /**
     * 返回设计稿上的像素大小 (单位 dp，必须大于0)
     *
     * @return 返回你的设计稿的宽度或高度
     */
    @Override
    public float getSizeInDp() {
        return 375;
    }

    @Override
    public void onClick(View v) {

    }

    protected void setDarkStatusFont() {
        // Re-initializes ImmersionBar with dark status bar text, passing 0.2f as its alpha
        // argument.
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();//状态栏字体颜色切换为深色
    }
}

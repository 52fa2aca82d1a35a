/*
 * Drives the home screen of the personal app: it binds the views, wires their clicks, and shows
 * what a HomePresenter loads through the HomeView callbacks. initViews must run before initData,
 * because initData uses the banner, the info banner and the list that initViews looks up. initData
 * then creates and attaches the presenter, and every click handler and lifecycle method after that
 * reads it. Each resume and each pull-to-refresh asks the presenter to reload, and the results
 * come back through setInfoBanner, setAvatar, setLoginStatus, setHandleThings and showAppView.
 * Most feature tiles first check that the user is logged in and then that at least one certificate
 * exists. The appPkg field is shared state: launch3App stores a package there, and the confirm
 * button of the install alert reads it later.
 */
package cn.valnetia.electronic.app.personal.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valnetia.baselibrary.utils.FastClickUtil;
import cn.valnetia.dialog.sweet.SweetAlertDialog;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.adapter.HomeQuestionAdapter;
import cn.valnetia.electronic.app.personal.bean.MessageInfo;
import cn.valnetia.electronic.app.personal.contract2.HomeView;
import cn.valnetia.electronic.app.personal.contract2.HomePresenter;
import cn.valnetia.electronic.app.personal.glide.BannerImageLoader;
import cn.valnetia.electronic.app.personal.glide.BannerViewLoader;
import cn.valnetia.electronic.app.personal.glide.GlideUtil;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.recycler.RecyclerViewClickListener;
import cn.valnetia.electronic.app.personal.util.MarketUtil;
import cn.valnetia.electronic.app.personal.view.activity.CertActivity;
import cn.valnetia.electronic.app.personal.view.activity.FileActivity;
import cn.valnetia.electronic.app.personal.view.activity.InfoActivity;
import cn.valnetia.electronic.app.personal.view.activity.LoginActivity;
import cn.valnetia.electronic.app.personal.view.activity.MessageActivity;
import cn.valnetia.electronic.app.personal.view.activity.QuestionActivity;
import cn.valnetia.electronic.app.personal.view.activity.ScanCodeActivity;
import cn.valnetia.electronic.app.personal.view.activity.ShowActivity;
import cn.valnetia.electronic.app.personal.view.activity.WebViewActivity;
import cn.valnetia.electronic.app.personal.view.banner.NewsBanner;
import cn.valnetia.electronic.app.personal.view.base.BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import cn.valnetia.widget.ToastUtil;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.blankj.utilcode.util.AppUtils;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment<HomePresenter> implements HomeView, OnBannerListener, OnRefreshListener, RecyclerViewClickListener.OnItemClickListener, SweetAlertDialog.OnSweetClickListener {
    private SmartRefreshLayout refreshLayout;
    private Banner banner;
    private NewsBanner infoBanner;
    private AppCompatTextView loginTV;
    private AppCompatTextView certTV;
    private AppCompatTextView showTV;
    private AppCompatTextView scanTV;
    private AppCompatTextView pendingHandleTV;
    private AppCompatTextView infoMoreTV;
    private View handleLayout;
    private ImageView messageIV;
    private ImageView avatarIV;
    private RecyclerView mRecyclerView;
    private HomeQuestionAdapter questionAdapter;
    private View serviceLayout;
    /**
     * Its animation is cancelled in onStop and cleared in onDestroy.
     */
    private View contentLayout;
    private View appLayout;
    private View informationLayout;
    private AppCompatTextView moreQuestionTV;
    private AppCompatTextView bottomTV;
    /**
     * The package of the last third-party tile tapped; onClick(SweetAlertDialog) reads it to open
     * the market page after the install alert is confirmed.
     */
    private String appPkg;


    @Override
    public int getToolBarId() {
        return R.id.tool_bar_main;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public void initViews(Context context, View view) {
        refreshLayout = view.findViewById(R.id.cl_refresh);
        // The header colour of the pull-to-refresh layout comes from colorPrimaryDark.
        refreshLayout.setPrimaryColors(getResources().getColor(R.color.colorPrimaryDark));
        banner = view.findViewById(R.id.main_banner);
        // The image banner starts hidden, yet initBanner still configures and starts it and
        // showView gives it an animation.
        banner.setVisibility(View.GONE);
        infoBanner = view.findViewById(R.id.info_banner);
        loginTV = view.findViewById(R.id.tv_login);
        certTV = view.findViewById(R.id.tv_apply);
        showTV = view.findViewById(R.id.tv_show);
        scanTV = view.findViewById(R.id.tv_scan);
        pendingHandleTV = view.findViewById(R.id.tv_handle_count);
        // The pending count badge stays hidden until setHandleThings receives a count other than
        // null or "0".
        pendingHandleTV.setVisibility(View.GONE);
        handleLayout = view.findViewById(R.id.ll_handle);
        messageIV = view.findViewById(R.id.iv_message);
        avatarIV = view.findViewById(R.id.iv_avatar);
        mRecyclerView = view.findViewById(R.id.rv_question);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The question list does not dispatch nested scrolling, so it does not drive a scrolling
        // parent on its own.
        mRecyclerView.setNestedScrollingEnabled(false);
        moreQuestionTV = view.findViewById(R.id.tv_more_question);
        // Not fixed size, because the list's height can change with the number of questions.
        mRecyclerView.setHasFixedSize(false);
        appLayout = view.findViewById(R.id.rl_app);
        informationLayout = view.findViewById(R.id.rl_info);
        serviceLayout = view.findViewById(R.id.rl_services);
        bottomTV = view.findViewById(R.id.tv_bottom);
        infoMoreTV = view.findViewById(R.id.tv_more_info);
        contentLayout = view.findViewById(R.id.anim_layout);
    }

    @Override
    public void initData() {
        initBanner();
        // The presenter exists only from here on; a click or lifecycle call that reads presenter
        // before initData would get null.
        presenter = new HomePresenter();
        // The view is attached before checkLoginStatus so that the presenter's callbacks, such as
        // setLoginStatus, can reach this fragment.
        presenter.attachView(this);
        infoBanner.setOnBannerListener(this);
        presenter.checkLoginStatus();
        // The adapter is built over the question list the presenter returns at this moment.
        questionAdapter = new HomeQuestionAdapter(presenter.getQuestions());
        mRecyclerView.setAdapter(questionAdapter);
        showView();
    }

    @Override
    public void initListeners() {
        loginTV.setOnClickListener(this);
        certTV.setOnClickListener(this);
        scanTV.setOnClickListener(this);
        showTV.setOnClickListener(this);
        handleLayout.setOnClickListener(this);
        messageIV.setOnClickListener(this);
        moreQuestionTV.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        // Automatic load-more is off, so the refresh layout only answers pull-to-refresh through
        // onRefresh.
        refreshLayout.setEnableAutoLoadMore(false);
        // Taps on list rows are turned into onItemClick and onItemLongClick calls by this touch
        // listener.
        mRecyclerView.addOnItemTouchListener(new RecyclerViewClickListener(getContext(), mRecyclerView, this));
        infoMoreTV.setOnClickListener(this);
        // The service tiles are looked up from mRoot and all go to the same onClick switch.
        mRoot.findViewById(R.id.cl_esign).setOnClickListener(this);
        mRoot.findViewById(R.id.cl_didi).setOnClickListener(this);
        mRoot.findViewById(R.id.cl_express).setOnClickListener(this);
        mRoot.findViewById(R.id.cl_mycn).setOnClickListener(this);
        mRoot.findViewById(R.id.cl_58).setOnClickListener(this);
        mRoot.findViewById(R.id.cl_wuliu).setOnClickListener(this);
        mRoot.findViewById(R.id.cl_zhaopin).setOnClickListener(this);
        mRoot.findViewById(R.id.cl_action).setOnClickListener(this);

        // Registers this fragment as the sweet-dialog click listener, which is the interface
        // onClick(SweetAlertDialog) and onCancelClick implement.
        setDialogListener(this);
    }

    /**
     * Fills the image banner with two local drawables and starts it; slides change every 3000 ms.
     */
    private void initBanner() {
        List<Integer> images = new ArrayList<Integer>();
        images.add(R.drawable.banner_1);
        images.add(R.drawable.banner_2);
        banner.setBannerStyle(1);
        //设置是否可以自动轮播
        banner.isAutoPlay(true);

        //设置图片加载器
        banner.setImageLoader(new BannerImageLoader());
        //设置图片集合
        banner.setImages(images);
        //设置轮播的动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置轮播间隔时间
        banner.isAutoPlay(true);
        banner.setDelayTime(3000);
        //设置指示器的位置
        banner.setIndicatorGravity(6);

        //启动轮播图
        banner.start();
    }

    @Override
    public void onClick(View v) {
        // A tap too soon after the last one is dropped, so a double tap cannot open two screens.
        if (FastClickUtil.isFastClick()) {
            // 双击拦截
            return;
        }
        switch (v.getId()) {
            case R.id.tv_login:
                startActivity(LoginActivity.class, null);
                break;
            case R.id.tv_apply:
                applyCert();
                break;
            case R.id.tv_show:
                showCertificates();
                break;
            case R.id.tv_scan:
                scan();
                break;
            case R.id.ll_handle:
                handle();
                break;
            case R.id.iv_message:
                startActivity(MessageActivity.class, null);
                break;
            case R.id.tv_more_question:
                startActivity(QuestionActivity.class, null);
                break;
            case R.id.tv_more_info: {
                startActivity(InfoActivity.class, null);
                break;
            }
            // Each third-party tile stores its package in appPkg before calling launch3App,
            // because the alert's confirm handler needs it afterwards.
            case R.id.cl_58:
                appPkg = "com.wuba.jiazheng";
                launch3App(appPkg, "您本地未安装\"58到家\"，去应用市场下载？");
                break;
            case R.id.cl_zhaopin:
                appPkg = "com.hpbr.bosszhipin";
                launch3App(appPkg, "您本地未安装\"BOSS直聘\"，去应用市场下载？");
                break;
            case R.id.cl_esign:
                appPkg = "cn.tsign.esign";
                launch3App(appPkg, "您本地未安装\"e签宝\"，去应用市场下载？");
                break;
            // This tile opens a fixed activity in another app by explicit class name, sending the
            // user's name, phone and access token; the checks run in order: login, then a
            // non-empty certificate list, then a non-null user name.
            case R.id.cl_express:
                if (!presenter.isLoggedIn()) {
                    ToastUtil.showBottomToast(getContext(), R.string.login_first);
                    break;
                }
                if (presenter.getCertificates() == null || presenter.getCertificates().isEmpty()) {
                    ToastUtil.showBottomToast(getContext(), R.string.apply_cert_first);
                    break;
                }
                if (presenter.getUserInfo() == null || presenter.getUserInfo().getName() == null) {
                    // With no user info or no name, the tap quietly does nothing and shows no
                    // toast.
                    break;
                }
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("name", presenter.getUserInfo().getName());
                    bundle.putString("phone", presenter.getUserInfo().getPhone());
                    bundle.putString("token", StoreProvider.getSessionStore().getAccessToken());
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClassName("cn.valnetia.tt.express.app", "cn.valnetia.tt.express.app.view.activity.MainActivity");
                    intent.setAction("cn.valnetia.tt.express.app.verify");
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtil.showBottomToast(getContext(), "您本地未安装\"通通快递\"");
                }
                break;
            case R.id.cl_mycn:
                appPkg = "com.hoperun.intelligenceportal";
                launch3App(appPkg, "您本地未安装\"我的南京\"，去应用市场下载？");
                break;
            // Both this tile and the action tile only show a coming-soon toast.
            case R.id.cl_didi:
                ToastUtil.showBottomToast(getContext(), "敬请期待");
                break;
            case R.id.cl_wuliu:
                appPkg = "com.xiwei.logistics.consignor";
                launch3App(appPkg, "您本地未安装\"运满满货主\"，去应用市场下载？");
                break;
            case R.id.cl_action:
                ToastUtil.showBottomToast(getContext(), "敬请期待");
                break;
        }
    }

    /**
     * Opening certificate application needs only a login, not an existing certificate.
     */
    private void applyCert() {
        if (presenter.isLoggedIn()) {
            startActivity(CertActivity.class, null);
        } else {
            ToastUtil.showBottomToast(getContext(), R.string.login_first);
        }
    }

    private void handle() {
        if (presenter.isLoggedIn()) {
            startActivity(FileActivity.class, null);
        } else {
            ToastUtil.showBottomToast(getContext(), R.string.login_first);
        }
    }

    /**
     * Scanning needs a login and at least one certificate; a null list and an empty list are
     * treated the same way.
     */
    private void scan() {
        if (presenter.isLoggedIn()) {
            if (presenter.getCertificates() == null || presenter.getCertificates().isEmpty()) {
                ToastUtil.showBottomToast(getContext(), R.string.apply_cert_first);
                return;
            }
            startActivity(ScanCodeActivity.class, null);
        } else {
            ToastUtil.showBottomToast(getContext(), R.string.login_first);
        }
    }


    @Override
    public void leftBtnClick() {

    }

    @Override
    public void rightBtnClick() {

    }

    /**
     * Every row opens the full question list; position is ignored.
     */
    @Override
    public void onItemClick(View view, int position) {
        startActivity(QuestionActivity.class, null);
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Auto-play is resumed here and stopped in onStop, so the banners only rotate while the
        // fragment is started.
        banner.startAutoPlay();
        infoBanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();
        infoBanner.stopAutoPlay();
        cancelAnimate();
    }

    /**
     * Cancels only when contentLayout has an animation attached, which avoids a null dereference.
     */
    private void cancelAnimate() {
        if (contentLayout.getAnimation() != null) {
            contentLayout.getAnimation().cancel();
        }
    }

    @Override
    public void OnBannerClick(int position) {
        if (FastClickUtil.isFastClick()) {
            // 双击拦截
            return;
        }
        // The position indexes presenter.getMessages(), so that list must match the one last
        // passed to setInfoBanner.
        MessageInfo messageInfo = presenter.getMessages().get(position);
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        // The web screen gets the hide_menu flag, the message title under name_key, and the
        // message URL.
        intent.putExtra("hide_menu", true);
        intent.putExtra("name_key", messageInfo.getTitle());
        intent.putExtra("url", messageInfo.getUrl());
        startActivity(intent);
    }

    private void showCertificates() {
        if (presenter.isLoggedIn()) {
            if (presenter.getCertificates() == null || presenter.getCertificates().isEmpty()) {
                ToastUtil.showBottomToast(getContext(), R.string.apply_cert_first);
                return;
            }
            Intent intent = new Intent(getActivity(), ShowActivity.class);
            // Only the fingerprint of the first certificate, at index 0, is passed to the display
            // screen.
            intent.putExtra("cert_fingerprint", presenter.getCertificates().get(0).getFingerPrint());
            startActivity(intent);
        } else {
            ToastUtil.showBottomToast(getContext(), R.string.login_first);
        }
    }

    /**
     * Called by the presenter with the loaded news; it reconfigures and restarts the info banner
     * each time, with 4000 ms between slides.
     */
    @Override
    public void setInfoBanner(List<MessageInfo> messages) {
        infoBanner.setBannerStyle(1);
        //设置是否可以自动轮播
        infoBanner.isAutoPlay(true);

        //设置视图加载器
        infoBanner.setViewLoader(new BannerViewLoader());
        //设置数据集合
        infoBanner.setData(messages);
        //设置轮播的动画效果
        infoBanner.setBannerAnimation(Transformer.Default);
        //设置轮播间隔时间
        infoBanner.isAutoPlay(true);
        infoBanner.setDelayTime(4000);
        //设置指示器的位置
        infoBanner.setIndicatorGravity(6);

        //启动轮播图
        infoBanner.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // All four presenter loads run on every resume, so returning from another screen refreshes
        // the certificate service, app visibility, pending count and news.
        presenter.initCertService();
        presenter.checkAppVisible();
        presenter.loadHandleCount();
        presenter.loadNews();
    }

    @Override
    public void setAvatar(String url) {
        // Showing an avatar always hides the login text, even when no URL is given.
        loginTV.setVisibility(View.GONE);
        avatarIV.setVisibility(View.VISIBLE);
        if (url != null) {
            // ic_login is both the placeholder and the error image for the circular load.
            GlideUtil.loadCircleThumbnailImage(getContext(), url, 0.1f, avatarIV, R.drawable.ic_login, R.drawable.ic_login, new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // The presenter's suppress-avatar flag ends up true after a successful load
                    // and false after a failed one; returning false leaves Glide's usual handling
                    // of the target in place.
                    presenter.setSuppressAvatar(false);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    presenter.setSuppressAvatar(true);
                    return false;
                }
            }, true);
        } else {
            // A null URL shows the default ic_login icon.
            avatarIV.setImageResource(R.drawable.ic_login);
        }
    }

    public void showView() {
        // Animations are attached only while appLayout has none, so a refresh does not replace
        // animations that are still attached.
        if (appLayout.getAnimation() == null) {
            Animation anim = createAnim();
            appLayout.setAnimation(anim);
            Animation anim2 = createAnim();
            // appLayout animates at once; the banner, info block, service block and bottom text
            // each get their own instance, started 200 ms later.
            anim2.setStartOffset(200);
            banner.setAnimation(anim2);
            Animation anim3 = createAnim();
            anim3.setStartOffset(200);
            informationLayout.setAnimation(anim3);
            Animation anim4 = createAnim();
            anim4.setStartOffset(200);
            serviceLayout.setAnimation(anim4);
            Animation anim5 = createAnim();
            anim5.setStartOffset(200);
            bottomTV.setAnimation(anim5);
        }
    }

    private Animation createAnim() {
        // Loads a fresh translate_y_in animation each call, because each view needs its own
        // instance.
        return AnimationUtils.loadAnimation(getContext(), R.anim.translate_y_in);
    }

    @Override
    public String getName() {
        // The fixed Chinese label for the home screen.
        return "首页";
    }

    /**
     * Shares the login-then-certificate gate, then launches the app by package; if the app is
     * missing, a prompt offers to open the app market.
     */
    private void launch3App(String appPkgName, String tips) {
        if (presenter.isLoggedIn()) {
            if (presenter.getCertificates() == null || presenter.getCertificates().isEmpty()) {
                ToastUtil.showBottomToast(getContext(), R.string.apply_cert_first);
                return;
            }
        } else {
            ToastUtil.showBottomToast(getContext(), R.string.login_first);
            return;
        }
        try {
            // utilcodex's launchApp only logs a missing app; the util library this was written for threw.
            if (!AppUtils.isAppInstalled(appPkgName)) throw new Exception(appPkgName);
            AppUtils.launchApp(appPkgName);
        } catch (Exception e) {
            // The alert is shown with id 0, a prompt title, the given tips, a cancel button and a
            // go-now button; go-now ends up in onClick(SweetAlertDialog).
            mLayerHelper.showAlert(0,
                    getString(R.string.title_prompt),
                    tips,
                    getString(R.string.cancel),
                    "现在就去");
        }
    }

    @Override
    public void setLoginStatus(boolean loginStatus) {
        if (loginStatus) {
            // When logged in, the login text is made unclickable and given the logged-in label,
            // and it is hidden so the avatar takes its place.
            loginTV.setClickable(false);
            loginTV.setText(R.string.logined);
            loginTV.setVisibility(View.GONE);
            avatarIV.setVisibility(View.VISIBLE);
        } else {
            loginTV.setClickable(true);
            loginTV.setText(R.string.login);
            loginTV.setVisibility(View.VISIBLE);
            avatarIV.setVisibility(View.GONE);
        }
    }

    @Override
    public void setHandleThings(String handleCount) {
        // Only null or exactly "0" hides the badge; for example "3" shows a badge reading 3, and
        // "00" would also be shown.
        if (handleCount == null || "0".equals(handleCount)) {
            pendingHandleTV.setVisibility(View.GONE);
        } else {
            pendingHandleTV.setVisibility(View.VISIBLE);
            pendingHandleTV.setText(handleCount);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Reloads all presenter data; the refresh spinner is stopped later in hideLoading.
        presenter.loadAll();
        showView();
    }

    @Override
    public void onDestroy() {
        // The animation is cleared before the base class tears down the fragment.
        contentLayout.clearAnimation();
        super.onDestroy();
    }

    @Override
    public void showAppView(boolean visible) {
        if (visible) {
            appLayout.setVisibility(View.VISIBLE);
        } else {
            appLayout.setVisibility(View.GONE);
        }
    }

    public void skipToLogin() {
        startActivity(LoginActivity.class, null);
    }

    /**
     * Both loading helpers go through mLayerHelper; showLoading shows a progress dialog with the
     * given message.
     */
    public void showLoading(String message) {
        mLayerHelper.showProgressDialog(message);
    }

    @Override
    public void hideLoading() {
        mLayerHelper.hideProgressDialog();
        // One callback ends both kinds of loading, the progress dialog and the pull-to-refresh
        // spinner.
        refreshLayout.finishRefresh();
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        // The dialog is closed first, then the market page for appPkg is opened; appPkg holds the
        // package of the last third-party tile tapped.
        sweetAlertDialog.cancel();
        try {
            MarketUtil.openAppMarket(getActivity(), appPkg);
        } catch (Exception e) {
            // A failure to open an app market is reported in a toast instead of being thrown.
            ToastUtil.showBottomToast(getContext(), "本地未安装应用市场");
        }
    }

    @Override
    public void onCancelClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.cancel();
    }
}

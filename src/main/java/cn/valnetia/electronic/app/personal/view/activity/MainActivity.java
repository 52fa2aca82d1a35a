/*
 * Home screen with three bottom tabs that swap MainFragment, SettingFragment and MineFragment into
 * R.id.content through FragmentSwitcher. It also runs an upgrade check through UpgradePresenter.
 * initData builds the tab menu, selects the first tab, shows MainFragment and then starts the
 * upgrade check. When the presenter calls showDownload, a reused dialog asks the user to update,
 * and the force flag stored there decides in onCancelClick whether declining closes the activity.
 * onDestroy clears the fragment switcher.
 */
package cn.valnetia.electronic.app.personal.view.activity;

import android.content.Context;
import android.view.View;

import cn.valnetia.baselibrary.utils.FastClickUtil;
import cn.valnetia.dialog.sweet.SweetAlertDialog;
import cn.valnetia.electronic.app.personal.contract2.UpgradePresenter;
import cn.valnetia.electronic.app.personal.contract2.UpgradeView;
import cn.valnetia.electronic.app.personal.util.FragmentSwitcher;
import cn.valnetia.electronic.app.personal.view.base.BaseActivity;
import cn.valnetia.electronic.app.personal.view.fragment.MainFragment;
import cn.valnetia.electronic.app.personal.view.fragment.MineFragment;
import cn.valnetia.electronic.app.personal.view.fragment.SettingFragment;
import cn.valnetia.widget.BottomMenuTabLayout;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import me.zensatra.camera.R;

public class MainActivity extends BaseActivity<UpgradePresenter> implements UpgradeView, BottomMenuTabLayout.OnTabSelectedListener, SweetAlertDialog.OnSweetClickListener {

    private BottomMenuTabLayout bottomMenuTabLayout;
    private SweetAlertDialog alertDialog;
    /**
     * Remembered from the last showDownload call so onCancelClick knows whether declining has to
     * close the activity.
     */
    private boolean force = false;

    @Override
    public int getToolBarId() {
        return R.id.titleBar;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public String getName() {
        return "首页";
    }

    @Override
    public void initViews(Context context, View view) {
        getSwipeBackLayout().setEnableGesture(false);
        bottomMenuTabLayout = findViewById(R.id.main_bottom_menu);
    }

    @Override
    public void initListeners() {
        bottomMenuTabLayout.addTabSelectedListener(this);
    }

    @Override
    public void initData() {
        presenter = new UpgradePresenter(this);
        presenter.attachView(this);
        // The titles, normal icons and checked icons must stay in the same order (home, setting,
        // mine), because onTabSelected maps positions 0, 1 and 2 to fragments in that order.
        List<String> menuList = new ArrayList<>(3);
        int[] iconIds = new int[3];
        iconIds[0] = R.drawable.icon_home_normal;
        iconIds[1] = R.drawable.icon_setting_normal;
        iconIds[2] = R.drawable.icon_me;
        menuList.add(getString(R.string.string_home_page));
        menuList.add(getString(R.string.string_setting));
        menuList.add(getString(R.string.string_mine));
        bottomMenuTabLayout.setMenuList(menuList, iconIds, new int[]{
                R.drawable.icon_home_checked,
                R.drawable.icon_setting_checked,
                R.drawable.icon_me_checked
        });
        bottomMenuTabLayout.setTextColor(R.color.main_bottom_menu_unchecked_color, R.color.main_bottom_menu_checked_color);
        bottomMenuTabLayout.setTextSize(12);
        bottomMenuTabLayout.checkMenuItem(0);
        bottomMenuTabLayout.show();
        // The first fragment is shown directly, matching the tab checked just above.
        skipToFragment(MainFragment.class.getName());
        // Runs after the UI is built; if an update is found, the presenter answers through
        // showDownload.
        presenter.checkUpgrade();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // After the fast-click check there is nothing else to handle, so this click handler does
        // nothing.
        if (FastClickUtil.isFastClick()) {
            return;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        switch (position) {
            case 0:
            // Default shares the home case, so an unexpected position falls back to MainFragment.
            default:
                skipToFragment(MainFragment.class.getName());
                break;
            case 1:
                skipToFragment(SettingFragment.class.getName());
                break;
            case 2:
                skipToFragment(MineFragment.class.getName());
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    private void skipToFragment(String fragmentTag) {
        // The fragment's class name is used as its tag in the R.id.content container.
        FragmentSwitcher.getInstance().showFragment(this, R.id.content, fragmentTag);
    }

    private void removeAllFragments() {
        FragmentSwitcher.getInstance().clear();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // FragmentSwitcher is reached through getInstance, so its contents are cleared here before
        // the activity is torn down.
        removeAllFragments();
        super.onDestroy();
    }

    @Override
    public void showLoading(String msg) {
        mLayerHelper.showProgressDialog(msg);
    }

    @Override
    public void hideLoading() {
        mLayerHelper.hideProgressDialog();
    }

    @Override
    public void showDownload(boolean force, String description) {
        this.force = force;
        // The dialog is created once and reused by later calls, and its listener is set only then.
        if (alertDialog == null) {
            alertDialog = new SweetAlertDialog(this, 0);
            alertDialog.setOnClickListener(this);
        }
        // Both branches set the same buttons and make the dialog non-cancelable, so it closes only
        // through a button; they differ in alert type and message text.
        if (force) {
            alertDialog.changeAlertType(3);
            alertDialog.setTitleText(getString(R.string.string_sweet_tip))
                    .setContentText("检测到有新版本需要更新，如果您不更新将无法正常使用APP")
                    .setDescText(description == null ? "" : description)
                    .setCancelText("暂不更新")
                    .setConfirmText("立即更新")
                    .showCancelButton(true)
                    .setCancelable(false);
        } else {
            alertDialog.changeAlertType(0);
            alertDialog.setTitleText(getString(R.string.string_sweet_tip))
                    .setContentText("检测到有新版本可以更新")
                    .setDescText(description == null ? "" : description)
                    .setCancelText("暂不更新")
                    .setConfirmText("立即更新")
                    .showCancelButton(true)
                    .setCancelable(false);
        }
        alertDialog.show();
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        // Confirming closes the dialog and starts the download.
        sweetAlertDialog.cancel();
        presenter.downloadUpgrade();
    }

    @Override
    public void onCancelClick(SweetAlertDialog sweetAlertDialog) {
        // Declining a forced update closes this activity as well; otherwise only the dialog
        // closes.
        if (force) {
            sweetAlertDialog.cancel();
            finish();
        } else {
            sweetAlertDialog.cancel();
        }
    }
}

/*
 * Settings screen that shows the cache size, opens the about, password-reset and user-agreement
 * screens, and runs the update check through a SettingsPresenter. One SweetAlertDialog serves both
 * the cache-clear confirmation and the update prompt. The isUpdate flag decides what its confirm
 * button does, and the force flag decides whether its cancel button closes the hosting activity.
 * initData configures the header, attaches the presenter and asks it for the cache size, and
 * setCache is where that size text is displayed. loggedInEvent shows or hides the password row.
 */
package cn.valnetia.electronic.app.personal.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import cn.valnetia.baselibrary.utils.FastClickUtil;
import cn.valnetia.dialog.sweet.SweetAlertDialog;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.contract2.SettingsPresenter;
import cn.valnetia.electronic.app.personal.contract2.SettingsView;
import cn.valnetia.electronic.app.personal.view.activity.AboutActivity;
import cn.valnetia.electronic.app.personal.view.activity.PasswordResetActivity;
import cn.valnetia.electronic.app.personal.view.activity.WebViewActivity;
import cn.valnetia.electronic.app.personal.view.base.BaseFragment;

public class SettingFragment extends BaseFragment<SettingsPresenter> implements SettingsView, SweetAlertDialog.OnSweetClickListener {

    /**
     * isUpdate is set by showDownload and cleared by either dialog button. force keeps the kind of
     * the last update prompt and is cleared when the cache-clear dialog is shown.
     */
    private boolean isUpdate = false;
    private boolean force = false;

    /**
     * 缓存
     */
    private View cacheLayout;
    /**
     * 大小
     */
    private AppCompatTextView cacheSizeTV;
    /**
     * 关于我们
     */
    private AppCompatTextView aboutTV;
    /**
     * 修改密码
     */
    private AppCompatTextView passwordTV;
    /**
     * 用户协议及隐私申明
     */
    private AppCompatTextView userLicenseTV;
    /**
     * 检查更新
     */
    private AppCompatTextView checkUpgradeTV;
    /**
     * 提示框
     */
    private SweetAlertDialog alertDialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_layout;
    }

    @Override
    public int getToolBarId() {
        return R.id.app_toolbar;
    }

    @Override
    public void initViews(Context context, View parentView) {
        cacheLayout = parentView.findViewById(R.id.setting_clear_cache_layout);
        cacheSizeTV = parentView.findViewById(R.id.setting_cache_size_tv);
        aboutTV = parentView.findViewById(R.id.setting_about_tv);
        passwordTV = parentView.findViewById(R.id.setting_reset_password_tv);
        userLicenseTV = parentView.findViewById(R.id.setting_user_license_tv);
        checkUpgradeTV = parentView.findViewById(R.id.setting_check_upgrade_tv);
        //根据登录状态决定密码修改是否显示
        passwordTV.setVisibility(View.GONE);
    }

    @Override
    public void initListeners() {
        cacheLayout.setOnClickListener(this);
        aboutTV.setOnClickListener(this);
        passwordTV.setOnClickListener(this);
        userLicenseTV.setOnClickListener(this);
        checkUpgradeTV.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The header is configured before the presenter exists, and its title is taken from
        // getName, which is the tab_set_tips string.
        mHeader.setActionLeftVisible(View.INVISIBLE);
        mHeader.setTitleTextSize(18);
        mHeader.refresh();
        mHeader.setTitleColor(R.color.colorTitle);
        mHeader.setActionTextTitle(getName());
        mHeader.refresh();
        mHeader.setActionRightVisible(View.INVISIBLE);
        mHeader.setActionTextTitle(getName());

        // The presenter takes the activity in its constructor and this fragment as its
        // SettingsView.
        presenter = new SettingsPresenter(getActivity());
        presenter.attachView(this);
        //加载缓存
        presenter.loadCacheSize();
    }

    /**
     * 登录
     */
    @Override
    public void loggedInEvent(boolean isLogined) {
        // The password row is hidden by initViews and appears only once this method receives true.
        if (isLogined) {
            passwordTV.setVisibility(View.VISIBLE);
        } else {
            passwordTV.setVisibility(View.GONE);
        }
    }

    /**
     * 销毁本页面
     */
    @Override
    public void finishActivity() {
        getActivity().finish();
    }

    @Override
    public void setCache(String cacheSize) {
        // A null size is shown as 0KB.
        cacheSizeTV.setText(cacheSize == null ? "0KB" : cacheSize);
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {

            case R.id.setting_clear_cache_layout:
                clearCache();
                break;
            case R.id.setting_about_tv:
                startActivity(AboutActivity.class, null);
                break;
            case R.id.setting_reset_password_tv:
                // The password_modify flag is passed as true in the bundle to
                // PasswordResetActivity.
                Bundle bundle = new Bundle();
                bundle.putBoolean("password_modify", true);
                startActivity(PasswordResetActivity.class, bundle);
                break;
            case R.id.setting_user_license_tv:
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // The agreement page opens in WebViewActivity with its menu hidden, a fixed title
                // and a fixed address.
                intent.putExtra("hide_menu", true);
                intent.putExtra("name_key", "用户协议及隐私申明");
                intent.putExtra("url", "http://user.app.example/user/protocol");
                startActivity(intent);
                break;
            case R.id.setting_check_upgrade_tv:
                // The presenter does the check itself; the update prompt is built in showDownload.
                presenter.checkUpgrade();
                break;
            default:
                break;
        }
    }

    @Override
    public void showDownload(boolean forceFlag, String desc) {
        // isUpdate is set before the dialog is shown, so its confirm starts downloadUpdate instead
        // of clearing the cache.
        isUpdate = true;
        this.force = forceFlag;
        // The dialog may already exist from clearCache; changeAlertType below resets its type on
        // every call, so the type passed to the constructor does not last.
        if (alertDialog == null) {
            alertDialog = new SweetAlertDialog(getContext(), 0);
            alertDialog.setOnClickListener(this);
        }
        if (forceFlag) {
            alertDialog.changeAlertType(3);
            // For a forced update the cancel button is still offered, but onCancelClick then
            // finishes the activity because force is true.
            alertDialog.setTitleText(getString(R.string.common_tips))
                    .setContentText("检测到有新版本需要更新，如果您不更新将无法正常使用APP")
                    .setDescText(desc == null ? "" : desc)
                    .setCancelText("暂不更新")
                    .setConfirmText("立即更新")
                    .showCancelButton(true)
                    .setCancelable(false);
        } else {
            alertDialog.changeAlertType(0);
            // For an optional update, declining only closes the prompt. Both variants call
            // setCancelable(false), so the prompt has to be closed with one of its buttons.
            alertDialog.setTitleText(getString(R.string.common_tips))
                    .setContentText("检测到有新版本可以更新")
                    .setDescText(desc == null ? "" : desc)
                    .setCancelText("暂不更新")
                    .setConfirmText("立即更新")
                    .showCancelButton(true)
                    .setCancelable(false);
        }

        alertDialog.show();
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        // With isUpdate set, confirm clears the flag and downloads; otherwise the tap came from
        // the cache dialog and the cache is cleared. For example, if the update prompt is declined
        // and the cache dialog is then confirmed, isUpdate is false and clearCache runs.
        sweetAlertDialog.cancel();
        if (isUpdate) {
            isUpdate = false;
            presenter.downloadUpdate();
            return;
        }
        isUpdate = false;
        presenter.clearCache();
    }

    @Override
    public void onCancelClick(SweetAlertDialog sweetAlertDialog) {
        // Clearing isUpdate here keeps a later cache-clear confirm from starting a download.
        isUpdate = false;
        sweetAlertDialog.cancel();
        // After a forced prompt, declining closes the hosting activity.
        if (force) {
            getActivity().finish();
        }
    }

    @Override
    public String getName() {
        return getString(R.string.tab_set_tips);
    }

    private void clearCache() {
        // force is reset so that cancelling this dialog after an earlier forced prompt does not
        // finish the activity.
        force = false;
        if (alertDialog == null) {
            alertDialog = new SweetAlertDialog(getContext(), 3);
            alertDialog.setOnClickListener(this);
        }
        alertDialog.changeAlertType(3);
        // Every text is reset because the shared dialog may still hold update wording, and the
        // empty desc removes old release notes; unlike the update prompt, this dialog is
        // cancelable.
        alertDialog.setTitleText(getString(R.string.common_tips))
                .setContentText(getString(R.string.cache_content))
                .setDescText("")
                .setCancelText(getString(R.string.common_cancel))
                .setConfirmText(getString(R.string.common_confirm))
                .showCancelButton(true)
                .setCancelable(true);
        alertDialog.show();
    }

    @Override
    public void leftBtnClick() {

    }

    @Override
    public void rightBtnClick() {

    }

    @Override
    public void onResume() {
        super.onResume();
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
    public void onDestroy() {
        // A dialog still showing is cancelled before the fragment goes away.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.cancel();
        }
        super.onDestroy();
    }
}

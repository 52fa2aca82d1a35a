/*
 * Shows a switch that turns fingerprint login on or off for the logged-in account, stored in the
 * session store under that account's user name. initData hides the switch container and shows an
 * explanation when FingerprintManager reports no support. initViews loads the stored state before
 * initListeners attaches onCheckedChanged, so only user toggles write and toast.
 */
package cn.valnetia.electronic.app.personal.view.activity;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatTextView;

import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.SpiderApp;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.presenter.base.BaseView;
import cn.valnetia.electronic.app.personal.presenter.extratwo.ExtraPresenterTwo;
import cn.valnetia.electronic.app.personal.e.p.FingerprintManager;
import cn.valnetia.electronic.app.personal.view.base.BaseActivity;
import cn.valnetia.widget.ToastUtil;

public class FingerprintActivity extends BaseActivity<ExtraPresenterTwo> implements BaseView,CompoundButton.OnCheckedChangeListener{
    private Switch mSwitch;
    private View view;
    private AppCompatTextView textView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fingerprint_layout;
    }

    @Override
    public String getName() {
        return getString(R.string.activity_name_fingerprint);
    }

    @Override
    public int getToolBarId() {
        return R.id.normal_header;
    }

    @Override
    public void initData() {
        mHeader.setDrawableLeft(R.drawable.icon_back);
        mHeader.setTitleTextSize(18);
        mHeader.setActionLeftVisible(View.VISIBLE);
        mHeader.refresh();
        mHeader.setTitleColor(R.color.colorMainText);
        mHeader.setActionTextTitle(getName());
        mHeader.refresh();
        mHeader.setActionRightVisible(View.INVISIBLE);
        mHeader.setActionTextTitle(getName());
        presenter = new ExtraPresenterTwo();
        presenter.attachView(this);
        // The support check runs each time the screen opens; unsupported devices never see the
        // switch.
        FingerprintManager fingerprintManager = new FingerprintManager(SpiderApp.getInstance());
        if (!fingerprintManager.isFingerprintSupported()) {
            view.setVisibility(View.GONE);
            textView.setText("您的手机不支持指纹识别功能，无法开启指纹识别");
        }else{
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListeners() {
        mSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void initViews(Context context, View findViewById) {
        view = findViewById(R.id.llytContainer);
        mSwitch = findViewById(R.id.mSwitch);
        // Set before initListeners, so showing the stored state neither toasts nor writes.
        mSwitch.setChecked(StoreProvider.getSessionStore().isFingerprint(StoreProvider.getSessionStore().getUserName()));
        textView = findViewById(R.id.isSupportTV);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The setting is stored per account, keyed by the current user name.
        String account = StoreProvider.getSessionStore().getUserName();
        // Each toggle is written immediately and confirmed by a toast; nothing asks the user to
        // confirm.
        if (isChecked) {
            ToastUtil.showBottomToast(this,"指纹识别已开启");
            StoreProvider.getSessionStore().setFingerprint(account,true);
        }else{
            ToastUtil.showBottomToast(this,"指纹识别已关闭");
            StoreProvider.getSessionStore().setFingerprint(account,false);
        }
    }
}

/*
 * Runs the real-name screen, which pairs an ID-card form with a face liveness check. initData
 * builds and attaches the presenter, then asks it for the user name, which comes back through
 * setUserName. On submit the inputs are checked here and the typed name is compared with the
 * cached session user. The liveness SDK is then configured, and the name and ID number go to the
 * presenter to start face liveness. ID-card photos come back through onActivityResult and go to
 * the presenter for compression, while presenter callbacks show or hide loading, close the screen
 * or send the user to login.
 */
package cn.valnetia.electronic.app.personal.view.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.valnetia.baselibrary.utils.FastClickUtil;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.bean.UserInfo;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.contract.RealNameAuthPresenter;
import cn.valnetia.electronic.app.personal.contract.RealNameAuthView;
import cn.valnetia.electronic.app.personal.util.IdCardValidator;
import cn.valnetia.electronic.app.personal.view.base.BaseActivity;
import cn.valnetia.liveness.FaceConfig;
import cn.valnetia.liveness.FaceSDKManager;
import cn.valnetia.liveness.LivenessTypeEnum;
import cn.valnetia.widget.ToastUtil;

import com.blankj.utilcode.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

import me.zensatra.camera.camera.CameraHelper;

/**
 * 实名认证 人脸识别
 */
public class RealNameWithFaceAuthActivity extends BaseActivity<RealNameAuthPresenter> implements RealNameAuthView {

    /**
     * These view fields are bound in initViews, and initListeners and the presenter callbacks use
     * them, so initViews has to run before either.
     */
    private AppCompatTextView ocrTV;
    private AppCompatTextView userName2TV;
    private AppCompatTextView userNameTV;
    private ConstraintLayout userInfoLayout;
    private Button realNameVerify;
    private ConstraintLayout realNameLayout;
    private EditText etRealName;
    private EditText etIdNum;
    private Button realNameSubmit;


    /**
     * These hold the trimmed values from the last submit click only, and they are assigned before
     * validation, so they can hold rejected input.
     */
    private String realName;
    private String idCard;

    @Override
    public int getLayoutId() {
        return R.layout.activity_real_name_face_authentication;
    }

    @Override
    public int getToolBarId() {
        return R.id.toolbar;
    }

    @Override
    public String getName() {
        return getString(R.string.realname);
    }

    @Override
    public void initData() {
        mHeader.setDrawableLeft(R.drawable.ic_nav_back);
        mHeader.setTitleTextSize(18);
        mHeader.refresh();
        mHeader.setTitleColor(R.color.colorWhite);
        mHeader.setActionTextTitle(getName());
        mHeader.setActionRightVisible(View.INVISIBLE);
        mHeader.setRightActionTextColor(R.color.colorWhite);
        // The presenter gets this activity both as its constructor argument and as its attached
        // view, and loadUserName is called only after attachView so its setUserName callback has a
        // view to reach.
        presenter = new RealNameAuthPresenter(this);
        presenter.attachView(this);

        presenter.loadUserName();
    }

    @Override
    public void initListeners() {
        realNameSubmit.setOnClickListener(this);
        realNameVerify.setOnClickListener(this);
        ocrTV.setOnClickListener(this);
    }

    @Override
    public void initViews(final Context mContext, View mRootView) {
        userName2TV = (AppCompatTextView) findViewById(R.id.user_name2_TV);
        realNameLayout = (ConstraintLayout) findViewById(R.id.real_name_layout);
        realNameSubmit = (Button) findViewById(R.id.real_name_submit);
        etRealName = (EditText) findViewById(R.id.et_real_name);
        etIdNum = (EditText) findViewById(R.id.et_id_num);
        realNameVerify = (Button) findViewById(R.id.real_name_verify);
        userInfoLayout = (ConstraintLayout) findViewById(R.id.user_info_layout);
        userNameTV = (AppCompatTextView) findViewById(R.id.user_name_TV);
        ocrTV = (AppCompatTextView) findViewById(R.id.ocr_TV);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String imagePath = CameraHelper.getImagePath(data);

        // Compression runs only when the camera result holds a non-empty image path and the
        // request code is 1 or 2; the ID camera opened from ocrTV uses code 1.
        if (!TextUtils.isEmpty(imagePath)){
            if (requestCode == 1 || requestCode == 2){
                presenter.compressImage(imagePath);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that FastClickUtil treats as too quick are dropped before any branch runs, so a
        // double tap cannot start liveness twice.
        if (FastClickUtil.isFastClick()) return;

        switch (v.getId()) {
            //实名认证信息提交
            case R.id.real_name_submit:
                realName = etRealName.getText().toString().trim(); // 真实姓名
                idCard = etIdNum.getText().toString().trim();      // 身份证号码
                if (validateParams(realName, idCard)) {
                    // The name check blocks only when the session has a cached user whose stored
                    // name is non-empty and differs from the typed name. For example, a stored
                    // "张三" and a typed "李四" show the error toast and stop here. With no cached
                    // user or an empty stored name, the submit goes on.
                    String curSession = StoreProvider.getSessionStore().getUserId();
                    UserInfo userInfo = StoreProvider.getSessionStore().getUserInfo(curSession);
                    if (userInfo != null) {
                        String name = userInfo.getName();
                        if (!TextUtils.isEmpty(name) && !name.equals(realName)) {
                            ToastUtil.showBottomToast(this, R.string.name_or_idcard_error);
                            return;
                        }
                    }

                    // The SDK config is written before startFaceLiveness so that the liveness run
                    // picks up these thresholds.
                    setFaceConfig();
                    presenter.startFaceLiveness(realName, idCard); // 开始人脸识别
                }
                break;
            case R.id.real_name_verify:
                // The verify button only swaps panels, hiding the user-info layout and showing the
                // input form.
                realNameLayout.setVisibility(View.VISIBLE);
                userInfoLayout.setVisibility(View.GONE);
                break;
            case R.id.ocr_TV:
                CameraHelper.openIDCamera(this, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the shared FaceConfig from the FaceSDKManager singleton, changes it in place and
     * writes it back. The action list holds just the Eye action and random order is off, so each
     * run asks for that one action.
     */
    private void setFaceConfig() {
        // 活体动作列表
        List<LivenessTypeEnum> livenessList = new ArrayList<>(1);
        livenessList.add(LivenessTypeEnum.Eye);
        FaceConfig faceConfig = FaceSDKManager.getInstance().getFaceConfig();

        faceConfig.setLivenessTypeList(livenessList);
        // 设置活体动作是否随机
        faceConfig.setLivenessRandom(false);
        // 设置模糊度阈值
        faceConfig.setBlurnessValue(0.5F);
        // 设置光照阈值
        faceConfig.setBrightnessValue(40);
        // 设置裁剪图片高宽
        faceConfig.setCropFaceValue(400);
        // 设置人脸的翻转角度
        faceConfig.setHeadPitchValue(10);
        faceConfig.setHeadRollValue(10);
        faceConfig.setHeadYawValue(10);
        // 设置人脸最小值阈值
        faceConfig.setMinFaceSize(200);
        // 设置非人脸阈值
        faceConfig.setNotFaceValue(0.6F);
        // 设置遮挡阈值
        faceConfig.setOcclusionValue(0.5F);
        // 设置是否进行质量检测
        faceConfig.setCheckFaceQuality(true);
        // 设置人脸解码线程数
        faceConfig.setFaceDecodeNumberOfThreads(2);
        // Writing the object back makes the changes hold on the manager even if the getter handed
        // out a copy.
        FaceSDKManager.getInstance().setFaceConfig(faceConfig);
    }

    /**
     * 校验参数是否合法
     *
     * @param realName 姓名
     * @param idCard   身份证号码
     * @return 是 true ; 否 false
     */
    private boolean validateParams(String realName, String idCard) {
        // The checks run in order: empty name, then empty ID number, then the IdCardValidator
        // rule. The first failure shows its toast and returns false, so only one message appears
        // per submit.
        if (TextUtils.isEmpty(realName)) {
            ToastUtil.showBottomToast(this, getString(R.string.realname_empty));
            return false;
        }

        if (TextUtils.isEmpty(idCard)) {
            ToastUtil.showBottomToast(this, getString(R.string.id_card_empty));
            return false;
        }

        // A new validator is built on each call, and nothing is kept between submits.
        IdCardValidator idCardValidator = new IdCardValidator();
        if (!idCardValidator.isValidIdCard(idCard)) {
            ToastUtil.showBottomToast(this, R.string.id_card_invalid);
            return false;
        }

        return true;
    }

    @Override
    public void setUserName(String userName) {
        // Both panels show the same name, so one presenter callback fills the info layout and the
        // form layout.
        userNameTV.setText(userName);
        userName2TV.setText(userName);
    }

    @Override
    public void setData(String realName, String idCard) {
        // A null value is turned into an empty string so the field is cleared rather than left
        // with old text.
        etRealName.setText(realName == null ? "" : realName);
        etIdNum.setText(idCard == null ? "" : idCard);
    }

    @Override
    public void showLoading(String message) {
        mLayerHelper.showProgressDialog(message);
    }

    @Override
    public void hideLoading() {
        mLayerHelper.hideProgressDialog();
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void skipToLogin() {
        // Opens the login screen, then closes the open activities through ActivityUtils.
        super.startActivity(LoginActivity.class, null);
        ActivityUtils.finishAllActivities(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}

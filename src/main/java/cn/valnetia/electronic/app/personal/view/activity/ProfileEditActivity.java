/*
 * Edits one profile field (nickname, email, address or gender), chosen by the profile_type extra,
 * and submits the change through ProfileEditPresenter. initViews binds the widgets and reads the
 * extras through getParameter. initData then shows either the text field or the gender radio group
 * and prefills the current value. The submit click checks the input and calls the matching
 * presenter method, and the presenter reports back through ProfileView. finishActivity returns a
 * result flagging the change to the caller.
 */
package cn.valnetia.electronic.app.personal.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatTextView;

import cn.valnetia.baselibrary.utils.FastClickUtil;
import cn.valnetia.baselibrary.utils.GeneralUtils;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.config.ProfileModifyType;
import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.profile.ProfileEditPresenter;
import cn.valnetia.electronic.app.personal.profile.ProfileView;
import cn.valnetia.electronic.app.personal.util.InputMethodUtils;
import cn.valnetia.electronic.app.personal.view.base.BaseActivity;
import cn.valnetia.widget.ToastUtil;

import com.blankj.utilcode.util.ActivityUtils;

public class ProfileEditActivity extends BaseActivity<ProfileEditPresenter> implements ProfileView {
	private RadioButton radioMan, radioWoman;
	private RadioGroup radioGroup;
	private AppCompatTextView descTV;
	private String nickname;
	private String email;
	private String address;
	private int gender;
	/**
	 * Parsed from profile_type in getParameter; stays null when that extra is missing or not a
	 * known constant.
	 */
	private ProfileModifyType profileModifyType;
	/**
	 * The literal text "null", compared case-insensitively, so a current value holding that text
	 * is not prefilled into the edit box.
	 */
	private final String NULL = "null";
	private EditText contentET;
	private Button submit;

	@Override
	public int getLayoutId() {
		return R.layout.activity_profile_edit;
	}

	@Override
	public int getToolBarId() {
		return R.id.toolbar_personal;
	}

	@Override
	public String getName() {
		return getString(R.string.my);
	}

	@Override
	public void initData() {
		mHeader.setDrawableLeft(R.mipmap.arrow_back_large);
		mHeader.setTitleTextSize(18);
		mHeader.setTitleColor(R.color.font_color_22222);
		mHeader.refresh();
		mHeader.setActionRightVisible(View.INVISIBLE);

		// A null type, left by a failed parse, skips all screen setup here; that screen is already
		// finishing.
		if (profileModifyType != null) switch (profileModifyType) {
			case NICKNAME:
				mHeader.setActionTextTitle(getString(R.string.change_nickname));
				descTV.setText(R.string.hint_hint_change_nickname);

				if (GeneralUtils.isNotNullOrEmpty(nickname) && !NULL.equalsIgnoreCase(nickname)) {

					contentET.setText(nickname);
				}
				contentET.setHint(R.string.new_name_hint);
				//改变编辑
				contentET.setVisibility(View.VISIBLE);
				radioGroup.setVisibility(View.GONE);
				break;

			case EMAIL:
				mHeader.setActionTextTitle(getString(R.string.change_email));
				if (GeneralUtils.isNotNullOrEmpty(email) && !NULL.equalsIgnoreCase(email)) {
					contentET.setText(email);
				}
				contentET.setHint(R.string.new_email_hint);
				descTV.setText(R.string.hint_hint_change_email);
				//改变编辑
				contentET.setVisibility(View.VISIBLE);
				radioGroup.setVisibility(View.GONE);
				break;
			case ADDRESS:
				mHeader.setActionTextTitle(getString(R.string.change_address));
				if (GeneralUtils.isNotNullOrEmpty(address) && !NULL.equalsIgnoreCase(address)) {
					contentET.setText(address);
				}
				contentET.setHint(R.string.new_address_hint);
				descTV.setText(R.string.hint_hint_change_address);
				//改变编辑
				contentET.setVisibility(View.VISIBLE);
				radioGroup.setVisibility(View.GONE);
				break;
			case GENDER:
				// 0 checks the woman button. Any other value checks the man button, including 1
				// and the -1 used when the gender extra is missing.
				if (gender == 0) {
					radioMan.setChecked(false);
					radioWoman.setChecked(true);
				} else {
					if (gender == 1) {
						radioMan.setChecked(true);
						radioWoman.setChecked(false);
					}
					radioMan.setChecked(true);
					radioWoman.setChecked(false);
				}
				mHeader.setActionTextTitle(getString(R.string.gender));
				descTV.setText(R.string.hint_hint_chagnee_gender);
				//改变编辑
				contentET.setVisibility(View.GONE);
				radioGroup.setVisibility(View.VISIBLE);
				break;

			default:
				mHeader.setActionTextTitle(getName());
				break;
		}
		// Still created when getParameter has called finish(), because finish() does not stop
		// initData from continuing.
		presenter = new ProfileEditPresenter();
		presenter.attachView(this);
	}

	@Override
	public void initListeners() {
		submit.setOnClickListener(this);
	}

	@Override
	public void initViews(Context context, View view) {
		radioGroup = (RadioGroup) findViewById(R.id.gender_radio_group);
		radioMan = (RadioButton) findViewById(R.id.radio_man);
		radioWoman = (RadioButton) findViewById(R.id.radio_woman);
		descTV = (AppCompatTextView) findViewById(R.id.desc_tv);
		contentET = (EditText) findViewById(R.id.content_et);
		submit = (Button) findViewById(R.id.submit_btn);
		// initData reads the values set here, so this must run before it, after the widgets above
		// are bound.
		getParameter();
	}

	private void getParameter() {
		Intent intent = getIntent();
		nickname = intent.getStringExtra("nickname");
		email = intent.getStringExtra("email");
		gender = intent.getIntExtra("gender", -1);
		address = intent.getStringExtra("address");
		try {
			// valueOf throws NullPointerException for a missing extra and IllegalArgumentException
			// for a name that is no ProfileModifyType constant. Both end in an error toast, a log
			// entry and finish().
			profileModifyType = ProfileModifyType.valueOf(intent.getStringExtra("profile_type"));
		} catch (Exception e) {
			ToastUtil.showBottomToast(ProfileEditActivity.this, getString(R.string.inner_error_again));
			Logger.e(e, "", "");
			e.printStackTrace();
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		if (FastClickUtil.isFastClick()) {
			return;
		}
		// Hides the keyboard on every accepted tap, before any validation toast appears.
		InputMethodUtils.hideInput(ProfileEditActivity.this);

		if (view.getId() == R.id.submit_btn) {
			switch (profileModifyType) {
				case NICKNAME:
					//更改昵称请求
					String newNickName = contentET.getText().toString().trim();
					if(GeneralUtils.isNullOrEmpty(newNickName)){
						ToastUtil.showBottomToast(ProfileEditActivity.this,R.string.new_name_hint);
						return;
					}
					presenter.submitNameChange(newNickName);
					break;
				case ADDRESS:
					//home地址请求
					String address = contentET.getText().toString().trim();
					if(GeneralUtils.isNullOrEmpty(address)){
						ToastUtil.showBottomToast(ProfileEditActivity.this,R.string.new_address_hint);
						return;
					}
					presenter.updateAddress(address);
					break;
				case EMAIL:
					//邮箱
					String newEmail = contentET.getText().toString().trim();
					if(GeneralUtils.isNullOrEmpty(newEmail)){
						ToastUtil.showBottomToast(ProfileEditActivity.this,R.string.new_email_hint);
						return;
					}
					presenter.updateEmail(newEmail);
					break;
				case GENDER:
					//性别
					boolean isMan = radioMan.isChecked();
					// Same mapping that initData uses when reading the value: man is 1, woman is
					// 0.
					int gender = isMan ? 1 : 0;
					presenter.submitFlagChange(gender);

					break;
				default:
					break;
			}
		}
	}
	@Override
	public void showErrorAlert(String msg) {
		// Error alert of type 1 with a single confirm button.
		mLayerHelper.showAlert(1, null, msg, getString(R.string.confirm), null);
	}

	@Override
	public void showLoading(String msg) {
		mLayerHelper.showProgressDialog(msg);
	}

	@Override
	public void skipToLogin() {
		startActivity(LoginActivity.class, null);
		ActivityUtils.finishAllActivities(true);
	}

	@Override
	public void finishActivity() {
		Intent intent = new Intent();
		intent.putExtra("need_update_key", true);
		// Result code 4117 with need_update_key set to true lets the calling screen recognise this
		// result and see that the profile changed.
		setResult(4117, intent);
		finish();
	}

	@Override
	public void hideLoading() {
		mLayerHelper.hideProgressDialog();
	}
}

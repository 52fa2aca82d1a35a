/*
 * Shows a confirmation screen for a request passed in through Intent extras, either a scan login
 * or an operation on data such as signing or decrypting, and hands the user's confirmation to
 * ScanLoginPresenter. initViews binds the widgets. initData then reads the extras through
 * getParameters, which may call setUI to fill titles, buttons and data panels, and finally creates
 * the presenter. The action taken from the extras decides both what setUI shows and which
 * presenter call the submit button makes. Results come back through the ScanLoginView callbacks,
 * and alerts and their dialog buttons end by closing the screen.
 */
package cn.valnetia.electronic.app.personal.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.PrecomputedTextCompat;

import cn.valnetia.baselibrary.utils.FastClickUtil;
import cn.valnetia.dialog.sweet.SweetAlertDialog;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.presenter.scan.code.ScanLoginPresenter;
import cn.valnetia.electronic.app.personal.presenter.scan.code.ScanLoginView;
import cn.valnetia.electronic.app.personal.view.base.BaseActivity;
import cn.valnetia.widget.ToastUtil;

import com.blankj.utilcode.util.ActivityUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 这个类用于用户扫码登录，密钥签名，解密
 */
public class PkiActivity extends BaseActivity<ScanLoginPresenter> implements ScanLoginView, SweetAlertDialog.OnSweetClickListener {

	/**
	 * requestId
	 */
	private String requestId;
	/**
	 * 需要用户操作的类型，可为登录，密钥解密，签名
	 */
	private int action;
	/**
	 * 被操作文件的摘要
	 */
	private String fingerprint;
	/**
	 * 数据类型，数字、字符串、摘要、byte、文件
	 */
	private int dataType;
	/**
	 * 被操作数据
	 */
	private String data;
	/**
	 * Screen title picked in setUI from the action; stays empty when setUI picks none.
	 */
	private String title = "";
	/**
	 * 回调地址
	 */
	private String callBackUrl;
	private Button submit, cancelBtn;
	/**
	 * 当为证书解密或证书签名时，显示信息的相关控件
	 */
	private View dataDetailLayout;
	private AppCompatTextView descTV, dataSourceTV, dataTitle;
	/**
	 * Text from the description extra, shown in descTV by setUI for actions 1, 2, 3 and 5.
	 */
	private String desc;
	/**
	 * 操作类型
	 */
	private int operationType;
	private LinearLayout dataLayout;
	/**
	 * Created on first use by executeDelayTask; onDestroy clears its pending tasks.
	 */
	private Handler mHandler;
	/**
	 * Shown or made invisible from the confirm extra in getParameters, and removed from layout
	 * entirely by setUI for a login (action 0).
	 */
	private View contentLayout;

	@Override
	public int getLayoutId() {
		return R.layout.activity_pki;
	}

	@Override
	public String getName() {
		return "PKI操作";
	}

	@Override
	public int getToolBarId() {
		return R.id.toolbar_personal;
	}

	@Override
	public void initData() {
		mHeader.setDrawableLeft(R.mipmap.close_gray);
		mHeader.setTitleTextSize(18);
		mHeader.setActionLeftVisible(View.VISIBLE);
		mHeader.refresh();
		mHeader.setTitleColor(R.color.font_color_22222);
		mHeader.setActionTextTitle(getName());
		mHeader.refresh();
		mHeader.setActionRightVisible(View.INVISIBLE);
		// getParameters touches contentLayout and cancelBtn, so initViews must have bound them
		// before initData runs.
		getParameters();
		// Still created when getParameters has called finish() for missing data, because finish()
		// only schedules the close and does not return from here.
		presenter = new ScanLoginPresenter(this);
		presenter.attachView(this);
	}

	@Override
	public void initListeners() {
		dataDetailLayout.setOnClickListener(this);
		submit.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		// Registers this activity for the dialog buttons, so onClick(SweetAlertDialog) and
		// onCancelClick below run when a shown alert is confirmed or dismissed.
		setDialogListener(this);
	}

	@Override
	public void initViews(Context context, View view) {
		dataDetailLayout = findViewById(R.id.data_detail_layout);
		descTV = findViewById(R.id.descTV);
		dataSourceTV = findViewById(R.id.data_source_tv);
		dataTitle = findViewById(R.id.data_title);
		submit = findViewById(R.id.btn_submit);
		cancelBtn = findViewById(R.id.cancel_btn);
		dataLayout = findViewById(R.id.data_layout);
		contentLayout = findViewById(R.id.content_layout);
	}

	@Override
	public void onClick(View view) {

		// Ignores taps that FastClickUtil judges too close to the previous one, so a rapid double
		// tap does not act twice.
		if (FastClickUtil.isFastClick()) {
			return;
		}
		switch (view.getId()) {
			case R.id.btn_submit:

				// Only actions 0 to 2 send a request. Actions 3 to 8 are accepted but do nothing.
				// Any other value, including the -1 used when the api_operation extra is missing,
				// shows the unsupported message and closes the screen.
				switch (action) {
					case 0:
						presenter.handleScanResult(data, callBackUrl);
						break;
					case 1:
						presenter.startSignRequest(data, requestId, action, dataType, callBackUrl);
						break;
					case 2:
						presenter.startDecryptRequest(data, requestId, action, dataType, callBackUrl);
						break;
					case 3:
						break;
					case 4:
						break;
					case 5:
						break;

					case 6:
						break;
					case 7:
						break;
					case 8:
						break;
					default:
						ToastUtil.showBottomToast(PkiActivity.this, R.string.unsupported_operation);
						finish();
						break;
				}
				break;
			case R.id.cancel_btn:
				finish();
				break;
			default:
				break;
		}

	}

	private void getParameters() {
		Intent intent = getIntent();
		requestId = intent.getStringExtra("requestId");
		// Defaults to -1 when absent; onClick treats that as unsupported and setUI matches no
		// branch for it.
		action = intent.getIntExtra("api_operation", -1);
		fingerprint = intent.getStringExtra("fingerprint");
		dataType = intent.getIntExtra("data_type", -1);
		data = intent.getStringExtra("data");
		callBackUrl = intent.getStringExtra("call_back_url");
		// When the confirm extra is false or missing, the content area is only INVISIBLE, so it
		// still takes up its space in the layout.
		boolean confirmFlag = intent.getBooleanExtra("confirm", false);
		if (confirmFlag) {
			contentLayout.setVisibility(View.VISIBLE);
		} else {
			contentLayout.setVisibility(View.INVISIBLE);
		}

		// Requests without data are rejected here, before the description and operationType are
		// read. finish() does not stop initData from continuing.
		if (data == null || data.length() == 0) {
			Toast.makeText(PkiActivity.this, R.string.data_unavailable, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		desc = intent.getStringExtra("description");
		cancelBtn.setText(R.string.cancel);
		operationType = intent.getIntExtra("operationType", -1);

		// A login always gets its UI, while other actions get it only when operationType is 1. A
		// login with operationType 1 runs setUI twice with the same result.
		if (action == 0) {
			setUI();
		}

		if (operationType == 1) {
			setUI();
		} else if (operationType == 2) {
			intent.getStringExtra("data");
		}
	}

	/**
	 * 为dataLayout添加动态data
	 */
	private void setData() {
		// Expects data to be a JSON array of objects with optional label, value, text and type
		// keys. Any parse or type error stops the loop, keeps the rows added so far, and only
		// prints the stack trace.
		try {
			JSONArray jsonArray = new JSONArray(data);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				if (object != null) {
					String type = null;
					String label = object.has("label") ? object.getString("label") : null;
					String value = object.has("value") ? object.getString("value") : null;
					String text = object.has("text") ? object.getString("text") : null;
					if (object.has("type")) {
						type = object.getString("type");
					}


					// Inflated without attaching, with dataLayout as parent, so the row gets that
					// parent's layout params and addView below adds it exactly once.
					final View view = LayoutInflater.from(this).inflate(R.layout.item_landd, dataLayout, false);
					AppCompatTextView labelTV = (AppCompatTextView) view.findViewById(R.id.labelTV),
							valueTV = (AppCompatTextView) view.findViewById(R.id.valueTV);
					setText(labelTV, label);


					// Types other than text, singleSelect, multiSelect and file leave the value
					// cell empty.
					if ("text".equals(type)) {
						setText(valueTV, value);
					}
					if ("singleSelect".equals(type) || "multiSelect".equals(type)) {
						// Choice rows list each option's text followed by a space, so options
						// [{text:A},{text:B}] give "A B ". A missing options array or option text
						// throws and ends setData.
						JSONArray options = object.getJSONArray("options");
						String optionsString = "";
						for (int j = 0; j < options.length(); j++) {
							String item = options.getJSONObject(j).getString("text");
							optionsString += item + " ";
						}
						setText(valueTV, optionsString);
					}
					if ("file".equals(type)) {
						setText(valueTV, text);
					}
					dataLayout.addView(view);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setText(final AppCompatTextView textView, final String text) {
		// Null text leaves the view's current text as it was instead of clearing it.
		if (textView == null || text == null) {
			return;
		}
		final PrecomputedTextCompat.Params params = textView.getTextMetricsParamsCompat();
		// Measures the text in the background with the view's own text metrics and applies the
		// result before the view is next measured.
		textView.setTextFuture(PrecomputedTextCompat.getTextFuture(text, params, null));
	}

	/**
	 * Sets buttons, title and data panels from action and dataType. Action 0 switches to the login
	 * layout. Actions 1, 2, 3 and 5 each set their own title and button labels. Other actions only
	 * make the two buttons visible.
	 */
	private void setUI() {
		submit.setVisibility(View.VISIBLE);
		cancelBtn.setVisibility(View.VISIBLE);
		if (action == 0) {
			contentLayout.setVisibility(View.GONE);
			findViewById(R.id.scan_layout).setVisibility(View.VISIBLE);
			submit.setText(R.string.confirm_login);
			title = getString(R.string.login_title);
			mHeader.setActionTextTitle(title);
			cancelBtn.setText(R.string.cancel_upper);
			cancelBtn.setVisibility(View.VISIBLE);
		} else if (1 == action) {
			title = getString(R.string.login_decrypt);
			submit.setText(R.string.confirm_decrypt);
			dataTitle.setText(R.string.decrypt_data);
			setText(descTV, desc);
			mHeader.setActionTextTitle(title);

			// dataTypes 1 to 4 show data as raw text in the detail panel, while 5 treats it as a
			// JSON list built by setData. Any other value leaves both panels as the layout had
			// them.
			if (dataType == 1 || dataType == 2
					|| dataType == 3 || dataType == 4) {
				dataSourceTV.setText(data);
				dataLayout.setVisibility(View.GONE);
				dataDetailLayout.setVisibility(View.VISIBLE);
			} else if (5 == dataType) {
				//展示可操作的文件列表,动态生成控件，列表
				dataLayout.setVisibility(View.VISIBLE);
				dataDetailLayout.setVisibility(View.GONE);
				setData();
			}
		} else if (2 == action) {
			title = getString(R.string.login_sign);
			submit.setText(R.string.confirm_decrypt);
			dataTitle.setText(R.string.decrypt_data);
			setText(descTV, desc);
			mHeader.setActionTextTitle(title);
			if (dataType == 1 || dataType == 2
					|| dataType == 3 || dataType == 4) {
				dataSourceTV.setText(data);
				dataLayout.setVisibility(View.GONE);
				dataDetailLayout.setVisibility(View.VISIBLE);
			} else if (5 == dataType) {
				//展示可操作的文件列表,动态生成控件，列表
				dataLayout.setVisibility(View.VISIBLE);
				dataDetailLayout.setVisibility(View.GONE);
				setData();
			}
		} else if (3 == action) {
			title = getString(R.string.login_cert_sign);
			submit.setText(R.string.string_enc_immediately);
			dataTitle.setText(R.string.string_enc_data);
			setText(descTV, desc);
			mHeader.setActionTextTitle(title);
			if (dataType == 1 || dataType == 2
					|| dataType == 3 || dataType == 4) {
				dataSourceTV.setText(data);
				dataLayout.setVisibility(View.GONE);
				dataDetailLayout.setVisibility(View.VISIBLE);
			} else if (5 == dataType) {
				//展示可操作的文件列表,动态生成控件，列表
				dataLayout.setVisibility(View.VISIBLE);
				dataDetailLayout.setVisibility(View.GONE);
				setData();
			}
		} else if (5 == action) {
			title = getString(R.string.login_cert_decrypt);
			submit.setText(R.string.string_seal_immediately);
			dataTitle.setText(R.string.string_seal_data);
			setText(descTV, desc);
			mHeader.setActionTextTitle(title);
			if (dataType == 1 || dataType == 2
					|| dataType == 3 || dataType == 4) {
				dataSourceTV.setText(data);
				dataLayout.setVisibility(View.GONE);
				dataDetailLayout.setVisibility(View.VISIBLE);
			} else if (5 == dataType) {//展示可操作的文件列表,动态生成控件，列表
				dataLayout.setVisibility(View.VISIBLE);
				dataDetailLayout.setVisibility(View.GONE);
				setData();
			}
		} else if (6 == action) {
			if (1 == dataType) {

			}
		} else if (7 == action) {
			if (1 == dataType) {

			}
		}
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
	public void showAlert(int dialogType, String msg) {
		// Type 2 gets no button and closes the screen one second later. Every other type waits for
		// the confirm button, whose click reaches onClick(SweetAlertDialog).
		if (dialogType == 2) {
			mLayerHelper.showAlert(dialogType, null, msg, null, null);
			executeDelayTask();
			return;
		} else {
			mLayerHelper.showAlert(dialogType, null, msg, getString(R.string.confirm), null);
		}
	}

	@Override
	public void skipToLogin() {
		startActivity(LoginActivity.class, null);
		// Starts the login screen first, then asks ActivityUtils to finish the open activities.
		ActivityUtils.finishAllActivities(true);
	}

	@Override
	public void setDialogListener(SweetAlertDialog.OnSweetClickListener listener) {
		super.setDialogListener(listener);
	}

	@Override
	public void onClick(SweetAlertDialog dialog) {
		// Whether the alert is confirmed or dismissed, the dialog is closed and the screen
		// finished. Any exception from either step is ignored.
		try {
			dialog.cancel();
			finish();
		} catch (Exception e) {

		}
	}

	@Override
	public void onCancelClick(SweetAlertDialog dialog) {
		try {
			dialog.cancel();
			finish();
		} catch (Exception e) {

		}
	}

	private void executeDelayTask() {
		// One Handler is reused across alerts, so onDestroy can cancel every pending delayed
		// finish at once.
		if (mHandler == null) {
			mHandler = new Handler();
		}
		// After 1000 ms, hides any progress dialog and finishes the activity.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				hideLoading();
				finish();
			}
		}, 1000);

	}

	@Override
	protected void onDestroy() {
		// Drops the pending delayed finish so it cannot run after destruction; mHandler stays null
		// if no type-2 alert was ever shown.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
}

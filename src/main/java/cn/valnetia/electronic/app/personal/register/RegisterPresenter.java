/*
 * Drives phone-number registration. checkUser validates the number and asks the server whether it
 * is taken; only a free number leads to sendSmsCode, which requests a code and starts a 60-second
 * countdown on the view's code button. register validates every form field locally, then posts the
 * phone, code and password, and stores the returned user name and customer id in the session
 * store. Results reach the user through the RegisterView held by the base class. detachView stops
 * the timer and cancels the three tagged requests when the screen goes away.
 */
package cn.valnetia.electronic.app.personal.register;

import android.os.CountDownTimer;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.PrecomputedTextCompat;

import cn.valnetia.baselibrary.utils.GeneralUtils;
import cn.valnetia.baselibrary.utils.PatternMatchUtils;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.SpiderApp;
import cn.valnetia.electronic.app.personal.api.SmsApi;
import cn.valnetia.electronic.app.personal.api.UserApi;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.logger.Logger;
import cn.valnetia.electronic.app.personal.network.response.CheckUserResponse;
import cn.valnetia.electronic.app.personal.network.response.RegisterResponse;
import cn.valnetia.electronic.app.personal.network.response.SmsResponse;
import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.electronic.app.personal.response.parser.CheckUserParser;
import cn.valnetia.electronic.app.personal.response.parser.RegisterParser;
import cn.valnetia.electronic.app.personal.response.parser.SmsParser;
import cn.valnetia.electronic.app.personal.util.PasswordPattern;
import cn.valnetia.widget.ToastUtil;
import cn.valnetia.zensatra.base.library.http.RequestManager;

import com.google.gson.JsonObject;

import okhttp3.Call;

public class RegisterPresenter extends BasePresenter<RegisterView> {

    /**
     * Created on the first countdown and reused afterwards, so it stays bound to the code view
     * returned at that first call.
     */
    private CodeCountDownTimer smsTimer;

    public RegisterPresenter() {
        super(false);
    }

    /**
     * Greys out the code button and makes it unclickable for 60 s, ticking once a second;
     * CodeCountDownTimer.onFinish restores both.
     */
    private void startCountdown() {
        if (smsTimer == null) {
            smsTimer = new CodeCountDownTimer(60 * 1000, 1000, view.getSmsCodeView());
        }
        view.getSmsCodeView().setBackgroundResource(R.drawable.shape_auth_code_flag);
        view.getSmsCodeView().setClickable(false);
        smsTimer.start();
    }

    /**
     * An empty or non-mobile number is rejected with a toast before any request; otherwise the
     * server check decides whether an SMS is sent.
     */
    public void checkUser(String user) {
        if (GeneralUtils.isNullOrEmpty(user)) {
            ToastUtil.showBottomToast(context, context.getString(R.string.tip_empty_account));
            return;
        }
        if (!PatternMatchUtils.isMobile(user)) {
            ToastUtil.showBottomToast(context, R.string.tip_phone_num);
            return;
        }

        UserApi.getInstance().checkUserExists("check_user_tag", user, new CheckUserParser() {
            @Override
            public void onError(Call call, Exception exception, int code) {
                Logger.e(exception, "用户校验失败", "");
                // A code of -1 shows the network failure tip and any other code the server failure
                // tip; every error callback in this file splits the same way.
                if (-1 == code) {
                    view.showError(context.getString(R.string.tip_login_net_failed));
                } else {
                    view.showError(context.getString(R.string.tip_login_server_failed));
                }
            }

            @Override
            public void onResponse(CheckUserResponse response, int code) {
                // A judge value above zero means the number is already registered and ends the
                // flow; zero or less goes straight on to sending the SMS code.
                if (response.getData().getJudge() > 0) {
                    ToastUtil.showCenterToast(context, context.getString(R.string.tip_register_user_exists));
                } else {
                    sendSmsCode(user);
                }
            }
        });
    }

    /**
     * Checks run in a fixed order, and the first failure shows its toast and returns, so nothing
     * is sent until every field passes. For example, a 5-character password fails the length
     * check, while 6 to 16 characters go on to PasswordPattern and then the repeat comparison.
     */
    public void register(String user, String captcha, String password, String rePassword) {
        if (GeneralUtils.isNullOrEmpty(user)) {
            ToastUtil.showBottomToast(context, context.getString(R.string.tip_empty_account));
            return;
        }
        if (!PatternMatchUtils.isMobile(user)) {
            ToastUtil.showBottomToast(context, R.string.tip_phone_num);
            return;
        }
        if (GeneralUtils.isNullOrEmpty(captcha)) {
            ToastUtil.showBottomToast(context, R.string.tip_empty_auth_code);
            return;
        }
        if (GeneralUtils.isNullOrEmpty(password)) {
            ToastUtil.showBottomToast(context, R.string.tip_login_password);
            return;
        }
        if (password.length() < 6 || password.length() > 16) {
            ToastUtil.showBottomToast(context, context.getString(R.string.tip_format_pwd));
            return;
        }
        if (!PasswordPattern.isValidPassword(password)) {
            ToastUtil.showBottomToast(context, context.getString(R.string.tip_invalid_password));
            return;
        }
        if (GeneralUtils.isNullOrEmpty(rePassword)) {
            ToastUtil.showBottomToast(context, R.string.tip_empty_password);
            return;
        }
        if (!rePassword.equals(password)) {
            ToastUtil.showBottomToast(context, context.getString(R.string.tip_password_not_match));
            return;
        }

        view.showLoading(context.getString(R.string.tip_register_loading));

        // The body holds only phone, captcha and password; rePassword is compared locally and
        // never sent.
        JsonObject data = new JsonObject();
        data.addProperty("phone", user);
        data.addProperty("captcha", captcha);
        data.addProperty("password", password);
        String json = data.toString();

        UserApi.getInstance().registerUser("register_tag", json, new RegisterParser() {

            @Override
            public void onError(Call call, Exception exception, int code) {
                if (-1 == code) {
                    view.showError(context.getString(R.string.tip_login_net_failed));
                } else {
                    view.showError(context.getString(R.string.tip_login_server_failed));
                }
                // A failed registration also re-enables the code button, so a new code can be
                // requested.
                view.setSmsCodeViewEnable(true);
            }

            @Override
            public void onResponse(RegisterResponse response, int code) {
                // Only code 0 counts as success, and the session store is filled before the
                // success tip. Any other code shows the server message, or the generic failure
                // text when that message is null.
                if (response.getCode() == 0) {
                    StoreProvider.getSessionStore().setUserName(user);
                    StoreProvider.getSessionStore().setUserId(response.getData().getCustomerId());
                    view.hideLoading();
                    view.showSuccessTip(context.getString(R.string.tip_register_success));
                } else {
                    view.showError(response.getMessage() != null ? response.getMessage() : context.getString(R.string.tip_register_failed));
                }
            }
        });
    }

    /**
     * The button is disabled before the request; every outcome below either re-enables it or
     * starts the countdown, which re-enables it on finish.
     */
    public void sendSmsCode(String phone) {
        view.showLoading(context.getString(R.string.tip_send_sms_sending));
        view.setSmsCodeViewEnable(false);
        SmsApi.getInstance().sendLoginSms("sms_tag", phone, "1", new SmsParser() {

            @Override
            public void onError(Call call, Exception exception, int code) {
                if (-1 == code) {
                    view.showError(context.getString(R.string.tip_login_net_failed));
                } else {
                    view.showError(context.getString(R.string.tip_login_server_failed));
                }
                // Even after a transport error the countdown starts, so the button stays locked
                // for the full 60 s.
                startCountdown();
            }

            @Override
            public void onResponse(SmsResponse response, int code) {
                if (response.getCode() == 0) {
                    int result = response.getData().getResultcode();
                    // In a code-0 response, resultcode 100 is the only success; it hides loading
                    // and starts the countdown. 195, 192 and any other value each show their own
                    // tip and re-enable the button at once.
                    switch (result) {
                        case 100:
                            view.hideLoading();
                            ToastUtil.showBottomToast(context, context.getString(R.string.tip_send_sms_success));
                            startCountdown();
                            break;
                        case 195:
                            view.showError(context.getString(R.string.tip_send_sms_freq));
                            view.setSmsCodeViewEnable(true);
                            break;
                        case 192:
                            view.showError(context.getString(R.string.tip_send_sms_no_num));
                            view.setSmsCodeViewEnable(true);
                            break;
                        default:
                            view.showError(context.getString(R.string.tip_send_sms_failed));
                            view.setSmsCodeViewEnable(true);
                            break;
                    }
                } else {
                    view.showError(response.getMessage() != null ? response.getMessage() : context.getString(R.string.tip_send_sms_failed));
                    view.setSmsCodeViewEnable(true);
                }
            }
        });
    }

    /**
     * As a static nested class it holds no reference to the presenter, only to the code view it
     * updates, so it reads strings through SpiderApp.
     */
    private static class CodeCountDownTimer extends CountDownTimer {

        private AppCompatTextView codeView;

        public CodeCountDownTimer(long millisInFuture, long countDownInterval, AppCompatTextView codeView) {
            super(millisInFuture, countDownInterval);
            this.codeView = codeView;
        }

        /**
         * Null views or text are skipped. Layout is precomputed with the view's own metrics
         * params; the null executor lets the library use its default one.
         */
        private void setTextAsync(AppCompatTextView textView, String tip) {
            if (textView != null && tip != null) {
                textView.setTextFuture(PrecomputedTextCompat.getTextFuture(tip, textView.getTextMetricsParamsCompat(), null));
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (codeView != null) {
                // Remaining time is shown in whole seconds by integer division; for example, 45800
                // ms formats as 45.
                setTextAsync(codeView, String.format(SpiderApp.getInstance().getString(R.string.tip_timer_fmt), "" + millisUntilFinished / 1000));
            }
        }

        @Override
        public void onFinish() {
            if (codeView != null) {
                // Undoes what startCountdown set: normal background, the send-code hint and
                // clickability.
                codeView.setBackgroundResource(R.drawable.shape_auth_code_flag_normal);
                setTextAsync(codeView, SpiderApp.getInstance().getString(R.string.hint_auth_code_send));
                codeView.setClickable(true);
            }
        }
    }

    @Override
    public void detachView() {
        // Cancelling stops further onTick and onFinish calls on the code view. The tag strings
        // must match those passed to the API calls above.
        if (smsTimer != null) {
            smsTimer.cancel();
        }
        RequestManager.getInstance().cancelTag("check_user_tag");
        RequestManager.getInstance().cancelTag("sms_tag");
        RequestManager.getInstance().cancelTag("register_tag");
        super.detachView();
    }
}

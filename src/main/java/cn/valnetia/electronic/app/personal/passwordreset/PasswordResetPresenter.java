/*
 * Drives the forgotten-password screen by validating a phone number and asking the server whether
 * it is registered, requesting an SMS code only for registered numbers, and then sending the code
 * and new password to the change-password endpoint. Each request reports back through the
 * PasswordResetView with loading, error, success or login-redirect calls. After each SMS request
 * that returns, whether it succeeded or failed, one shared 60-second SmsCountDownTimer locks the
 * resend view and counts down on its label, then unlocks it. detachView cancels that timer and the
 * three tagged HTTP requests.
 */
package cn.valnetia.electronic.app.personal.passwordreset;

import android.os.CountDownTimer;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.PrecomputedTextCompat;

import cn.valnetia.baselibrary.utils.GeneralUtils;
import cn.valnetia.baselibrary.utils.PatternMatchUtils;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.SpiderApp;
import cn.valnetia.electronic.app.personal.response.parser.CheckUserParser;
import cn.valnetia.electronic.app.personal.response.parser.PasswordParser;
import cn.valnetia.electronic.app.personal.response.parser.SmsParser;
import cn.valnetia.electronic.app.personal.api.SmsApi;
import cn.valnetia.electronic.app.personal.api.UserApi;
import cn.valnetia.electronic.app.personal.util.PasswordPattern;
import cn.valnetia.electronic.app.personal.network.response.CheckUserResponse;
import cn.valnetia.electronic.app.personal.network.response.PasswordResponse;
import cn.valnetia.electronic.app.personal.network.response.SmsResponse;
import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.widget.ToastUtil;
import cn.valnetia.zensatra.base.library.http.HttpManager;

import com.google.gson.JsonObject;

public class PasswordResetPresenter extends BasePresenter<PasswordResetView> {

    /**
     * Created by the first startCountDown call and reused after that; it keeps the text view that
     * the view returned at that moment, and detachView cancels it.
     */
    private SmsCountDownTimer countDownTimer;



    /**
     * Static, so it holds only the text view and no reference to the presenter; it rewrites that
     * view's label on each tick and restores it when the time runs out.
     */
    private static class SmsCountDownTimer extends CountDownTimer {
        private AppCompatTextView smsCodeView;
        public SmsCountDownTimer(long millisInFuture, long countDownInterval,AppCompatTextView smsCodeView) {
            super(millisInFuture, countDownInterval);
            this.smsCodeView = smsCodeView;
        }
        /**
         * PrecomputedTextCompat measures the text off the main thread and setTextFuture hands the
         * pending result to the view; a null view or null text is ignored.
         */
        private void setTextAsync(AppCompatTextView textView, final String textString) {
            if (textView != null && textString != null) {
                textView.setTextFuture(PrecomputedTextCompat.getTextFuture(textString, textView.getTextMetricsParamsCompat(), null));
            }
        }
        @Override
        public void onTick(long l) {
            if (smsCodeView != null) {
                // Remaining milliseconds are truncated to whole seconds before formatting into the
                // resend label, e.g. 45300 ms left shows 45.
                setTextAsync(smsCodeView, String.format(SpiderApp.getInstance().getString(R.string.send_sms_code_again), l / 1000 + ""));
            }
        }
        @Override
        public void onFinish() {
            // Undoes what startCountDown set: the enabled background, the default label and
            // clickability.
            if (smsCodeView != null) {
                smsCodeView.setBackgroundResource(R.drawable.spider_login_default_green_full_round_shape_selector_normal);
                setTextAsync(smsCodeView, SpiderApp.getInstance().getString(R.string.send_sms_code_again_default));
                smsCodeView.setClickable(true);
            }
        }
    }

    public PasswordResetPresenter() {
        super(false);
    }


    /**
     * The timer runs for 60000 ms and ticks every 1000 ms, so the label counts down for about a
     * minute. The view is made unclickable with the disabled background before the timer starts,
     * so it can't trigger another send meanwhile.
     */
    private void startCountDown() {
        if (countDownTimer == null) {
            countDownTimer = new SmsCountDownTimer(60 * 1000L, 1000L,view.getSmsCodeView());
        }
        view.getSmsCodeView().setBackgroundResource(R.drawable.spider_login_default_green_disable_full_round_shape_selector_normal);
        view.getSmsCodeView().setClickable(false);
        countDownTimer.start();
    }

    /**
     * 校验用户注册状态
     */
    public void checkUserRegistered(String phoneNumber) {
        // A null or empty number, or one failing the mobile-format check, stops here with a toast
        // and sends no request.
        if(GeneralUtils.isNullOrEmpty(phoneNumber)){
            ToastUtil.showBottomToast(context, context.getString(R.string.tip_phone_number_null));
            return;
        }

        if (!PatternMatchUtils.isMobile(phoneNumber)) {
            ToastUtil.showBottomToast(context, R.string.wrong_phone_number_format);
            return;
        }

        // The SMS code is requested only when the server's judge value is above zero; zero or
        // below shows the not-registered toast instead.
        UserApi.getInstance().checkUserExists("check_user_tag", phoneNumber, new CheckUserParser(){
            @Override
            public void onError(okhttp3.Call httpCall, Exception e, int i) {
                try {
                    // An error code of -1 is shown as a network problem and any other value as a
                    // general request error; exceptions thrown while showing it are swallowed.
                    if (-1 == i) {
                        view.showError(context.getString(R.string.internet_error_tip));
                    } else {
                        view.showError(context.getString(R.string.request_error));
                    }
                } catch (Exception e1) {

                }
            }

            @Override
            public void onResponse(CheckUserResponse checkUserResponse, int i) {
                // A response without data can't be judged, so it is shown as a data error and no
                // SMS is requested.
                if (checkUserResponse.getData() == null) {
                    view.showError(context.getString(R.string.request_data_error));
                    return;
                }
                if (checkUserResponse.getData().getJudge() > 0) {
                    requestSmsCode(phoneNumber);
                } else {
                    ToastUtil.showCenterToast(context, context.getString(R.string.phone_number_not_registered));
                }
            }
        });
    }



    /**
     * 忘记密码
     *
     * @param phoneNumber     手机号
     * @param verifySmsCode   验证码
     * @param newPassword     新密码
     * @param affirmPassword  确认密码
     */
    public void resetPassword(String phoneNumber, String verifySmsCode, String newPassword, String affirmPassword) {
        // Checks run in this order and stop at the first failure with a toast: phone present,
        // phone format, code present, password present, length 6 to 16 inclusive, pattern, and
        // confirmation match. For example, a 5-character password fails the length check and a
        // 16-character one passes it.
        if (GeneralUtils.isNullOrEmpty(phoneNumber)) {
            ToastUtil.showCenterToast(context, context.getString(R.string.tip_phone_number_null));
            return;
        }

        if (!PatternMatchUtils.isMobile(phoneNumber)) {
            ToastUtil.showCenterToast(context, R.string.wrong_phone_number_format);
            return;
        }

        if (GeneralUtils.isNullOrEmpty(verifySmsCode)) {
            ToastUtil.showCenterToast(context, R.string.tip_input_verify_sms_code);
            return;
        }

        if (GeneralUtils.isNullOrEmpty(newPassword)) {
            ToastUtil.showCenterToast(context, R.string.tip_input_password);
            return;
        }

        if (newPassword.length() < 6 || newPassword.length() > 16) {
            ToastUtil.showBottomToast(context, context.getString(R.string.tip_create_password_limit));
            return;
        }

        if (!PasswordPattern.isValidPassword(newPassword)) {
            ToastUtil.showBottomToast(context, context.getString(R.string.tip_create_password_limit_new));
            return;
        }

        if (!newPassword.equals(affirmPassword)) {
            ToastUtil.showCenterToast(context, R.string.tip_password_consistent_error);
            return;
        }

        // Loading is shown only after every local check passes, so a rejected form never shows it.
        view.showLoading(context.getString(R.string.tip_password_saving));

        // The body is a JSON string holding the phone number, the SMS code under the key captcha,
        // and the new password; the confirmation is compared locally and not sent.
        JsonObject object = new JsonObject();
        object.addProperty("phoneNumber", phoneNumber);
        object.addProperty("captcha", verifySmsCode);
        object.addProperty("password", newPassword);

        String data = object.toString();

        UserApi.getInstance().changePassword("change_password_tag", data, new PasswordParser(){
            @Override
            public void onError(okhttp3.Call httpCall, Exception e, int i) {
                if (-1 == i) {
                    view.showError(context.getString(R.string.internet_error_tip));
                } else {
                    view.showError(context.getString(R.string.request_error));
                }
            }

            @Override
            public void onResponse(PasswordResponse passwordResponse, int i) {
                // Only a top-level code of 0 looks at data's resultcode: 100 shows success, 132 a
                // wrong-code error, 401 goes to login, and anything else a data error. Other
                // top-level codes show the server message, or a fallback when it is null.
                if(passwordResponse.getCode()==0){
                    if(passwordResponse.getData()==null){
                        view.showError(context.getString(R.string.request_data_error));
                        return;
                    }
                    int resultcode=passwordResponse.getData().getResultcode();
                    if (resultcode == 100) {
                        view.showSuccessTip(context.getString(R.string.has_set_password));
                    }else if(resultcode==132){
                        view.showError("验证码错误");
                    }else if(resultcode==401){
                        view.skipToLogin();
                    }else {
                        view.showError(context.getString(R.string.request_data_error));
                    }
                }else {
                    view.showError(passwordResponse.getMessage()!=null?passwordResponse.getMessage():context.getString(R.string.request_data_error));
                }
            }
        });
    }


    /**
     * 发送短信验证
     */
    public void requestSmsCode(String phone) {
        // Loading is shown and the resend view disabled before the request goes out.
        view.showLoading(context.getString(R.string.request_send_sms));
        view.setSmsCodeViewEnable(false);
        SmsApi.getInstance().sendLoginSms("sms_tag", phone,"3", new SmsParser(){
            @Override
            public void onError(okhttp3.Call httpCall, Exception e, int i) {
                try {
                    if (-1 == i) {
                        view.showError(context.getString(R.string.internet_error_tip));
                    } else {
                        view.showError(context.getString(R.string.request_error));
                    }
                    // The countdown starts even after a failed send, so the resend view stays
                    // locked for the full minute either way.
                    startCountDown();
                } catch (Exception e1) {

                }
            }

            @Override
            public void onResponse(SmsResponse smsResponse, int i) {
                // Code 0 with no data counts as a send failure; code 0 with data is split on
                // resultcode, where only 100 hides loading and confirms the send.
                if (smsResponse.getCode() == 0 && smsResponse.getData() == null) {
                    view.showError(context.getString(R.string.request_send_sms_error));
                } else if (smsResponse.getCode() == 0) {
                    int resultCode = smsResponse.getData().getResultcode();
                    switch (resultCode) {
                        case 100:
                            view.hideLoading();
                            ToastUtil.showBottomToast(context, context.getString(R.string.tip_send_sms_success));
                            break;
                        case 195:
                            view.showError(context.getString(R.string.request_send_sms_refused));
                            break;
                        case 192:
                            view.showError(context.getString(R.string.platform_validation_error));
                            break;
                        default:
                            view.showError(context.getString(R.string.request_send_sms_error));
                            break;
                    }
                }else if(smsResponse.getCode()==401){
                    view.skipToLogin();
                }else{
                    view.showError(smsResponse.getMessage()!=null?smsResponse.getMessage():context.getString(R.string.request_send_sms_error));
                }

                // Reached after every branch, including the login redirect, so each response
                // starts the resend lockout.
                startCountDown();
            }
        });
    }

    @Override
    public void detachView() {
        // Cancelled first so no further tick or finish callback writes to the sms code view after
        // detach.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // These tag strings must match the ones passed to checkUserExists, sendLoginSms and
        // changePassword for the cancellation to reach those requests.
        HttpManager.getInstance().cancelTag("check_user_tag");

        HttpManager.getInstance().cancelTag("sms_tag");

        HttpManager.getInstance().cancelTag("change_password_tag");
        super.detachView();
    }
}

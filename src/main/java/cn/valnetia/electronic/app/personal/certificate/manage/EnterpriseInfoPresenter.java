/*
 * Both actions first run checkApplicant and stop after its toast if any check fails, so no request
 * goes out with a bad name, ID number or phone. A successful SMS send starts the shared smsTimer,
 * which keeps the SMS button disabled for sixty seconds. A successful registration posts its event
 * and then closes the screen. A 401 code from either request sends the view to login. detachView
 * must run when the view goes away: it cancels the timer and both tagged requests before the base
 * class detaches the view.
 */
package cn.valnetia.electronic.app.personal.certificate.manage;

import android.os.CountDownTimer;
import android.text.TextUtils;

import cn.valnetia.baselibrary.utils.PatternMatchUtils;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.api.CertApi;
import cn.valnetia.electronic.app.personal.api.SmsApi;
import cn.valnetia.electronic.app.personal.event.ToggleSetting;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.network.response.CommonResponse;
import cn.valnetia.electronic.app.personal.network.response.SmsResponse;
import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.electronic.app.personal.response.parser.CommonParser;
import cn.valnetia.electronic.app.personal.response.parser.SmsParser;
import cn.valnetia.electronic.app.personal.util.IdCardValidator;
import cn.valnetia.widget.ToastUtil;
import cn.valnetia.zensatra.base.library.http.RequestManager;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;

/**
 * Enterprise certificate application: sends the SMS code to the applicant's phone (type 2), then
 * submits the enterprise, its legal person and the code. Success posts ToggleSetting so the
 * certificate list reloads and shows the new pending order.
 */
public class EnterpriseInfoPresenter extends BasePresenter<EnterpriseInfoView> {

    /**
     * Built on the first successful send and reused by later sends; it stays null while no send
     * has succeeded, which detachView checks.
     */
    private CountDownTimer smsTimer;

    /**
     * Returns false after a single bottom toast for the first check that fails, in this order: the
     * three name and ID fields are non-empty, the legal person's ID number is valid, the phone is
     * a mobile number. For example, a filled form with a bad phone shows only the phone tip.
     */
    private boolean checkApplicant(String name, String legalPersonId, String legalPersonName, String phone) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(legalPersonName) || TextUtils.isEmpty(legalPersonId)) {
            ToastUtil.showBottomToast(context, R.string.input_complete_information_prompt);
            return false;
        }
        if (!new IdCardValidator().isValidIdCard(legalPersonId)) {
            ToastUtil.showBottomToast(context, "法人身份证号码有误");
            return false;
        }
        if (!PatternMatchUtils.isMobile(phone)) {
            ToastUtil.showBottomToast(context, R.string.tip_phone_num);
            return false;
        }
        return true;
    }

    public void requestSmsCode(String name, String legalPersonId, String legalPersonName, String phone) {
        if (!checkApplicant(name, legalPersonId, legalPersonName, phone)) {
            return;
        }
        // The button is disabled before the request goes out so a second tap cannot send again.
        // Each failure branch re-enables it; on success only the countdown's onFinish does.
        view.showLoading(context.getString(R.string.tip_send_sms_sending));
        view.setSmsCodeViewEnable(false);
        JsonObject body = new JsonObject();
        body.addProperty("phone", phone);
        body.addProperty("type", 2);
        // The tag lets detachView cancel this request by name. The access token is read from the
        // session store at call time.
        SmsApi.getInstance().sendSms("enterprise_sms_tag", StoreProvider.getSessionStore().getAccessToken(), body.toString(), new SmsParser() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // An id of -1 picks the network-failure text; any other id picks the
                // server-failure text.
                view.showError(context.getString(-1 == id ? R.string.tip_login_net_failed : R.string.tip_login_server_failed));
                view.setSmsCodeViewEnable(true);
            }

            @Override
            public void onResponse(SmsResponse response, int id) {
                if (response.getCode() == 401) {
                    view.hideLoading();
                    view.skipToLogin();
                } else if (response.getCode() == 0 && response.getData() != null && response.getData().getResultcode() == 100) {
                    view.hideLoading();
                    ToastUtil.showBottomToast(context, context.getString(R.string.tip_send_sms_success));
                    startCountdown();
                } else {
                    // Missing data counts as result 0, so only an explicit 195 shows the
                    // too-frequent text. Otherwise the server's message is used, or the generic
                    // failure text when it is null. For example, code 0 with result 195 lands here
                    // and shows the frequency tip.
                    int result = response.getData() == null ? 0 : response.getData().getResultcode();
                    view.showError(result == 195 ? context.getString(R.string.tip_send_sms_freq)
                            : response.getMessage() != null ? response.getMessage() : context.getString(R.string.tip_send_sms_failed));
                    view.setSmsCodeViewEnable(true);
                }
            }
        });
    }

    private void startCountdown() {
        if (smsTimer == null) {
            // Sixty seconds in total, ticking once per second.
            smsTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates the remaining milliseconds, so 59400 left shows
                    // 59.
                    view.getSmsCodeView().setText(String.format(context.getString(R.string.tip_timer_fmt), "" + millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    // Restores the send hint and re-enables the button that the request disabled.
                    view.getSmsCodeView().setText(R.string.hint_auth_code_send);
                    view.setSmsCodeViewEnable(true);
                }
            };
        }
        smsTimer.start();
    }

    /**
     * The parameter order differs from checkApplicant's, so the values are passed in its order:
     * name, legal person ID, legal person name, phone.
     */
    public void submitEnterpriseInfo(String legalPersonName, String legalPersonId, String name, String socialCreditNumber, String phone, String code) {
        if (!checkApplicant(name, legalPersonId, legalPersonName, phone)) {
            return;
        }
        // The credit code and then the SMS code are checked only after the applicant checks pass,
        // each with its own toast.
        if (TextUtils.isEmpty(socialCreditNumber)) {
            ToastUtil.showBottomToast(context, R.string.input_complete_information_prompt);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showBottomToast(context, R.string.tip_empty_auth_code);
            return;
        }
        view.showLoading(context.getString(R.string.submitting_information));
        JsonObject body = new JsonObject();
        body.addProperty("enterpriseName", name);
        body.addProperty("socialCreditCode", socialCreditNumber);
        body.addProperty("legalPersonName", legalPersonName);
        body.addProperty("legalPersonIdCard", legalPersonId);
        body.addProperty("phone", phone);
        body.addProperty("captcha", code);
        // Tagged so detachView can cancel it; the body carries the six fields keyed as above.
        CertApi.getInstance().registerEnterprise("enterprise_register_tag", StoreProvider.getSessionStore().getAccessToken(), body.toString(), new CommonParser() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // An id of -1 picks the network-failure text; any other id picks the generic
                // submit failure, shown as an alert.
                view.showErrorAlert(context.getString(-1 == id ? R.string.tip_login_net_failed : R.string.submit_failed));
            }

            @Override
            public void onResponse(CommonResponse response, int id) {
                view.hideLoading();
                if (response.getCode() == 0) {
                    // The event, with enabled set to true, is posted before finishActivity, so it
                    // goes out while the screen is still alive.
                    ToggleSetting setting = new ToggleSetting();
                    setting.setEnabled(true);
                    EventBus.getDefault().post(setting);
                    view.finishActivity();
                } else if (response.getCode() == 401) {
                    view.skipToLogin();
                } else {
                    view.showErrorAlert(response.getMessage() != null ? response.getMessage() : context.getString(R.string.submit_failed));
                }
            }
        });
    }

    @Override
    public void detachView() {
        // Null when no send has ever succeeded.
        if (smsTimer != null) {
            smsTimer.cancel();
        }
        // Cancels by the same tags the two requests used, and does so before super.detachView
        // runs.
        RequestManager.getInstance().cancelTag("enterprise_sms_tag");
        RequestManager.getInstance().cancelTag("enterprise_register_tag");
        super.detachView();
    }
}

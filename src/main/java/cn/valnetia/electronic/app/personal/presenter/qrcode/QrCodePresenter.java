/*
 * Drives a QR login screen: startFingerprintLogin records a fingerprint, shows the current user's
 * name and ID number, renders a QR code holding that fingerprint and schedules a repeating status
 * query on a shared Timer. Each query sends the fingerprint with the session access token and
 * toasts network or server errors. switchTab restarts the login with the stored fingerprint, and
 * detachView cancels the timer, so both act on the same timer state. getCardList lazily builds a
 * fixed card menu.
 */
package cn.valnetia.electronic.app.personal.presenter.qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.bean.CardInfo;
import cn.valnetia.electronic.app.personal.bean.UserInfo;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.api.UserApi;
import cn.valnetia.electronic.app.personal.response.parser.CommonAltParser;
import cn.valnetia.electronic.app.personal.network.response.CommonResponse;
import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.widget.ToastUtil;
import cn.valnetia.zxing.library.QRCodeEncoder;
import cn.valnetia.zxing.library.QrCodeUtil;

import com.google.gson.JsonObject;

import okhttp3.Call;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class QrCodePresenter extends BasePresenter<QrCodeView2> {
    /**
     * Current scheduled query, cancelled and replaced on each login start, so at most one
     * repeating query runs per presenter.
     */
    private TimerTask timerTask;
    private Timer timer;
    private List<CardInfo> cardList;
    /**
     * Last fingerprint passed to startFingerprintLogin, reused when the tab changes.
     */
    private String fingerprint;
    /**
     * Starts at 0, so a first switchTab(0) returns without doing anything.
     */
    private int tabIndex = 0;

    public QrCodePresenter() {
        super(false);
    }

    /**
     * 显示二维码
     *
     * @param content String
     */
    private void showQRCode(String content) {
        Bitmap logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_qrcode_mark);
        // Renders the content as a square of 160 dp converted to pixels, black on white, with the
        // logo bitmap overlaid.
        Bitmap qrCodeBitmap = QRCodeEncoder.syncEncodeQRCode(content, QrCodeUtil.dp2px(context, 160.0F), Color.BLACK, Color.WHITE, logoBitmap);
        view.showQRCodeView(qrCodeBitmap);
    }

    /*轮询检查二维码状态*/
    private void queryFingerprintStatus(String fingerprint) {
        String access_token = StoreProvider.getSessionStore().getAccessToken();
        UserApi.getInstance().getChallengeCodeByTimer(null, access_token, fingerprint, new CommonAltParser() {
            @Override
            public void onError(Call call, Exception e, int errorCode) {
                try {
                    // Error code -1 selects the connection-failed message, and every other code
                    // shows the busy message.
                    if (-1 == errorCode) {
                        ToastUtil.showBottomToast(context, R.string.network_connect_failed);
                    } else {
                        ToastUtil.showBottomToast(context, R.string.network_connect_busy);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onResponse(CommonResponse response, int errorCode) {
                try {
                    // Any non-zero code shows the server message as a toast.
                    if (response.getCode() != 0) {
                        ToastUtil.showBottomToast(context, response.getMessage());
                        return;
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    public List<CardInfo> getCardList() {
        // Built only on the first call, and later calls return the same list, so changes made by
        // callers persist.
        if (cardList == null) {
            cardList = new ArrayList<>();
            CardInfo cardInfo1 = new CardInfo();
            cardInfo1.setName("可信身份");
            cardInfo1.setIcon(R.drawable.icon_identify_2_gray);
            CardInfo cardInfo2 = new CardInfo();
            cardInfo2.setName("社保卡");
            cardInfo2.setIcon(R.drawable.icon_insurance_gray);
            CardInfo cardInfo3 = new CardInfo();
            cardInfo3.setName("公积金卡");
            cardInfo3.setIcon(R.drawable.icon_housing_fund);
            CardInfo cardInfo4 = new CardInfo();
            cardInfo4.setName("驾驶证");
            cardInfo4.setIcon(R.drawable.icon_driving_license_gray);
            // The order of these adds fixes the list positions 0 to 3.
            cardList.add(cardInfo1);
            cardList.add(cardInfo2);
            cardList.add(cardInfo3);
            cardList.add(cardInfo4);
        }
        return cardList;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    @Override
    public void detachView() {
        // Cancelling the timer stops its pending query runs before the base class detaches the
        // view.
        if (timer != null) {
            timer.cancel();
        }
        super.detachView();
    }

    /*
     * 启动二维码登陆
     */
    public void startFingerprintLogin(String fingerprint) {
        this.fingerprint = fingerprint;
        String userId = StoreProvider.getSessionStore().getUserId();
        // Expects the session store to hold user info for the current user id, because showData
        // reads the name and ID number from it.
        UserInfo userInfo = StoreProvider.getSessionStore().getUserInfo(userId);
        view.showData(userInfo.getName(), userInfo.getIdCard());
        final JsonObject jsonObject = new JsonObject();
        // The QR payload is this one-property JSON, e.g. fingerprint abc gives
        // {"fingerprint":"abc"}.
        jsonObject.addProperty("fingerprint", fingerprint);
        // The timer is created only once and then reused on later calls; the task is replaced on
        // each call.
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                queryFingerprintStatus(fingerprint);
            }
        };
        // Delay 0 runs the first query at once, and the period 2 * 60 * 1000 = 120000 ms repeats
        // it every two minutes until it is cancelled.
        timer.schedule(timerTask, 0, 2 * 60 * 1000);
        showQRCode(jsonObject.toString());
    }

    public void switchTab(int tabIndex) {
        // Selecting the current tab is ignored. Any other index is stored, the login restarts with
        // the stored fingerprint, and exceptions are printed rather than thrown.
        if (this.tabIndex == tabIndex)
            return;
        this.tabIndex = tabIndex;
        try {
            if (tabIndex == 0) {
                startFingerprintLogin(fingerprint);
            } else {
                startFingerprintLogin(fingerprint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

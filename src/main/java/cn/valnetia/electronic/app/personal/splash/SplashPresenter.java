/*
 * Runs the splash delay: startSplash starts a one-second CountDownTimer whose finish asks the view
 * to open the main screen. detachView cancels the timer, so onFinish cannot reach a detached view,
 * and cancels requests tagged login_status before the base detach.
 */
package cn.valnetia.electronic.app.personal.splash;

import android.os.CountDownTimer;

import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.electronic.app.personal.view.activity.SplashActivity;
import cn.valnetia.zensatra.base.library.http.RequestManager;

public class SplashPresenter extends BasePresenter<SplashView> {
    /**
     * Null until startCountdown runs; kept so detachView can cancel it.
     */
    private CountDownTimer timer;

    public SplashPresenter(SplashActivity activity) {
        super(false);
    }

    @Override
    public void detachView() {
        if (timer != null) {
            timer.cancel();
        }
        RequestManager.getInstance().cancelTag("login_status");
        super.detachView();
    }

    public void startSplash() {
        startCountdown();
    }

    // Opens the main screen after one second.
    public void startCountdown() {
        // The interval equals the total, so onTick has nothing to do and only onFinish acts.
        timer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                view.skipToMain();
            }
        };
        timer.start();
    }
}

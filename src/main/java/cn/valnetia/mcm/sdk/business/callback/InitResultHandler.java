/*
 * Delivers the result of starting the MCM service to an InitResultListener on the main thread, and
 * notifies it once only.
 */
package cn.valnetia.mcm.sdk.business.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.valnetia.mcm.sdk.constant.UnitidCMEvent;
import cn.valnetia.mcm.sdk.data.response.InitResult;
import cn.valnetia.mcm.sdk.listener.InitResultListener;

public class InitResultHandler extends Handler {

    private InitResultListener listener;

    private InitResult initResult;

    public InitResultHandler(InitResultListener listener) {
        // Binding to the main Looper makes onResult run on the UI thread, whatever thread posted
        // the message.
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case UnitidCMEvent.INIT_SERVICE_RESULT:
                this.initResult = (InitResult) message.obj;
                if (this.listener != null) {
                    this.listener.onResult(this.initResult);
                }
                // Clearing the listener makes it one-shot: a later INIT_SERVICE_RESULT still
                // overwrites initResult but notifies nobody.
                this.listener = null;
                break;
            default:
                break;
        }
    }
}

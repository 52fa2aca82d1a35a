/*
 * Routes the combined signature-and-encryption certificate result to a DataListener. A success
 * message carries a List that is handed over unchanged, and the matching negative error code
 * carries a String message sent to onError. This is the only handler here that reports errors.
 */
package cn.valnetia.mcm.sdk.business.callback;

import android.os.Handler;
import android.os.Message;

import cn.valnetia.mcm.sdk.constant.UnitidCMEvent;
import cn.valnetia.mcm.sdk.listener.DataListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SignEncCertListHandler extends Handler {

    private DataListener listener;

    public SignEncCertListHandler(DataListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case UnitidCMEvent.GET_SIGNATURE_ENC_CERT_LIST_CODE:
                try {
                    // The cast checks only that obj is a List, so a null obj is passed on as null.
                    List<Serializable> serializableList = (List<Serializable>) msg.obj;
                    if (listener != null) {
                        listener.onData((List) serializableList);
                    }
                } catch (Exception e) {
                    // The fallback empty list also covers exceptions thrown inside the listener's
                    // own onData.
                    if (listener != null) {
                        listener.onData(new ArrayList<>(0));
                    }
                    e.printStackTrace();
                }
                break;
            case UnitidCMEvent.GET_SIGNATURE_ENC_CERT_LIST_CODE_ERROR:
                try {
                    // A non-String obj makes this cast throw; the exception is printed and onError
                    // is not called.
                    String error = (String) msg.obj;
                    listener.onError(error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Passes encryption-certificate results posted as Messages on to a DataListener. Both the list
 * code and the single-certificate code carry a List in msg.obj, and that List goes to the listener
 * unchanged; any other what value is ignored.
 */
package cn.valnetia.mcm.sdk.business.callback;

import android.os.Handler;
import android.os.Message;

import cn.valnetia.mcm.sdk.constant.UnitidCMEvent;
import cn.valnetia.mcm.sdk.listener.DataListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EncCertHandler extends Handler {

    private DataListener listener;

    public EncCertHandler(DataListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case UnitidCMEvent.GET_ENC_CERT_LIST_CODE:
            case UnitidCMEvent.GET_SINGLE_ENC_CERT_CODE:
                try {
                    // The generic cast is unchecked, so only an obj that is not a List fails here,
                    // while a null obj gets through and reaches the listener as null.
                    List<Serializable> serializableList = (List<Serializable>) msg.obj;
                    if (listener != null) {
                        listener.onData((List) serializableList);
                    }
                } catch (Exception e) {
                    // Any exception inside the try, including one thrown by onData itself, ends
                    // here, and the listener then receives an empty list.
                    if (listener != null) {
                        listener.onData(new ArrayList<>(0));
                    }
                    String errorMessage = "----异常----" + e.getMessage();
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}

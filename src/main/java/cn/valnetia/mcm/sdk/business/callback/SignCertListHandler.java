/*
 * Passes signature-certificate results from Messages to a DataListener. The list code and the
 * single-certificate code share one path, both expecting a List in msg.obj, and other codes,
 * including the negative error codes, are dropped without a callback.
 */
package cn.valnetia.mcm.sdk.business.callback;

import android.os.Handler;
import android.os.Message;

import cn.valnetia.mcm.sdk.constant.UnitidCMEvent;
import cn.valnetia.mcm.sdk.listener.DataListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SignCertListHandler extends Handler {
    private DataListener listener;

    public SignCertListHandler(DataListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case UnitidCMEvent.GET_SIGNATURE_CERT_LIST_CODE:
            case UnitidCMEvent.GET_SINGLE_SIGNATURE_CERT_CODE:
                try {
                    // Only the List type is checked at runtime; element types are not, and a null
                    // obj reaches onData as null.
                    List<Serializable> serializableList = (List<Serializable>) msg.obj;
                    if (listener != null) {
                        listener.onData((List) serializableList);
                    }
                } catch (Exception e) {
                    // Reached on a bad cast or on an exception thrown from onData, so the caller
                    // always gets some list back, here an empty one.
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

package cn.valnetia.mcm.sdk.listener;

import cn.valnetia.mcm.sdk.data.entity.Certificate;

import java.util.List;

/**
 * Receives certificate lists on the main thread.
 */
public interface DataListener {
    void onData(List<Certificate> data);

    void onError(String message);
}

package cn.valnetia.mcm.sdk.listener;

import cn.valnetia.mcm.sdk.data.response.InitResult;

/**
 * Receives the outcome of MobileCertificateManager.initService on the main thread.
 */
public interface InitResultListener {
    void onResult(InitResult result);
}

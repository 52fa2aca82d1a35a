// Stand-in for Umeng push: result of PushAgent.register (the device token).
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}

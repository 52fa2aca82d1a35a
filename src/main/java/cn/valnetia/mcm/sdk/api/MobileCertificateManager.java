/*
 * Public entry point of the SDK: initConfig forwards to CollaborationConfig, and initService binds
 * a user and prepares a session. initService saves the user ID and then moves to a ThreadPool
 * thread. There it loads the bundled license asset, publishes it to UnitidLicense and sets
 * openCollaboration from LicenseChecker. Finally it starts a CertificateManager session and posts
 * an InitResult through InitResultHandler.
 */
package cn.valnetia.mcm.sdk.api;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import cn.valnetia.gmcore.UnitidLicense;
import cn.valnetia.mcm.sdk.McmAppContext;
import cn.valnetia.mcm.sdk.business.CertificateManager;
import cn.valnetia.mcm.sdk.business.callback.InitResultHandler;
import cn.valnetia.mcm.sdk.data.response.InitResult;
import cn.valnetia.mcm.sdk.license.LicenseChecker;
import cn.valnetia.mcm.sdk.listener.InitResultListener;
import cn.valnetia.mcm.sdk.storage.SdkPreferences;
import cn.valnetia.mcm.sdk.utils.FileUtils;
import cn.valnetia.mcm.sdk.utils.LogUtils;
import cn.valnetia.mcm.sdk.utils.ThreadPool;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 对外暴露的接口入口；
 *
 */

public class MobileCertificateManager {

    private static final MobileCertificateManager INSTANCE = new MobileCertificateManager();

    /**
     * Defaults to true and is rewritten each time initService's license check returns a code. It
     * is read through isOpenCollaboration.
     */
    private boolean openCollaboration = true;

    private MobileCertificateManager() {
    }

    public static final MobileCertificateManager getInstance() {
        return INSTANCE;
    }

    /**
     * SDK配置
     * @param context   上下文
     * @param host      域名或者IP地址
     * @param port      端口号
     * @param appId     授权号
     * @param appSecret appSecret
     */
    public void initConfig(Context context, String host, int port, String appId, String appSecret) {
        CollaborationConfig.getInstance().initConfig(context, host, port, appId, appSecret);
    }

    /**
     * 使用用户唯一标识ID初始化SDK。
     *
     * @param userId 用户唯一标识ID
     * @param initResultListener 初始化结果回调
     */
    public void initService(final String userId, InitResultListener initResultListener) {
        // An empty or null ID is reported synchronously on the caller's thread, and nothing is
        // saved or scheduled.
        if (TextUtils.isEmpty(userId)) {
            InitResult initResult = new InitResult();
            initResult.setSuccess(false);
            initResult.setMessage("user id can not be null or empty");
            initResultListener.onResult(initResult);
            return;
        }
        // 保存当前用户信息；
        SdkPreferences.getInstance().saveUserId(userId);
        LogUtils.e("unitid_mcm_sdk", "当前用户：" + userId);
        final InitResultHandler initResultHandler = new InitResultHandler(initResultListener);

        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                InitResult initResult = new InitResult();
                InputStream is = null;
                try {
                    is = McmAppContext.getInstance().getAssets().open("unitid_license");
                    String data = FileUtils.readDataFromInputStream(is);
                    UnitidLicense.setUnitidLicense(data);
                    int code = LicenseChecker.checkLicense(data);
                    // Only a license check code of 1 turns collaboration off, and every other code
                    // turns it on. If reading the asset or checking it throws, the flag keeps its
                    // previous value.
                    if (1 == code) {
                        MobileCertificateManager.getInstance().openCollaboration = false;
                    } else {
                        MobileCertificateManager.getInstance().openCollaboration = true;
                    }
                } catch (FileNotFoundException e1) {
                    UnitidLicense.setUnitidLicense(null);
                    initResult.setMessage("授权文件未找到");
                    initResult.setSuccess(false);
                } catch (Exception e) {
                    initResult.setMessage("授权文件读取失败");
                    UnitidLicense.setUnitidLicense(null);
                    initResult.setSuccess(false);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                CertificateManager certificateManager = CertificateManager.getInstance();
                InitResult tempInitResult = certificateManager.initSession(userId);
                // A failed session clears the license even if the license check passed, and passes
                // the session's message on.
                if (tempInitResult.isSuccess()) {
                    initResult.setSuccess(true);
                    initResult.setMessage("init success");
                } else {
                    initResult.setSuccess(false);
                    initResult.setMessage(tempInitResult.getMessage());
                    UnitidLicense.setUnitidLicense(null);
                }
                // obtainMessage(4137) binds the message to initResultHandler, so the result is
                // handled on that handler's looper thread instead of the pool thread.
                Message message = initResultHandler.obtainMessage(4137);
                message.obj = initResult;
                message.sendToTarget();
            }
        });
    }

    public boolean isOpenCollaboration() {
        return openCollaboration;
    }

    /**
     * 返回当前移动证书SDK的版本。
     *
     * @return 当前移动证书SDK的版本
     */
    public final String getVersion() {
        return "1.0";
    }
}

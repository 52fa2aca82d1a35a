/*
 * Singleton entry point: initConfig passes its arguments straight on, and initService validates
 * the user id, then on a pool thread reads the license asset, sets the collaboration flag from the
 * license check and passes the user id to a.d().c. The resulting InitResponse is posted through a
 * handler built around the caller's listener. The flag set there is read back through
 * isOpenCollaboration, so it reflects the last completed initService run.
 */
package cn.valnetia.spark.cm.sdk.business;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import cn.valnetia.gmcore.UnitidLicense;
import cn.valnetia.spark.cm.sdk.McmAppContext;
import cn.valnetia.spark.cm.sdk.data.response.InitResponse;
import cn.valnetia.spark.cm.sdk.listener.InitResultListener;
import cn.valnetia.spark.cm.sdk.utils.FileUtils;
import cn.valnetia.spark.cm.sdk.utils.LogUtils;
import cn.valnetia.spark.cm.sdk.utils.ThreadPool;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 手机证书管理器的入口类
 */
public class MobileCertificateManager {

    /**
     * 单例模式，持有MobileCertificateManager的实例
     */
    private static final MobileCertificateManager INSTANCE = new MobileCertificateManager();

    /**
     * 是否开启tee加解密协同计算
     */
    private boolean openCollaboration = true;

    /**
     * 私有构造函数
     */
    private MobileCertificateManager() {}

    /**
     * 该方法获取手机证书管理器的实例
     * @return 手机证书管理器的实例
     */
    public static final MobileCertificateManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param context 上下文
     * @param appId APPID
     */
    public void initConfig(Context context, String appId, int appStatus, String clientId, String clientSecret) {
        // Forwards all five arguments unchanged to the instance returned by b.e().
        b.e().a(context, appId, appStatus, clientId, clientSecret);
    }

    /**
     * SDK初始化
     *
     * @param userId    用户Id
     * @param listener 初始化结果回调
     */
    public void initService(final String userId, final InitResultListener listener) {

        // A null or empty id is answered at once on the calling thread, without using the pool or
        // the handler.
        if (TextUtils.isEmpty(userId)){
            InitResponse initResponse = new InitResponse();
            initResponse.setSuccess(false);
            initResponse.setMessage("user id can not be null or empty");
            listener.onResult(initResponse);
            return;
        }


        LogUtils.e("unitid_mcm_sdk", "当前用户：" + userId);
        // Created on the calling thread before the pool task starts; the worker returns its result
        // only through this handler's message.
        final cn.valnetia.spark.cm.sdk.business.d.b handler = new cn.valnetia.spark.cm.sdk.business.d.b(listener);

        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                /** sdk初始化结果对象 */
                InitResponse initResponse = new InitResponse();

                InputStream inputStream = null;
                try {
                    inputStream = McmAppContext.getInstance().getAssets().open("unitid_license");
                    String licenseInfo = FileUtils.readDataFromInputStream(inputStream);
                    UnitidLicense.setUnitidLicense(licenseInfo);
                    int result = cn.valnetia.spark.cm.sdk.a.a.a(licenseInfo);
                    // A check result of 1 turns collaboration off; any other value, such as 0 or
                    // -1, turns it on.
                    if (1 == result){
                        MobileCertificateManager.getInstance().openCollaboration = false;
                    }else{
                        MobileCertificateManager.getInstance().openCollaboration = true;
                    }

                } catch (FileNotFoundException fe){
                    UnitidLicense.setUnitidLicense(null);
                    initResponse.setMessage("授权文件未找到");
                    initResponse.setSuccess(false);
                }  catch (Exception e) {
                    initResponse.setMessage("授权文件读取失败");
                    UnitidLicense.setUnitidLicense(null);
                    initResponse.setSuccess(false);
                } finally {
                    // The finally block closes the asset stream on success and failure alike; a
                    // close error is only printed.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Runs whether or not the license loaded, and its result overwrites the success
                // flag and message set by the catch blocks.
                c_2 initResult = a.d().c(userId);

                if (initResult.b()) {
                    initResponse.setSuccess(true);
                    initResponse.setMessage("init success");
                } else {
                    initResponse.setSuccess(false);
                    initResponse.setMessage(initResult.a());
                    // Example: a license read that fails followed by a successful call here gives
                    // success true with the message init success, while the stored license stays
                    // null.
                    UnitidLicense.setUnitidLicense(null);
                }

                Message msg = handler.obtainMessage(4137);
                msg.obj = initResponse;
                msg.sendToTarget();
            }
        });
    }

    /**
     * 获取sdk版本号
     *
     * @return 当前sdk的版本号
     */
    public final String getVersion() {
        return "1.0";
    }

    public boolean isOpenCollaboration() {
        return openCollaboration;
    }
}

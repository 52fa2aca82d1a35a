/*
 * Holds the single SDK configuration of host, port, app ID and app secret. These stay at empty
 * strings and port -1 until initConfig stores them.
 */
package cn.valnetia.mcm.sdk.api;

import android.content.Context;

import cn.valnetia.mcm.sdk.McmAppContext;
import cn.valnetia.mcm.sdk.report.AppReporter;

/**
 * 协同认证配置信息
 * initConfig 方法为同步方法，在进行配置时是线程安全的；
 *
 */

public class CollaborationConfig {

    private static final CollaborationConfig INSTANCE = new CollaborationConfig();

    private String host = "";

    private int port = -1;

    private String appId = "";

    private String appSecret = "";

    private CollaborationConfig() {

    }

    public static CollaborationConfig getInstance() {
        return INSTANCE;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /**
     * 初始化SDK配置
     *
     * @param context      上下文
     * @param host         域名或者IP地址
     * @param port         端口号
     * @param appIdTemp    授权号
     * @param appSecretTemp appSecret
     */
    protected synchronized void initConfig(Context context, String host, int port, String appIdTemp, String appSecretTemp) throws IllegalArgumentException {
        // The context check comes first, so a null context leaves both the stored settings and
        // McmAppContext untouched.
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }

        // The application context, not the one passed in, is stored globally, and the first such
        // call also registers Bouncy Castle. The app info report follows the field writes.
        McmAppContext.init(context.getApplicationContext());
        this.host = host;
        this.port = port;
        this.appId = appIdTemp;
        this.appSecret = appSecretTemp;
        AppReporter.reportAppInfo(context, host, 21101);
    }
}

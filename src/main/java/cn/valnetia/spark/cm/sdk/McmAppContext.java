/*
 * Keeps the app Context in a static field for SDK-wide lookups and, on the first init call,
 * registers a Bouncy Castle provider at the highest priority position.
 */
package cn.valnetia.spark.cm.sdk;

import android.content.Context;

import java.security.Security;

import org.spongycastle.jce.provider.BouncyCastleProvider;

/**
 * sdk应用上下文
 */
public class McmAppContext {

    /**
     * 应用的上下文
     */
    private static Context sparkApplication;

    /**
     * BC provider
     */
    private static BouncyCastleProvider provider;

    public static Context getExampleApplicationContext() {
        return sparkApplication.getApplicationContext();
    }

    public static Context getInstance(){
        return sparkApplication;
    }

    public static void init(Context appContext) {
        // The null check means repeated init calls insert the provider only once, while each call
        // still replaces the stored context.
        if (provider == null) {
            provider = new BouncyCastleProvider();
            Security.insertProviderAt(provider, 1);
        }
        sparkApplication = appContext;
    }

}

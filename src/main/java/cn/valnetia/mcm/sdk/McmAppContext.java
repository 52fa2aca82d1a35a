/*
 * Keeps one process-wide Context for the SDK and registers the Bouncy Castle JCA provider. The
 * context field holds whichever value was written last: by init, by the ContextProvider's
 * onCreate, or by a reflective lookup in getInstance that runs only while the field is still null.
 * The first call of init also inserts a BouncyCastleProvider at priority 1.
 */
package cn.valnetia.mcm.sdk;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.lang.reflect.InvocationTargetException;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * 改类提供了初始化、获取全局Context操作；
 */
public class McmAppContext {
    /**
     * Shared by init, getInstance and ContextProvider.onCreate. A later write replaces an earlier
     * one.
     */
    private static Context unitidApplication;

    private static BouncyCastleProvider provider = null;

    private McmAppContext() {
        // 注册BC Provider，并指定为最高优先级。
        Security.insertProviderAt(new BouncyCastleProvider(), 1);
    }

    /**
     * Asks ActivityThread.currentActivityThread() for its Application through reflection.
     * Reflection errors are printed and then end in a NullPointerException, as a null application
     * does, so callers get either a non-null Application or an exception.
     */
    private static Application getApplicationByReflect() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object thread = activityThread.getMethod("currentActivityThread").invoke(null);
            Object app = activityThread.getMethod("getApplication").invoke(thread);
            if (app == null) {
                throw new NullPointerException("u should init first");
            }
            return (Application) app;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        throw new NullPointerException("u should init first");
    }

    public static Context getInstance() {
        if (unitidApplication == null) {
            unitidApplication = getApplicationByReflect();
        }
        return unitidApplication;
    }

    /**
     * Only the first call inserts a provider, because of the null check on provider.
     * Security.insertProviderAt at position 1 pushes the providers already installed down one
     * place.
     */
    public static void init(Context context) {
        if(provider == null) {
            provider = new BouncyCastleProvider();
            Security.insertProviderAt(provider, 1);
        }
        unitidApplication = context;
    }

    /**
     * 使用ContentProvider的方法来获取到Context，需要在AndroidManifest.xml文件中注册。
     */
    public final static class ContextProvider extends ContentProvider {
        /**
         * When this provider is declared in the manifest, Android creates it before
         * Application.onCreate, so the context is set without any call to init.
         */
        @Override
        public boolean onCreate() {
            unitidApplication = getContext();
            return true;
        }

        /**
         * The data methods serve nothing: queries and type lookups return null, and inserts,
         * deletes and updates change nothing.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                            String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}

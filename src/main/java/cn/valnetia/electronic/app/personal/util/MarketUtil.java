/*
 * Opens the app-store details page for a package. It tries the listed store apps in order and
 * stops at the first one whose activity starts, and it throws if none starts.
 */
package cn.valnetia.electronic.app.personal.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开应用市场帮助类
 *
 */
public class MarketUtil {

    /**
     * List order sets priority: the first store that can handle the intent wins.
     */
    private static final List<String> MARKET_PACKAGES = new ArrayList<String>(10);

    static {
        MARKET_PACKAGES.add("com.xiaomi.market");
        MARKET_PACKAGES.add("com.huawei.appmarket");
        MARKET_PACKAGES.add("com.tencent.android.qqdownloader");
        MARKET_PACKAGES.add("com.wandoujia.phoenix2");
        MARKET_PACKAGES.add("com.qihoo.appstore");
        MARKET_PACKAGES.add("com.baidu.appsearch");
        MARKET_PACKAGES.add("com.taobao.appcenter");
        MARKET_PACKAGES.add("com.hiapk.marketpho");
        MARKET_PACKAGES.add("cn.goapk.market");
        MARKET_PACKAGES.add("com.android.vending");
    }

    public static void openAppMarket(Context context, String packageName) throws Exception {
        // A null or empty package name returns silently, without opening anything or throwing.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        for (String pkg : MARKET_PACKAGES) {
            try {
                Uri uri = Uri.parse("market://details?id=" + packageName);
                final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                if (!TextUtils.isEmpty(pkg)) {
                    goToMarket.setPackage(pkg);
                }
                // Needed when context is not an Activity, because starting an activity from such a
                // context without a new-task flag fails.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(goToMarket);
                return;
            } catch (Exception ex) {

            }
        }

        throw new Exception("为安装应用市场");
    }
    }

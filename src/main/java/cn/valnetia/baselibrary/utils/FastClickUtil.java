package cn.valnetia.baselibrary.utils;

/** Tells a repeated tap within 500 ms of the last accepted one. */
public class FastClickUtil {

    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 500) return true;
        lastClickTime = now;
        return false;
    }
}

package me.zensatra.camera.utils;

public class CommonUtils {

    private static long lastClickTime;

    /** True for a tap within 500 ms of the last accepted one. */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 500) return true;
        lastClickTime = now;
        return false;
    }
}

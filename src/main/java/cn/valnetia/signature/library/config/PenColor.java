package cn.valnetia.signature.library.config;

/** The ink colours offered. */
public class PenColor {
    public static final int[] colors = {0xFF000000, 0xFF1E3FA0, 0xFF1565C0, 0xFFD32F2F, 0xFF388E3C, 0xFF6A1B9A};
}

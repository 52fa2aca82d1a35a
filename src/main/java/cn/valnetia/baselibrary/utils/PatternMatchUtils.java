/*
 * Validates mobile numbers and e-mail addresses against precompiled patterns; null input returns
 * false.
 */
package cn.valnetia.baselibrary.utils;

import java.util.regex.Pattern;

public class PatternMatchUtils {

    /**
     * Exactly eleven digits: a 1, then 3 to 9, then nine more; no prefix or separators.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isMobile(String s) {
        return s != null && MOBILE.matcher(s).matches();
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }
}

/*
 * Null-or-empty tests for strings; a string of only spaces counts as not empty.
 */
package cn.valnetia.baselibrary.utils;

public class GeneralUtils {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotNullOrEmpty(String s) {
        return !isNullOrEmpty(s);
    }
}

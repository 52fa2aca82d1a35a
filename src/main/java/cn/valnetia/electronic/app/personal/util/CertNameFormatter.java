package cn.valnetia.electronic.app.personal.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Display helpers for certificate names and distinguished names, and masks for ID and phone
 * numbers.
 */
public class CertNameFormatter {

    /**
     * Splits a distinguished name such as "CN=a, O=b" into its attribute values by key. A value
     * with an escaped comma ("\,") stays whole.
     */
    public static Map<String, Object> parseSubject(String dn) {
        Map<String, Object> map = new HashMap<>();
        if (dn == null) {
            return map;
        }
        for (String part : dn.split("(?<!\\\\),")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                map.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim().replace("\\,", ","));
            }
        }
        return map;
    }

    /**
     * The user part of a certificate name, the text before the first "@".
     */
    public static String formatName(String name) {
        return name == null ? null : name.split("@")[0];
    }

    /**
     * Keeps the first and last four characters and stars the rest.
     */
    public static String maskIdCard(String idCard) {
        return mask(idCard, 4, 4);
    }

    /**
     * Keeps the first three and last four digits, e.g. 138****5678.
     */
    public static String formatPhone(String phone) {
        return mask(phone, 3, 4);
    }

    private static String mask(String text, int head, int tail) {
        if (text == null || text.length() <= head + tail) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.substring(0, head));
        for (int i = head; i < text.length() - tail; i++) {
            sb.append('*');
        }
        return sb.append(text.substring(text.length() - tail)).toString();
    }
}

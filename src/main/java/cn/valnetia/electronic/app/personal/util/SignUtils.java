/*
 * Builds signing material: a signing string from a parameter map, an uppercase-hex HMAC-SHA256 of
 * UTF-8 text under a UTF-8 key, and the current UTC time as "yyyy-MM-dd HH:mm:ss". buildSignString
 * sorts through sortParams and joins each key and value with no separators. One Mac prototype is
 * created lazily and shared, and each call works on a clone of it.
 */
package cn.valnetia.electronic.app.personal.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignUtils {
    private static final Object LOCK = new Object();
    /**
     * Prototype Mac created on first use; callers clone it before init, so each signing call gets
     * its own keyed instance.
     */
    private static Mac mac;

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps a negative byte into 0..255, e.g. byte -1 becomes "ff" and
            // then "FF"; a single digit such as "a" for 10 gets a leading '0' to give "0A".
            final String s = Integer.toHexString(0xFF & bytes[i]);
            if (s.length() == 1) {
                hex.append('0');
            }
            hex.append(s.toUpperCase());
        }
        return hex.toString();
    }

    public static String hmacSha256Hex(String key, String text) {
        try {
            return toHex(hmacSha256(key.getBytes("UTF-8"), text.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Unsupported algorithm: UTF-8", e);
        }
    }

    public static String buildSignString(Map<String, String> params) {
        Map<String, String> sortedParams = new TreeMap<String, String>();
        sortedParams = sortParams(params);
        // sortParams returns null for a null or empty map, which yields an empty string.
        if (sortedParams == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();

        List<String> keys = new ArrayList<String>(sortedParams.keySet());
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = sortedParams.get(key);

            // Entries with an empty key or value are skipped, so {b=2, a=1, c=""} yields "a1b2".
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }
            sb.append(key);
            sb.append(value);
        }
        return sb.toString();
    }

    public static String utcTimestamp() {
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        final DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateTimeFormat.setTimeZone(timeZone);

        return dateTimeFormat.format(new Date());
    }


    private static byte[] hmacSha256(byte[] key, byte[] data) {
        try {
            if (mac == null) {
                synchronized (LOCK) {
                    if (mac == null) {
                        mac = Mac.getInstance("HmacSHA256");
                    }
                }
            }
            Mac mac;
            try {
                mac = (Mac) SignUtils.mac.clone();
            } catch (CloneNotSupportedException e) {
                // If the provider cannot clone a Mac, a fresh instance is fetched instead.
                mac = javax.crypto.Mac.getInstance("HmacSHA256");
            }
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Unsupported algorithm: HmacSHA256", e);
        } catch (InvalidKeyException e) {
            throw new RuntimeException("Invalid key: " + key, e);
        }
    }


    /**
     * 参数排序
     * Map 的 key、value 都是 String，参数为空时返回 null
     */
    public static Map<String, String> sortParams(Map<String, String> signParams) {
        if (signParams == null || signParams.isEmpty()) {
            return null;
        }
        // The comparator is natural String order, so keys iterate by UTF-16 code unit with
        // uppercase first ("B" before "a").
        Map<String, String> map = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });

        map.putAll(signParams);
        return map;
    }
}

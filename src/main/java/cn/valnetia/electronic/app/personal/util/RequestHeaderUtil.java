/*
 * Builds five request headers: the access token, a millisecond timestamp, a random nonce, the app
 * key and a signature derived from these values.
 */
package cn.valnetia.electronic.app.personal.util;

import com.blankj.utilcode.util.EncryptUtils;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * 安全校验
 *
 */
public class RequestHeaderUtil {
    public static final String HTTP_HEADER_KEY_AUTHORIZATION = "Authorization";
    private static final String HTTP_HEADER_KEY_TIMESTAMP = "app-timestamp";
    private static final String HTTP_HEADER_KEY_NONCE = "app-nonce";
    private static final String HTTP_HEADER_KEY_APP_KEY = "app-key";
    private static final String HTTP_HEADER_KEY_APP_SIGN = "app-sign";

    private static final String HTTP_HEADER_VALUE_APP_KEY = "YOUR_APP_KEY";
    private static final String HTTP_HEADER_VALUE_APP_SECRET = "YOUR_APP_SECRET";

    private static final SecureRandom NONCE_RANDOM = new SecureRandom();


    public static final Map<String, String> buildHeaders(String token) {

        Map<String, String> headers = new HashMap<>(5);

        String timestamp = System.currentTimeMillis() + "";
        headers.put(HTTP_HEADER_KEY_AUTHORIZATION, token);
        headers.put(HTTP_HEADER_KEY_TIMESTAMP, timestamp);

        // nextLong may be negative, so the nonce can start with a minus sign, as in "-42".
        String nonce = NONCE_RANDOM.nextLong() + "";
        headers.put(HTTP_HEADER_KEY_NONCE, nonce);

        // 签名：MD5(时间戳 + 随机数 + 密钥) 转大写
        headers.put(HTTP_HEADER_KEY_APP_KEY, HTTP_HEADER_VALUE_APP_KEY);
        // Example: timestamp "1000" and nonce "-42" give the uppercased MD5 hex of "1000-42"
        // followed by the secret; the token is not part of the signature.
        headers.put(
                HTTP_HEADER_KEY_APP_SIGN,
                EncryptUtils.encryptMD5ToString(timestamp + nonce + HTTP_HEADER_VALUE_APP_SECRET).toUpperCase()
        );
        return headers;
    }

}

/*
 * Makes a random 128-bit key from a shared static SecureRandom and returns it as text, either
 * Base64 or hex depending on the int flag.
 */
package cn.valnetia.easypki.security;

import java.security.SecureRandom;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

public class SM4KeyGenerator {

    /**
     * 随机产生128位SM4共享密钥
     *
     * @param keyBase64 0: Base64编码, 1: 十六进制编码
     */
    public static String generate(int keyBase64){
        String result;
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        // The 16 random bytes become 24 Base64 characters (including padding) for flag 0 or 32 hex
        // characters for flag 1. Any other flag throws IllegalArgumentException.
        if (0 == keyBase64) {
            result = Base64.toBase64String(bytes);
        } else if (1 == keyBase64) {
            result = Hex.toHexString(bytes);
        } else {
            throw new IllegalArgumentException("不支持的类型：" + keyBase64);
        }
        return result;
    }

    private static SecureRandom random = new SecureRandom();


}

package cn.valnetia.mcm.sdk.utils;

import org.bouncycastle.util.encoders.Hex;

public class StringConverter {
    /**
     * Lower-case hex, two digits a byte.
     */
    public static String toHexadecimal(byte[] data) {
        return Hex.toHexString(data);
    }
}

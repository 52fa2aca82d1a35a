/*
 * Computes message digests with the standard JCA MessageDigest and returns either the raw bytes or
 * the text produced by StringConverter.toHexadecimal. The algorithm comes from a name given by the
 * caller or from an int code, and it falls back to MD5 when the name is null. The String overload
 * hashes the UTF-8 bytes of the text.
 */
package cn.valnetia.mcm.sdk.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.DigestInputStream;
import java.security.NoSuchAlgorithmException;

public class MessageDigestUtil {
    private static String ALGORITHM = "MD5";

    /**
     * A null algorithm falls back to ALGORITHM, which is MD5; an unknown name throws
     * NoSuchAlgorithmException.
     */
    public static String digest(byte[] data, String algorithm) throws NoSuchAlgorithmException {
        java.security.MessageDigest md = null;
        if (algorithm != null)
            md = java.security.MessageDigest.getInstance(algorithm);
        else
            md = java.security.MessageDigest.getInstance(ALGORITHM);
        md.update(data);
        return StringConverter.toHexadecimal(md.digest());
    }

    /**
     * Reverses the characters of the text returned by digest(String). If that call returns null,
     * the StringBuilder constructor throws NullPointerException.
     */
    public static String digestAndRevert(String data) throws NoSuchAlgorithmException {
        String str = digest(data);
        return new StringBuilder(str).reverse().toString();
    }

    public static byte[] digestToBinary(byte[] data, String algorithm) throws NoSuchAlgorithmException {
        java.security.MessageDigest md = null;
        if (algorithm != null)
            md = java.security.MessageDigest.getInstance(algorithm);
        else
            md = java.security.MessageDigest.getInstance(ALGORITHM);
        md.update(data);
        return md.digest();
    }

    /**
     * Returns null instead of throwing when encoding or the algorithm lookup fails.
     */
    public static String digest(String text) {
        String ret = null;
        try {
            byte[] textbyte = text.getBytes("UTF-8");
            ret = digest(textbyte, null);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * @param type
     *            0->MD2, 1->MD5, otherwise SHA-1.
     */
    public static byte[] digest(byte[] data, int length, int type) {
        String algo = "SHA-1";
        // SHA-1 stays in place for any type other than 0 or 1, because the switch has no default
        // branch.
        switch (type) {
            case 0:
                algo = "MD2";
                break;
            case 1:
                algo = "MD5";
                break;
        }

        java.security.MessageDigest md = null;
        try {
            md = java.security.MessageDigest.getInstance(algo);
            // Hashes only the first length bytes of data. A null data array is caught here and
            // yields null.
            md.update(data, 0, length);
            byte[] output = md.digest();
            return output;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] digest(InputStream is, String algo) throws IOException, NoSuchAlgorithmException {
        java.security.MessageDigest md = java.security.MessageDigest.getInstance(algo);
        DigestInputStream dis = new DigestInputStream(is, md);
        // Reading one byte at a time through DigestInputStream feeds every byte to md until end of
        // stream. Both streams are closed afterwards.
        while (dis.read() != -1) {
        }
        byte[] digestCode = md.digest();
        is.close();
        dis.close();
        return digestCode;
    }
}

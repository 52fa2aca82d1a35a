/*
 * Encrypts and decrypts data with the JCE "PBEWithMD5AndDES" algorithm, using a key derived from a
 * password and the class's fixed salt and iteration count. It offers byte-array, Base64-string and
 * file forms, and every form goes through encryptOrDecrypt. Because those parameters are constant,
 * the same password always gives the same key, so decryption only needs the password used to
 * encrypt.
 */
package cn.com.ixvolio.jcee.common.impl.crypto.cipher.symmetric;

import cn.com.ixvolio.jcee.common.impl.CipherException;
import cn.com.ixvolio.jcee.common.impl.utils.SparkIOUtils;

import java.io.File;
import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.spongycastle.util.encoders.Base64;

public class PBEUtil {
    /**
     * Changing ITERATIONS or salt changes the derived key, and data encrypted before the change
     * can no longer be decrypted.
     */
    final static int ITERATIONS = 1000;
    // placeholder salt
    final static byte[] salt = new byte[]{0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0};

    public static byte[] DecryptPBEWithMD5AndDES(byte[] bytes, String password) throws IOException, CipherException {
        byte[] newBytes = encryptOrDecrypt(Cipher.DECRYPT_MODE, bytes, password);
        return newBytes;
    }

    public static byte[] EncryptPBEWithMD5AndDES(byte[] bytes, String password) throws IOException, CipherException {
        byte[] newBytes = encryptOrDecrypt(Cipher.ENCRYPT_MODE, bytes, password);
        return newBytes;
    }

    /**
     * Any failure is wrapped in CipherException with a message such as "fail to decrypt data.".
     * That includes algorithm lookup, a wrong password that causes bad padding, a null password,
     * and an invalid mode.
     */
    private static byte[] encryptOrDecrypt(int mode, byte[] data, String password) throws CipherException {
        // ops is computed outside the try so the catch can name the operation. Any mode other than
        // ENCRYPT_MODE is reported as "decrypt".
        String ops = (mode == Cipher.ENCRYPT_MODE) ? "encrypt" : "decrypt";
        try {
            Exception exception = null;
            if (mode == Cipher.ENCRYPT_MODE || mode == Cipher.DECRYPT_MODE) {
                //Use password based encryption to generate a secret key
                PBEKeySpec pbeKeySpec = new PBEKeySpec(password.toCharArray());
                SecretKeyFactory factory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
                SecretKey pbeKey = factory.generateSecret(pbeKeySpec);

                //Use salt and iteration count in the PBEParameterSpec
                PBEParameterSpec pbps = new PBEParameterSpec(salt, ITERATIONS);

                //Create a cipher, and initialize it with the pbeKey and pbps parameters
                Cipher cipher = Cipher.getInstance("PBEWithMD5AndDES");
                cipher.init(mode, pbeKey, pbps);

                //Perform the encryption or decryption and return the result
                byte[] encryptedData = cipher.doFinal(data);
                return encryptedData;

            } else {
                exception = new Exception("invalid mode:" + mode);
            }

            throw exception;

        } catch (Exception e) {
            throw new CipherException("fail to " + ops + " data.", e);
        }
    }

    /**
     * Both the input and the result are Base64. Decrypting returns the plaintext re-encoded as
     * Base64, not as text, and encrypting expects Base64 input.
     */
    public static String DecryptPBEWithMD5AndDES(String osString, String password) throws IOException, CipherException {
        byte[] res = encryptOrDecrypt(Cipher.DECRYPT_MODE, Base64.decode(osString), password);
        return Base64.toBase64String(res);
    }

    public static String EncryptPBEWithMD5AndDES(String osString, String password) throws IOException, CipherException {
        byte[] res = encryptOrDecrypt(Cipher.ENCRYPT_MODE, Base64.decode(osString), password);
        return Base64.toBase64String(res);
    }

    /**
     * The whole input file is read into memory and the result is written to outFile. I/O errors
     * from getCanonicalPath, reading or writing propagate as IOException without being wrapped.
     */
    public static void DecryptPBEWithMD5AndDES(File inFile, File outFile, String password) throws IOException, CipherException {
        byte[] res = encryptOrDecrypt(Cipher.DECRYPT_MODE, SparkIOUtils.readAllBytes(inFile.getCanonicalPath()), password);
        SparkIOUtils.writeAllBytes(res, outFile.getCanonicalPath());
    }

    public static void EncryptPBEWithMD5AndDES(File inFile, File outFile, String password) throws IOException, CipherException {
        byte[] res = encryptOrDecrypt(Cipher.ENCRYPT_MODE, SparkIOUtils.readAllBytes(inFile.getCanonicalPath()), password);
        SparkIOUtils.writeAllBytes(res, outFile.getCanonicalPath());
    }
}

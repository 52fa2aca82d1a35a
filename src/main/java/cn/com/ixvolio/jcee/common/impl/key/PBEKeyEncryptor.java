package cn.com.ixvolio.jcee.common.impl.key;

import java.io.IOException;
import java.security.AlgorithmParameters;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * 使用口令加密私钥
 */

public class PBEKeyEncryptor {

    /**
     * The PBE algorithm used for private key protection.
     */
    private static final String ALGORITHM = "PBEWithSHA1AndDESede";

    /**
     * The PBE algorithm used for key derivation and encryption.
     */
    private static final String PBE_ALGORITHM = "PBEWithSHA1AndDESede";
    private String provider = null;


    public PBEKeyEncryptor() {

    }

    public PBEKeyEncryptor(String provider) {
        this.provider = provider;
    }

    /**
     * Derive a secret key from a password
     *
     * @param pwd the password to use in the derivation.
     * @return the derived key.
     * @throws IOException
     */
    private SecretKey deriveSecretKey(char[] pwd) throws IOException {
        SecretKey sk;
        try {
            PBEKeySpec pbeKS = new PBEKeySpec(pwd);
            SecretKeyFactory skFac;
            if (provider == null) {
                skFac = SecretKeyFactory.getInstance(PBE_ALGORITHM);
            } else {
                skFac = SecretKeyFactory.getInstance(PBE_ALGORITHM, provider);
            }
            sk = skFac.generateSecret(pbeKS);
            return sk;
        } catch (Exception ex) {
            IOException ioe =
                    new IOException("getSecretKey failed: " + ex.getMessage());
            ioe.initCause(ex);
            throw ioe;
        } // end try/catch
    }

    /**
     * Returns a random salt.
     */
    private static byte[] getSalt() {
        byte[] mySalt = new byte[20];
        SecureRandom random;

        try {
            random = SecureRandom.getInstance("SHA1PRNG");
            random.nextBytes(mySalt);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }


        return mySalt;
    }

    /**
     * 解密私钥
     *
     * @param encryptedPrivateKeyInfo DER编码的加密私钥信息
     * @param pwd 口令
     * @return 解密后的私钥编码
     * @throws IOException
     */
    public byte[] decryptKey(byte[] encryptedPrivateKeyInfo, char[] pwd)
            throws IOException {
        try {
            EncryptedPrivateKeyInfo epki =
                    new EncryptedPrivateKeyInfo(encryptedPrivateKeyInfo);
            PBEParameterSpec pbeParams =
                    epki.getAlgParameters().getParameterSpec(PBEParameterSpec.class);
            byte[] encryptedKey = epki.getEncryptedData();
            SecretKey sk = deriveSecretKey(pwd);
            // now decrypt the key
            Cipher cipher;
            if (provider == null) {
                cipher = Cipher.getInstance(PBE_ALGORITHM);
            } else {
                cipher = Cipher.getInstance(PBE_ALGORITHM, provider);
            }
            cipher.init(Cipher.DECRYPT_MODE, sk, pbeParams);
            return (cipher.doFinal(encryptedKey));
        } catch (Exception nsae) {
            IOException ioe = new IOException("encrypt key failed: " +
                    nsae.getMessage());
            ioe.initCause(nsae);
            throw (ioe);
        } // end catch
    }

    /**
     * 使用口令加密私钥
     *
     * @param privateKey 待加密的私钥
     * @param pwd 口令
     * @return DER编码的加密私钥信息
     * @throws IOException
     */
    public byte[] encryptKey(Key privateKey, char[] pwd)
            throws IOException {
        try {
            // next derive the secret key
            SecretKey sk = deriveSecretKey(pwd);
            Cipher cipher;
            if (provider == null) {
                cipher = Cipher.getInstance(PBE_ALGORITHM);
            } else {
                cipher = Cipher.getInstance(PBE_ALGORITHM, provider);
            }
            PBEParameterSpec pbeParams =
                    new PBEParameterSpec(getSalt(), 1000);
            cipher.init(Cipher.ENCRYPT_MODE, sk, pbeParams);
            byte[] encryptedKey = cipher.doFinal(privateKey.getEncoded());

            // Create the ASN.1 type and DER-encode it
            AlgorithmParameters aps = AlgorithmParameters.getInstance(PBE_ALGORITHM);
            aps.init(pbeParams);
            return (new
                    EncryptedPrivateKeyInfo(aps, encryptedKey).getEncoded());
        } catch (Exception nsae) {
            IOException ioe = new IOException("encrypt key failed: " +
                    nsae.getMessage());
            ioe.initCause(nsae);
            throw (ioe);
        } // end catch
    }
}

package cn.valnetia.electronic.app.personal.util.fingerprint;

import android.annotation.TargetApi;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Log;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import cn.valnetia.baselibrary.utils.ThreadPool;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * 指纹认证授权辅助类
 *
 * 用于初始化：CryptoObject
 */
@TargetApi(Build.VERSION_CODES.M)
public class CryptoObjectHelper {

    //密钥别名
    private static final String KEY_NAME = "unitid_crypto_object_fingerprint_key";

    /**
     * Field initialisers run before the constructor body, so keyStore and keyGenerator exist when
     * createCipher is called. Either may be null if AndroidKeyStore is unavailable.
     */
    private KeyStore keyStore = createKeyStore();

    private KeyGenerator keyGenerator = createKeyGenerator();

    private Cipher cipher; //加密/解密使用的密码对象

    private FingerprintManagerCompat.CryptoObject cryptoObject;

    public interface InitCallback {
        /**
         * 异步初始化回调
         */
        void onInit(FingerprintManagerCompat.CryptoObject cryptoObject);
    }

    /**
     * cryptoObject is built at once, but its cipher is initialised later on a ThreadPool thread.
     * The callback runs on that thread after key generation and cipher init. It gets null when
     * setup, key generation or initCipher failed.
     */
    public CryptoObjectHelper(InitCallback callback) {
        cipher = createCipher(keyStore);

        if (keyStore != null && keyGenerator != null && cipher != null) {
            cryptoObject = new FingerprintManagerCompat.CryptoObject(cipher);
        }

        initAsync(callback);
    }

    /**
     * Creates a symmetric key in the Android Key Store which can only be used after the user has
     * authenticated with fingerprint.
     *
     * 在一个密钥仓库创建一个对称密钥，仅仅在指纹验证后生效
     */
    private void createKey() {
        try {
            // An AndroidKeyStore instance must be loaded, with a null parameter, before use.
            keyStore.load(null);
            // Set the alias of the entry in Android KeyStore where the key will appear
            // and the constrains (purposes) in the constructor of the Builder
            keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    // Require the user to authenticate with a fingerprint to authorize every use
                    // of the key
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            // Each helper generates a new key under KEY_NAME.
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException
                | CertificateException | IOException exc) {
            String errorMsg = " Failed to createKey, e:" + Log.getStackTraceString(exc);
            throw new RuntimeException(exc);
        }
    }

    //初始化密码
    private boolean initCipher() {
        try {
            keyStore.load(null);
            // A key that needs authentication on every use still lets the cipher initialise here.
            // The fingerprint operation on the CryptoObject then authorises it.
            SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME,
                    null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            String errorMsg = " Failed to initCipher, e:" + Log.getStackTraceString(e);
            return false;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            String errorMsg = " Failed to initCipher, e :" + Log.getStackTraceString(e);
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    private void initAsync(final InitCallback callback) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FingerprintManagerCompat.CryptoObject result = null;
                try {
                    // A non-null cryptoObject implies keyStore, keyGenerator and cipher are all
                    // non-null. Exceptions are swallowed so the callback still fires.
                    if (cryptoObject != null) {
                        createKey();
                        if (initCipher()) {
                            result = cryptoObject;
                        }
                    }
                } catch (Exception e) {
                    String errorMsg = " Failed to init Cipher, e:" + Log.getStackTraceString(e);
                }

                if (callback != null) {
                    callback.onInit(result);
                }
            }
        });
    }

    public static Cipher createCipher(KeyStore keyStore) {
        Cipher cipher = null;
        try {
            // The transformation must match the key's CBC block mode and PKCS7 padding, or
            // cipher.init fails. Any failure yields null instead of an exception.
            cipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (Throwable e) {
        }

        return cipher;
    }

    /**
     * 创建密钥 生成器
     * @return 密钥 生成器
     */
    public static KeyGenerator createKeyGenerator() {

        KeyGenerator keyGenerator = null;
        try {
            keyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

        } catch (Throwable e) {
        }

        return keyGenerator;
    }

    /**
     * 创建 密码库实例
     * @return 密码库实例
     */
    public static KeyStore createKeyStore() {
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Throwable e) {
        }
        return keyStore;
    }

    public FingerprintManagerCompat.CryptoObject getCryptoObject() {
        return cryptoObject;
    }

    /** 释放资源*/
    public void release() {
        cipher = null;
        cryptoObject = null;
        cipher = null;
        keyStore = null;
    }
}

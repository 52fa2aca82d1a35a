/*
 * Declares a symmetric cipher contract whose init overloads differ only by an IV; only init and
 * doFinal declare checked exceptions.
 */
package cn.valnetia.easypki.crypto;

import java.security.InvalidKeyException;

/**
 * 对称密码器：init, then update with data, then doFinal.
 */
public interface SymmetricCipher {
    byte[] doFinal() throws CipherException;

    void init(int mode, byte[] key) throws InvalidKeyException;

    void update(byte[] data);

    void init(int mode, byte[] key, byte[] iv) throws InvalidKeyException;
}

/*
 * Declares a symmetric session-key handle. Encryption and decryption each come as a single call or
 * as an Init, Update and Final sequence, and the Init methods take a BlockCipherParam. The handle
 * can also create an IMac.
 */
package cn.valnetia.gmcore.cls;

import cn.valnetia.gmcore.blob.BlockCipherParam;
import cn.valnetia.gmcore.data.ResultCode;
import cn.valnetia.gmcore.excep.SecureCoreException;

public interface ISessionKey {
    ResultCode SKF_CloseHandle();

    byte[] SKF_Decrypt(byte[] cipherText) throws SecureCoreException;

    byte[] SKF_DecryptFinal() throws SecureCoreException;

    ResultCode SKF_DecryptInit(BlockCipherParam decryptParam);

    byte[] SKF_DecryptUpdate(byte[] cipherText) throws SecureCoreException;

    byte[] SKF_Encrypt(byte[] clearText) throws SecureCoreException;

    byte[] SKF_EncryptFinal() throws SecureCoreException;

    ResultCode SKF_EncryptInit(BlockCipherParam encryptParam);

    byte[] SKF_EncryptUpdate(byte[] clearText) throws SecureCoreException;

    /**
     * The same BlockCipherParam type that configures encryption also configures the MAC.
     */
    IMac SKF_MacInit(BlockCipherParam macParam) throws SecureCoreException;
}

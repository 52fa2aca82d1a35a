/*
 * Wraps a native session-key handle behind the ISessionKey operations: one-shot and streamed
 * encryption and decryption, MAC setup and closing. Each method passes the stored handle to the
 * device object from SecureCoreDevice.getStatusDev(0) while holding the lock on coreLib.class.
 * That serializes these calls with any other code locking the same class object. Output bytes come
 * back through a fresh ByteArray out-parameter. A nonzero native status is thrown as
 * SecureCoreException by the byte-returning methods, while the Init and close calls return the
 * mapped ResultCode instead.
 */
package cn.valnetia.gmcore;

import cn.valnetia.gmcore.blob.BlockCipherParam;
import cn.valnetia.gmcore.cls.IMac;
import cn.valnetia.gmcore.cls.ISessionKey;
import cn.valnetia.gmcore.data.ByteArray;
import cn.valnetia.gmcore.data.Handle;
import cn.valnetia.gmcore.data.HandleType;
import cn.valnetia.gmcore.data.ResultCode;
import cn.valnetia.gmcore.excep.SecureCoreException;

public class SecureCoreSessionKey implements ISessionKey {
    private Handle m_handle;
    /**
     * 1 when the handle value was positive at construction, otherwise 0, so a zero or negative
     * handle counts as not opened.
     */
    private int m_nOpened;

    /**
     * Keeps a reference to the given Handle, so later changes to that object are seen by every
     * call; a null handle throws NullPointerException at the getHandle check.
     */
    public SecureCoreSessionKey(Handle handle) {
        this.m_handle = handle;
        this.m_nOpened = 0;
        if (handle.getHandle() > 0) {
            this.m_nOpened = 1;
        }
    }

    @Override
    public ResultCode SKF_CloseHandle() {
        synchronized (coreLib.class) {
            // Tags the handle with HandleType.SESSION for the native close; a failure comes back
            // as a ResultCode rather than an exception, and m_nOpened is not changed.
            return ResultCode.fromjni(SecureCoreDevice.getStatusDev(0).CloseHandle(HandleType.SESSION.value(), this.m_handle.getHandle()));
        }
    }

    @Override
    public byte[] SKF_Decrypt(byte[] cipherText) throws SecureCoreException {
        synchronized (coreLib.class) {
            ByteArray clearText = new ByteArray();
            int ret = SecureCoreDevice.getStatusDev(0).Decrypt(this.m_handle.getHandle(), cipherText, clearText);
            // Any nonzero status is an error; the exception carries the mapped ResultCode value
            // and no partial output is returned.
            if (ret != 0) {
                throw new SecureCoreException(ResultCode.fromjni(ret).value());
            }
            return clearText.getByteArray();
        }
    }

    @Override
    public byte[] SKF_DecryptFinal() throws SecureCoreException {
        synchronized (coreLib.class) {
            ByteArray clearText = new ByteArray();
            int ret = SecureCoreDevice.getStatusDev(0).DecryptFinal(this.m_handle.getHandle(), clearText);
            if (ret != 0) {
                throw new SecureCoreException(ResultCode.fromjni(ret).value());
            }
            return clearText.getByteArray();
        }
    }

    @Override
    public ResultCode SKF_DecryptInit(BlockCipherParam decryptParam) {
        synchronized (coreLib.class) {
            // Unlike the update and final steps, a failure here is returned as a ResultCode, not
            // thrown, so the caller has to check it.
            return ResultCode.fromjni(SecureCoreDevice.getStatusDev(0).DecryptInit(this.m_handle.getHandle(), decryptParam));
        }
    }

    @Override
    public byte[] SKF_DecryptUpdate(byte[] cipherText) throws SecureCoreException {
        synchronized (coreLib.class) {
            ByteArray clearText = new ByteArray();
            int ret = SecureCoreDevice.getStatusDev(0).DecryptUpdate(this.m_handle.getHandle(), cipherText, clearText);
            if (ret != 0) {
                throw new SecureCoreException(ResultCode.fromjni(ret).value());
            }
            return clearText.getByteArray();
        }
    }

    @Override
    public byte[] SKF_Encrypt(byte[] clearText) throws SecureCoreException {
        synchronized (coreLib.class) {
            ByteArray cipherText = new ByteArray();
            int ret = SecureCoreDevice.getStatusDev(0).Encrypt(this.m_handle.getHandle(), clearText, cipherText);
            if (ret != 0) {
                throw new SecureCoreException(ResultCode.fromjni(ret).value());
            }
            return cipherText.getByteArray();
        }
    }

    @Override
    public byte[] SKF_EncryptFinal() throws SecureCoreException {
        synchronized (coreLib.class) {
            ByteArray cipherText = new ByteArray();
            int ret = SecureCoreDevice.getStatusDev(0).EncryptFinal(this.m_handle.getHandle(), cipherText);
            if (ret != 0) {
                throw new SecureCoreException(ResultCode.fromjni(ret).value());
            }
            return cipherText.getByteArray();
        }
    }

    @Override
    public ResultCode SKF_EncryptInit(BlockCipherParam encryptParam) {
        synchronized (coreLib.class) {
            // Same contract as DecryptInit: failure is reported only through the returned
            // ResultCode.
            return ResultCode.fromjni(SecureCoreDevice.getStatusDev(0).EncryptInit(this.m_handle.getHandle(), encryptParam));
        }
    }

    @Override
    public byte[] SKF_EncryptUpdate(byte[] clearText) throws SecureCoreException {
        synchronized (coreLib.class) {
            ByteArray cipherText = new ByteArray();
            int ret = SecureCoreDevice.getStatusDev(0).EncryptUpdate(this.m_handle.getHandle(), clearText, cipherText);
            if (ret != 0) {
                throw new SecureCoreException(ResultCode.fromjni(ret).value());
            }
            return cipherText.getByteArray();
        }
    }

    @Override
    public IMac SKF_MacInit(BlockCipherParam macParam) throws SecureCoreException {
        synchronized (coreLib.class) {
            Handle macHandle = new Handle();
            // The native call fills macHandle, which is then wrapped in a new SecureCoreMac; on
            // failure no SecureCoreMac is created.
            int ret = SecureCoreDevice.getStatusDev(0).MacInit(this.m_handle.getHandle(), macParam, macHandle);
            if (ret != 0) {
                throw new SecureCoreException(ResultCode.fromjni(ret).value());
            }
            return new SecureCoreMac(macHandle);
        }
    }
}

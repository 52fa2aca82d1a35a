/*
 * Wraps a digest handle returned by SecureCoreDevice.SKF_DigestInit and runs hashing through the
 * shared coreLib object under the coreLib.class lock. Data can be hashed in one step with
 * SKF_Digest, or in pieces with SKF_DigestUpdate calls followed by SKF_DigestFinal. The two calls
 * that return bytes throw SecureCoreException on a nonzero status. Update and close return the
 * mapped ResultCode instead.
 */
package cn.valnetia.gmcore;

import cn.valnetia.gmcore.cls.IHash;
import cn.valnetia.gmcore.data.ByteArray;
import cn.valnetia.gmcore.data.Handle;
import cn.valnetia.gmcore.data.HandleType;
import cn.valnetia.gmcore.data.ResultCode;
import cn.valnetia.gmcore.excep.SecureCoreException;

public class SecureCoreHash implements IHash
{
    private Handle m_handle;
    private int m_nOpened;

    public SecureCoreHash(Handle h)
    {
        m_handle = h;
        m_nOpened = 0;
        if (0 < h.getHandle())
        {
            m_nOpened = 1;
        }
    }

    @Override
    public ResultCode SKF_CloseHandle()
    {
        synchronized (coreLib.class)
        {
            // HandleType.HASH tells the shared CloseHandle which kind of handle this is. The
            // stored handle value is not cleared afterwards.
            int nVal = SecureCoreDevice.getStatusDev(0).CloseHandle(HandleType.HASH.value(), m_handle.getHandle());
            return ResultCode.fromjni(nVal);
        }
    }

    @Override
    public byte[] SKF_Digest(byte[] pbData) throws SecureCoreException
    {
        synchronized (coreLib.class)
        {
            ByteArray hash = new ByteArray();
            // One-step form: the digest of pbData comes back in hash.
            int nval = SecureCoreDevice.getStatusDev(0).Digest(m_handle.getHandle(), pbData, hash);
            if (0 != nval)
            {
                throw new SecureCoreException(ResultCode.fromjni(nval).value());
            }
            return hash.getByteArray();
        }
    }

    @Override
    public byte[] SKF_DigestFinal() throws SecureCoreException
    {
        synchronized (coreLib.class)
        {

            ByteArray hash = new ByteArray();
            // Completes the piecewise form after the SKF_DigestUpdate calls and returns the digest
            // bytes.
            int nval = SecureCoreDevice.getStatusDev(0).DigestFinal(m_handle.getHandle(),  hash);
            if (0 != nval)
            {
                throw new SecureCoreException(ResultCode.fromjni(nval).value());
            }
            return hash.getByteArray();
        }
    }

    @Override
    public ResultCode SKF_DigestUpdate(byte[] pbData)
    {
        synchronized (coreLib.class)
        {

            // Adds pbData to the digest in progress. No digest bytes come back until
            // SKF_DigestFinal.
            int nval = SecureCoreDevice.getStatusDev(0).DigestUpdate(m_handle.getHandle(), pbData);
            return ResultCode.fromjni(nval);
        }
    }
}

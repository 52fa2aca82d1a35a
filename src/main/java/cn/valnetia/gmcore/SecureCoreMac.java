/*
 * Wraps a MAC handle and computes MACs through the shared coreLib object, taking the coreLib.class
 * lock around each call. A MAC is produced either in one step with SKF_Mac, or with SKF_MacUpdate
 * calls followed by SKF_MacFinal. The two calls that return bytes throw SecureCoreException on a
 * nonzero status, while update and close return the mapped ResultCode.
 */
package cn.valnetia.gmcore;

import cn.valnetia.gmcore.cls.IMac;
import cn.valnetia.gmcore.data.ByteArray;
import cn.valnetia.gmcore.data.Handle;
import cn.valnetia.gmcore.data.HandleType;
import cn.valnetia.gmcore.data.ResultCode;
import cn.valnetia.gmcore.excep.SecureCoreException;

public class SecureCoreMac implements IMac
{
    private Handle m_handle;
    private int m_nOpened;

    public SecureCoreMac(Handle h)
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
            // HandleType.MAC selects the kind of handle for the shared CloseHandle. The stored
            // value is left as it was.
            int nVal = SecureCoreDevice.getStatusDev(0).CloseHandle(HandleType.MAC.value(), m_handle.getHandle());
            return ResultCode.fromjni(nVal);
        }
    }

    @Override
    public byte[] SKF_Mac(byte[] pbData) throws SecureCoreException
    {
        synchronized (coreLib.class)
        {
            ByteArray mac = new ByteArray();
            // One-step form: the MAC of pbData is written into mac and returned only after a 0
            // status.
            int val = SecureCoreDevice.getStatusDev(0).Mac(m_handle.getHandle(), pbData, mac);
            if (0 != val)
            {
                throw new SecureCoreException(ResultCode.fromjni(val).value());
            }
            return mac.getByteArray();
        }
    }

    @Override
    public byte[] SKF_MacFinal() throws SecureCoreException
    {
        synchronized (coreLib.class)
        {
            ByteArray mac = new ByteArray();
            // Finishes the piecewise MAC after the SKF_MacUpdate calls and returns its bytes.
            int val = SecureCoreDevice.getStatusDev(0).MacFinal(m_handle.getHandle(), mac);
            if (0 != val)
            {
                throw new SecureCoreException(ResultCode.fromjni(val).value());
            }
            return mac.getByteArray();
        }
    }

    @Override
    public ResultCode SKF_MacUpdate(byte[] pbData)
    {
        synchronized (coreLib.class)
        {
            // Adds pbData to the MAC in progress. The result is read only through SKF_MacFinal.
            int val = SecureCoreDevice.getStatusDev(0).MacUpdate(m_handle.getHandle(), pbData);
            return ResultCode.fromjni(val);
        }
    }

}

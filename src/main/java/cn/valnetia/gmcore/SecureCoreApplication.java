/*
 * Wraps one application handle and sends container work to the shared coreLib object that
 * SecureCoreDevice.getStatusDev returns. Each call takes the coreLib.class lock, passes the stored
 * handle value and maps the integer status with ResultCode.fromjni. Create and open throw
 * SecureCoreException on a nonzero status. On success they wrap the handle the library filled in a
 * new SecureCoreContainer. Delete and enumerate just return the mapped code. A successful close
 * zeroes the handle and clears the flag that isOpened reads.
 */
package cn.valnetia.gmcore;

import cn.valnetia.gmcore.cls.ILocalApplication;
import cn.valnetia.gmcore.cls.ILocalContainer;
import cn.valnetia.gmcore.data.Handle;
import cn.valnetia.gmcore.data.ResultCode;
import cn.valnetia.gmcore.excep.SecureCoreException;

import java.util.ArrayList;
import java.util.List;

class SecureCoreApplication implements ILocalApplication
{
    /**
     * Filled by the device when the application was created or opened. Every container call passes
     * its value, and a successful close sets it to 0.
     */
    private Handle m_appHandle;
    private int m_nOpened;
    private List appList;

    public SecureCoreApplication(Handle aH)
    {
        m_nOpened = 0;
        m_appHandle = aH;
        appList = new ArrayList();
        // Only a positive handle counts as opened. A value of 0 or below leaves m_nOpened at 0, so
        // isOpened returns false.
        if (0 < aH.getHandle())
        {
            m_nOpened = 1;
        }
    }

    @Override
    public ILocalContainer SKF_CreateContainer(String containerName) throws SecureCoreException
    {
        synchronized (coreLib.class)
        {
            Handle cH = new Handle();
            int nVal = SecureCoreDevice.getStatusDev(0).CreateContainer(m_appHandle.getHandle(), containerName, cH);
            if (0 != nVal)
            {
                throw new SecureCoreException(ResultCode.fromjni(nVal).value());
            }
            return new SecureCoreContainer(cH);
        }
    }

    @Override
    public ResultCode SKF_DeleteContainer(String containerName)
    {
        synchronized (coreLib.class)
        {
            int nVal = SecureCoreDevice.getStatusDev(0).DeleteContainer(m_appHandle.getHandle(), containerName);
            ResultCode re = ResultCode.fromjni(nVal);
            return re;
        }
    }

    @Override
    public ResultCode SKF_EnumContainer(List containerNames)
    {
        synchronized (coreLib.class)
        {
            // The caller's list is the only output, so any container names must be read from
            // containerNames after the call. The return value carries just the mapped status.
            int nVal = SecureCoreDevice.getStatusDev(0).EnumContainers(m_appHandle.getHandle(),  containerNames);
            return ResultCode.fromjni(nVal);
        }
    }

    @Override
    public ILocalContainer SKF_OpenContainer(String containerName) throws SecureCoreException
    {
        synchronized (coreLib.class)
        {
            Handle cH = new Handle();
            int nVal = SecureCoreDevice.getStatusDev(0).OpenContainer(m_appHandle.getHandle(), containerName, cH);
            if (0 != nVal)
            {
                throw new SecureCoreException(ResultCode.fromjni(nVal).value());
            }
            return new SecureCoreContainer(cH);
        }
    }

    @Override
    public ResultCode SKF_CloseApplication()
    {
        synchronized (coreLib.class)
        {
            int nVal = SecureCoreDevice.getStatusDev(0).CloseApplication(m_appHandle.getHandle());
            // On failure the result is SAR_FAIL rather than the mapped status, and the handle and
            // open flag stay as they were.
            if(nVal != 0){
                return ResultCode.SAR_FAIL;
            }
            m_nOpened = 0;
            m_appHandle.setHandle(0);
            return ResultCode.SAR_OK;
        }
    }

    @Override
    public boolean isOpened()
    {
        return 1 == m_nOpened;
    }
}

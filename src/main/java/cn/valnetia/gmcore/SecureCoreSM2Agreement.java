/*
 * Holds the agreement handle from SecureCoreContainer.SKF_GenerateAgreementDataWithECC, the first
 * step of a key agreement. SKF_GenerateKeyWithECC completes it by passing that handle with the
 * PIN, two public keys and an ID, and returns the resulting SecureCoreSessionKey. SKF_CloseHandle
 * releases the handle as an AGREEMENT handle.
 */
package cn.valnetia.gmcore;

import cn.valnetia.gmcore.blob.ECCPublicKeyBlob;
import cn.valnetia.gmcore.cls.ILocalAgreement;
import cn.valnetia.gmcore.cls.ISessionKey;
import cn.valnetia.gmcore.data.Handle;
import cn.valnetia.gmcore.data.HandleType;
import cn.valnetia.gmcore.data.ResultCode;
import cn.valnetia.gmcore.excep.SecureCoreException;

public class SecureCoreSM2Agreement implements ILocalAgreement
{
    private Handle m_handle;
    private int m_nOpened;

    public SecureCoreSM2Agreement(Handle h)
    {
        m_handle = h;
        m_nOpened = 0;
        if (0 < m_handle.getHandle())
        {
            m_nOpened = 1;
        }
    }

    @Override
    public ISessionKey SKF_GenerateKeyWithECC(String pin, ECCPublicKeyBlob signPubKey,
                                              ECCPublicKeyBlob EncPubKey, byte[] ID) throws SecureCoreException
    {
        synchronized (coreLib.class)
        {
            Handle sessionKeyH = new Handle();
            // A nonzero status throws before any session key object is built. On 0, the handle
            // written into sessionKeyH is wrapped.
            int nVal = SecureCoreDevice.getStatusDev(0).GenerateKeyWithECC(m_handle.getHandle(), pin, signPubKey, EncPubKey, ID, sessionKeyH);
            if (0 != nVal)
            {
                throw new SecureCoreException(ResultCode.fromjni(nVal).value());
            }
            return new SecureCoreSessionKey(sessionKeyH);
        }
    }

    @Override
    public ResultCode SKF_CloseHandle()
    {
        synchronized (coreLib.class)
        {
            // Closing passes HandleType.AGREEMENT with the stored value, which this object does
            // not reset.
            int nVal = SecureCoreDevice.getStatusDev(0).CloseHandle(HandleType.AGREEMENT.value(), m_handle.getHandle());
            return ResultCode.fromjni(nVal);
        }
    }

}

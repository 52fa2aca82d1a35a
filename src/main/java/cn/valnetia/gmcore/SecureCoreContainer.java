/*
 * Wraps one container handle and sends key, certificate, PIN, backup, signing, decryption and
 * key-agreement operations to the shared coreLib object. Each library call runs under the
 * coreLib.class lock, so calls from all wrappers run one at a time. Results come back through
 * output holders: a ByteArray for returned bytes, a fresh Handle that becomes a
 * SecureCoreSessionKey or SecureCoreSM2Agreement, or blobs the caller supplies. Failure handling
 * differs by method: some throw SecureCoreException with the mapped code, some return the mapped
 * ResultCode, and the two exports return null. A successful close zeroes the stored handle.
 */
package cn.valnetia.gmcore;

import cn.valnetia.gmcore.blob.ECCCipherBlob;
import cn.valnetia.gmcore.blob.ECCPublicKeyBlob;
import cn.valnetia.gmcore.blob.ECCSignatureBlob;
import cn.valnetia.gmcore.blob.EnvelopedKeyBlob;
import cn.valnetia.gmcore.cls.ILocalAgreement;
import cn.valnetia.gmcore.cls.ILocalContainer;
import cn.valnetia.gmcore.cls.ISessionKey;
import cn.valnetia.gmcore.comm.ServerAuthInfo;
import cn.valnetia.gmcore.comm.ServerInfo;
import cn.valnetia.gmcore.data.Algorithm;
import cn.valnetia.gmcore.data.ByteArray;
import cn.valnetia.gmcore.data.Handle;
import cn.valnetia.gmcore.data.ResultCode;
import cn.valnetia.gmcore.excep.SecureCoreException;

import java.util.List;

class SecureCoreContainer implements ILocalContainer
{
    /**
     * Set by the application that created or opened this container. Every library call passes its
     * value, and a successful close sets it to 0.
     */
    private Handle m_conHandle;
    private int m_nOpened;

    public SecureCoreContainer(Handle aH)
    {
        m_conHandle = aH;
        m_nOpened = 0;
        // A positive handle marks the container opened. A handle of 0 or a negative value leaves
        // m_nOpened at 0, so isOpened reports false.
        if (0 < aH.getHandle())
        {
            m_nOpened = 1;
        }
    }

    @Override
    public ResultCode CheckCertificateExistence(boolean IsSign)
    {
        synchronized (coreLib.class)
        {
            int nVal = SecureCoreDevice.getStatusDev(0).CheckCertificateExistence(m_conHandle.getHandle(), IsSign);
            return ResultCode.fromjni(nVal);
        }
    }

    @Override
    public ResultCode restoreSignKey(String pin, byte[] backData)
    {
        synchronized (coreLib.class)
        {
            // Takes the backup as raw bytes, the same type backupSignKey returns. The String
            // overload below goes to a different library call.
            int nVal = SecureCoreDevice.getStatusDev(0).RestoreSignKeyData(m_conHandle.getHandle(), pin, backData);
            return ResultCode.fromjni(nVal);
        }
    }

    @Override
    public ResultCode restoreSignKey(String pin, String backupData)
    {
        synchronized (coreLib.class)
        {
            // The String form of the backup is handed to syn_RestoreCoSignKey rather than
            // RestoreSignKeyData, so the two overloads do not reach the same library routine.
            int nVal = SecureCoreDevice.getStatusDev(0).syn_RestoreCoSignKey(m_conHandle.getHandle(), pin, backupData);
            return ResultCode.fromjni(nVal);
        }
    }

    @Override
    public byte[] GetPINRetryNum() throws SecureCoreException
    {
        synchronized (coreLib.class)
        {
            ByteArray retryNum = new ByteArray();
            // The retry count comes back as the raw bytes written into retryNum, not as a parsed
            // number. A nonzero status throws before any bytes are returned.
            int nVal = SecureCoreDevice.getStatusDev(0).GetPINRetryNum(m_conHandle.getHandle(), retryNum);
            if (0 != nVal)
            {
                throw new SecureCoreException(ResultCode.fromjni(nVal).value());
            }
            return retryNum.getByteArray();
        }
    }

    @Override
    public ResultCode SKF_CheckKeyPairExistence(boolean IsSign)
    {
        synchronized (coreLib.class)
        {
            int nVal = SecureCoreDevice.getStatusDev(0).CheckKeyPairExistence(m_conHandle.getHandle(), IsSign);
            return ResultCode.fromjni(nVal);
        }
    }

    @Override
    public ResultCode SKF_CloseContainer()
    {
        synchronized (coreLib.class)
        {
            int nVal = SecureCoreDevice.getStatusDev(0).CloseContainer(m_conHandle.getHandle());
            // A failed close yields SAR_FAIL instead of the mapped status and keeps the handle and
            // open flag unchanged.
            if(nVal != 0){
                return ResultCode.SAR_FAIL;
            }
            m_nOpened = 0;
            m_conHandle.setHandle(0);
            return ResultCode.SAR_OK;
        }
    }

    @Override
    public byte[] SKF_ECCDecrypt(String pin, ECCCipherBlob pbEncryptedData) throws SecureCoreException
    {
        synchronized (coreLib.class)
        {
            ByteArray bytesData = new ByteArray();
            // The plaintext arrives in bytesData. A nonzero status throws, so a returned array
            // always follows a 0 status.
            int val = SecureCoreDevice.getStatusDev(0).ECCDecrypt(m_conHandle.getHandle(), pin, pbEncryptedData, bytesData);
            if (0 != val)
            {
                throw new SecureCoreException(ResultCode.fromjni(val).value());
            }
            return bytesData.getByteArray();
        }
    }

    @Override
    public ISessionKey SKF_ECCExportSessionKey(Algorithm algID, ECCPublicKeyBlob pubKey, ECCCipherBlob pCipherBlob) throws SecureCoreException
    {
        synchronized (coreLib.class)
        {
            Handle sH = new Handle();
            // algID is reduced to its integer value. The library writes the new session key handle
            // into sH, and the returned SecureCoreSessionKey is built around it.
            int val = SecureCoreDevice.getStatusDev(0).ECCExportSessionKey(m_conHandle.getHandle(), algID.value(), pubKey, pCipherBlob, sH);
            if (0 != val)
            {
                throw new SecureCoreException(ResultCode.fromjni(val).value());
            }
            return new SecureCoreSessionKey(sH);
        }
    }

    @Override
    public ResultCode SKF_ECCHashAndSignData(String pin, byte[] pubKeyID,
                                             ECCSignatureBlob pSignature) throws SecureCoreException
    {
        synchronized (coreLib.class)
        {
            int nVal = SecureCoreDevice.getStatusDev(0).syn_ECCHashAndSignData(m_conHandle.getHandle(), pin, pubKeyID, pSignature);
            // Any nonzero status throws, so the code returned below is always fromjni(0). The
            // signature itself comes back only through pSignature.
            if(nVal != 0){
                throw new SecureCoreException(ResultCode.fromjni(nVal).value());
            }
            return ResultCode.fromjni(nVal);
        }
    }

    @Override
    public ResultCode SKF_ECCSignData(String pin, byte[] pbData,
                                      ECCSignatureBlob pSignature) throws SecureCoreException
    {
        synchronized (coreLib.class)
        {

            // Same pattern as the hash-and-sign call, except the raw pbData is passed where that
            // call passes a key ID.
            int nVal = SecureCoreDevice.getStatusDev(0).syn_ECCSignData(m_conHandle.getHandle(), pin, pbData, pSignature);
            if(nVal != 0){
                throw new SecureCoreException(ResultCode.fromjni(nVal).value());
            }
            return ResultCode.fromjni(nVal);
        }
    }

    @Override
    public byte[] SKF_ExportCertificate(boolean IsSign) throws SecureCoreException
    {
        synchronized (coreLib.class)
        {
            ByteArray bytesData = new ByteArray();
            int nVal = SecureCoreDevice.getStatusDev(0).ExportCertificate(m_conHandle.getHandle(), IsSign, bytesData);
            // Failures return null rather than throwing, even though the method declares
            // SecureCoreException, so callers must check the certificate for null.
            if(nVal != 0){
                return null;
            }
            return bytesData.getByteArray();
        }
    }

    @Override
    public byte[] SKF_ExportPublicKey(boolean IsSign) throws SecureCoreException
    {
        synchronized (coreLib.class)
        {
            ByteArray pbBlob = new ByteArray();
            int nVal = SecureCoreDevice.getStatusDev(0).ExportPublicKey(m_conHandle.getHandle(), IsSign, pbBlob);
            // As with the certificate export, a nonzero status gives null instead of an exception.
            if(nVal != 0){
                return null;
            }
            return pbBlob.getByteArray();
        }
    }

    @Override
    public ResultCode SKF_GenECCKeyPair(String pin, Algorithm bits, ECCPublicKeyBlob blob)
    {
        synchronized (coreLib.class)
        {
            // bits is sent as its Algorithm integer value. The generated public key comes back
            // only through blob, and the status is returned mapped without throwing.
            int nVal = SecureCoreDevice.getStatusDev(0).GenECCKeyPair(m_conHandle.getHandle(), pin, bits.value(), blob);
            return ResultCode.fromjni(nVal);
        }
    }

    @Override
    public ISessionKey SKF_GenerateAgreementDataAndKeyWithECC(
            String pin, Algorithm algID, ECCPublicKeyBlob signPubKey, ECCPublicKeyBlob EncPubKey, ECCPublicKeyBlob pTempECCPubKeyBlob,
            byte[] ID, byte[] pbPeerSignID) throws SecureCoreException
    {
        synchronized (coreLib.class)
        {
            // Receives the handle of the agreed session key. The PIN, both public keys, the
            // temporary key blob and both IDs all go into this one library call.
            Handle sessionKeyH = new Handle();
            int nVal = SecureCoreDevice.getStatusDev(0).GenerateAgreementDataAndKeyWithECC(
                    m_conHandle.getHandle(), algID.value(), pin, signPubKey, EncPubKey, pTempECCPubKeyBlob,  pbPeerSignID, ID, sessionKeyH);
            if (0 != nVal)
            {
                throw new SecureCoreException(ResultCode.fromjni(nVal).value());
            }
            return new SecureCoreSessionKey(sessionKeyH);
        }
    }

    @Override
    public ISessionKey SKF_ImportSessionKey(String pin, Algorithm algID, ECCCipherBlob pData) throws SecureCoreException
    {
        synchronized (coreLib.class)
        {
            Handle keyH = new Handle();
            int nVal = SecureCoreDevice.getStatusDev(0).ImportSessionKey(m_conHandle.getHandle(), algID.value(), pin, pData, keyH);
            if (0 != nVal)
            {
                throw new SecureCoreException(ResultCode.fromjni(nVal).value());
            }
            return new SecureCoreSessionKey(keyH);
        }
    }

    @Override
    public ResultCode SKF_VerifyPIN(String pin)
    {
        synchronized (coreLib.class)
        {
            // The PIN goes to VerifySignKeyPIN. The mapped status is returned rather than thrown,
            // so callers must inspect it.
            int nVal = SecureCoreDevice.getStatusDev(0).VerifySignKeyPIN(m_conHandle.getHandle(), pin);
            return ResultCode.fromjni(nVal);
        }
    }

    @Override
    public byte[] backupSignKey() throws SecureCoreException {
        synchronized (coreLib.class)
        {
            ByteArray backData = new ByteArray();
            // The backup bytes arrive in backData and are returned only when the status is 0.
            int nVal = SecureCoreDevice.getStatusDev(0).BackupSignKeyData(m_conHandle.getHandle(), backData);
            if (0 != nVal)
            {
                throw new SecureCoreException(ResultCode.fromjni(nVal).value());
            }
            return backData.getByteArray();
        }
    }

    @Override
    public ResultCode changeSignKeyPIN(String oldPin, String newPin) {
        synchronized (coreLib.class)
        {
            int nVal = SecureCoreDevice.getStatusDev(0).ChangeSignKeyPIN(m_conHandle.getHandle(), oldPin, newPin);
            return ResultCode.fromjni(nVal);
        }
    }

    @Override
    public String getSignKeyID() {
        synchronized (coreLib.class)
        {
            // The ID string comes straight from the library with no status code to check.
            String signKeyID = SecureCoreDevice.getStatusDev(0).GetSignKeyID(m_conHandle.getHandle());
            return signKeyID;
        }
    }

    @Override
    public boolean isOpened()
    {
        return 1 == m_nOpened;
    }

    @Override
    public ResultCode SKF_ImportCertificate(boolean IsSign, byte[] pbCert)
    {
        synchronized (coreLib.class)
        {
            int nVal = SecureCoreDevice.getStatusDev(0).ImportCertificate(m_conHandle.getHandle(), IsSign, pbCert);
            return ResultCode.fromjni(nVal);
        }
    }

    @Override
    public ResultCode SKF_ImportECCKeyPair(String pin, EnvelopedKeyBlob pEnvelopedKeyBlob)
    {
        synchronized (coreLib.class)
        {
            // The enveloped blob is passed whole and also as its public key and cipher blob parts,
            // which the library takes as separate arguments.
            int nVal = SecureCoreDevice.getStatusDev(0).ImportECCKeyPairWithSessionKey(m_conHandle.getHandle(), pin, pEnvelopedKeyBlob, pEnvelopedKeyBlob.getPubKey(), pEnvelopedKeyBlob.getECCCipherBlob());
            return ResultCode.fromjni(nVal);
        }
    }

    @Override
    public ILocalAgreement SKF_GenerateAgreementDataWithECC(Algorithm algID, ECCPublicKeyBlob selfSessionKeyPublic, byte[] ID) throws SecureCoreException
    {
        synchronized (coreLib.class) {
            Handle aH = new Handle();
            // The library fills aH. The returned SecureCoreSM2Agreement later passes that handle
            // to GenerateKeyWithECC to produce the session key.
            int  nVal = SecureCoreDevice.getStatusDev(0).GenerateAgreementDataWithECC(m_conHandle.getHandle(), algID.value(), selfSessionKeyPublic, ID, aH);
            if (0 != nVal) {
                throw new SecureCoreException(ResultCode.fromjni(nVal).value());
            }
            return new SecureCoreSM2Agreement(aH);
        }
    }

    @Override
    public ResultCode setServerAuthInfo(String appID, String appSecret, List serverInfo)
    {
        synchronized (coreLib.class)
        {
            // Only the first entry of serverInfo is used. An empty list throws
            // IndexOutOfBoundsException, and a non-ServerInfo element throws ClassCastException,
            // both before any library call.
            ServerInfo ss = (ServerInfo)serverInfo.get(0);
            int nVal = SecureCoreDevice.getStatusDev(0).SetServerAuthInfo(m_conHandle.getHandle(), appID, appSecret, ss.getIP(), ss.getPort());
            return ResultCode.fromjni(nVal);
        }
    }

    /**
     * 生成公私钥的服务
     */
    @Override
    public ResultCode SKF_GenECCKeyPair(String pin, Algorithm bits, String appID, String appSecret, List serverInfo, ECCPublicKeyBlob pbBlob) throws SecureCoreException {
        synchronized (coreLib.class)
        {

            // Unlike setServerAuthInfo, this passes the whole server list to the library, packed
            // into a ServerAuthInfo together with the app ID and secret.
            ServerAuthInfo authInfo = new ServerAuthInfo();
            authInfo.setServerList(serverInfo);
            authInfo.setAppID(appID);
            authInfo.setAppSecret(appSecret);
            int nVal = SecureCoreDevice.getStatusDev(0).syn_cosignGenPub(m_conHandle.getHandle(), pin, authInfo, pbBlob);
            if(nVal != 0){
                throw new SecureCoreException(ResultCode.fromjni(nVal).value());
            }
            // Reached only after a 0 status, so success is reported directly as SAR_OK.
            return ResultCode.SAR_OK;
        }
    }
}

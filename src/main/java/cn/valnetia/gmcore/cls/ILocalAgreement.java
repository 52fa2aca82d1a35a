/*
 * Declares a key-agreement handle that makes an ISessionKey from a PIN, two ECC public keys and an
 * ID, and can be closed.
 */
package cn.valnetia.gmcore.cls;

import cn.valnetia.gmcore.blob.ECCPublicKeyBlob;
import cn.valnetia.gmcore.data.ResultCode;
import cn.valnetia.gmcore.excep.SecureCoreException;

public interface ILocalAgreement {
    ISessionKey SKF_GenerateKeyWithECC(String pin, ECCPublicKeyBlob signPubKey, ECCPublicKeyBlob EncPubKey, byte[] ID) throws SecureCoreException;

    ResultCode SKF_CloseHandle();
}

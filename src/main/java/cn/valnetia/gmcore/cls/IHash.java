/*
 * Declares a digest handle: SKF_Digest hashes in one call, or SKF_DigestUpdate feeds data and
 * SKF_DigestFinal returns the result.
 */
package cn.valnetia.gmcore.cls;

import cn.valnetia.gmcore.data.ResultCode;
import cn.valnetia.gmcore.excep.SecureCoreException;

public interface IHash {
    ResultCode SKF_CloseHandle();

    byte[] SKF_Digest(byte[] pbData) throws SecureCoreException;

    byte[] SKF_DigestFinal() throws SecureCoreException;

    ResultCode SKF_DigestUpdate(byte[] pbData);
}

/*
 * Declares a MAC handle that SKF_MacInit creates; it either computes in one SKF_Mac call or over
 * SKF_MacUpdate calls ending with SKF_MacFinal.
 */
package cn.valnetia.gmcore.cls;

import cn.valnetia.gmcore.data.ResultCode;
import cn.valnetia.gmcore.excep.SecureCoreException;

public interface IMac {
    ResultCode SKF_CloseHandle();

    byte[] SKF_Mac(byte[] pbData) throws SecureCoreException;

    byte[] SKF_MacFinal() throws SecureCoreException;

    ResultCode SKF_MacUpdate(byte[] pbData);
}

/*
 * Declares an opened application's container operations: create, open, delete and enumerate by
 * name, where enumeration fills the caller's list and returns a ResultCode, plus closing and an
 * isOpened check.
 */
package cn.valnetia.gmcore.cls;

import cn.valnetia.gmcore.data.ResultCode;
import cn.valnetia.gmcore.excep.SecureCoreException;

import java.util.List;

public interface ILocalApplication {
    ILocalContainer SKF_CreateContainer(String containerName) throws SecureCoreException;

    ResultCode SKF_DeleteContainer(String containerName);

    ResultCode SKF_EnumContainer(List containerNames);

    ILocalContainer SKF_OpenContainer(String containerName) throws SecureCoreException;

    ResultCode SKF_CloseApplication();

    boolean isOpened();
}

/*
 * Decides whether a proxied TakePhoto call may run right now.
 */
package cn.valnetia.takephoto.permission;

import cn.valnetia.takephoto.model.InvokeParam;

public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}

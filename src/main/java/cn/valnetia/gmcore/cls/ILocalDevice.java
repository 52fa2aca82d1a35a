/*
 * Device-level entry point. Initialize receives the Android Context. Applications are created,
 * opened, deleted and listed by name, and ECC operations that need only a public key blob run
 * here: verification, external encryption and digest set-up.
 */
package cn.valnetia.gmcore.cls;

import android.content.Context;

import cn.valnetia.gmcore.blob.ECCCipherBlob;
import cn.valnetia.gmcore.blob.ECCPublicKeyBlob;
import cn.valnetia.gmcore.blob.ECCSignatureBlob;
import cn.valnetia.gmcore.data.Algorithm;
import cn.valnetia.gmcore.data.ResultCode;
import cn.valnetia.gmcore.excep.SecureCoreException;

import java.util.List;

public interface ILocalDevice {
    ILocalApplication SKF_CreateApplication(String appName) throws SecureCoreException;

    ResultCode Initialize(Context context);

    ResultCode SKF_DeleteApplication(String appName);

    IHash SKF_DigestInit(Algorithm algID, ECCPublicKeyBlob blob, byte[] ID) throws SecureCoreException;

    ResultCode SKF_ECCHashAndVerify(ECCPublicKeyBlob blob, byte[] pbID, ECCSignatureBlob blob2);

    ResultCode SKF_ExtECCEncrypt(ECCPublicKeyBlob blob, byte[] pbPlainText, ECCCipherBlob blob2);

    ResultCode SKF_ECCVerify(ECCPublicKeyBlob blob, byte[] pbData, ECCSignatureBlob blob2);

    /**
     * Only a ResultCode is returned, so the application names arrive through the caller's list.
     */
    ResultCode SKF_EnumApplication(List<String> appNamelist);

    ILocalApplication SKF_OpenApplication(String appName) throws SecureCoreException;
}

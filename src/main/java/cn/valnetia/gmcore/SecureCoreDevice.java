/*
 * Holds the one coreLib object for the process and exposes device-level operations. These are
 * initialization, creating, opening, deleting and listing applications, starting digests, and
 * external ECC encryption and verification. getStatusDev hands that same coreLib to the
 * application, container, hash, MAC and agreement wrappers, so they all share one library object.
 * Most calls here lock on coreLib.class. Initialize runs the library setup and remembers success,
 * and created or opened applications come back as SecureCoreApplication objects around the filled
 * handle.
 */
package cn.valnetia.gmcore;

import android.content.Context;

import cn.valnetia.gmcore.blob.ECCCipherBlob;
import cn.valnetia.gmcore.blob.ECCPublicKeyBlob;
import cn.valnetia.gmcore.blob.ECCSignatureBlob;
import cn.valnetia.gmcore.cls.IHash;
import cn.valnetia.gmcore.cls.ILocalApplication;
import cn.valnetia.gmcore.cls.ILocalDevice;
import cn.valnetia.gmcore.data.Algorithm;
import cn.valnetia.gmcore.data.Handle;
import cn.valnetia.gmcore.data.ResultCode;
import cn.valnetia.gmcore.excep.SecureCoreException;

import java.util.List;

/**
 * 密码设备的封装
 */
public class SecureCoreDevice implements ILocalDevice
{
    /**
     * The library object that every wrapper reaches through getStatusDev, obtained once in the
     * private constructor.
     */
    private coreLib nativeLib = null;
    /**
     * Becomes true after InitializeJNI returns 0. From then on, Initialize returns SAR_OK without
     * calling the library.
     */
    private boolean bret = false;
    private static SecureCoreDevice instance;

    private SecureCoreDevice()
    {
        nativeLib = coreLib.getInstance();
    }

    /**
     * Lazily creates the singleton. The static synchronized method locks the class, so two threads
     * cannot each create an instance.
     */
    public synchronized static ILocalDevice getInstance()
    {
        if (instance == null)
        {
            instance = new SecureCoreDevice();
        }
        return instance;
    }

    public synchronized static coreLib getStatusDev(int index)
    {
        // Ensures the singleton exists before its library object is read, so wrappers can call
        // this before anything has called getInstance.
        getInstance();
        return instance.nativeLib;
    }

    @Override
    public ILocalApplication SKF_CreateApplication(String appName) throws SecureCoreException
    {
        synchronized (coreLib.class)
        {
            Handle aH = new Handle();
            // Only appName varies; the other arguments are fixed empty strings and zeros. aH
            // receives the new application handle.
            int nVal = nativeLib.CreateApplication(appName, "", 0, "", 0, 0, aH);
            if (0 != nVal)
            {
                throw new SecureCoreException(ResultCode.fromjni(nVal).value());
            }
            return new SecureCoreApplication(aH);
        }
    }

    @Override
    public ResultCode Initialize(Context context)
    {
        synchronized (coreLib.class)
        {
            // Once a call has succeeded, later calls return at once, so the setup runs
            // successfully at most once per process.
            if (bret)
            {
                return ResultCode.SAR_OK;
            }
            if (null == context)
            {
                return ResultCode.SAR_OBJERR;
            }
            // The library is given the path of the app's private files directory, and a null
            // license becomes an empty string.
            String path = context.getFilesDir().getPath();
            // 获取license
            String license = UnitidLicense.getUnitidLicense();
            int val;
            synchronized (this)
            {
                val = nativeLib.InitializeJNI(path,  null == license ? "" : license);
                if(val != 0){
                    return ResultCode.fromjni(val);
                }
                // bret is set only after a 0 status, so a failed initialization can be attempted
                // again.
                bret = true;
            }
            return ResultCode.SAR_OK;
        }
    }

    @Override
    public ResultCode SKF_DeleteApplication(String appName)
    {
        synchronized (coreLib.class)
        {
            int nVal = nativeLib.DeleteApplication(appName);
            return ResultCode.fromjni(nVal);
        }
    }

    @Override
    public IHash SKF_DigestInit(Algorithm algID,
                                ECCPublicKeyBlob blob, byte[] ID) throws SecureCoreException
    {
        synchronized (coreLib.class)
        {
            Handle hash = new Handle();
            int nval = nativeLib.DigestInit(algID.value(), blob, ID, hash);
            if (0 != nval)
            {
                throw new SecureCoreException(ResultCode.fromjni(nval).value());
            }
            return new SecureCoreHash(hash);
        }
    }

    @Override
    public ResultCode SKF_ECCHashAndVerify(ECCPublicKeyBlob blob,
                                           byte[] pbID, ECCSignatureBlob blob2)
    {

        // The outcome is reported only through the returned ResultCode; no exception is thrown.
        return ResultCode.fromjni(nativeLib.ECCHashAndVerify(blob, pbID, blob2));
    }

    @Override
    public ResultCode SKF_ExtECCEncrypt(ECCPublicKeyBlob blob,
                                        byte[] pbPlainText, ECCCipherBlob blob2)
    {
        synchronized (coreLib.class)
        {
            int i = nativeLib.ExtECCEncrypt(blob, pbPlainText, blob2);
            return ResultCode.fromjni(i);
        }
    }

    @Override
    public ResultCode SKF_ECCVerify(ECCPublicKeyBlob blob, byte[] pbData, ECCSignatureBlob blob2)
    {
        return ResultCode.fromjni(nativeLib.ECCVerify(blob, pbData, blob2));
    }

    @Override
    public ResultCode SKF_EnumApplication(List<String> appNamelist)
    {
        synchronized (coreLib.class)
        {
            // appNamelist is the only output, so application names must be read from it after the
            // call.
            int nVal = nativeLib.EnumApplications("filter", appNamelist);
            return ResultCode.fromjni(nVal);
        }
    }

    @Override
    public ILocalApplication SKF_OpenApplication(String appName) throws SecureCoreException
    {
        synchronized (coreLib.class)
        {
            Handle aH = new Handle();
            // Opens by name alone. On a 0 status the filled handle is wrapped exactly as a created
            // application would be.
            int nVal = nativeLib.OpenApplication(appName, aH);
            if (0 != nVal)
            {
                throw new SecureCoreException(ResultCode.fromjni(nVal).value());
            }
            return new SecureCoreApplication(aH);
        }
    }
}

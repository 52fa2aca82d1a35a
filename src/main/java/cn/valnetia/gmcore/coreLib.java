/*
 * Singleton JNI bridge to the native library loaded as cosign: the static block loads it when the
 * class initializes, and the first getInstance call builds the only instance, whose constructor
 * runs native init. Nearly every method is a native call that reports an int status and returns
 * data through out-parameters such as ByteArray, Handle, Int or blob objects. The syn_ methods run
 * one operation on a new worker thread and block on a CountDownLatch until the worker stores its
 * status in a shared one-element array. checkPinWithServer chains public-key export, ExtECCEncrypt
 * and decryptWithServer to test a PIN.
 */
package cn.valnetia.gmcore;

import cn.valnetia.gmcore.blob.BlockCipherParam;
import cn.valnetia.gmcore.blob.ECCCipherBlob;
import cn.valnetia.gmcore.blob.ECCPublicKeyBlob;
import cn.valnetia.gmcore.blob.ECCSignatureBlob;
import cn.valnetia.gmcore.blob.EnvelopedKeyBlob;
import cn.valnetia.gmcore.comm.ServerAuthInfo;
import cn.valnetia.gmcore.data.ByteArray;
import cn.valnetia.gmcore.data.FileAttribute;
import cn.valnetia.gmcore.data.Handle;
import cn.valnetia.gmcore.data.Int;
import cn.valnetia.gmcore.data.ResultCode;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

final class coreLib {
    private static final String LIB_TAG = "GM-LIB";
    private static byte[] sharedBuffer = null;
    private static coreLib instance = null;
    private KeyMaterial keyMaterial = null;

    /**
     * Native setup, run by the constructor, which getInstance calls only the first time.
     */
    private native void init();

    private coreLib() {
        this.init();
    }

    /**
     * Delegates to signWithServer with flag false; signCoreFlagged below is the same call with
     * flag true.
     */
    private int signCore(int containerHandle, String pin, ServerAuthInfo serverAuthInfo, byte[] data, ECCSignatureBlob signature) {
        return this.signWithServer(containerHandle, pin, serverAuthInfo, data, false, signature);
    }

    private int signCoreFlagged(int containerHandle, String pin, ServerAuthInfo serverAuthInfo, byte[] data, ECCSignatureBlob signature) {
        return this.signWithServer(containerHandle, pin, serverAuthInfo, data, true, signature);
    }

    // Encrypts a fixed probe with the container's public key and checks that server-assisted decryption returns it.
    private int checkPinWithServer(int containerHandle, String pin, ServerAuthInfo serverAuthInfo) {
        // A fixed three-byte value; the check depends only on it round-tripping, not on its
        // contents.
        byte[] probe = new byte[]{1, 2, 3};
        ByteArray publicKeyData = new ByteArray();
        // Reads the public key with signFlag true into a ByteArray; a failure here, in encryption
        // or in decryption all collapse to SAR_FAIL, so the caller cannot tell which step failed.
        if (ResultCode.SAR_OK.value() != this.ExportPublicKey(containerHandle, true, publicKeyData)) {
            return ResultCode.SAR_FAIL.value();
        }
        ECCPublicKeyBlob publicKey = new ECCPublicKeyBlob();
        publicKey.readFromByteArray(publicKeyData.getByteArray());
        ECCCipherBlob cipher = new ECCCipherBlob();
        if (ResultCode.SAR_OK.value() != this.ExtECCEncrypt(publicKey, probe, cipher)) {
            return ResultCode.SAR_FAIL.value();
        }
        ByteArray decrypted = new ByteArray();
        if (ResultCode.SAR_OK.value() != this.decryptWithServer(containerHandle, pin, serverAuthInfo, cipher, decrypted)) {
            return ResultCode.SAR_FAIL.value();
        }
        // Only a decryption that succeeds but yields different bytes is reported as
        // SAR_PININCORRECT; if getByteArray returns null, Arrays.equals gives false and the same
        // code results.
        if (!Arrays.equals(decrypted.getByteArray(), probe)) {
            return ResultCode.SAR_PININCORRECT.value();
        }
        return ResultCode.SAR_OK.value();
    }

    static {
        // Binding the native methods happens before any instance exists; if the library cannot be
        // loaded, class initialization fails with UnsatisfiedLinkError and later uses of the class
        // fail too.
        System.loadLibrary("cosign");
    }

    /**
     * Static synchronized locks coreLib.class, so concurrent first calls still create one
     * instance; it is the same lock SecureCoreSessionKey holds around its device calls.
     */
    public static synchronized coreLib getInstance() {
        if (coreLib.instance == null) {
            coreLib.instance = new coreLib();
        }
        return coreLib.instance;
    }

    public final int syn_ECCHashAndSignData(int containerHandle, String pin, byte[] data, ECCSignatureBlob signature) {
        // The worker receives this array and the latch; the value read after await is whatever the
        // worker stored, or SAR_OK if it stored nothing.
        int[] result = new int[]{ResultCode.SAR_OK.value()};
        CountDownLatch latch = new CountDownLatch(1);
        Thread thread = new Thread(new ThECCHashAndSignData(containerHandle, pin, data, signature, latch, result));
        thread.start();
        try {
            latch.await();
        }
        catch (InterruptedException e) {
            e.printStackTrace();
            // On interruption the code is computed as the ordinal of SAR_THREADSYNCHRONIZEERR plus
            // one, for example 5 for a constant at ordinal 4; the worker thread is not stopped and
            // may still fill signature afterwards.
            return ResultCode.SAR_THREADSYNCHRONIZEERR.ordinal() + 1;
        }
        return result[0];
    }

    public final int syn_ECCSignData(int containerHandle, String pin, byte[] data, ECCSignatureBlob signature) {
        int[] result = new int[]{ResultCode.SAR_OK.value()};
        CountDownLatch latch = new CountDownLatch(1);
        // Same latch and result-array handshake as above, with a ThGenSign worker.
        Thread thread = new Thread(new ThGenSign(containerHandle, pin, data, signature, latch, result));
        thread.start();
        try {
            latch.await();
        }
        catch (InterruptedException e) {
            e.printStackTrace();
            return ResultCode.SAR_THREADSYNCHRONIZEERR.ordinal() + 1;
        }
        return result[0];
    }

    public final int syn_RestoreCoSignKey(int containerHandle, String pin, String keyData) {
        int[] result = new int[]{ResultCode.SAR_OK.value()};
        CountDownLatch latch = new CountDownLatch(1);
        // Same pattern with a ThRestoreCoSignKey worker; only the status comes back.
        Thread thread = new Thread(new ThRestoreCoSignKey(containerHandle, pin, keyData, latch, result));
        thread.start();
        try {
            latch.await();
        }
        catch (InterruptedException e) {
            e.printStackTrace();
            return ResultCode.SAR_THREADSYNCHRONIZEERR.ordinal() + 1;
        }
        return result[0];
    }

    public final int syn_cosignGenPub(int containerHandle, String pin, ServerAuthInfo serverAuthInfo, ECCPublicKeyBlob publicKey) {
        int[] result = new int[]{ResultCode.SAR_OK.value()};
        // A zeroed 65-byte buffer that ThGenKoKey passes as the data argument of
        // CoOperationWithServer, together with the first server of serverAuthInfo and publicKey.
        byte[] data = new byte[65];
        CountDownLatch latch = new CountDownLatch(1);
        Thread thread = new Thread(new ThGenKoKey(containerHandle, serverAuthInfo, pin, data, publicKey, latch, result));
        thread.start();
        try {
            latch.await();
        }
        catch (InterruptedException e) {
            e.printStackTrace();
            return ResultCode.SAR_THREADSYNCHRONIZEERR.ordinal() + 1;
        }
        return result[0];
    }

    public final int changeSignKeyPinWithServer(int containerHandle, String oldPin, String newPin, ServerAuthInfo serverAuthInfo) {
        // Both 32-byte buffers start zeroed and go to the native call as localRandom and
        // serverRandom; their contents are not read back here.
        byte[] localRandom = new byte[32];
        byte[] serverRandom = new byte[32];
        int[] result = new int[]{ResultCode.SAR_OK.value()};
        result[0] = this.ChangeSignKeyPINAndRandomWithServerCooperation(containerHandle, oldPin, newPin, localRandom, serverRandom);
        // Success and failure both return the native status unchanged, so the method's result
        // equals the native call's result.
        if (ResultCode.SAR_OK.value() == result[0]) return result[0];
        int failedCode = result[0];
        return result[0];
    }

    private native int ChangeSignKeyPINAndRandomWithServerCooperation(int containerHandle, String oldPin, String newPin, byte[] localRandom, byte[] serverRandom);

    private native int GenerateSignKeyLocalPart(int containerHandle, String pin, byte[] localPart);

    private native int ChangeSignKeyPINUpdateWithServerCooperation(int containerHandle);

    private native int GenerateSignKeyWithRandom(int containerHandle, String pin, byte[] random, String serverData, String appId, String appSecret, ECCPublicKeyBlob publicKey);

    private native int ResetSignKeyPINAndRandom(byte[] keyData, String pin, byte[] random, byte[] outKeyData, byte[] outRandom);

    private native int RestoreDataEncryptionKeyInitializeWithServerCooperation(int containerHandle, ByteArray request, ByteArray random);

    private native int RestoreDataEncryptionKeyIntegrateWithServerCooperation(int containerHandle, String pin, byte[] serverResponse, byte[] random);

    /**
     * Co-signing is split into two native steps: this one takes the data and a hashData flag with
     * ByteArray out-parameters for a request and a random, and SM2CoSignIntegrate takes the PIN, a
     * serverResponse and a random byte array along with the signature blob.
     */
    private native int SM2CoSignInitialize(int containerHandle, byte[] data, ByteArray request, ByteArray random, boolean hashData);

    private native int SM2CoSignIntegrate(int containerHandle, String pin, byte[] serverResponse, byte[] random, ECCSignatureBlob signature);

    private native int SM2CoDecryptInitialize(byte[] cipherData, byte[] random, ByteArray request, ByteArray state);

    private native int SM2CoDecryptIntegrate(int containerHandle, String pin, byte[] serverResponse, ECCCipherBlob cipher, byte[] state, ByteArray clearText);

    /**
     * Returns nothing, so no status from the native side reaches Java here.
     */
    public final native void Finalize();

    /**
     * Works on a container with a PIN and an ECCPublicKeyBlob; GenerateECCKeyPair further down
     * takes raw private and public byte arrays and no container.
     */
    public final native int GenECCKeyPair(int containerHandle, String pin, int algId, ECCPublicKeyBlob publicKey);

    public final native int GetFileInfo(int appHandle, String fileName, FileAttribute fileInfo);

    /**
     * Package-private, unlike its public neighbours, so only code in cn.valnetia.gmcore can call
     * it.
     */
    final native int ImportECCKeyPairWithSessionKey(int containerHandle, String pin, EnvelopedKeyBlob envelopedKey, ECCPublicKeyBlob publicKey, ECCCipherBlob cipher);

    public final native int ImportCertificate(int containerHandle, boolean signFlag, byte[] certificate);

    public final native int DigestFinal(int hashHandle, ByteArray digest);

    public final native int SM3KDFDecrypt(byte[] key, byte[] data, int length);

    public final native int CheckCertificateExistence(int containerHandle, boolean signFlag);

    public final native int Mac(int macHandle, byte[] data, ByteArray mac);

    /**
     * The Handle out-parameter is the one SecureCoreSessionKey creates empty and then wraps in a
     * SecureCoreMac after a zero status.
     */
    public final native int MacInit(int keyHandle, BlockCipherParam param, Handle macHandle);

    public final native int SetServerAuthInfo(int containerHandle, String ip, String appId, String appSecret, int port);

    /**
     * handleType selects the kind of handle, like the HandleType.SESSION.value() code that
     * SecureCoreSessionKey passes to a CloseHandle of the same shape.
     */
    public final native int CloseHandle(int handleType, int handle);

    public final native int ECCSignData(int containerHandle, String pin, byte[] data, ECCSignatureBlob signature);

    public final native int DeleteApplication(String appName);

    public final native int CloseApplication(int appHandle);

    public final native int CreateFile(int appHandle, String fileName, int fileSize, int readRights, int writeRights);

    public final native int DecryptUpdate(int keyHandle, byte[] cipherText, ByteArray clearText);

    public final native int EraseDataEncryptionKey(int containerHandle);

    /**
     * The only native here that returns a String rather than an int status, so no ResultCode
     * accompanies its result.
     */
    public final native String GetSignKeyID(int containerHandle);

    public final native int ECCDecrypt(int containerHandle, String pin, ECCCipherBlob cipher, ByteArray clearText);

    public final native int CheckDataEncryptionKeyStatus(int containerHandle);

    public final native int GenerateKeyWithECC(int agreementHandle, String pin, ECCPublicKeyBlob publicKey, ECCPublicKeyBlob tempPublicKey, byte[] id, Handle keyHandle);

    public final native int CheckKeyPairExistence(int containerHandle, boolean signFlag);

    public final native int RestoreDataEncryptionKey(int containerHandle, String pin);

    public final native int SM2Decrypt(byte[] privateKey, byte[] cipherText, ByteArray clearText);

    public final native int Decrypt(int keyHandle, byte[] cipherText, ByteArray clearText);

    public final native int ImportSessionKey(int containerHandle, int algId, String pin, ECCCipherBlob wrappedKey, Handle keyHandle);

    public final native int Digest(int hashHandle, byte[] data, ByteArray digest);

    public final native int VerifySignKeyPIN(int containerHandle, String pin);

    public final native int CreateContainer(int appHandle, String containerName, Handle containerHandle);

    public final native int GenerateAgreementDataWithECC(int containerHandle, int algId, ECCPublicKeyBlob tempPublicKey, byte[] id, Handle agreementHandle);

    public final native int DigestUpdate(int hashHandle, byte[] data);

    public final native int CloseContainer(int containerHandle);

    public final native int DeleteFile(int appHandle, String fileName);

    public final native int ChangeSignKeyPIN(int containerHandle, String oldPin, String newPin);

    public final native int OpenApplication(String appName, Handle appHandle);

    public final native int BackupSignKeyData(int containerHandle, ByteArray backupData);

    public final native int GetServerAuthInfo(int containerHandle, ServerAuthInfo serverAuthInfo);

    public final native int InitializeJNI(String appDirectory, String license);

    public final native int DecryptInit(int keyHandle, BlockCipherParam param);

    public final native int CheckCallingAppDirectory(String directory);

    public final native int ExportPublicKey(int containerHandle, boolean signFlag, ByteArray publicKey);

    public final native int GenerateECCKeyPair(byte[] privateKey, byte[] publicKey);

    public final native int GenerateAgreementDataAndKeyWithECC(int containerHandle, int algId, String pin, ECCPublicKeyBlob sponsorPublicKey, ECCPublicKeyBlob sponsorTempPublicKey, ECCPublicKeyBlob tempPublicKey, byte[] id, byte[] sponsorId, Handle keyHandle);

    public final native int ECCHashAndSignData(int containerHandle, String pin, byte[] data, ECCSignatureBlob signature);

    public final native int ECCExportSessionKey(int containerHandle, int algId, ECCPublicKeyBlob publicKey, ECCCipherBlob wrappedKey, Handle keyHandle);

    public final native int DeleteContainer(int appHandle, String containerName);

    public final native int ExportCertificate(int containerHandle, boolean signFlag, ByteArray certificate);

    public final native int GetContainerType(int containerHandle, Int containerType);

    public final native int GenRandom(byte[] random);

    public final native int ExtECCEncrypt(ECCPublicKeyBlob publicKey, byte[] clearText, ECCCipherBlob cipher);

    public final native int EncryptUpdate(int keyHandle, byte[] clearText, ByteArray cipherText);

    public final native int ReadFile(int appHandle, String fileName, int offset, int length, ByteArray data);

    public final native int WriteFile(int appHandle, String fileName, int offset, byte[] data, int length);

    /**
     * The List parameter is typed List<String> here but is a raw List in EnumFiles and
     * EnumContainers, so their element type is not checked at compile time.
     */
    public final native int EnumApplications(String nameFilter, List<String> appNames);

    public final native int Encrypt(int keyHandle, byte[] clearText, ByteArray cipherText);

    public final native int ECCVerify(ECCPublicKeyBlob publicKey, byte[] data, ECCSignatureBlob signature);

    public final native int EncryptFinal(int keyHandle, ByteArray cipherText);

    /**
     * Takes an algorithm id plus a public key and id bytes, and gives the hash handle through the
     * Handle out-parameter.
     */
    public final native int DigestInit(int algId, ECCPublicKeyBlob publicKey, byte[] id, Handle hashHandle);

    public final native int MacUpdate(int macHandle, byte[] data);

    public final native int CreateApplication(String appName, String adminPin, int adminPinRetryCount, String userPin, int userPinRetryCount, int createFileRights, Handle appHandle);

    public final native int EncryptInit(int keyHandle, BlockCipherParam param);

    public final native int MacFinal(int macHandle, ByteArray mac);

    public final native int GetPINRetryNum(int containerHandle, ByteArray retryCount);

    public final native int EnumFiles(int appHandle, List fileNames);

    public final native int ECCHashAndVerify(ECCPublicKeyBlob publicKey, byte[] data, ECCSignatureBlob signature);

    public final native int RestoreSignKeyData(int containerHandle, String pin, byte[] backupData);

    public final native int OpenContainer(int appHandle, String containerName, Handle containerHandle);

    public final native int RestoreCoSignKey(int containerHandle, String pin, String keyData);

    public final native int EnumContainers(int appHandle, List containerNames);

    public final native int ECCDecryptBySignKeyPair(int containerHandle, String pin, ECCCipherBlob cipher, ByteArray clearText);

    public final int fetchServerAuthData(int containerHandle, ServerAuthInfo serverAuthInfo, ByteArray data) {
        return 0;
    }

    public final int loadServerAuthData(int containerHandle, ServerAuthInfo serverAuthInfo, byte[] data, String pin) {
        return 0;
    }

    public final int queryServerAuth(int containerHandle, String pin, ServerAuthInfo serverAuthInfo) {
        return 0;
    }

    public final int decryptWithServer(int containerHandle, String pin, ServerAuthInfo serverAuthInfo, ECCCipherBlob cipher, ByteArray clearText) {
        return 0;
    }

    /**
     * Package-private, and the target of both signCore and signCoreFlagged, which differ only in
     * flag.
     */
    final int signWithServer(int containerHandle, String pin, ServerAuthInfo serverAuthInfo, byte[] data, boolean flag, ECCSignatureBlob signature) {
        return 0;
    }

    public final int verifyServerAuth(int containerHandle, String pin, ServerAuthInfo serverAuthInfo) {
        return 0;
    }

    public static void clearPublicKeyBlob(ECCPublicKeyBlob publicKey) {
    }

    /**
     * Not final, unlike most natives here; ThGenKoKey makes a call of this signature on a worker
     * thread with the first server's port and IP.
     */
    public native int CoOperationWithServer(int containerHandle, int port, String ip, byte[] data, String appId, String appSecret, String pin, ECCPublicKeyBlob publicKey);

    /**
     * Takes no input bytes, only the key handle and a ByteArray for any remaining output.
     */
    public final native int DecryptFinal(int keyHandle, ByteArray clearText);
}

/*
 * Carries out SKF device work for a certificate's key container: decryption, hash-and-sign, plain
 * signing, PKCS#7 signing, opening enveloped data, PIN change and PIN lock checks. Each operation
 * calls openApplication, opens the container that DeviceCertificateManager maps to the certificate
 * or id, works on it, and calls closeContainer before it returns. The application and container
 * fields are shared by all operations, so a reference set by one call is still held, closed, when
 * the next call starts. Most failures come back in the returned result. When the device rejects an
 * operation, the message gives the remaining tries read from GetPINRetryNum.
 */
package cn.valnetia.mcm.sdk.business;

import cn.valnetia.easypki.asn1.sm2.application.SM2Signature;
import cn.valnetia.easypki.pkcs7.EnvelopedDataGenerator;
import cn.valnetia.easypki.pkcs7.RSAP7Signature;
import cn.valnetia.easypki.pkcs7.SM2Q7Signature;
import cn.valnetia.gmcore.blob.ECCCipherBlob;
import cn.valnetia.gmcore.blob.ECCSignatureBlob;
import cn.valnetia.gmcore.cls.ILocalApplication;
import cn.valnetia.gmcore.cls.ILocalContainer;
import cn.valnetia.gmcore.cls.ILocalDevice;
import cn.valnetia.gmcore.data.ResultCode;
import cn.valnetia.gmcore.excep.SecureCoreException;
import cn.valnetia.mcm.sdk.data.response.PinUpdateResult;
import cn.valnetia.mcm.sdk.data.response.PkiResult;
import cn.valnetia.mcm.sdk.utils.LogUtils;

import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.operator.ContentSigner;

public class SkfPkiProcessor implements PinManager {

    private static final String TAG = "cn.valnetia.mcm.sdk.business.g";

    private ILocalDevice device = null;

    private ILocalApplication application = null;

    private ILocalContainer container = null;

    /**
     * Fixed at construction. signData compares it with "RSA" case-sensitively, while encryptData
     * and decryptWithPin ignore case. signPkcs7 takes the SM2 path for "SM2" in any case and the
     * RSA path for every other value.
     */
    private String algorithm;

    public SkfPkiProcessor(ILocalDevice device, String algorithm) {
        this.device = device;
        this.algorithm = algorithm;
    }


    /**
     * Decrypts an SKF ECC cipher blob in the certificate's container and returns the plaintext in
     * plainTextByte. For "RSA" nothing is done and a fresh result is returned.
     */
    @Override
    public PkiResult signData(byte[] data, String pin, X509Certificate x509Certificate) {
        PkiResult pkiResult = new PkiResult();
        if (!"RSA".equals(algorithm)) {
            openApplication();
            try {
                container = application.SKF_OpenContainer(DeviceCertificateManager.getInstance().getContainerNameOf(x509Certificate));
            } catch (Exception e) {
                pkiResult.setMessage(e.toString());
                pkiResult.setSuccess(false);
                closeContainer();
                return pkiResult;
            }
            ECCCipherBlob eccCipherBlob = new ECCCipherBlob();

            // readFromByteArray reports whether data parses as a cipher blob. When it does not,
            // the device is never asked to decrypt.
            boolean b = eccCipherBlob.readFromByteArray(data);
            if (b) {
                try {
                    // The pin is SKF_ECCDecrypt's first argument. A wrong PIN surfaces as
                    // SecureCoreException and leads to the retry count read below.
                    byte[] result = container.SKF_ECCDecrypt(pin, eccCipherBlob);
                    pkiResult.setSuccess(true);
                    pkiResult.setPlainTextByte(result);
                } catch (SecureCoreException e) {
                    try {
                        // The first byte of the array is the remaining tries. With 3 left the
                        // message says the PIN is wrong and 3 chances remain; at 0 the device
                        // exception's text is returned instead.
                        byte[] retryCount = container.GetPINRetryNum();
                        if (retryCount[0] > 0) {
                            pkiResult.setMessage("PIN码错误，您还有" + retryCount[0] + "次机会");
                            pkiResult.setSuccess(false);
                        } else {
                            pkiResult.setMessage(e.toString());
                            pkiResult.setSuccess(false);
                        }
                    } catch (SecureCoreException e1) {
                        pkiResult.setMessage(e1.toString());
                        pkiResult.setSuccess(false);
                    }
                }
                closeContainer();
                return pkiResult;
            } else {
                closeContainer();
                LogUtils.e(TAG, "decryption failure");
                pkiResult.setMessage("decryption failure");
                pkiResult.setSuccess(false);
                closeContainer();
                return pkiResult;

            }
        }
        return pkiResult;

    }

    /**
     * Hashes and signs data on the device with SKF_ECCHashAndSignData and returns the signature as
     * a DER-encoded SM2Signature built from the blob's R and S.
     */
    @Override
    public PkiResult encryptData(X509Certificate certificate, byte[] data, String pin) {

        PkiResult pkiResult = new PkiResult();
        ECCSignatureBlob eccSignatureBlob = new ECCSignatureBlob();
        try {
            byte[] rawData;
            this.openApplication();
            try {
                // A failed open is only logged, so container keeps what it held before. On first
                // use that is null, and the sign call then throws NullPointerException, which the
                // generic catch turns into a failed result.
                container = this.application.SKF_OpenContainer
                        (DeviceCertificateManager.getInstance().getContainerNameOf(certificate));
            } catch (SecureCoreException e) {
                LogUtils.e(TAG, "" + e.getMessage());
            }
            // For RSA no field of the result is set.
            if (!"RSA".equalsIgnoreCase(this.getAlgorithm())) {
                ResultCode resultCode = this.container.SKF_ECCHashAndSignData(pin, data, eccSignatureBlob);
                if (resultCode == ResultCode.SAR_OK) {
                    SM2Signature sm2Signature = new SM2Signature(eccSignatureBlob.getR(), eccSignatureBlob.getS());
                    rawData = sm2Signature.getEncoded();
                    pkiResult.setSuccess(true);
                    pkiResult.setMessage(resultCode.toString());
                    pkiResult.setSignatureByte(rawData);
                } else {
                    LogUtils.e("unitid_mcm_sdk", resultCode.toString());
                    pkiResult.setMessage(resultCode.toString());
                    pkiResult.setSuccess(false);
                    this.closeContainer();
                }
            }
        } catch (SecureCoreException e) {
            try {
                // Every SecureCoreException from the try block arrives here, not only a wrong PIN,
                // so the retry count is read after any device error.
                byte[] retryCount = this.container.GetPINRetryNum();
                if (retryCount[0] > 0) {
                    pkiResult.setMessage("PIN码错误，您还有" + retryCount[0] + "次机会");
                    pkiResult.setSuccess(false);
                } else {
                    pkiResult.setMessage(e.toString());
                    pkiResult.setSuccess(false);
                }
            } catch (SecureCoreException e1) {
                pkiResult.setMessage(e1.toString());
                pkiResult.setSuccess(false);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "" + e.getMessage());
            pkiResult.setMessage(e.getMessage());
            pkiResult.setSuccess(false);
        } finally {
            // Always release the container and hand back the result, even on errors
            this.closeContainer();
            return pkiResult;
        }
    }

    /**
     * Works like encryptData but signs with SKF_ECCSignData instead of the hash-and-sign call, and
     * returns the DER-encoded SM2 signature. Errors are handled the same way, and finally always
     * closes the container.
     */
    @Override
    public PkiResult decryptWithPin(X509Certificate x509Certificate, byte[] data, String type, String pin) {

        PkiResult pkiResult = new PkiResult();
        ECCSignatureBlob eccSignatureBlob = new ECCSignatureBlob();
        try {
            byte[] rawData;
            this.openApplication();
            try {
                container = this.application.SKF_OpenContainer
                        (DeviceCertificateManager.getInstance().getContainerNameOf(x509Certificate));
            } catch (SecureCoreException e) {
                LogUtils.e(TAG, "" + e.getMessage());
            }
            if (!"RSA".equalsIgnoreCase(this.getAlgorithm())) {
                ResultCode resultCode = this.container.SKF_ECCSignData(pin, data, eccSignatureBlob);
                if (resultCode == ResultCode.SAR_OK) {
                    SM2Signature sm2Signature = new SM2Signature(eccSignatureBlob.getR(), eccSignatureBlob.getS());
                    rawData = sm2Signature.getEncoded();
                    pkiResult.setSuccess(true);
                    pkiResult.setMessage(resultCode.toString());
                    pkiResult.setSignatureByte(rawData);
                } else {
                    pkiResult.setSuccess(false);
                    pkiResult.setMessage(resultCode.toString());
                }
            }
        } catch (SecureCoreException e) {
            try {
                byte[] retryCount = this.container.GetPINRetryNum();
                if (retryCount[0] > 0) {
                    pkiResult.setMessage("PIN码错误，您还有" + retryCount[0] + "次机会");
                    pkiResult.setSuccess(false);
                } else {
                    pkiResult.setMessage(e.toString());
                    pkiResult.setSuccess(false);
                }
            } catch (SecureCoreException e1) {
                pkiResult.setMessage(e1.toString());
                pkiResult.setSuccess(false);
            }
        } catch (Exception e2) {
            LogUtils.e(TAG, "" + e2.getMessage());
            pkiResult.setMessage(e2.getMessage());
            pkiResult.setSuccess(false);
        } finally {
            this.closeContainer();
            return pkiResult;
        }
    }

    /**
     * Changes the signing key's PIN in the container found by id and reports the outcome,
     * including a lock, in a PinUpdateResult.
     */
    @Override
    public PinUpdateResult updatePin(String id, String originalPin, String newPin) {

        PinUpdateResult result = new PinUpdateResult();
        // Reset so that the null check below reflects only this call's open attempt, not a
        // container left by an earlier operation.
        this.container = null;

        try {
            String containerName = DeviceCertificateManager.getInstance().getContainerNameById(id);
            openApplication();
            this.container = this.application.SKF_OpenContainer(containerName);
        } catch (SecureCoreException e) {
            LogUtils.e(TAG, "" + e.toString());
            // The error text is kept, and the still-null container makes the method return failure
            // below.
            result.setMessage(e.toString());

        }

        if (container == null) {
            LogUtils.e(TAG, "容器不存在");
            closeContainer();
            result.setSuccess(false);
            return result;
        }
        ResultCode resultCode = container.changeSignKeyPIN(originalPin, newPin);

        if (ResultCode.SAR_OK == resultCode) {
            result.setSuccess(true);
            result.setMessage(resultCode.toString());
        } else if (ResultCode.SAR_PININCORRECT == resultCode) {
            // If the retry count cannot be read, the message falls back to the result code's text.
            byte[] retryCount = null;
            try {
                retryCount = container.GetPINRetryNum();
            } catch (SecureCoreException e) {
                e.printStackTrace();
            }

            if (retryCount != null) {
                result.setSuccess(false);
                result.setMessage("PIN码错误，您还有" + retryCount[0] + "次机会");

            } else {
                result.setMessage(resultCode.toString());
                result.setSuccess(false);
            }
        } else if (ResultCode.SAR_PINLOCKED == resultCode) {
            // A locked PIN sets locked and the message but leaves success untouched.
            result.setLocked(true);
            result.setMessage(resultCode.toString());
        } else {
            result.setSuccess(false);
            result.setMessage(resultCode.toString());
        }
        closeContainer();
        return result;
    }

    /**
     * Builds a PKCS#7 signed message with certificate as signer and certificates as extra
     * certificates; detached decides whether data is embedded. The private-key work happens in
     * contentSigner. With PkiClient's signer this means encryptData on this same object, which
     * reassigns container and closes it in its own finally.
     */
    @Override
    public PkiResult signPkcs7(byte[] data, boolean detached, String pin, X509Certificate certificate, ContentSigner contentSigner, List<X509Certificate> certificates) {
        PkiResult pkiResult = new PkiResult();
        try {
            this.openApplication();
            try {
                this.container = this.application.SKF_OpenContainer
                        (DeviceCertificateManager.getInstance().getContainerNameOf(certificate));
            } catch (SecureCoreException e) {
                LogUtils.e(TAG, "" + e.getMessage());
            }
            if ("SM2".equalsIgnoreCase(this.algorithm)) {
                SM2Q7Signature sm2Q7Signature = new SM2Q7Signature();
                sm2Q7Signature.addSigner(certificate);
                sm2Q7Signature.addCertificates(certificates);
                sm2Q7Signature.update(data);
                pkiResult.setSignatureByte(sm2Q7Signature.pkcs7Sign(contentSigner, detached).getEncoded());
                pkiResult.setSuccess(true);
                pkiResult.setMessage("success");
            } else {
                RSAP7Signature rsap7Signature = new RSAP7Signature();
                rsap7Signature.addSigner(certificate);
                rsap7Signature.addCertificates(certificates);
                rsap7Signature.update(data);
                pkiResult.setSignatureByte(rsap7Signature.pkcs7Sign(contentSigner, detached).getEncoded());
                pkiResult.setSuccess(true);
                pkiResult.setMessage("success");
            }
        } catch (SignatureException e) {
            // With no container there is no retry count to read, so the exception message is
            // returned as is.
            if (this.container == null) {
                pkiResult.setMessage(e.getMessage());
                pkiResult.setSuccess(false);
                return pkiResult;
            }
            try {
                byte[] retryCount = this.container.GetPINRetryNum();
                if (retryCount[0] > 0) {
                    pkiResult.setMessage("PIN码错误，您还有" + retryCount[0] + "次机会");
                    pkiResult.setSuccess(false);
                } else {
                    pkiResult.setMessage(e.getMessage());
                    pkiResult.setSuccess(false);
                }
            } catch (SecureCoreException e1) {
                pkiResult.setMessage(e1.toString());
                pkiResult.setSuccess(false);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "" + e.getMessage());
            pkiResult.setMessage(e.getMessage());
            pkiResult.setSuccess(false);
        } finally {
            this.closeContainer();
            return pkiResult;
        }
    }

    /**
     * Opens a PKCS#7 enveloped message addressed to certificate and returns its content in
     * plainTextByte. SM2Decryptor decrypts the SM2 ciphertext it is given in this container,
     * passing pin as its key name to SKF_ECCDecrypt.
     */
    @Override
    public PkiResult signRaw(byte[] data, String pin, X509Certificate certificate) {

        PkiResult pkiResult = new PkiResult();

        try {
            EnvelopedDataGenerator envelopedDataGenerator = new EnvelopedDataGenerator();
            // initRecipient runs before the device is touched, so a certificate it rejects fails
            // before this call opens any application.
            envelopedDataGenerator.initRecipient(certificate);
            openApplication();

            try {
                container = application.SKF_OpenContainer
                        (DeviceCertificateManager.getInstance().getContainerNameOf(certificate));
            } catch (SecureCoreException e) {
                pkiResult.setMessage(e.toString());
                pkiResult.setSuccess(false);
                return pkiResult;
            }

            // The decryptor gets no algorithm identifier; only the container and the pin matter
            // for its decrypt call.
            byte[] result = envelopedDataGenerator.envelopeOpen(data, new SM2Decryptor(null, container, pin));
            pkiResult.setSuccess(true);
            pkiResult.setPlainTextByte(result);
            pkiResult.setMessage("success");
        } catch (Exception e) {
            // Every failure with an opened container, including one from envelopeOpen, reads the
            // PIN retry count. When tries remain, the exception's message is kept and the count is
            // appended to it.
            if (container == null) {
                pkiResult.setMessage(e.toString());
                pkiResult.setSuccess(false);
                return pkiResult;
            }
            try {
                byte[] retryCount = container.GetPINRetryNum();
                if (retryCount[0] > 0) {
                    pkiResult.setMessage(e.getMessage() + "，您还有" + retryCount[0] + "次机会");
                    pkiResult.setSuccess(false);
                } else {
                    pkiResult.setMessage(e.toString());
                    pkiResult.setSuccess(false);
                }
            } catch (SecureCoreException e1) {
                pkiResult.setMessage(e1.toString());
                pkiResult.setSuccess(false);
            }

        } finally {
            closeContainer();
            return pkiResult;
        }
    }

    /**
     * Closes container, then application, but keeps both references. After this, openApplication
     * takes its isOpened branch and reopens the application by name.
     */
    public void closeContainer() {
        if (container != null) {
            container.SKF_CloseContainer();
        }
        if (application != null) {
            application.SKF_CloseApplication();
        }
    }

    public String getAlgorithm() {
        return algorithm;
    }

    /**
     * Opens the application named by DeviceCertificateManager, creating it when enumeration does
     * not list it. Errors are only logged. If application is still null afterwards, the caller's
     * SKF_OpenContainer throws NullPointerException.
     */
    public void openApplication() {
        String applicationName = DeviceCertificateManager.getInstance().getApplicationName();
        if (this.application == null) {
            try {
                List<String> appList = new ArrayList<>();
                // SKF_EnumApplication fills appList, and the name match below is exact and
                // case-sensitive.
                this.device.SKF_EnumApplication(appList);
                boolean equal = false;
                for (String s : appList) {
                    if (s.equals(applicationName)) {
                        equal = true;
                        break;
                    }
                }
                if (!equal) {
                    this.application = this.device.SKF_CreateApplication(applicationName);
                } else {
                    this.application = this.device.SKF_OpenApplication(applicationName);
                }
            } catch (SecureCoreException e) {
                LogUtils.e(TAG, "SKF_CreateApplication result ：" + e.toString());
            }
        } else {
            try {
                // A held but closed application, such as one closed by closeContainer, is reopened
                // by name without enumerating again.
                if (!this.application.isOpened()) {
                    this.application = this.device.SKF_OpenApplication(applicationName);
                }
            } catch (SecureCoreException e) {
                LogUtils.e(TAG, "open application result:" + e.toString());
            }
        }

    }

    /**
     * Reports whether the certificate's PIN is locked. Any exception, including a container that
     * cannot be opened, is logged and reported as not locked.
     */
    public boolean isPinLocked(X509Certificate x509Certificate) {
        try {
            String containerName = DeviceCertificateManager.getInstance().getContainerNameOf(x509Certificate);
            openApplication();
            container = this.application.SKF_OpenContainer(containerName);
            byte[] retryCount = container.GetPINRetryNum();
            if (retryCount != null) {
                // The first byte is the remaining tries: 0 or below means locked, so 0 returns
                // true and 2 returns false. A null array is also treated as locked.
                return retryCount[0] <= 0;
            }
            return true;

        } catch (SecureCoreException e) {
            LogUtils.e("unitid_mcm_sdk", e.toString());
            return false;

        } catch (Exception e) {
            LogUtils.e("unitid_mcm_sdk", e.toString());
            return false;
        } finally {
            closeContainer();
        }
    }

}

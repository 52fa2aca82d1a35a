/*
 * Wraps one SM2 certificate held on an SKF device and offers signing, decryption, encryption and
 * CSR building for it. Private-key work is forwarded to a SkfPkiProcessor built in the
 * constructor. publicEncrypt talks to the device directly through this class's own application and
 * container fields. Those device calls follow one order: openApplication, open the container named
 * for the certificate, run the operation, then closeContainer. PKCS#7 signatures and CSRs are
 * signed by an in-memory ContentSigner that collects the bytes to be signed and signs them through
 * signHash.
 */
package cn.valnetia.mcm.sdk.business;

import android.util.Base64;

import cn.valnetia.easypki.pkcs10.PKCS10CertificateRequestBuilder;
import cn.valnetia.easypki.provider.identifier.EPAlgorithmIdentifier;
import cn.valnetia.gmcore.blob.ECCCipherBlob;
import cn.valnetia.gmcore.blob.ECCPublicKeyBlob;
import cn.valnetia.gmcore.cls.ILocalApplication;
import cn.valnetia.gmcore.cls.ILocalContainer;
import cn.valnetia.gmcore.cls.ILocalDevice;
import cn.valnetia.gmcore.data.ResultCode;
import cn.valnetia.gmcore.excep.SecureCoreException;
import cn.valnetia.mcm.sdk.data.response.PkiResult;
import cn.valnetia.mcm.sdk.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

public class PkiClient extends CertificateWrapper {
    private static final String TAG = "cn.valnetia.mcm.sdk.business.h";

    private ILocalDevice device = null;
    private ILocalApplication application = null;
    private ILocalContainer container = null;

    /**
     * Typed as PinManager but always a SkfPkiProcessor here; getPkiProcessor and getPinManager
     * both return this same instance.
     */
    private PinManager pkiOperations;

    /**
     * Marks the certificate trusted. The algorithm string is read once here and handed to the
     * processor, which keeps it even if setCertificate is called later.
     */
    public PkiClient(X509Certificate sm2Certificate, ILocalDevice device) {
        this.setCertificate(sm2Certificate);
        this.device = device;
        this.trusted = true;
        this.pkiOperations = new SkfPkiProcessor(this.device, this.getAlgorithm2());
    }

    @Override
    public PinManager getPkiProcessor() {
        return pkiOperations;
    }

    /**
     * Same as the other constructor except that trusted comes from the caller.
     */
    public PkiClient(X509Certificate sm2Certificate, boolean trusted, ILocalDevice device) {
        this.setCertificate(sm2Certificate);
        this.device = device;
        this.trusted = trusted;
        this.pkiOperations = new SkfPkiProcessor(this.device, this.getAlgorithm2());
    }


    /**
     * Every byte written to the output stream is held in memory. getSignature passes the whole
     * buffer to signHash, so the device hashes and signs it, and only the signature bytes are
     * returned. A null algorithmIdentifier is handed back as is.
     */
    private ContentSigner createContentSigner(final String pin, final AlgorithmIdentifier algorithmIdentifier) {
        return new ContentSigner() {
            // getSignature never resets this buffer, so a second call would sign everything
            // written so far; use one signer per signature.
            private ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();

            @Override
            public AlgorithmIdentifier getAlgorithmIdentifier() {
                return algorithmIdentifier;
            }

            @Override
            public OutputStream getOutputStream() {
                return this.bytesOut;
            }

            @Override
            public byte[] getSignature() {
                byte[] hash = bytesOut.toByteArray();
                return PkiClient.this.signHash(hash, pin).getSignatureByte();
            }
        };
    }

    /**
     * Closes the container before the application that owns it. Both fields keep their objects, so
     * a later openApplication sees a non-null application and reopens it by name if it reports
     * closed.
     */
    public void closeContainer() {
        if (this.container != null) {
            this.container.SKF_CloseContainer();
        }

        if (this.application != null) {
            this.application.SKF_CloseApplication();
        }
    }

    /**
     * When no application is held, lists the device's applications and opens the one named by
     * DeviceCertificateManager, creating it if absent. Failures are only logged, so application
     * can stay null, and the caller's next SKF_OpenContainer then throws NullPointerException.
     */
    public void openApplication() {
        String applicationName = DeviceCertificateManager.getInstance().getApplicationName();
        if (this.application == null) {
            try {
                List<String> appList = new ArrayList<>();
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
                if (!this.application.isOpened()) {
                    this.application = this.device.SKF_OpenApplication(applicationName);
                }
            } catch (SecureCoreException e) {
                LogUtils.e(TAG, "open application result:" + e.toString());
            }
        }

    }

    /**
     * Forwards to the processor's signData, which parses data as an ECCCipherBlob, decrypts it in
     * the certificate's container and returns the plaintext in plainTextByte; it acts only for
     * non-RSA algorithms.
     */
    public PkiResult decrypt(byte[] data, String pin) {

        return this.pkiOperations.signData(data, pin, this.certificate);
    }

    /**
     * Encrypts with the container's exported public key through the device's external ECC
     * encryption and returns the cipher blob's bytes as ciphertext. Only non-RSA algorithms are
     * handled; for RSA no field of the result is set.
     */
    public PkiResult publicEncrypt(byte[] data) {
        PkiResult pkiResult = new PkiResult();
        ECCCipherBlob eccCipherBlob = new ECCCipherBlob();

        try {

            this.openApplication();

            try {
                // If the container cannot be opened the method returns at once. The finally block
                // still runs closeContainer, which then closes only the application because
                // container was set to null.
                container = application.SKF_OpenContainer(DeviceCertificateManager.getInstance().
                        getContainerNameOf(certificate));
            } catch (SecureCoreException e) {
                LogUtils.e(TAG, "publicEncrypt" + e.toString());
                this.container = null;
                pkiResult.setSuccess(false);
                pkiResult.setMessage(e.toString());
                return pkiResult;
            }

            if (!"RSA".equalsIgnoreCase(this.getAlgorithm2())) {
                ECCPublicKeyBlob eccPublicKeyBlob = new ECCPublicKeyBlob();
                byte[] eccPublicKeyBlobBytes;

                eccPublicKeyBlobBytes = this.container.SKF_ExportPublicKey(false);
                // A null or empty export leaves no public key to encrypt with, so the device
                // encrypt call is skipped.
                if (eccPublicKeyBlobBytes != null && eccPublicKeyBlobBytes.length != 0) {
                    eccPublicKeyBlob.readFromByteArray(eccPublicKeyBlobBytes);

                    ResultCode resultCode = this.device.SKF_ExtECCEncrypt
                            (eccPublicKeyBlob, data, eccCipherBlob);
                    if (resultCode == ResultCode.SAR_OK) {
                        byte[] rawCertData = eccCipherBlob.toByteArray();

                        pkiResult.setMessage(resultCode.toString());
                        pkiResult.setSuccess(true);
                        pkiResult.setCiphertextByte(rawCertData);
                    } else {
                        pkiResult.setMessage(resultCode.toString());
                        pkiResult.setSuccess(false);
                    }
                } else {
                    pkiResult.setSuccess(false);
                    pkiResult.setMessage("public key export failed");
                }
            }
        } catch (Exception e) {
            // Also receives the NullPointerException raised when openApplication left application
            // null; such a message may be null.
            pkiResult.setMessage(e.getMessage());
            pkiResult.setSuccess(false);
        } finally {
            // Always release the container and hand back the result, even on errors
            this.closeContainer();
            return pkiResult;
        }

    }


    @Override
    public PkiResult signText(String text, String pin) {
        // getBytes uses the platform default charset, which on Android is UTF-8. The bytes are not
        // pre-hashed here; the device hashes and signs them.
        byte[] hash = text.getBytes();
        return signHash(hash, pin);
    }

    @Override
    public PkiResult signTextWithFlag(String text, boolean flag, String pin) {
        byte[] bytes = text.getBytes();

        return signBytesWithFlag(bytes, flag, pin);

    }

    @Override
    public PkiResult signBytesWithFlag(byte[] rawData, boolean flag, String pin) {

        // Signs with SM3 with SM2. flag is passed on as detached, and a null list of extra
        // certificates is passed.
        ContentSigner contentSigner = createContentSigner(pin, EPAlgorithmIdentifier.SM3_WITH_SM2_ENCRYPTION_ALGORITHM);

        return this.pkiOperations.signPkcs7(rawData, flag, pin, getX509Certificate(), contentSigner, null);
    }

    @Override
    public PKCS10CertificationRequest createCsr(String subjectDn, String pin) {

        String certDn = this.certificate.getSubjectDN().getName();
        String dn;

        // A null or empty subjectDn falls back to the certificate's own subject DN, so a request
        // reuses the current name unless a new one is given.
        if (subjectDn == null || "".equals(subjectDn)) {
            dn = certDn;
        } else {
            dn = subjectDn;

        }

        X500Name subject = new X500Name(dn);
        // No algorithm identifier is given, so the request builder gets null from the signer's
        // getAlgorithmIdentifier.
        ContentSigner contentSigner = createContentSigner(pin, null);

        CertificationRequest request = PKCS10CertificateRequestBuilder.buildCertificationRequest
                (subject, null, this.certificate.getPublicKey(), contentSigner);

        try {
            contentSigner.getOutputStream().close();
        } catch (IOException e) {
            LogUtils.e("unitid_mcm_sdk", e.getMessage());
        } catch (Exception e) {
            LogUtils.e("unitid_mcm_sdk", e.getMessage());
        }
        return new PKCS10CertificationRequest(request);
    }

    @Override
    public PkiResult decryptText(String data, String pin) {

        // Input must be Base64 without line wrapping. On malformed text Android's Base64.decode
        // throws IllegalArgumentException before any device call.
        return decrypt(Base64.decode(data, Base64.NO_WRAP), pin);


    }

    @Override
    public PkiResult signHash(byte[] data, String pin) {
        // The processor hashes and signs on the device with SKF_ECCHashAndSignData and returns a
        // DER-encoded SM2 signature built from R and S.
        return this.pkiOperations.encryptData(this.certificate, data, pin);
    }

    @Override
    public PkiResult decryptBytes(byte[] data, String pin) {
        // Opens a PKCS#7 enveloped message addressed to this certificate. The pin reaches
        // SKF_ECCDecrypt as SM2Decryptor's key name.
        return pkiOperations.signRaw(data, pin, this.getX509Certificate());

    }

    @Override
    public PinManager getPinManager() {
        return this.pkiOperations;
    }

    @Override
    public PkiResult sealEnvelope(byte[] cipherText) {
        return super.sealEnvelope(cipherText);
    }

    @Override
    public PkiResult encryptWithAlgorithm(byte[] data, String pin, String algorithm) {
        return pkiOperations.decryptWithPin(this.certificate, data, pin, algorithm);
    }

    @Override
    public PkiResult encryptString(String originData) {
        // Encrypts the string's default-charset bytes with publicEncrypt, which needs no PIN.
        return this.publicEncrypt(originData.getBytes());
    }
}

/*
 * Manages certificates and keys held in containers of one named application on a secure-core
 * device, reached through SKF-style calls. One shared instance, built when the class loads, keeps
 * the device, the cached application handle, the application name and optional collaboration
 * server info. The device stays null until initialize runs, so the other calls rely on it having
 * run first. Most public methods call openApplication, enumerate and open containers, read or
 * write a container's signing or encryption certificate slot, and close the application when done.
 * A certificate's key-usage bits pick its slot, and lookups compare a caller's id with
 * Certificate.getId() of a PkiClient built around each exported certificate. Key-pair generation,
 * PKCS#10 request building, enveloped-key import and SM2 signature checks go through the same
 * device and containers.
 */
package cn.valnetia.mcm.sdk.business;

import android.text.TextUtils;
import android.util.Base64;

import cn.valnetia.easypki.asn1.sm2.application.SM2EnvelopedKey;
import cn.valnetia.easypki.asn1.sm2.application.SM2Signature;
import cn.valnetia.easypki.provider.asymmetric.sm2.SM2BCPublicKey;
import cn.valnetia.easypki.provider.identifier.EPAlgorithmIdentifier;
import cn.valnetia.easypki.util.CertificateConverter;
import cn.valnetia.gmcore.SecureCoreDevice;
import cn.valnetia.gmcore.blob.ECCCipherBlob;
import cn.valnetia.gmcore.blob.ECCPublicKeyBlob;
import cn.valnetia.gmcore.blob.ECCSignatureBlob;
import cn.valnetia.gmcore.blob.EnvelopedKeyBlob;
import cn.valnetia.gmcore.cls.ILocalApplication;
import cn.valnetia.gmcore.cls.ILocalContainer;
import cn.valnetia.gmcore.cls.ILocalDevice;
import cn.valnetia.gmcore.comm.ServerInfo;
import cn.valnetia.gmcore.data.Algorithm;
import cn.valnetia.gmcore.data.ResultCode;
import cn.valnetia.gmcore.excep.SecureCoreException;
import cn.valnetia.mcm.sdk.McmAppContext;
import cn.valnetia.mcm.sdk.api.CollaborationConfig;
import cn.valnetia.mcm.sdk.api.MobileCertificateManager;
import cn.valnetia.mcm.sdk.data.entity.Certificate;
import cn.valnetia.mcm.sdk.data.response.CertImportResult;
import cn.valnetia.mcm.sdk.data.response.Pkcs10Result;
import cn.valnetia.mcm.sdk.utils.LogUtils;
import cn.valnetia.mcm.sdk.utils.MessageDigestUtil;
import cn.valnetia.mcm.sdk.utils.PublicKeyAliasUtil;
import cn.valnetia.mcm.sdk.utils.StringConverter;
import cn.valnetia.mcm.sdk.utils.SubjectUtils;

import java.security.PublicKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bouncycastle.util.BigIntegers;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

/**
 * 设备证书管理
 */
public class DeviceCertificateManager {

    /**
     * Name of the application opened or created on the device. initialize replaces it only when
     * the device reports SAR_OK, so a failed initialize keeps the previous name.
     */
    private String applicationName = "defaultApplication";

    /**
     * Set by initialize from SecureCoreDevice.getInstance(). It is used to enumerate, create and
     * open applications and to verify signatures, and it is handed to every PkiClient built here.
     * It is null until initialize runs.
     */
    private ILocalDevice device = null;

    /**
     * Cached application handle filled by openApplication. closeApplication closes it but keeps
     * the reference, so the next openApplication takes the isOpened() branch and reopens it by
     * name. initialize is the only place that sets it back to null.
     */
    private ILocalApplication application = null;

    /**
     * Collaboration server list, built by initialize only when CollaborationConfig has a non-empty
     * host. generatePkcs10Request uses the collaborative key-generation call only when this list
     * is non-null and the manager reports collaboration as open. A later initialize with an empty
     * host leaves an earlier list in place.
     */
    private List<ServerInfo> serverInfos;

    /**
     * Created when the class loads, so getInstance() returns this one object and every caller
     * shares its device, application and name fields.
     */
    private static DeviceCertificateManager instance = new DeviceCertificateManager();

    /**
     * private constructor.
     */
    private DeviceCertificateManager() {
    }

    /**
     * @param x509Certificate X509证书
     * @return 是否为签名证书
     */
    private boolean isSigningCertificate(X509Certificate x509Certificate) {
        // Decides from the first decisive key-usage weight, read in index order. digitalSignature
        // (128) or nonRepudiation (64) answers true; dataEncipherment (16) or keyAgreement (8)
        // answers false; other weights, zeros included, are passed over. Example: flags set at
        // positions 2 and 3 give weights [0,0,32,16,...], so 32 is skipped and 16 returns false.
        // Positions 0 and 1 come first, so a certificate with both digitalSignature and
        // keyAgreement counts as signing. A certificate with no key-usage extension, or none of
        // the four bits, counts as not signing.
        boolean[] keyUsage = x509Certificate.getKeyUsage();

        if (keyUsage != null) {
            for (int flag : toKeyUsageBits(x509Certificate.getKeyUsage())) {
                // digital signature
                if (128 == flag) return true;
                // non-Repudiation
                if (64 == flag) return true;
                // data Encipherment
                if (16 == flag) return false;
                // key Agreement
                if (8 == flag) return false;
            }
        }
        return false;
    }

    /**
     * open application
     */
    private void openApplication() {
        // With no cached handle, this lists the device's applications and opens the one whose name
        // equals applicationName exactly, creating it when absent. A SecureCoreException is only
        // logged and leaves application as it was, possibly null. getCertificateById,
        // getCertificateByUsage and saveCertificate test for that null.
        if (application == null) {
            try {
                List<String> applications = new ArrayList<>();
                device.SKF_EnumApplication(applications);
                boolean created = false;
                // The loop variable shadows the field of the same name. Only the string is
                // compared here; the field is assigned after the loop.
                for (String application : applications) {
                    if (application.equals(applicationName)) {
                        created = true;
                        break;
                    }
                }

                if (!created) {
                    application = device.SKF_CreateApplication(applicationName);
                } else {
                    application = device.SKF_OpenApplication(applicationName);
                }
            } catch (SecureCoreException e) {
                LogUtils.e("unitid_mcm_sdk", "SKF_CreateApplication result ：" + e.toString());
            }
        } else {
            try {
                // A handle kept after closeApplication is reopened by name here, without
                // enumerating the applications again.
                if (!application.isOpened()) {
                    application = device.SKF_OpenApplication(applicationName);
                }
            } catch (SecureCoreException e) {
                LogUtils.e("unitid_mcm_sdk", "open application result:" + e.toString());
            }
        }
    }

    /**
     * transfer keyUsage to int.
     *
     * @param keyUsage bool key usage.
     * @return int key usage.
     */
    private int[] toKeyUsageBits(boolean[] keyUsage) {
        // Turns the boolean flags into bit weights by position, leaving 0 where a flag is false.
        // Example: [true,false,false,true,false,false,false,false,false] gives
        // [128,0,0,16,0,0,0,0,0]. Positions 0 to 8 are read unconditionally, so the array must
        // hold at least nine entries and must not be null. Callers loop over the result in index
        // order, which is why earlier positions win in their checks.
        int[] kubits = new int[keyUsage.length];
        if (keyUsage[0]) {
            kubits[0] = 128; // digitalSignature
        }
        if (keyUsage[1]) {
            kubits[1] = 64; // nonRepudiation
        }
        if (keyUsage[2]) {
            kubits[2] = 32; // keyEncipherment
        }
        if (keyUsage[3]) {
            kubits[3] = 16; // dataEncipherment
        }
        if (keyUsage[4]) {
            kubits[4] = 8; // keyAgreement
        }
        if (keyUsage[5]) {
            kubits[5] = 4; // keyCertSign
        }
        if (keyUsage[6]) {
            kubits[6] = 2; // cRLSign
        }
        if (keyUsage[7]) {
            kubits[7] = 1; // encipherOnly
        }
        if (keyUsage[8]) {
            // decipherOnly is given 32768 while encipherOnly gets 1. None of the callers test
            // either weight, so neither affects the choice of slot.
            kubits[8] = 32768; // decipherOnly
        }

        return kubits;
    }

    /**
     * Joins r and s into one array, with s starting right after r. With two 32-byte values the
     * result is 64 bytes with s at offset 32, which is the layout verifySignature hands to
     * ECCSignatureBlob.
     */
    private byte[] concat(byte[] r, byte[] s) {
        byte[] signature = new byte[r.length + s.length];
        System.arraycopy(r, 0, signature, 0, r.length);
        System.arraycopy(s, 0, signature, r.length, s.length);
        return signature;
    }

    /**
     * Closes the shared application handle. The reference and the device stay, so later calls
     * reopen the application through openApplication.
     */
    public static void release() {
        getInstance().closeApplication();
    }

    /**
     * Does nothing when no handle was ever obtained. Most public methods call this in a finally
     * block or at their end, so the application is closed between operations.
     */
    private void closeApplication() {
        if (application != null) {
            application.SKF_CloseApplication();
        }
    }

    /**
     * Returns the input array itself when its first byte is non-zero; otherwise it returns a copy
     * without the leading zero bytes. Example: {0,0,5,7} gives {5,7}, and an all-zero array of
     * length 3 gives an empty array. Null input throws IllegalArgumentException.
     */
    private byte[] stripLeadingZeros(byte[] decoded) {

        if (decoded == null) {
            throw new IllegalArgumentException("data cannot be null.");
        }

        // Determine how many leading zeros need to be removed.
        int padLength = 0;
        int len = decoded.length;
        for (int i = 0; i < len; i++) {
            if (decoded[i] == 0) {
                padLength++;
            } else {
                break;
            }
        }

        if (padLength == 0) {
            return decoded;
        }

        byte[] newbuf = new byte[decoded.length - padLength];
        System.arraycopy(decoded, padLength, newbuf, 0, newbuf.length);

        return newbuf;
    }

    /**
     * @return the holder of sdk
     */
    public static DeviceCertificateManager getInstance() {
        return instance;
    }

    /**
     * 证书入库
     *
     * @param x509Certificate 待入库证书
     * @return 导入结果
     */
    private CertImportResult importNewCertificate(X509Certificate x509Certificate) {
        // Stores the certificate in a freshly created container named by a random UUID. It uses
        // the application field directly, so openApplication must already have run;
        // importCertificateIntoExisting calls it inside its own open/close pair. The slot follows
        // the first decisive key-usage weight, as in importIntoContainer. A creation failure
        // returns at once with the exception text. A certificate with no key usage or no encoding
        // fails with "cert import failed" after the container has been created.
        CertImportResult result = new CertImportResult();
        ResultCode res = null;
        ILocalContainer
                container = null;
        try {
            // A random UUID keeps the new name apart from existing containers; lookups here find
            // containers by the certificates they hold, not by name.
            String uid = UUID.randomUUID().toString();
            try {
                container = application.SKF_CreateContainer(uid);
            } catch (SecureCoreException e) {
                result.setMessage(e.toString());
                result.setSuccess(false);
                return result;
            }
            byte[] cert = null;
            try {
                cert = x509Certificate.getEncoded();
            } catch (CertificateEncodingException e) {
                // An encoding failure only prints the stack trace; cert stays null and the branch
                // below reports failure.
                e.printStackTrace();
            }

            if (cert != null) {
                if (x509Certificate.getKeyUsage() != null) {
                    boolean sign = false;
                    // 0x80 and 0x40 are the digitalSignature and nonRepudiation weights, and 0x10
                    // and 0x08 are dataEncipherment and keyAgreement, the same test
                    // isSigningCertificate makes. sign stays false when none of them appears, so
                    // such a certificate goes to the encryption slot.
                    for (int kb : toKeyUsageBits(x509Certificate.getKeyUsage())) {
                        if (0x80 == kb || 0x40 == kb) {
                            sign = true;
                            break;
                        } else if (0x10 == kb || 0x08 == kb) {
                            sign = false;
                            break;
                        }
                    }
                    if (container != null) {
                        res = container.SKF_ImportCertificate(sign, cert);
                        container.SKF_CloseContainer();
                    }
                    if (ResultCode.SAR_OK != res) {
                        result.setMessage(res.toString());
                        result.setSuccess(false);
                    } else {
                        result.setMessage(res.toString());
                        result.setSuccess(true);
                    }
                    LogUtils.e("unitid_mcm_sdk", (sign ? "签名" : "加密" + "证书导入结果：" + res.value()));
                } else {
                    result.setMessage("cert import failed");
                    result.setSuccess(false);
                }
            } else {
                LogUtils.e("unitid_mcm_sdk", "证书导入结果：cert is null");
                result.setMessage("cert import failed");
                result.setSuccess(false);
            }
        } catch (Exception e) {
            result.setMessage("cert import failed");
            result.setSuccess(false);
        } finally {

            if (container != null) {
                container.SKF_CloseContainer();
            }
        }

        return result;
    }

    /**
     * 更新容器中的某一证书
     *
     * @param container            更新目标容器
     * @param ori_x509Certificate  原证书
     * @param to_x509Certificate   待导入证书
     */
    private void updateCertificate(ILocalContainer container, X509Certificate ori_x509Certificate, X509Certificate to_x509Certificate) {

        // Works only on the container's encryption slot. When that slot is empty, it imports the
        // new certificate only if its notAfter equals that of ori_x509Certificate. When the slot
        // holds a certificate, it imports only if both public keys give the same digest, replacing
        // the stored certificate. In any other case nothing is written. Failures are logged, not
        // thrown, and the caller gets no outcome back.
        if (container == null) {
            return;
        }

        try {

            byte[] cert = null;
            try {
                // An export error is logged and then handled like an empty slot.
                cert = container.SKF_ExportCertificate(false);
            } catch (SecureCoreException e) {
                LogUtils.e("unitid_mcm_sdk", "SKF_ExportCertificate 加密证书导出结果：" + e.toString());
            }

            if (cert == null) {

                if (ori_x509Certificate != null) {
                    // Pairing here rests on expiry alone: both getNotAfter() values must be equal
                    // to the millisecond, and the keys are not compared.
                    if (ori_x509Certificate.getNotAfter().getTime() == to_x509Certificate.getNotAfter().getTime()) {
                        container.SKF_ImportCertificate(false, to_x509Certificate.getEncoded());
                        container.SKF_CloseContainer();
                        return;
                    }
                }
            } else {
                //替换加密证书
                X509Certificate x509Certificate = CertificateConverter.fromBinary(cert);

                PublicKey publicKey = x509Certificate.getPublicKey();
                byte[] pk = publicKey.getEncoded();
                // Each public key's encoded form is digested through MessageDigestUtil and turned
                // into hex. Equal strings mean equal digests, so the stored certificate is
                // replaced only when it carries the same key as the incoming one.
                byte[] ba1 = MessageDigestUtil.digestToBinary(pk, null);
                String sc = StringConverter.toHexadecimal(ba1);

                publicKey = to_x509Certificate.getPublicKey();
                pk = publicKey.getEncoded();
                byte[] bb1 = MessageDigestUtil.digestToBinary(pk, null);
                String sc1 = StringConverter.toHexadecimal(bb1);

                if (sc.equals(sc1)) {
                    ResultCode result = container.SKF_ImportCertificate(false, to_x509Certificate.getEncoded());
                    container.SKF_CloseContainer();
                    LogUtils.e("unitid_mcm_sdk", "SKF_ImportCertificate 加密证书导入结果：" + result.value());
                    return;
                }
            }
        } catch (Exception e) {
            LogUtils.e("unitid_mcm_sdk", e.toString());
        }

    }

    /**
     * 将证书导入指定容器中
     *
     * @param x509Certificate 待导入的证书
     * @param result          导入结果
     * @param cert            证书证书的二进制
     * @param container       目标容器
     */
    private void importIntoContainer(final X509Certificate x509Certificate, CertImportResult result, byte[] cert, ILocalContainer container) {
        // Expects an open container. The slot comes from the first decisive key-usage weight, as
        // in importNewCertificate, and result is filled from the import's ResultCode. When the
        // certificate has no key usage, nothing is imported and result keeps whatever state its
        // caller gave it. The container is closed at the end on every path that does not throw.
        if (x509Certificate.getKeyUsage() != null) {
            boolean sign = false;

            for (int kb : toKeyUsageBits(x509Certificate.getKeyUsage())) {
                if (0x80 == kb || 0x40 == kb) {
                    sign = true;
                    break;
                } else if (0x10 == kb || 0x08 == kb) {
                    sign = false;
                    break;
                }
            }

            ResultCode resultCode = container.SKF_ImportCertificate(sign, cert);
            if (ResultCode.SAR_OK == resultCode) {
                result.setSuccess(true);
                result.setMessage(resultCode.toString());
            } else {
                container.SKF_CloseContainer();
                result.setSuccess(false);
                result.setMessage(resultCode.toString());
            }
            LogUtils.e("unitid_mcm_sdk", (sign ? "签名" : "加密" + "证书导入结果：" + resultCode.value()));
        }
        container.SKF_CloseContainer();
    }

    /**
     * 导入证书
     *
     * @param x509Certificate 待导入的证书
     * @return 导入结果
     */
    private CertImportResult importCertificateIntoExisting(final X509Certificate x509Certificate) {
        // Handles certificates saved with isSigning false, walking the containers in enumeration
        // order. A signing certificate goes to importMatchingCertificate, and a non-null answer
        // ends the walk with success. Any other certificate is paired with a container whose
        // stored signing certificate has the same notAfter, then handed to updateCertificate. If
        // no container takes it, importNewCertificate creates one. A container that cannot be
        // opened ends the call with its exception text. Any other exception is logged and an
        // unfilled result is returned.
        CertImportResult result = new CertImportResult();

        if (x509Certificate != null) {
            try {
                openApplication();
                // Capacity 2 is only a sizing hint; the list grows to however many names
                // SKF_EnumContainer adds.
                List<String> containerNames = new ArrayList<>(2);
                application.SKF_EnumContainer(containerNames);
                if (!containerNames.isEmpty()) {
                    for (String containerName : containerNames) {
                        ILocalContainer container = null;
                        try {
                            container = application.SKF_OpenContainer(containerName);
                        } catch (SecureCoreException e) {
                            String cause = e.toString();
                            result.setMessage(cause);
                            result.setSuccess(false);
                            return result;
                        }

                        // Gives the same answer on every pass, because it reads only the incoming
                        // certificate.
                        boolean isSignCert = isSigningCertificate(x509Certificate);

                        if (isSignCert) {
                            X509Certificate oldCertificate = null;
                            //签名证书优先处理
                            oldCertificate = importMatchingCertificate(container, containerName, x509Certificate);
                            if (container != null) {
                                container.SKF_CloseContainer();
                            }
                            if (oldCertificate != null) {
                                result.setMessage("success");
                                result.setSuccess(true);
                                return result;
                            }
                            //如果该容器中的签名证书和待导入的证书不匹配，则寻找下一个容器
                        } else {
                            X509Certificate oldCertificate = null;
                            try {
                                // The signing slot (true) is read even for an encryption
                                // certificate, because the pairing goes through the container's
                                // signing certificate.
                                byte[] encicert = container.SKF_ExportCertificate(true);

                                oldCertificate = CertificateConverter.fromBinary(encicert);
                            } catch (SecureCoreException e) {
                                // SAR_CERTNOTFOUNDERR closes the container and moves on. Any other
                                // error code is swallowed and leaves oldCertificate null, which
                                // the check below also skips.
                                if (ResultCode.SAR_CERTNOTFOUNDERR.value == e.getError()) {
                                    container.SKF_CloseContainer();
                                    continue;
                                }
                            }
                            //容器中没有证书
                            if (oldCertificate == null) {
                                if (container != null) {
                                    container.SKF_CloseContainer();
                                }
                                continue;
                            }
                            // Equal expiry in milliseconds is what ties an encryption certificate
                            // to a container's signing certificate here.
                            long ori_Time = oldCertificate.getNotAfter().getTime();
                            long to_Time = x509Certificate.getNotAfter().getTime();
                            if (ori_Time == to_Time) {
                                byte[] encCert = null;
                                try {
                                    encCert = container.SKF_ExportCertificate(false);
                                } catch (SecureCoreException e) {
                                    LogUtils.e("unitid_mcm_sdk", "SKF_ExportCertificate 加密证书导出结果：" + e.toString());
                                }
                                // If the encryption slot already holds a certificate over a
                                // different key, this container is left alone and the search
                                // continues. An empty or unreadable slot lets the update go ahead.
                                if (encCert != null && !Arrays.equals(CertificateConverter.fromBinary(encCert).getPublicKey().getEncoded(),
                                        x509Certificate.getPublicKey().getEncoded())) {
                                    container.SKF_CloseContainer();
                                    continue;
                                }
                                // Success is reported once the expiry matches and the container
                                // holds no encryption certificate or one over the same key.
                                updateCertificate(container, oldCertificate, x509Certificate);
                                if (container != null) {
                                    container.SKF_CloseContainer();
                                }
                                result.setMessage("success");
                                result.setSuccess(true);
                                return result;
                            }
                        }
                    }
                }
                // Reached when there are no containers or none accepted the certificate. Its
                // result is returned before the finally block closes the application.
                return importNewCertificate(x509Certificate);

            } catch (Exception e) {
                LogUtils.e("unitid_mcm_sdk", "", e);
            } finally {
                closeApplication();
            }
        } else {
            LogUtils.e("unitid_mcm_sdk", "x509Certificate is null");
            result.setSuccess(false);
            result.setMessage("can not import null cert");
        }
        return result;
    }

    /**
     * 更新或导入证书
     *
     * @param container       目标容器
     * @param containerName   目标容器
     * @param x509Certificate 待导入的证书
     * @return 原证书
     */
    private X509Certificate importMatchingCertificate(final ILocalContainer container, final String containerName, final X509Certificate x509Certificate) {
        // Returns non-null only when the signing slot ends up tied to the incoming certificate's
        // key. An empty slot (a null export, or SAR_CERTNOTFOUNDERR) is filled only if the
        // container's signing public key equals the certificate's key; the stored certificate is
        // then read back and returned. An occupied slot is overwritten only when the key digests
        // match, and the certificate that was there before is returned. Other export errors, a
        // missing public key or any mismatch give null. An exception is logged, and whatever
        // oldCertificate holds by then is returned.
        X509Certificate oldCertificate = null;
        if (container != null) {
            try {
                //校验通过才覆盖容器中的证书
                ResultCode exportError = null;
                byte[] enciCert = null;
                try {
                    enciCert = container.SKF_ExportCertificate(true);
                } catch (SecureCoreException e) {
                    //如果签名证书不存在，则直接导入
                    if (ResultCode.SAR_CERTNOTFOUNDERR.value == e.getError()) {
                        // Separates a missing certificate, which still allows an import below,
                        // from any other error code, which ends with null.
                        exportError = ResultCode.SAR_CERTNOTFOUNDERR;
                    } else {
                        exportError = ResultCode.fromjni(e.getError());
                    }
                }
                if (enciCert == null) {
                    if (exportError == null || exportError == ResultCode.SAR_CERTNOTFOUNDERR) {
                        byte[] enciPublicKey = null;
                        try {
                            enciPublicKey = container.SKF_ExportPublicKey(true);
                        } catch (SecureCoreException e) {
                            LogUtils.e("unitid_mcm_sdk", "SKF_ExportPublicKey:" + e.toString());
                        }

                        byte[] certPublicKey = x509Certificate.getPublicKey().getEncoded();

                        if (enciPublicKey == null) {
                            container.SKF_CloseContainer();
                            return null;
                        }

                        // The bytes from SKF_ExportPublicKey must equal getEncoded() of the
                        // certificate's key byte for byte, so a different encoding of the same key
                        // also counts as a mismatch.
                        if (Arrays.equals(enciPublicKey, certPublicKey)) {
                            container.SKF_ImportCertificate(true, x509Certificate.getEncoded());
                            // Reading the slot back after the import gives the certificate as
                            // stored, which becomes the non-null return value.
                            byte[] tmp = container.SKF_ExportCertificate(true);
                            oldCertificate = CertificateConverter.fromBinary(tmp);
                            container.SKF_CloseContainer();
                            return oldCertificate;
                        } else {
                            container.SKF_CloseContainer();
                            return null;
                        }

                    } else {
                        container.SKF_CloseContainer();
                        return null;
                    }
                }

                oldCertificate = CertificateConverter.fromBinary(enciCert);
                //获取证书公钥
                PublicKey publicKey = oldCertificate.getPublicKey();

                //公钥编码
                byte[] pk = publicKey.getEncoded();
                //计算hash值
                byte[] ba1 = MessageDigestUtil.digestToBinary(pk, null);
                String ori_serial = StringConverter.toHexadecimal(ba1);

                //获取证书公钥
                publicKey = x509Certificate.getPublicKey();

                //公钥编码
                pk = publicKey.getEncoded();
                //计算hash值
                byte[] bb1 = MessageDigestUtil.digestToBinary(pk, null);
                String to_serial = StringConverter.toHexadecimal(bb1);

                //核对容器中的签名证书与待导入证书的公钥摘要是否一致
                if (ori_serial.equals(to_serial)) {
                    // The import's ResultCode is only logged; the return value is oldCertificate
                    // whatever that code is. On this path the container is closed here. On the
                    // digest-mismatch path below it stays open for the caller to close.
                    ResultCode resultCode = container.SKF_ImportCertificate(true, x509Certificate.getEncoded());
                    container.SKF_CloseContainer();
                    LogUtils.e("unitid_mcm_sdk", "SKF_ImportCertificate 签名证书导入结果：" + resultCode.value());
                    return oldCertificate;
                }
                return null;
            } catch (Exception e) {
                LogUtils.e("unitid_mcm_sdk", e.getMessage());
            }
        }
        return oldCertificate;
    }

    /**
     * 签名证书验证
     *
     * @param signature  Base64 编码的签名值
     * @param data       签名原文
     * @param cert 签名人证书
     * @return 验证结果
     */
    public boolean verifySignature(String signature, String data,
                                   String cert) {

        // Parses the signer certificate from Base64 and returns false on CertificateException. The
        // signature is Base64 (NO_WRAP) of an SM2Signature structure; its r and s are written as
        // fixed 32-byte big-endian values and joined into a 64-byte blob. The device then hashes
        // and verifies data, and true comes only from SAR_OK. Only CertificateException is caught
        // here; exceptions from decoding the signature or from the device calls reach the caller.
        X509Certificate x509Certificate = null;
        try {
            x509Certificate = CertificateConverter.fromBase64(cert);
        } catch (CertificateException e) {
            LogUtils.e("unitid_mcm_sdk", e.getMessage());
            return false;
        }

        PublicKey publicKey = x509Certificate.getPublicKey();

        ECCPublicKeyBlob blob = new ECCPublicKeyBlob();
        // The key blob is filled from the certificate key's encoded form and passed to the device
        // together with the raw data.
        blob.readFromByteArray(publicKey.getEncoded());

        ECCSignatureBlob signatureBlob = new ECCSignatureBlob();

        byte[] signBytes = Base64.decode(signature.getBytes(), Base64.NO_WRAP);

        // asUnsignedByteArray(32, ...) pads a shorter value with leading zeros; for example, a
        // 31-byte r becomes 32 bytes with one leading 0x00. It fails on a value that needs more
        // than 32 bytes.
        SM2Signature sm2Signature = SM2Signature.getInstance(signBytes);
        // r and s each take exactly 32 bytes in the blob.
        signatureBlob.readFromByteArray(concat(BigIntegers.asUnsignedByteArray(32, sm2Signature.getR().getPositiveValue()), BigIntegers.asUnsignedByteArray(32, sm2Signature.getS().getPositiveValue())));

        // data.getBytes() uses the platform default charset, so signer and verifier must encode
        // the text the same way for the hash to match.
        ResultCode resultCode = device.SKF_ECCHashAndVerify(blob, data.getBytes(), signatureBlob);

        return ResultCode.SAR_OK == resultCode;

    }

    /**
     * @param subject    颁发信息
     * @param extensions 扩展信息
     * @param alias      别名
     * @return p10生成结果
     */
    public Pkcs10Result generatePkcs10Request(String subject, List<Extension> extensions, String alias) {

        // Takes the first container whose signing-certificate check does not report SAR_OK, or
        // creates one named by a random UUID. It generates an SM2 key pair there under alias and
        // signs a CertificationRequestInfo with that key to build a PKCS#10 request. Success
        // returns the request with the ResultCode text as the message. Key-generation or signing
        // failures carry the device code, a SecureCoreException carries its text, and any other
        // exception gives "create pkcs10 failed". The container and the application are closed
        // before returning.
        Pkcs10Result pkcs10Result = new Pkcs10Result();
        openApplication();
        ILocalContainer
                ILocalContainer = null;
        ResultCode resultCode;
        try {
            if (subject != null) {
                // A subject string that X500Name cannot parse throws here and ends in the generic
                // "create pkcs10 failed" branch.
                X500Name subjectName = new X500Name(subject);

                List<String> containerNames = new ArrayList<>();

                if (ResultCode.SAR_OK == application.SKF_EnumContainer(containerNames)) {
                    if (!containerNames.isEmpty()) {
                        for (String containerName : containerNames) {
                            try {
                                // If opening throws, the variable stays null, because the previous
                                // pass set it to null after closing. The loop then logs and moves
                                // on.
                                ILocalContainer = application.SKF_OpenContainer(containerName);
                            } catch (SecureCoreException e) {
                                LogUtils.e("unitid_mcm_sdk", "" + e.toString());
                            }
                            if (ILocalContainer != null) {
                                // A container whose signing-certificate check reports SAR_OK is
                                // already in use, so it is closed. The first container reporting
                                // anything else is kept open for the new key pair.
                                ResultCode exist = ILocalContainer.CheckCertificateExistence(true);
                                if (ResultCode.SAR_OK == exist) {
                                    ILocalContainer.SKF_CloseContainer();
                                    ILocalContainer = null;
                                } else {
                                    break;
                                }
                            } else {
                                LogUtils.e("unitid_mcm_sdk", "容器打开失败");
                            }
                        }
                    }
                }
                // Also reached when enumeration failed or returned no names.
                if (ILocalContainer == null) {
                    String uid = UUID.randomUUID().toString();
                    ILocalContainer = application.SKF_CreateContainer(uid);
                }

                if (ILocalContainer == null) {
                    pkcs10Result.setSuccess(false);
                    pkcs10Result.setMessage("container create failed");
                    return pkcs10Result;
                }

                ECCPublicKeyBlob eccPublicKeyBlob = new ECCPublicKeyBlob();
                // 协同模式
                if (MobileCertificateManager.getInstance().isOpenCollaboration() && serverInfos != null) {
                    resultCode = ILocalContainer.SKF_GenECCKeyPair(alias, Algorithm.SGD_SM2,
                            CollaborationConfig.getInstance().getAppId(),
                            CollaborationConfig.getInstance().getAppSecret(),
                            serverInfos, eccPublicKeyBlob);
                } else {
                    resultCode = ILocalContainer.SKF_GenECCKeyPair(alias, Algorithm.SGD_SM2, eccPublicKeyBlob);
                }
                if (resultCode == ResultCode.SAR_OK) {
                    // Builds an uncompressed point: 0x04 followed by 32 bytes of X and 32 bytes of
                    // Y, 1 + 32 + 32 = 65 bytes, with Y starting at offset 33. The first 32 bytes
                    // of each coordinate are copied, so each coordinate array must be at least 32
                    // bytes long.
                    byte[] xyPoint = new byte[65];
                    xyPoint[0] = 0x04;
                    System.arraycopy(eccPublicKeyBlob.getXCoordinate(), 0, xyPoint, 1, 32);
                    System.arraycopy(eccPublicKeyBlob.getYCoordinate(), 0, xyPoint, 33, 32);

                    SM2BCPublicKey publicKey = new SM2BCPublicKey(xyPoint);
                    SubjectPublicKeyInfo subjectPublicKeyInfo = new SubjectPublicKeyInfo(EPAlgorithmIdentifier.SM2_PUBLIC_KEY_ALGORITHM, publicKey.getEncoded());
                    ASN1Set attributes = null;
                    // The extensionRequest attribute is added only for a non-empty list; otherwise
                    // attributes stays null.
                    if (extensions != null && !extensions.isEmpty()) {
                        attributes = new DERSet(new Attribute(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest,
                                new DERSet(new Extensions(extensions.toArray(new Extension[0])))));
                    }
                    CertificationRequestInfo p10Info = new CertificationRequestInfo(subjectName, subjectPublicKeyInfo, attributes);
                    ECCSignatureBlob signature = new ECCSignatureBlob();
                    // The DER encoding of the request info is what gets hashed and signed, using
                    // the key generated above under alias.
                    resultCode = ILocalContainer
                            .SKF_ECCHashAndSignData(alias, p10Info.getEncoded(), signature);
                    if (resultCode == ResultCode.SAR_OK) {

                        byte[] r = signature.getR();
                        byte[] s = signature.getS();
                        // The device's r and s are wrapped in an SM2Signature, and its encoding
                        // becomes the request's signature bit string under the fixed signature
                        // algorithm OID.
                        SM2Signature sm2signature = new SM2Signature(r, s);
                        CertificationRequest p10 = new CertificationRequest(p10Info, new AlgorithmIdentifier(
                                new ASN1ObjectIdentifier("1.2.156.10197.1.501")), new DERBitString(
                                sm2signature.getEncoded()));
                        PKCS10CertificationRequest p10CertificationRequest = new PKCS10CertificationRequest(p10);

                        pkcs10Result.setSuccess(true);
                        pkcs10Result.setP10CertificationRequest(p10CertificationRequest);
                        pkcs10Result.setMessage(resultCode.toString());
                    } else {
                        LogUtils.e("unitid_mcm_sdk", "failed to create pkcs10 request SKF_ECCHashAndSignData：" + resultCode.toString());
                        pkcs10Result.setSuccess(false);
                        pkcs10Result.setMessage(resultCode.toString());
                    }
                    // Setting the variable to null stops the finally block from closing the same
                    // container a second time.
                    ILocalContainer.SKF_CloseContainer();
                    ILocalContainer = null;
                } else {
                    LogUtils.e("unitid_mcm_sdk", "failed to create pkcs10 request SKF_GenECCKeyPair：" + resultCode.toString());
                    pkcs10Result.setSuccess(false);
                    pkcs10Result.setMessage(resultCode.toString());
                }
            } else {
                pkcs10Result.setSuccess(false);
                pkcs10Result.setMessage("subject is null");
            }
        } catch (SecureCoreException e) {
            pkcs10Result.setSuccess(false);
            pkcs10Result.setMessage(e.toString());
        } catch (Exception e) {
            pkcs10Result.setSuccess(false);
            pkcs10Result.setMessage("create pkcs10 failed");
        } finally {
            // Closes a container left open by an early exit or an exception.
            if (ILocalContainer != null) {
                ILocalContainer.SKF_CloseContainer();
            }
            closeApplication();
        }
        return pkcs10Result;
    }

    /**
     * 未实现，始终返回 {@code null}
     *
     * @param subject    颁发信息
     * @param extensions 扩展信息
     * @param containname 容器名称
     * @param certId 证书标识
     * @return {@code null}
     */
    public Pkcs10Result createPkcs10Request(String subject, List<Extension> extensions, String containname, int certId) {

        return null;

    }

    /**
     * @param certificate 待删除证书
     * @return {@code false} 删除失败
     * {@code true} 删除成功
     */
    public boolean deleteCertificate(final Certificate certificate) {
        // Resolves the container by the certificate's id, then removes that whole container
        // through SKF_DeleteContainer rather than a single slot. Returns true only when the delete
        // reports SAR_OK. A null certificate, an id that matches no container, any other result
        // code or any exception gives false.
        try {
            String containername = getContainerNameByCertificate(certificate);
            if (containername == null){
                return false;
            }
            // getContainerNameById closes the application before it returns, so the application is
            // opened again here.
            openApplication();
            try {
                ResultCode r = application.SKF_DeleteContainer(containername);
                // Codes are compared by value() rather than by enum identity.
                if (ResultCode.SAR_OK.value() == r.value()){
                    LogUtils.e("unitid_mcm_sdk", "删除成功:" + r.toString());
                    return true;
                }else{
                    LogUtils.e("unitid_mcm_sdk", "--->" + r.toString());
                }
            } catch (Exception e) {
                LogUtils.e("unitid_mcm_sdk", "" + e.getMessage());
                return false;
            }
        } catch (Exception e) {
            LogUtils.e("unitid_mcm_sdk", "", e);
            return false;
        } finally {
            closeApplication();
        }
        return false;
    }

    /**
     * @return 应用名
     */
    public String getApplicationName() {
        return applicationName;
    }

    /**
     * 获取证书操作对象
     *
     * @param alias 别名
     * @return 证书操作对象
     */
    public CertificateOperations getCertificateById(String alias) {
        // Walks every container and keeps the last PkiClient whose Certificate id equals alias. It
        // checks the signing certificate first, and the encryption certificate only when the
        // signing one did not match. A container with no signing certificate is skipped entirely,
        // its encryption certificate included. Each PkiClient gets a flag saying whether the
        // matching key pair reported SAR_OK. Returns null when nothing matches or the application
        // cannot be opened.
        PkiClient PkiClient = null;
        openApplication();
        if (application == null) {
            return null;
        }
        List<String> containerNames = new ArrayList<>(2);
        application.SKF_EnumContainer(containerNames);
        for (String containname : containerNames) {
            ILocalContainer container = null;
            try {
                container = application.SKF_OpenContainer(containname);
            } catch (SecureCoreException e) {
                LogUtils.e("unitid_mcm_sdk", "getCertificate(String certificateId):" + e.toString());
            }
            if (container == null) {
                continue;
            }
            PkiClient candidate = null;
            try {
                byte[] tsigncert = null;
                try {
                    tsigncert = container.SKF_ExportCertificate(true);
                } catch (SecureCoreException e) {
                    LogUtils.e("unitid_mcm_sdk", "getCertificate(String certificateId)-->sign cert:" + e.toString());
                }

                // Key-pair existence is queried before the null check, so it also runs for
                // containers that are then skipped.
                ResultCode signExist = container.SKF_CheckKeyPairExistence(true);

                if (tsigncert == null || tsigncert.length == 0) {
                    container.SKF_CloseContainer();
                    continue;
                }
                candidate = new PkiClient(CertificateConverter.fromBinary(tsigncert),
                        ResultCode.SAR_OK == signExist,
                        device);
                Certificate c = new Certificate(candidate);
                if (alias.equals(c.getId())) {
                    PkiClient = candidate;
                    container.SKF_CloseContainer();
                    // A signing match skips the encryption check. The container is closed here
                    // because the finally block below belongs only to the second try.
                    continue;
                }
            } catch (Exception e) {
                LogUtils.e("unitid_mcm_sdk", e.toString());
            }
            try {
                byte[] tencCert = null;
                try {
                    tencCert = container.SKF_ExportCertificate(false);
                } catch (SecureCoreException e) {
                    LogUtils.e("unitid_mcm_sdk", "getCertificate(String certificateId)-->enc cert:" + e.toString());
                }
                if (tencCert == null) {
                    // This continue is inside the try, so its finally block still closes the
                    // container.
                    continue;
                }
                ResultCode encExist = container.SKF_CheckKeyPairExistence(false);
                candidate = new PkiClient(CertificateConverter.fromBinary(tencCert),
                        ResultCode.SAR_OK == encExist,
                        device);
                Certificate c = new Certificate(candidate);
                if (alias.equals(c.getId())) {
                    PkiClient = candidate;
                }
            } catch (Exception e) {
                LogUtils.e("unitid_mcm_sdk", e.toString());
            } finally {
                container.SKF_CloseContainer();
            }
        }
        closeApplication();
        return PkiClient;
    }


    /**
     * 获取证书操作对象
     *
     * @param alias      别名
     * @param isSignCert 是否为签名证书
     * @return 证书操作对象
     */
    public synchronized CertificateOperations getCertificateByUsage(String alias, boolean isSignCert) {

        // Scans only the slot chosen by isSignCert and returns the first PkiClient whose
        // Certificate id equals alias, with the key-pair flag set from SKF_CheckKeyPairExistence.
        // The finally block closes each container, also on that return. The application opened
        // here is not closed on any path. It is the only method here synchronized on the shared
        // instance.
        PkiClient PkiClient = null;
        openApplication();
        if (application == null) {
            return null;
        }
        List<String> containers = new ArrayList<>(2);
        application.SKF_EnumContainer(containers);

        for (String container_uid : containers) {
            ILocalContainer ILocalContainer = null;
            try {
                ILocalContainer = application.SKF_OpenContainer(container_uid);
            } catch (SecureCoreException e) {
                // 打开失败的容器直接跳过
            }
            if (ILocalContainer == null) {
                continue;
            }
            try {
                byte[] cert = null;
                try {
                    cert = ILocalContainer.SKF_ExportCertificate(isSignCert);
                } catch (SecureCoreException e) {
                    LogUtils.e("unitid_mcm_sdk", "getCertificate(String certificateId, boolean isSignature)："
                            + e.toString());
                }

                ResultCode exist = ILocalContainer.SKF_CheckKeyPairExistence(isSignCert);
                if (cert != null) {
                    if (ResultCode.SAR_OK == exist) {
                        PkiClient = new PkiClient(CertificateConverter.fromBinary(cert), true, device);
                    } else {
                        PkiClient = new PkiClient(CertificateConverter.fromBinary(cert), false, device);
                    }
                    Certificate c = new Certificate(PkiClient);
                    if (alias.equals(c.getId())) {
                        return PkiClient;
                    }
                    // A PkiClient that does not match is dropped, so the method returns null when
                    // no container matches.
                    PkiClient = null;
                } else if (isSignCert) {
                    ILocalContainer.SKF_CloseContainer();
                }
            } catch (Exception e) {
                LogUtils.e("unitid_mcm_sdk", " --- SecureCoreException：" + e.toString());
            } finally {
                ILocalContainer.SKF_CloseContainer();
            }
        }

        return PkiClient;
    }

    /**
     * 获取证书操作对象
     *
     * @param cert 待查询证书
     * @return 查询结果
     */
    public CertificateOperations findCertificate(X509Certificate cert) {
        // Finds the container through getContainerNameOf, reopens the application, and reads the
        // slot chosen from the argument's key usage. The PkiClient wraps the certificate read from
        // that slot, not the argument, with the key-pair flag from SKF_CheckKeyPairExistence.
        // Returns null when no container matches, the container cannot be opened, the slot is
        // empty or an exception is raised. A certificate without key usage fails in toKeyUsageBits
        // and ends the same way.
        PkiClient PkiClient = null;
        try {
            // This lookup opens and closes the application itself, which is why openApplication is
            // called after it.
            String container_uid = getContainerNameOf(cert);
            openApplication();
            if (container_uid != null) {
                ILocalContainer ILocalContainer = null;
                try {
                    ILocalContainer = application.SKF_OpenContainer(container_uid);
                } catch (SecureCoreException e) {
                    LogUtils.e("unitid_mcm_sdk", "getCertificate -- SKF_OpenContainer:", e);
                }

                int[] kubits = toKeyUsageBits(cert.getKeyUsage());

                boolean isSignCert = false;
                for (int kb : kubits) {
                    if (0x80 == kb || 0x40 == kb) {
                        isSignCert = true;
                        break;
                    } else if (0x10 == kb || 0x08 == kb) {
                        isSignCert = false;
                        break;
                    }
                }

                if (ILocalContainer != null) {
                    try {
                        byte[] binary = ILocalContainer.SKF_ExportCertificate(isSignCert);
                        if (binary != null && binary.length > 0) {
                            //验证密钥对
                            ResultCode exist = ILocalContainer.SKF_CheckKeyPairExistence(isSignCert);
                            if (ResultCode.SAR_OK == exist) {
                                PkiClient = new PkiClient(CertificateConverter.fromBinary(binary), true, device);
                            } else {
                                LogUtils.e("unitid_mcm_sdk", "容器中不存在秘钥---=>" + exist.toString());
                                PkiClient = new PkiClient(CertificateConverter.fromBinary(binary), false, device);
                            }
                        }
                    } finally {
                        ILocalContainer.SKF_CloseContainer();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e("unitid_mcm_sdk", "", e);
        } finally {
            closeApplication();
        }
        return PkiClient;
    }

    /**
     * 获取所有证书
     *
     * @return 所有证书
     */
    public List<CertificateOperations> getAllCertificates() {
        // Collects certificates container by container, in enumeration order, with each
        // container's signing entry before its encryption entry. A container is skipped,
        // encryption certificate included, when its signing export is empty or fails with
        // SAR_CERTNOTFOUNDERR. Other failures are logged and the encryption slot is still read.
        // Each entry records whether its key pair reported SAR_OK. Exceptions are logged, not
        // thrown, and the list may be empty.
        List<CertificateOperations> certs = new ArrayList<>(4);
        try {
            openApplication();
            List<String> containers = new ArrayList<>();
            // Containers are read only when enumeration returns SAR_OK and at least one name.
            ResultCode i = application.SKF_EnumContainer(containers);

            if (!containers.isEmpty() && i == ResultCode.SAR_OK) {
                for (String container_uid : containers) {
                    ILocalContainer
                            ILocalContainer = null;
                    try {
                        ILocalContainer = application.SKF_OpenContainer(container_uid);
                    } catch (SecureCoreException e) {
                        LogUtils.e("unitid_mcm_sdk", "" + e.toString());
                    }

                    if (ILocalContainer == null) {
                        LogUtils.e("unitid_mcm_sdk", "容器打开失败");
                        continue;
                    }

                    try {
                        byte[] signCert = ILocalContainer.SKF_ExportCertificate(true);
                        ResultCode exist = ILocalContainer.SKF_CheckKeyPairExistence(true);
                        if (signCert == null || signCert.length == 0) {
                            ILocalContainer.SKF_CloseContainer();
                            continue;
                        }
                        X509Certificate cert = CertificateConverter.fromBinary(signCert);
                        CertificateWrapper PkiClient = null;
                        if (ResultCode.SAR_OK == exist) {
                            PkiClient = new PkiClient(cert, true, device);
                        } else {
                            PkiClient = new PkiClient(cert, false, device);
                        }
                        LogUtils.e("unitid_mcm_sdk", "Algorithm : " + PkiClient.getAlgorithm2() + "，SubjectDN:" + PkiClient.getSubjectDn());
                        certs.add(PkiClient);
                    } catch (SecureCoreException e) {
                        LogUtils.e("unitid_mcm_sdk", "签名证书导出结果：" + e.toString());
                        // A container reporting SAR_CERTNOTFOUNDERR for its signing certificate is
                        // skipped, encryption certificate included.
                        if (ResultCode.SAR_CERTNOTFOUNDERR.value == e.getError()) {
                            ILocalContainer.SKF_CloseContainer();
                            continue;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {

                        byte[] encCert = ILocalContainer.SKF_ExportCertificate(false);
                        if (encCert != null && encCert.length > 0) {
                            ResultCode exist = ILocalContainer.SKF_CheckKeyPairExistence(false);
                            X509Certificate cert = CertificateConverter.fromBinary(encCert);
                            CertificateOperations PkiClient1 = null;
                            if (ResultCode.SAR_OK == exist) {
                                PkiClient1 = new PkiClient(cert, true, device);
                            } else {
                                PkiClient1 = new PkiClient(cert, false, device);
                            }
                            certs.add(PkiClient1);
                        }
                    } catch (Exception e) {
                        LogUtils.e("unitid_mcm_sdk", "加密证书导出结果：" + e.toString());
                    }
                    if (ILocalContainer != null) {
                        ResultCode exist = ILocalContainer.SKF_CloseContainer();
                        LogUtils.e("unitid_mcm_sdk", "" + exist.toString());
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e("unitid_mcm_sdk", "fail to getCertificate. Error Message: " + e.getMessage());
        } finally {
            closeApplication();
        }

        return certs;
    }

    /**
     * @param certificate 证书
     * @return 证书对应容器
     */
    public String getContainerNameByCertificate(final Certificate certificate){
        // A null certificate gives null without opening the application; otherwise the lookup uses
        // getId().
        if (certificate == null){
            return null;
        }
        return getContainerNameById(certificate.getId());
    }

    /**
     * @param alias 证书唯一标识
     * @return 证书对应容器
     */
    public String getContainerNameById(String alias) {

        // Returns the name of the first container, in enumeration order, whose signing or
        // encryption certificate gives a Certificate id equal to alias. Returns null when none
        // does, for a null alias, or on failure. A container whose signing export is null is
        // closed and skipped before its encryption slot is read. PkiClient is built with the
        // two-argument constructor here, without a key-pair flag. The application is closed in the
        // finally block, also after a match.
        if (alias == null) return null;
        try {
            openApplication();
            List<String> certificates = new ArrayList<>(2);
            ResultCode i = application.SKF_EnumContainer(certificates);
            if (!certificates.isEmpty() && i == ResultCode.SAR_OK) {
                // 打开失败时沿用上一次的容器对象
                ILocalContainer
                        ILocalContainer = null;
                for (String container_id : certificates) {
                    try {
                        ILocalContainer = application.SKF_OpenContainer(container_id);
                    } catch (SecureCoreException e) {
                        LogUtils.e("unitid_mcm_sdk", "" + e.toString());
                    }
                    try {
                        byte[] signCert = null;
                        try {
                            signCert = ILocalContainer.SKF_ExportCertificate(true);
                        } catch (SecureCoreException e) {
                            LogUtils.e("unitid_mcm_sdk", "签名证书导出结果" + e.toString());
                        }
                        ILocalContainer.SKF_CheckKeyPairExistence(true);

                        if (signCert != null) {
                            X509Certificate cert = CertificateConverter.fromBinary(signCert);
                            PkiClient PkiClient = null;
                            PkiClient = new PkiClient(cert, device);
                            Certificate SC = new Certificate(PkiClient);
                            if (alias.equals(SC.getId())) {
                                ILocalContainer.SKF_CloseContainer();
                                return container_id;
                            }
                        } else {
                            ILocalContainer.SKF_CloseContainer();
                            continue;
                        }
                    } catch (Exception e) {
                        LogUtils.e("unitid_mcm_sdk", "签名证书导出结果：" + e.getMessage());
                    }
                    try {

                        byte[] encCert = null;
                        try {
                            encCert = ILocalContainer.SKF_ExportCertificate(false);
                        } catch (SecureCoreException e) {
                            LogUtils.e("unitid_mcm_sdk", "加密证书导出结果：" + e.getMessage());
                        }
                        if (encCert != null) {
                            X509Certificate cert1 = CertificateConverter.fromBinary(encCert);
                            PkiClient PkiClient1 = null;
                            PkiClient1 = new PkiClient(cert1, device);
                            Certificate SC = new Certificate(PkiClient1);
                            if (alias.equals(SC.getId())) {
                                ILocalContainer.SKF_CloseContainer();
                                return container_id;
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.e("unitid_mcm_sdk", "加密证书导出结果：" + e.toString());
                    }
                    if (ILocalContainer != null) {
                        ResultCode exist = ILocalContainer.SKF_CloseContainer();
                        LogUtils.e("unitid_mcm_sdk", "" + exist.toString());
                    }
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            closeApplication();
        }
        return null;
    }

    /**
     * @param certificate 待查证书
     * @return 证书对应容器
     */
    public String getContainerNameOf(X509Certificate certificate) {
        // The id comes from the subject DN through SubjectUtils; when that gives null,
        // PublicKeyAliasUtil supplies one from the certificate. A null certificate throws here.
        String noe = SubjectUtils.getCertificateId(certificate.getSubjectDN().getName());
        if (noe == null)
            noe = PublicKeyAliasUtil.getAlias(certificate);
        return getContainerNameById(noe);
    }

    /**
     * 获取所有加密证书
     *
     * @return list of pki clients.
     */
    public List<CertificateOperations> getEncCertificates() {
        // Lists every container's encryption certificate with its key-pair flag, skipping
        // containers whose encryption export is null or empty. A failing export or parse is logged
        // and that container is left out. Exceptions are logged, and the list, possibly empty, is
        // returned.
        List<CertificateOperations> certs = new ArrayList<>(4);
        try {
            openApplication();
            List<String> containers = new ArrayList<>();
            ResultCode i = application.SKF_EnumContainer(containers);

            if (!containers.isEmpty() && i == ResultCode.SAR_OK)
                for (String container_uid : containers) {
                    ILocalContainer container = null;
                    try {
                        container = application.SKF_OpenContainer(container_uid);
                    } catch (SecureCoreException e) {
                        LogUtils.e("unitid_mcm_sdk", "" + e.toString());
                    }
                    if (container != null) {
                        try {
                            byte[] encCert = container.SKF_ExportCertificate(false);

                            if (encCert == null || encCert.length == 0) {
                                container.SKF_CloseContainer();
                                // continue here skips the close below, which is why the container
                                // is closed first.
                                continue;
                            }
                            ResultCode exist = container.SKF_CheckKeyPairExistence(false);
                            X509Certificate cert = CertificateConverter.fromBinary(encCert);
                            CertificateOperations PkiClient1 = null;
                            PkiClient1 = new PkiClient(cert, ResultCode.SAR_OK == exist, device);

                            certs.add(PkiClient1);
                        } catch (Exception e) {
                            LogUtils.e("unitid_mcm_sdk", "加密证书导出结果：" + e.toString());
                        }
                        ResultCode exist = container.SKF_CloseContainer();
                        LogUtils.e("unitid_mcm_sdk", "" + exist.toString());
                    }
                }
        } catch (Exception e) {
            LogUtils.e("unitid_mcm_sdk", "fail to getEncCertificates. Error Message: " + e.getMessage());
        } finally {
            closeApplication();
        }

        return certs;
    }

    /**
     * 获取所有签名证书
     *
     * @return list of pki clients.
     */
    public List<CertificateOperations> getSignatureCertificates2() {
        // Lists signing certificates with their key-pair flags. Only a null export is skipped; an
        // empty array reaches fromBinary, and any resulting exception is logged for that
        // container, which is still closed.
        List<CertificateOperations> certs = new ArrayList<>(4);
        try {
            openApplication();
            List<String> containers = new ArrayList<>();
            ResultCode i = application.SKF_EnumContainer(containers);

            if (!containers.isEmpty() && i == ResultCode.SAR_OK)
                for (String container_uid : containers) {
                    ILocalContainer container = null;
                    try {
                        container = application.SKF_OpenContainer(container_uid);
                    } catch (SecureCoreException e) {
                        LogUtils.e("unitid_mcm_sdk", "" + e.toString());
                    }

                    if (container != null) {
                        byte[] signCert = null;
                        try {
                            try {
                                signCert = container.SKF_ExportCertificate(true);
                            } catch (SecureCoreException e) {
                                LogUtils.e("unitid_mcm_sdk", "getSignatureCertificates() : " + e.toString());
                            }

                            ResultCode exist = container.SKF_CheckKeyPairExistence(true);

                            if (signCert == null) {
                                container.SKF_CloseContainer();
                                continue;
                            }

                            X509Certificate cert = CertificateConverter.fromBinary(signCert);
                            CertificateWrapper PkiClient = null;
                            if (ResultCode.SAR_OK == exist) {
                                PkiClient = new PkiClient(cert, true, device);
                            } else {
                                PkiClient = new PkiClient(cert, false, device);
                            }
                            LogUtils.e("unitid_mcm_sdk", "Algorithm : " + PkiClient.getAlgorithm2() + "，SubjectDN:" + PkiClient.getSubjectDn());
                            certs.add(PkiClient);
                        } catch (Exception e) {
                            LogUtils.e("unitid_mcm_sdk", "签名证书导出结果：" + e.toString());
                        }
                        ResultCode exists = container.SKF_CloseContainer();
                        LogUtils.e("unitid_mcm_sdk", "" + exists.toString());
                    }
                }
        } catch (Exception e) {
            LogUtils.e("unitid_mcm_sdk", "fail to getSignatureCertificates. Error Message: " + e.getMessage());
        } finally {
            closeApplication();
        }

        return certs;
    }

    /**
     * 证书入库
     *
     * @param x509Certificate 待入库证书
     * @param isSigning       是否为签名证书
     * @return 导入结果
     */
    public CertImportResult saveCertificate(X509Certificate x509Certificate, boolean isSigning) {

        // A certificate with isSigning true goes to the first container that has a signing key
        // pair but no signing certificate; when the application has no containers at all, a new
        // one is created for it. If containers exist and none qualifies, nothing is imported and
        // the returned result was never filled. Certificates with isSigning false go to
        // importCertificateIntoExisting. Inside importIntoContainer, the slot is chosen by the
        // certificate's key usage, not by isSigning.
        CertImportResult result = new CertImportResult();
        byte[] cert = null;
        try {
            cert = x509Certificate.getEncoded();
        } catch (CertificateEncodingException e) {
            LogUtils.e("unitid_mcm_sdk", e.getMessage());
            result.setSuccess(false);
            result.setMessage("无效的证书");
            return result;
        }
        if (isSigning) {
            openApplication();
            if (application == null) {
                result.setSuccess(false);
                result.setMessage("application open failed");
                return result;
            }
            ILocalContainer ILocalContainer = null;
            List<String> containerNames = new ArrayList<>();
            application.SKF_EnumContainer(containerNames);
            if (!containerNames.isEmpty()) {
                for (String containerName : containerNames) {
                    try {
                        ILocalContainer = application.SKF_OpenContainer(containerName);

                        // Both checks run before the branch. A container with a key pair and a
                        // certificate is closed and the scan goes on; a container without a key
                        // pair is skipped.
                        ResultCode signKeyExist = ILocalContainer.SKF_CheckKeyPairExistence(true);

                        ResultCode signCertExist = ILocalContainer.CheckCertificateExistence(true);
                        if (ResultCode.SAR_OK == signKeyExist) {
                            if (ResultCode.SAR_OK != signCertExist) {
                                // 该容器中有签名密钥对但尚无签名证书
                                importIntoContainer(x509Certificate, result, cert, ILocalContainer);
                                break;
                            }
                            ILocalContainer.SKF_CloseContainer();
                        } else {
                            ILocalContainer.SKF_CloseContainer();
                            continue;
                        }
                    } catch (SecureCoreException e) {
                        // A failed open or check is logged and the next container is tried.
                        LogUtils.e("unitid_mcm_sdk", e.toString());
                    }
                }
            } else {
                String uid = UUID.randomUUID().toString();
                try {
                    ILocalContainer = application.SKF_CreateContainer(uid);
                } catch (SecureCoreException e) {
                    LogUtils.e("unitid_mcm_sdk", e.toString());
                }
                if (ILocalContainer == null) {
                    LogUtils.e("unitid_mcm_sdk", "container create failed");
                    result.setSuccess(false);
                    result.setMessage("container create failed");
                    return result;
                } else {
                    importIntoContainer(x509Certificate, result, cert, ILocalContainer);
                }
            }

            closeApplication();
        } else {
            result = importCertificateIntoExisting(x509Certificate);
        }
        return result;
    }

    /**
     * @param pubCert  公钥证书
     * @param envelope 数字信封数据
     * @param certuid  证书唯一标识
     * @return 数字信封导入结果
     */
    public CertImportResult importEnvelopedKey(X509Certificate pubCert, final byte[] envelope, String certuid) {
        // Imports an encryption key pair delivered as an SM2 enveloped key. The target is the
        // first container whose signing certificate has the same notAfter as pubCert; otherwise a
        // container named by a random UUID is created. pubCert goes into the encryption slot
        // first, and the key pair is imported under certuid only if that import returns SAR_OK.
        // With a null certuid nothing is imported and the result stays unfilled. Any exception
        // becomes a failure carrying its message.
        CertImportResult result = new CertImportResult();

        try {
            openApplication();
            if (certuid != null) {
                List<String> containerNames = new ArrayList<>();
                application.SKF_EnumContainer(containerNames);
                String matchedContainerName = null;
                ILocalContainer ILocalContainer = null;
                if (!containerNames.isEmpty()) {
                    for (String containerName : containerNames) {
                        try {
                            ILocalContainer = application.SKF_OpenContainer(containerName);
                            X509Certificate existCert = null;
                            try {
                                byte[] encicert = ILocalContainer.SKF_ExportCertificate(true);

                                if (encicert != null) {
                                    existCert = CertificateConverter.fromBinary(encicert);
                                }

                            } catch (SecureCoreException e) {
                                // A missing signing certificate closes the container and tries the
                                // next one. Other error codes leave existCert null, and the
                                // container is closed below.
                                if (ResultCode.SAR_CERTNOTFOUNDERR.value == e.getError()) {
                                    if (ILocalContainer != null) {
                                        ILocalContainer.SKF_CloseContainer();
                                    }
                                    continue;
                                }
                            }
                            if (existCert != null && existCert.getNotAfter().getTime() == pubCert.getNotAfter().getTime()) {
                                matchedContainerName = containerName;
                                // The matched container stays open, and ILocalContainer keeps
                                // referring to it for the import.
                                break;
                            } else {
                                if (ILocalContainer != null) {
                                    ILocalContainer.SKF_CloseContainer();
                                }
                            }
                        } catch (SecureCoreException e1) {
                            LogUtils.e("unitid_mcm_sdk", e1.toString());
                        }
                    }
                }

                if (matchedContainerName == null) {
                    String uid = UUID.randomUUID().toString();
                    ILocalContainer = application.SKF_CreateContainer(uid);
                }

                // The copy reads bytes 8 to 11 of envelope, so a shorter array throws here and
                // ends in the catch.
                byte[] b = new byte[4];
                System.arraycopy(envelope, 8, b, 0, 4);

                // Parsing the envelope gives the key pair's public point, the encrypted private
                // key and the encrypted symmetric key; the blob fields below are filled from
                // these.
                SM2EnvelopedKey ak = SM2EnvelopedKey.getInstance(envelope);

                byte[] sm2publicKey = ak.getSM2PublicKey().getOctets();

                byte[] encyrpyKey = ak.getSM2EncryptedPrivateKey().getOctets();
                byte[] symmKey = ak.getSymEncryptedKey().getEncoded();
                ECCCipherBlob eccCipher = new ECCCipherBlob();
                eccCipher.setCipher(ak.getSymEncryptedKey().getCipherText().getOctets());
                eccCipher.setHASH(ak.getSymEncryptedKey().getHash().getOctets());
                // BigInteger.toByteArray() is two's complement, so a coordinate whose top bit is
                // set carries one extra leading 0x00. For example, a 33-byte {0x00, 0x9A, ...}
                // becomes 32 bytes. Only that single byte is removed, and a value that encodes to
                // fewer than 32 bytes keeps its shorter length.
                byte[] xb = ak.getSymEncryptedKey().getXCoordinate().getValue().toByteArray();
                if (xb[0] == 0x00) {
                    byte[] nxb = new byte[xb.length - 1];
                    System.arraycopy(xb, 1, nxb, 0, nxb.length);
                    xb = nxb;
                }
                eccCipher.setXCoordinate(xb);
                byte[] yb = ak.getSymEncryptedKey().getYCoordinate().getValue().toByteArray();
                if (yb[0] == 0x00) {
                    byte[] nyb = new byte[yb.length - 1];
                    System.arraycopy(yb, 1, nyb, 0, nyb.length);
                    yb = nyb;
                }
                eccCipher.setYCoordinate(yb);

                byte[] xCor = new byte[32];
                byte[] yCor = new byte[32];
                // sm2publicKey is read as an uncompressed point: byte 0 is the format prefix, X
                // sits at offsets 1 to 32 and Y at 33 to 64, so the array must be at least 65
                // bytes long.
                System.arraycopy(sm2publicKey, 1, xCor, 0, 32);
                System.arraycopy(sm2publicKey, 33, yCor, 0, 32);
                EnvelopedKeyBlob ekb = new EnvelopedKeyBlob();
                ekb.getPubKey().setXCoordinate(xCor);
                ekb.getPubKey().setYCoordinate(yCor);
                ekb.setEncryptedPriKey(encyrpyKey);
                ekb.setECCCipherBlob(eccCipher);
                ekb.setSymmAlgID(Algorithm.SGD_SM4_ECB.value());
                // Null only when container creation returned null.
                if (ILocalContainer != null) {
                    ResultCode resultCode = ILocalContainer.SKF_ImportCertificate(false, pubCert.getEncoded());
                    // The key-pair import depends on the certificate import succeeding; if the
                    // certificate import fails, its code is reported and the key is not imported.
                    if (ResultCode.SAR_OK.value() == resultCode.value()) {
                        resultCode = ILocalContainer.SKF_ImportECCKeyPair(certuid, ekb);
                        if (resultCode.value() != ResultCode.SAR_OK.value()) {
                            result.setSuccess(false);
                            result.setMessage(resultCode.toString());
                        } else {
                            result.setSuccess(true);
                            result.setMessage(resultCode.toString());
                        }
                    } else {
                        result.setSuccess(false);
                        result.setMessage(resultCode.toString());
                    }
                    ILocalContainer.SKF_CloseContainer();
                } else {
                    result.setSuccess(false);
                    result.setMessage("container open failed");
                }
            }
        } catch (Exception e) {
            result.setSuccess(false);
            result.setMessage(e.getMessage());
        } finally {
            closeApplication();
        }
        return result;
    }

    /**
     * Initialize the device.
     *
     * @param applicationName the name of the application.
     * @return 设备初始化结果，{@code ResultCode.SAR_OK} 表示成功
     */
    public ResultCode initialize(String applicationName) {
        // Binds the shared device, records a collaboration server when a host is configured, and
        // initializes the device with the app context. On SAR_OK, any cached application is closed
        // and dropped and the new name is stored, so the next openApplication opens or creates the
        // application under that name. On failure, the code is logged and the previous name and
        // handle stay. The device's code is returned in both cases.
        device = SecureCoreDevice.getInstance();

        //协同
        if (!TextUtils.isEmpty(CollaborationConfig.getInstance().getHost())) {
            serverInfos = new ArrayList<>(1);
            // Host and port come from CollaborationConfig, and the list holds a single entry.
            serverInfos.add(new ServerInfo(CollaborationConfig.getInstance().getHost(), CollaborationConfig.getInstance().getPort()));
        }

        ResultCode r = device.Initialize(McmAppContext.getInstance());

        if (ResultCode.SAR_OK != r) {
            LogUtils.e("unitid_mcm_sdk", "设备初始化：" + r.toString());
        } else {
            if (application != null) {
                application.SKF_CloseApplication();
                application = null;
            }
            this.applicationName = applicationName;
        }
        return r;
    }
}

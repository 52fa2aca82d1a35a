/*
 * Gives callers one shared manager over a per-user device certificate store, and turns store and
 * crypto outcomes into result objects that carry a 0 or -1 code, a message and a payload.
 * initSession must succeed first: it assigns the store field, which the listing, lookup, import,
 * deletion, CSR and PKCS#1 methods all dereference. Certificates read from the store are wrapped
 * in Certificate, then sorted, filtered by usage or paired as signing and encryption certificates.
 * Signing, encryption and decryption go to the certificate's wrapper, and binary output is
 * Base64-encoded with NO_WRAP. Imports parse certificate text, save the signing certificate, then
 * save either the encryption certificate or an enveloped encryption key.
 */
package cn.valnetia.mcm.sdk.business;

import android.text.TextUtils;
import android.util.Base64;

import cn.valnetia.easypki.pkcs7.EPPKCS7Signature;
import cn.valnetia.easypki.util.CertificateConverter;
import cn.valnetia.gmcore.data.ResultCode;
import cn.valnetia.mcm.sdk.data.entity.Certificate;
import cn.valnetia.mcm.sdk.data.response.BaseResult;
import cn.valnetia.mcm.sdk.data.response.CertImportResult;
import cn.valnetia.mcm.sdk.data.response.CertIssueResult;
import cn.valnetia.mcm.sdk.data.response.DataProcessResult;
import cn.valnetia.mcm.sdk.data.response.InitResult;
import cn.valnetia.mcm.sdk.data.response.ObjectResult;
import cn.valnetia.mcm.sdk.data.response.PinUpdateResult;
import cn.valnetia.mcm.sdk.data.response.Pkcs10Result;
import cn.valnetia.mcm.sdk.data.response.PkiResult;
import cn.valnetia.mcm.sdk.storage.UserIdStore;
import cn.valnetia.mcm.sdk.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

/**
 * 证书管理器
 * <p>
 * 负责证书的查询、导入、删除、初始化，
 * 以及使用证书进行签名、加密和解密。
 */
public class CertificateManager {

  /**
   * Created lazily by getInstance and never reset by this class, so the store and initialized flag
   * live as long as the class does.
   */
  private static CertificateManager instance;

  /**
   * Null until initSession assigns it, so every method that reads it needs a prior initSession
   * call.
   */
  private DeviceCertificateManager store = null;

  /**
   * Stateless ordering, used only by listAllCertificates.
   */
  private CertificateComparator comparator = new CertificateComparator();

  /**
   * Set to true only when the store reports SAR_OK, and set back to false when initialization fails.
   */
  private boolean initialized = false;

  /**
   * Private so the only instance comes from getInstance.
   */
  private CertificateManager() {}

  /**
   * Wraps each store entry in a Certificate, then sorts with CertificateComparator: certificates
   * with an accessible private key come first, each group ordered by ascending expiry. If the
   * store throws partway, ret is -1 and the entries already wrapped are still sorted and returned.
   */
  private ObjectResult listAllCertificates() {
    int ret = 0;
    String msg = "";
    List<Certificate> certificateList = new ArrayList<>(4);
    try {
      List<Certificate> obj = new ArrayList<>(4);
      List<CertificateOperations> certs = store.getAllCertificates();
      for (CertificateOperations cert : certs) {
        Certificate cc = new Certificate(cert);
        certificateList.add(cc);
      }
    } catch (Exception e) {
      ret = -1;
      msg = "certificate store failed: " + e.getMessage();
    }
    //对证书列表排序
    Collections.sort(certificateList, comparator);
    ObjectResult result = new ObjectResult(ret, msg, certificateList);
    return result;
  }

  //获取单例实例
  public static CertificateManager getInstance() {
    if (null == instance) {
      instance = new CertificateManager();
    }
    return instance;
  }

  /**
   * 从证书列表中挑出签名证书，并按生效时间为其匹配对应的加密证书。
   *
   * @return 签名证书列表
   */
  public ArrayList<Certificate> getDualCertificates() {
    ArrayList<Certificate> singleCerts = new ArrayList<>();

    HashMap<String, Certificate> dualCerts;
    try {
      // The cast holds because listAllCertificates always builds its payload as an ArrayList.
      ObjectResult encCert = listAllCertificates();
      ArrayList<Certificate> allCerts = (ArrayList<Certificate>) encCert.getObject();
      if (allCerts != null) {
        // Capacity is only a sizing hint; a certificate with usage value 16 is stored here under
        // the string form of its notBefore, and a later one with the same start time replaces an
        // earlier one.
        dualCerts = new HashMap<>(allCerts.size() / 2);
      } else {
        dualCerts = null;
      }

      // 按密钥用途位区分加密证书与签名证书
      for (Certificate cert : allCerts) {
        // A certificate carrying both usage values goes into the map and into the result list.
        if (cert.getX509Certificate().hasKeyUsages(new int[] { 16 })) {
          dualCerts.put(cert.getNotBefore().toString(), cert);
        }
        if (cert.getX509Certificate().hasKeyUsages(new int[] { 128 })) {
          singleCerts.add(cert);
        }
      }

      for (Certificate single : singleCerts) {
        // Pairing example: a signing certificate and an encryption certificate with the same
        // notBefore share the key, so the lookup hits; the serial comparison, which ignores case,
        // must then find different serials, so a certificate carrying both usages is never paired
        // with itself.
        Certificate enc = dualCerts.get(single.getNotBefore().toString());
        if (enc != null && enc.getNotBefore().equals(single.getNotBefore()) && !enc.getSerialNumber().equalsIgnoreCase(single.getSerialNumber())) {
          // Only the signing certificate is marked; the encryption certificate is not returned,
          // only its id.
          single.setDouble(true);
          single.setEncCertId(enc.getId());
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return singleCerts;
  }

  /**
   * Resolves an id through the store and returns a new Certificate wrapper. A miss gives ret -1
   * and a null payload; updatePin and deleteCertificate both rely on this lookup.
   */
  public ObjectResult queryCertificate(String certId) {
    int ret = 0;
    String msg = "";
    Certificate cc = null;
    CertificateOperations x509Cert = store.getCertificateById(certId);
    if (x509Cert == null) {
      ret = -1;
      msg = "未查询到对应证书";
    } else {
      cc = new Certificate(x509Cert);
    }
    ObjectResult result = new ObjectResult(ret, msg, cc);
    return result;
  }

  /**
   * Looks up by id plus a usage flag. signTextById passes true, and decryptTextById and
   * encryptText pass false; a miss reports the same fixed message whatever the flag.
   */
  public ObjectResult queryEncCertificate(String certId, boolean isSignCert) {
    int ret = 0;
    String msg = "";
    Certificate cc = null;
    CertificateOperations x509Cert = store.getCertificateByUsage(certId, isSignCert);
    if (x509Cert == null) {
      ret = -1;
      msg = "未查询到加密证书";
    } else {
      cc = new Certificate(x509Cert);
    }
    ObjectResult result = new ObjectResult(ret, msg, cc);
    return result;
  }

  /**
   * true selects the store's signature certificates and false its encryption certificates. Unlike
   * listAllCertificates, the store's order is kept, with no sort; a failure partway returns ret -1
   * with the entries wrapped so far.
   */
  public ObjectResult listCertificates(boolean usePrivateKeyOnly) {
    int ret = 0;
    String msg = "";
    List<Certificate> certificateList = new ArrayList<>(4);
    try {
      List<Certificate> obj = new ArrayList<>(4);
      List<CertificateOperations> certs = usePrivateKeyOnly ? store.getSignatureCertificates2() : store.getEncCertificates();
      for (CertificateOperations cert : certs) {
        Certificate cc = new Certificate(cert);
        certificateList.add(cc);
      }
    } catch (Exception e) {
      ret = -1;
      msg = "certificate store failed: " + e.getMessage();
    }
    ObjectResult result = new ObjectResult(ret, msg, certificateList);
    return result;
  }

  /**
   * Synchronized on the manager. The signing certificate is required and saved first; the
   * encryption certificate is optional. If the encryption certificate then fails to parse or save,
   * the result turns to -1, but the signing certificate stays saved.
   */
  public synchronized ObjectResult importSignCertificate(CertIssueResult certData) {
    ObjectResult importSignCert = null;
    try {
      //导入签名证书
      X509Certificate signCert = null;
      // Checked here to give its own message; parseCertificate would also return null for a null
      // string.
      if (certData.getSignCert() == null) {
        return new ObjectResult(-1, "signature certificate is null", null);
      }

      signCert = parseCertificate(certData.getSignCert());
      if (signCert == null) {
        return new ObjectResult(-1, "signature certificate import failed", null);
      }

      // Saved with flag false, whereas importCertificateWithPrivateKey passes true.
      CertImportResult importSign = store.saveCertificate(signCert, false);

      if (importSign.isSuccess()) {
        importSignCert = new ObjectResult(0, "success", null);
      } else {
        return new ObjectResult(-1, "signature certificate import failed", null);
      }

      if (certData.getEncCert() != null) {
        X509Certificate xEnc = parseCertificate(certData.getEncCert());
        if (xEnc != null) {
          CertImportResult importEnc = store.saveCertificate(xEnc, false);
          if (importEnc.isSuccess()) {
            importSignCert = new ObjectResult(0, "success", null);
          } else {
            importSignCert = new ObjectResult(-1, "encCertificate import failed", importSignCert.getObject());
          }
        } else {
          importSignCert = new ObjectResult(-1, "certificate import failed", importSignCert.getObject());
        }
      }
    } catch (Exception e) {
      // Any exception from parsing or the store ends the import with ret -1 and the exception
      // message.
      LogUtils.e("importCertificate", "importCertificate " + e.getMessage(), e);
      return new ObjectResult(-1, e.getMessage(), null);
    }

    return importSignCert;
  }

  /**
   * Saves the signing certificate with flag true, reads back the stored copy, then requires
   * encCert, encKey and encPin to be non-null. If any is missing, it returns -1 even though the
   * signing certificate is already saved. On success the payload wraps the stored signing
   * certificate, not the parsed one.
   */
  public ObjectResult importCertificateWithPrivateKey(CertIssueResult certData, String encPin) {
    X509Certificate signCert = parseCertificate(certData.getSignCert());
    if (signCert != null) {
      CertImportResult importSign = store.saveCertificate(signCert, true);
      if (importSign.isSuccess()) {
        CertificateOperations xsignCert = store.findCertificate(signCert);
        if (xsignCert == null) {
          LogUtils.e("unitid_mcm_sdk", "xx509Cert get null");
          return new ObjectResult(-1, "certificate import failed", null);
        }

        if (certData.getEncCert() != null && certData.getEncKey() != null && encPin != null) {
          X509Certificate encCert;
          try {
            // Only Base64 is accepted here, so PEM text for the encryption certificate fails,
            // unlike in parseCertificate.
            encCert = CertificateConverter.fromBase64(certData.getEncCert());
          } catch (CertificateException e2) {
            return new ObjectResult(-1, "certificate import failed", null);
          }

          // DEFAULT is zero, so the flags reduce to NO_WRAP.
          byte[] encKey = Base64.decode(certData.getEncKey(), Base64.NO_WRAP | Base64.DEFAULT);
          CertImportResult importEnc = store.importEnvelopedKey(encCert, encKey, encPin);
          if (importEnc.isSuccess()) {
            ObjectResult certResult = new ObjectResult(0, "", new Certificate(xsignCert));
            return certResult;
          } else {
            return new ObjectResult(-1, importEnc.getMessage(), null);
          }
        } else {
          return new ObjectResult(-1, "certificate and encPrivateKey can not null", null);
        }
      } else {
        return new ObjectResult(-1, importSign.getMessage(), null);
      }
    } else {
      return new ObjectResult(-1, "certificate import failed", null);
    }
  }

  /**
   * 导入签名证书和加密证书；同时提供加密私钥和encPin时，一并导入加密私钥
   *
   * @param certData signCert、encCert(加密证书字符串)、encKey(加密私钥密文)
   * @param encPin   导入加密私钥时使用
   */
  public synchronized ObjectResult importCertificatePair(CertIssueResult certData, String encPin) {
    X509Certificate signCert = parseCertificate(certData.getSignCert());
    if (signCert != null) {
      CertImportResult importSign = store.saveCertificate(signCert, false);
      if (importSign.isSuccess()) {
        // Reads the saved certificate back so the returned wrapper is the store's own object.
        CertificateOperations xsignCert = store.findCertificate(signCert);
        if (xsignCert == null) {
          LogUtils.e("unitid_mcm_sdk", "xx509Cert get null");
          return new ObjectResult(-1, "certificate import failed", null);
        }

        // Same enveloped-key path as importCertificateWithPrivateKey; the only difference is that
        // the signing certificate was saved with flag false.
        if (certData.getEncCert() != null && certData.getEncKey() != null && encPin != null) {
          X509Certificate encCert;
          try {
            encCert = CertificateConverter.fromBase64(certData.getEncCert());
          } catch (CertificateException e2) {
            return new ObjectResult(-1, "certificate import failed", null);
          }

          byte[] encKey = Base64.decode(certData.getEncKey(), Base64.NO_WRAP | Base64.DEFAULT);
          CertImportResult importEnc = store.importEnvelopedKey(encCert, encKey, encPin);
          if (importEnc.isSuccess()) {
            ObjectResult certResult = new ObjectResult(0, "", new Certificate(xsignCert));
            return certResult;
          } else {
            return new ObjectResult(-1, importEnc.getMessage(), null);
          }
        } else {
          //只导入加密证书
          X509Certificate encCert = parseCertificate(certData.getEncCert());
          CertImportResult importEnc = store.saveCertificate(encCert, false);
          if (importEnc.isSuccess()) {
            ObjectResult certResult = new ObjectResult(0, "", new Certificate(xsignCert));
            return certResult;
          } else {
            return new ObjectResult(-1, importEnc.getMessage(), null);
          }
        }
      } else {
        return new ObjectResult(-1, importSign.getMessage(), null);
      }
    } else {
      return new ObjectResult(-1, "certificate import failed", null);
    }
  }

  /**
   * Rejects a null or empty userId. If the same user is already initialized, it returns success
   * without touching the store. Otherwise it records the user, releases the device store, fetches
   * and initializes it, and sets initialized from whether the code is SAR_OK. Example: u1
   * succeeds, so u1 again short-circuits; u2 then re-initializes the store, and a failure there
   * leaves initialized false.
   */
  public InitResult initSession(String userId) {
    InitResult result = new InitResult();
    if (TextUtils.isEmpty(userId)) {
      result.setSuccess(false);
      result.setMessage("userId param can not be null or empty");
      return result;
    }

    // 已初始化且是同一个用户成功初始化，则不再初始化
    if (initialized && userId.equals(UserIdStore.getInstance().getLastUserId())) {
      result.setMessage("success");
      result.setSuccess(true);
      return result;
    }

    // Saved before initialization, so a failed attempt still records the user. initialized is
    // false after a failure, though, so the next call for that user initializes again.
    UserIdStore.getInstance().saveLastUserId(userId);
    DeviceCertificateManager.release();
    store = DeviceCertificateManager.getInstance();
    ResultCode code = store.initialize(userId);
    if (ResultCode.SAR_OK == code) {
      result.setSuccess(true);
      result.setMessage("success");
      initialized = true;
    } else {
      result.setSuccess(false);
      // On failure the message is the result code's text.
      result.setMessage(code.toString());
      initialized = false;
    }
    return result;
  }

  public boolean isInitialized() {
    return initialized;
  }

  /**
   * Text that starts with the PEM header goes through the PEM parser; anything else is treated as
   * Base64. Any exception, including one from a null input, is logged and yields null, which
   * callers treat as an import failure.
   */
  private X509Certificate parseCertificate(String certDer) {
    X509Certificate x509Cert = null;
    try {
      if (certDer.startsWith("-----BEGIN CERTIFICATE-----")) {
        x509Cert = CertificateConverter.fromPEM(certDer);
      } else {
        x509Cert = CertificateConverter.fromBase64(certDer);
      }
    } catch (Exception e) {
      LogUtils.e("unitid_mcm_sdk", "", e);
    }
    return x509Cert;
  }

  /**
   * 加密数据 返回base64字符串
   *
   * @param certificate 证书
   * @param data        明文
   * @return 密文
   */
  public DataProcessResult encryptRaw(Certificate certificate, String data) {
    // The plaintext is encoded with the platform default charset before sealing. On failure ret is
    // -1 with the wrapper's message and an empty payload.
    DataProcessResult result;
    PkiResult encrypt = certificate.getX509Certificate().sealEnvelope(data.getBytes());
    if (encrypt.isSuccess()) {
      String encodeText = Base64.encodeToString(encrypt.getCiphertextByte(),
          Base64.NO_WRAP);
      result = new DataProcessResult(0, "", encodeText);
    } else {
      result = new DataProcessResult(-1, encrypt.getMessage(), "");
    }
    return result;
  }
  /**
   * 更新证书PIN码接口
   *
   * @param certId 证书ID
   * @param oldPin 旧PIN码
   * @param newPin 新PIN码
   */
  public BaseResult updatePin(String certId, String oldPin, String newPin) {
    // Resolves the id, requires an accessible private key, then asks the wrapper's PinManager to
    // change the PIN, passing the certificate's own id rather than the caller's string. On success
    // ret is 0 and the message is left unset; a lookup failure copies the lookup's message.
    BaseResult result = new BaseResult();
    ObjectResult cert = queryCertificate(certId);
    if (cert.getRet() == 0) {
      try {
        Certificate obj = (Certificate) cert.getObject();
        {
          CertificateWrapper wrapCred = obj.getX509Certificate();
          if (wrapCred.isPrivateKeyAccessible()) {
            PinUpdateResult wrapResult = wrapCred.getPinManager().updatePin(obj.getId(), oldPin, newPin);
            if (!wrapResult.isSuccess()) {
              result.setRet(-1);
              result.setMessage(wrapResult.getMessage());
              return result;
            }
            LogUtils.e("updatePin", obj.getSubject() + " pin updated");
            result.setRet(0);
          } else {
            result.setRet(-1);
            result.setMessage("private key is not accessible");
          }
        }
      } catch (Exception e) {
        LogUtils.e("unitid_mcm_sdk", "", e);
        result.setRet(-1);
        result.setMessage(e.getMessage());
      }
    } else {
      result.setRet(-1);
      result.setMessage(cert.getMessage());
    }
    return result;
  }

  /**
   * "SM2", ignoring case, uses generatePkcs10Request; any other value, including null, uses
   * createPkcs10Request with a fixed 2048 argument. The payload is the request object from the
   * Pkcs10Result.
   */
  public ObjectResult createPkcs10(String keyId, List<Extension> extensions, String pin, String algorithm) {
    ObjectResult result;
    Pkcs10Result csr;
    if ("SM2".equalsIgnoreCase(algorithm)) {
      csr = store.generatePkcs10Request(keyId, extensions, pin);
    } else {
      csr = store.createPkcs10Request(keyId, extensions, pin, 2048);
    }

    if (csr.isSuccess()) {
      result = new ObjectResult(0, "", csr.getP10CertificationRequest());
    } else {
      LogUtils.e("unitid_mcm_sdk", "createPKCS10:" + csr.getMessage());
      result = new ObjectResult(-1, csr.getMessage(), null);
    }
    return result;
  }

  /**
   * If the lookup fails, its not-found result is returned unchanged; otherwise the store deletes
   * the wrapper and the outcome maps to 0 or -1.
   */
  public ObjectResult deleteCertificate(String certId) {
    ObjectResult result = queryCertificate(certId);
    if (result.getRet() == 0) {
      Certificate certificate = (Certificate) result.getObject();
      boolean b = store.deleteCertificate(certificate);
      if (b) {
        result = new ObjectResult(0, "证书删除成功", null);
      } else {
        result = new ObjectResult(-1, "证书删除失败", null);
      }
    }
    return result;
  }

  public DataProcessResult decryptData(Certificate certificate, String data, String pin) {
    DataProcessResult result;
    // The input must be NO_WRAP Base64; the decoded bytes go to the wrapper with the PIN.
    byte[] src = Base64.decode(data, Base64.NO_WRAP);
    PkiResult decryption = certificate.getX509Certificate().decryptBytes(src, pin);
    if (decryption.isSuccess()) {
      byte[] data1 = decryption.getPlainTextByte();
      String text = null;
      try {
        // UTF-8 is always supported in Java, so the catch is not expected to run; if it did, text
        // would stay null.
        text = new String(data1, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      result = new DataProcessResult(0, "", text);
    } else {
      result = new DataProcessResult(-1, decryption.getMessage(), "");
    }
    return result;
  }

  /**
   * 指定证书和pin码对字符串签名，返回签名结果base64字符串
   *
   * @param certificate 证书
   * @param data        签名数据
   * @param pin         PIN码
   */
  public DataProcessResult signText(Certificate certificate, String data, String pin) {
    DataProcessResult result;
    // The wrapper receives the text first and the PIN second.
    PkiResult singtureResult = certificate.getX509Certificate().signText(data, pin);
    if (singtureResult.isSuccess()) {
      String signstr = Base64.encodeToString(singtureResult.getSignatureByte(), Base64.NO_WRAP);
      result = new DataProcessResult(0, "", signstr);
    } else {
      result = new DataProcessResult(-1, singtureResult.getMessage(), "");
    }
    return result;
  }

  public DataProcessResult signBytes(Certificate certificate, byte[] data, String pin) {
    DataProcessResult result;
    // The bytes go to the wrapper's signHash unchanged, with no hashing in this method.
    PkiResult singtureResult = certificate.getX509Certificate().signHash(data, pin);
    if (singtureResult.isSuccess()) {
      String signstr = Base64.encodeToString(singtureResult.getSignatureByte(), Base64.NO_WRAP);
      result = new DataProcessResult(0, "", signstr);
    } else {
      result = new DataProcessResult(-1, singtureResult.getMessage(), "");
    }
    return result;
  }

  public DataProcessResult signTextById(String certId, String data, String pin) {
    // Looks the certificate up with the signing usage flag; a miss forwards the lookup's ret and
    // message with an empty payload.
    ObjectResult cert = queryEncCertificate(certId, true);
    if (cert.getRet() == 0) {
      Certificate obj = (Certificate) cert.getObject();
      PkiResult signtureResult = obj.getX509Certificate().signText(data, pin);
      DataProcessResult result;
      if (signtureResult.isSuccess()) {
        String signstr = Base64.encodeToString(signtureResult.getSignatureByte(), Base64.NO_WRAP);
        result = new DataProcessResult(0, "", signstr);
      } else {
        result = new DataProcessResult(-1, signtureResult.getMessage(), "");
      }
      return result;
    } else {
      return new DataProcessResult(cert.getRet(), cert.getMessage(), "");
    }
  }

  public DataProcessResult signBytesWithAlgorithm(Certificate certificate, byte[] src, String hashAlgm, String pin) {
    DataProcessResult result;
    // Calls the wrapper's encryptWithAlgorithm with the hash algorithm name and PIN, then
    // Base64-encodes the signature bytes of its result.
    PkiResult signtureResult = certificate.getX509Certificate().encryptWithAlgorithm(src, hashAlgm, pin);
    if (signtureResult.isSuccess()) {
      String signstr = Base64.encodeToString(signtureResult.getSignatureByte(), Base64.NO_WRAP);
      result = new DataProcessResult(0, "", signstr);
    } else {
      result = new DataProcessResult(-1, signtureResult.getMessage(), "");
    }
    return result;
  }

  public boolean verifyPkcs1Signature(String signature, String data, String cert) {
    // Arguments go to the store in the same order, so initSession must have run.
    return store.verifySignature(signature, data, cert);
  }

  public DataProcessResult signTextWithFlag(Certificate certificate, String data, String pin, boolean isPkcs7) {
    DataProcessResult result;
    // isPkcs7 becomes the wrapper's second argument; failures are logged as well as returned.
    PkiResult signtureResult = certificate.getX509Certificate().signTextWithFlag(data, isPkcs7, pin);
    if (signtureResult.isSuccess()) {
      String signstr = Base64.encodeToString(signtureResult.getSignatureByte(), Base64.NO_WRAP);
      result = new DataProcessResult(0, "", signstr);
    } else {
      LogUtils.e("unitid_mcm_sdk", "" + signtureResult.getMessage());
      result = new DataProcessResult(-1, signtureResult.getMessage(), "");
    }
    return result;
  }

  public DataProcessResult signBytesWithFlag(Certificate certificate, byte[] data, String pin, boolean isPkcs7) {
    DataProcessResult result;
    // Same as signTextWithFlag but for raw bytes.
    PkiResult signtureResult = certificate.getX509Certificate().signBytesWithFlag(data, isPkcs7, pin);
    if (signtureResult.isSuccess()) {
      String signstr = Base64.encodeToString(signtureResult.getSignatureByte(), Base64.NO_WRAP);
      result = new DataProcessResult(0, "", signstr);
    } else {
      LogUtils.e("unitid_mcm_sdk", "" + signtureResult.getMessage());
      result = new DataProcessResult(-1, signtureResult.getMessage(), "");
    }
    return result;
  }
  /**
   * @param data      原文，isDetach 为 false 时参与验证
   * @param signature 签名数据
   * @param isDetach  为true时只对签名数据本身进行验证
   * @return 验证是否通过
   */
  public boolean verifySignature(String data, String signature, boolean isDetach) throws SignatureException {
    // A new PKCS#7 helper is built for each call. When isDetach is true, data is ignored and may
    // be null; otherwise it is encoded with the platform default charset. The initial true is
    // always overwritten.
    boolean verify = true;
    EPPKCS7Signature pkcs7Util = new EPPKCS7Signature();
    if (isDetach) {
      verify = pkcs7Util.verify(signature);
    } else {
      verify = pkcs7Util.verify(signature, data.getBytes());
    }
    return verify;
  }

  public DataProcessResult decryptTextById(String certId, String data, String pin) {
    // Uses the encryption usage lookup. The data string is passed as received to decryptText, and
    // the plaintext is decoded with the platform default charset, unlike decryptData, which uses
    // UTF-8.
    ObjectResult cert = queryEncCertificate(certId, false);
    if (cert != null && cert.getRet() == 0) {
      Certificate obj = (Certificate) cert.getObject();
      PkiResult decryption = obj.getX509Certificate().decryptText(data, pin);
      DataProcessResult result;
      if (decryption.isSuccess()) {
        String plainText = new String(decryption.getPlainTextByte());
        result = new DataProcessResult(0, "", plainText);
      } else {
        result = new DataProcessResult(-1, decryption.getMessage(), "");
      }
      return result;
    } else {
      return new DataProcessResult(cert.getRet(), cert.getMessage(), "");
    }
  }

  public DataProcessResult encryptText(String certId, String data) {
    ObjectResult cert = queryEncCertificate(certId, false);
    if (cert.getRet() == 0) {
      Certificate obj = (Certificate) cert.getObject();
      DataProcessResult result;
      try {
        // The match is exact and case-sensitive. Any other algorithm string skips the length
        // check, and both branches then encrypt the same way.
        if ("RSA".equals(obj.getX509Certificate().getAlgorithm2())) {
          //加密数据最大长度=密钥长度对应字节数-11，2048bits的证书，最大加密长度245byte
          int maxLen = obj.getX509Certificate().getKeySize() / 8 - 11;
          // The length is counted in bytes, not characters. Example: with a 2048-bit key the limit
          // is 2048 / 8 - 11 = 245, so 100 characters that each encode to 3 bytes (300 bytes) are
          // rejected.
          int dataLen = data.getBytes().length;
          if (dataLen > maxLen) {
            return new DataProcessResult(-1, "data length is too long", "");
          }

          PkiResult encrypt = obj.getX509Certificate().encryptString(data);
          if (encrypt.isSuccess()) {
            String encodeText = Base64.encodeToString(encrypt.getCiphertextByte(),
                Base64.NO_WRAP);
            result = new DataProcessResult(0, "", encodeText);
          } else {
            result = new DataProcessResult(-1, encrypt.getMessage(), "");
          }
        } else {
          PkiResult encrypt = obj.getX509Certificate().encryptString(data);
          if (encrypt.isSuccess()) {
            String encodeText = Base64.encodeToString(encrypt.getCiphertextByte(),
                Base64.NO_WRAP);
            result = new DataProcessResult(0, "", encodeText);
          } else {
            result = new DataProcessResult(-1, encrypt.getMessage(), "");
          }
        }
      } catch (Exception e) {
        // Exceptions from the wrapper, such as those from reading the key size, become ret -1 with
        // their message.
        result = new DataProcessResult(-1, e.getMessage(), "");
      }
      return result;
    } else {
      return new DataProcessResult(cert.getRet(), cert.getMessage(), "");
    }
  }

  public ObjectResult createCsr(Certificate certificate, String pin) {
    ObjectResult result;
    try {
      CertificateOperations x509Certificate = certificate.getX509Certificate();
      if (x509Certificate != null) {
        // The wrapper is given null as the first argument and the PIN as the second; a null
        // request maps to -1.
        PKCS10CertificationRequest o = x509Certificate.createCsr(null, pin);
        if (o != null) {
          result = new ObjectResult(0, "", o);
        } else {
          result = new ObjectResult(-1, "pkcs10 create failed", null);
        }
      } else {
        result = new ObjectResult(-1, "签名证书未提取到", null);
      }
    } catch (Exception e) {
      result = new ObjectResult(-1, e.getMessage(), null);
    }
    return result;
  }

  /**
   * Certificates with an accessible private key sort before those without. The XOR is true only
   * when exactly one side has an accessible key; otherwise ties fall to ascending notAfter.
   * Example: A has an accessible key and expires later than B, which does not; A still comes
   * first.
   */
  private static class CertificateComparator implements Comparator<Certificate> {
    @Override
    public int compare(Certificate o1, Certificate o2) {
      int priority = 0;
      if (o1.isPrivateKeyAccessible() ^ o2.isPrivateKeyAccessible()) {
        if (o1.isPrivateKeyAccessible()) {
          priority = -1;
        } else {
          priority = 1;
        }
      }

      if (priority == 0) {
        return o1.getNotAfter().compareTo(o2.getNotAfter());
      }

      return priority;
    }
  }
}

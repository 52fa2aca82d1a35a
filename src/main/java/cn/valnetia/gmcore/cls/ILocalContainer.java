/*
 * Declares the operations of one key container: whether a certificate or key pair is present, PIN
 * checks and changes, ECC key generation and import, signing, decryption, session-key import and
 * export, key agreement, certificate import and export, and backup and restore of the signing key.
 * Methods that return data report failure by throwing SecureCoreException. Most of the others
 * return a ResultCode instead.
 */
package cn.valnetia.gmcore.cls;

import cn.valnetia.gmcore.blob.ECCCipherBlob;
import cn.valnetia.gmcore.blob.ECCPublicKeyBlob;
import cn.valnetia.gmcore.blob.ECCSignatureBlob;
import cn.valnetia.gmcore.blob.EnvelopedKeyBlob;
import cn.valnetia.gmcore.data.Algorithm;
import cn.valnetia.gmcore.data.ResultCode;
import cn.valnetia.gmcore.excep.SecureCoreException;

import java.util.List;

public interface ILocalContainer {
    ResultCode CheckCertificateExistence(boolean IsSign);

    /**
     * The two restoreSignKey overloads take the backup either as bytes, the form backupSignKey
     * returns, or as a string.
     */
    ResultCode restoreSignKey(String pin, byte[] backData);

    ResultCode restoreSignKey(String pin, String backupData);

    byte[] GetPINRetryNum() throws SecureCoreException;

    ResultCode SKF_CheckKeyPairExistence(boolean IsSign);

    ResultCode SKF_CloseContainer();

    byte[] SKF_ECCDecrypt(String pin, ECCCipherBlob pbEncryptedData) throws SecureCoreException;

    /**
     * Wraps the session key for the given public key, writes the result into the cipher blob
     * argument, and hands back a handle to the key.
     */
    ISessionKey SKF_ECCExportSessionKey(Algorithm algID, ECCPublicKeyBlob pubKey, ECCCipherBlob pCipherBlob) throws SecureCoreException;

    ResultCode SKF_ECCHashAndSignData(String pin, byte[] pubKeyID, ECCSignatureBlob pSignature) throws SecureCoreException;

    ResultCode SKF_ECCSignData(String pin, byte[] pbData, ECCSignatureBlob pSignature) throws SecureCoreException;

    byte[] SKF_ExportCertificate(boolean IsSign) throws SecureCoreException;

    byte[] SKF_ExportPublicKey(boolean IsSign) throws SecureCoreException;

    /**
     * This overload takes no server details and reports failure only through its ResultCode.
     */
    ResultCode SKF_GenECCKeyPair(String pin, Algorithm bits, ECCPublicKeyBlob blob);

    /**
     * Returns the agreed key as a session-key handle; ILocalAgreement, returned by
     * SKF_GenerateAgreementDataWithECC, is the other half of the exchange.
     */
    ISessionKey SKF_GenerateAgreementDataAndKeyWithECC(String pin, Algorithm algID, ECCPublicKeyBlob signPubKey, ECCPublicKeyBlob EncPubKey,
                                                       ECCPublicKeyBlob pTempECCPubKeyBlob, byte[] ID, byte[] pbPeerSignID) throws SecureCoreException;

    ISessionKey SKF_ImportSessionKey(String pin, Algorithm algID, ECCCipherBlob pData) throws SecureCoreException;

    ResultCode SKF_VerifyPIN(String pin);

    byte[] backupSignKey() throws SecureCoreException;

    ResultCode changeSignKeyPIN(String oldPin, String newPin);

    String getSignKeyID();

    boolean isOpened();

    ResultCode SKF_ImportCertificate(boolean IsSign, byte[] pbCert);

    ResultCode SKF_ImportECCKeyPair(String pin, EnvelopedKeyBlob pEnvelopedKeyBlob);

    ILocalAgreement SKF_GenerateAgreementDataWithECC(Algorithm algID, ECCPublicKeyBlob selfSessionKeyPublic, byte[] ID) throws SecureCoreException;

    /**
     * Takes the same app ID, secret and raw server list as the longer SKF_GenECCKeyPair overload
     * below.
     */
    ResultCode setServerAuthInfo(String appID, String appSecret, List serverInfo);

    /**
     * Unlike the shorter overload, this one takes the server details directly and can throw
     * SecureCoreException.
     */
    ResultCode SKF_GenECCKeyPair(String pin, Algorithm bits, String appID, String appSecret, List serverInfo, ECCPublicKeyBlob pbBlob) throws SecureCoreException;
}

/*
 * Recovers a private key from an enveloped key blob: the caller's private key unwraps a symmetric
 * key, which then decrypts the enclosed private key with SM4 in ECB mode. The certificate's public
 * key algorithm picks the blob format: exactly "SM2" means the SM2 envelope, anything else the RSA
 * envelope. For SM2 the decrypted key is rebuilt together with the public key stored in the
 * envelope and re-encoded; otherwise the decrypted bytes are returned as they are.
 */
package cn.com.ixvolio.jcee.common.impl.key;

import cn.com.ixvolio.jcee.common.impl.CipherException;
import cn.com.ixvolio.jcee.common.impl.SparkCipher;
import cn.com.ixvolio.jcee.common.impl.asn1.SM2BCPrivateKey;
import cn.com.ixvolio.jcee.common.impl.ecc.cipher.SM4SymmetricCipher;
import cn.com.ixvolio.jcee.common.impl.key.struct.EnvelopedRSAKeyBlob;
import cn.com.ixvolio.jcee.common.impl.key.struct.EnvelopedSM2KeyBlob;
import cn.com.ixvolio.jcee.common.impl.utils.CertificateConverter;
import cn.com.ixvolio.jcee.common.impl.utils.PrivateKeyBuilder;

import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.spongycastle.util.encoders.Base64;

/**
 * 信封私解钥解密
 *
 * @see cn.com.ixvolio.jcee.common.impl.key.struct.EnvelopedRSAKeyBlob,cn.com.ixvolio.jcee.common.impl.key.struct.EnvelopedSM2KeyBlob
 *
 */
public class EncryptionPrivateKeyDecryptor {

    private final String SM2_ALGORITHM = "SM2";

    /**
     * 私钥解密
     *
     * @param privateKey 用于解密数字信封的私钥
     * @param certificate Base64编码的证书
     * @param encryptedBlob Base64编码的加密私钥数字信封
     * @return 解密后的私钥编码
     * @throws CertificateException
     * @throws CipherException
     */
    public byte[] decrypt(PrivateKey privateKey, String certificate, String encryptedBlob) throws CertificateException, CipherException {

        // The certificate is used only for its public key algorithm name; this decoding and the
        // blob decoding run outside the try blocks, so their failures are not wrapped in
        // CipherException.
        X509Certificate decodeCert = CertificateConverter.fromBase64(certificate);
        byte[] sourcePrivateKeyBlob = Base64.decode(encryptedBlob);
        byte[] wrapKey;
        byte[] encryptedData;
        int symmAlgID;
        String cipherAlgorithm = decodeCert.getPublicKey().getAlgorithm();

        /**
         * 提取加密私钥的数字信封数据
         */
        SM2BCPublicKey ephPublicK = null;
        try {
            //按证书公钥算法解析数字信封
        	if (SM2_ALGORITHM.equals(cipherAlgorithm)) {
        		
                // Only this branch reads an envelope public key; it stays null on the RSA path,
                // which never uses it.
                EnvelopedSM2KeyBlob envelopedSM2PrivateKeyBlob = EnvelopedSM2KeyBlob.getInstance(sourcePrivateKeyBlob);
        		
                // The SM2 envelope's wrapped key is a structure, so its DER encoding is what gets
                // decrypted, whereas the RSA envelope yields raw bytes.
                byte[] bEncryptedSymmetricKey = decrypt(envelopedSM2PrivateKeyBlob.getWrappedKey().getEncoded(), cipherAlgorithm, privateKey);
        		
                wrapKey = bEncryptedSymmetricKey;
        		
                encryptedData = envelopedSM2PrivateKeyBlob.getEncryptedPrivateKey();        		
                symmAlgID = envelopedSM2PrivateKeyBlob.getSymmAlgID();

                //SM2公钥
                ephPublicK = envelopedSM2PrivateKeyBlob.getECPublicKey();
                
            }else {
            	
                EnvelopedRSAKeyBlob envelopedRSAPrivateKeyBlob = EnvelopedRSAKeyBlob.getInstance(sourcePrivateKeyBlob);
        		
                byte[] bEncryptedSymmetricKey = decrypt(envelopedRSAPrivateKeyBlob.getWrappedKey(), cipherAlgorithm, privateKey);
        		
                wrapKey = bEncryptedSymmetricKey;
        		
                encryptedData = envelopedRSAPrivateKeyBlob.getEncryptedData();        		
                symmAlgID = envelopedRSAPrivateKeyBlob.getSymmAlgID();
                
            }
        } catch (Exception e) {
            throw new CipherException("解密加密私钥数字信封失败！" + e.getMessage(), e);
        }

        try {
            // Only ID 1025 is accepted; the exception thrown here is caught by this try's own
            // catch, so it reaches the caller as a CipherException with the failure prefix added.
            if (symmAlgID != 1025)
                throw new Exception("解密加密私钥失败！对称密钥标识ID错误:" + symmAlgID);

            // The key unwrapped in the first step is the SM4 key; decryption runs as one update
            // with the whole ciphertext followed by doFinal.
            SM4SymmetricCipher sm4Cipher = SM4SymmetricCipher.getInstance("ECB");
            
            //用会话秘钥对私钥数据进行解密
            sm4Cipher.init(0, wrapKey);
            sm4Cipher.update(encryptedData);
            
            byte[] decrypted = sm4Cipher.doFinal() ;
            
            //SM2私钥结构的编码
            if (SM2_ALGORITHM.equals(cipherAlgorithm)) {
            	
                BCECPrivateKey ephPrivateK = PrivateKeyBuilder.buildBCECPrivateKey(decrypted);
                
                // The decrypted bytes are parsed as an EC private key and combined with the
                // envelope's public key; the value returned is that object's encoding rather than
                // the raw decrypted bytes.
                SM2BCPrivateKey ephSM2BCPrivateKey = new SM2BCPrivateKey(ephPrivateK, PublicKeyBuilder.buildBCECPublicKey(ephPublicK));

                return ephSM2BCPrivateKey.getEncoded();
            }

            return decrypted;

        } catch (Exception e) {
            throw new CipherException("解密加密私钥失败！" + e.getMessage(), e);
        }
    }


    /**
     * 使用私钥解密数据
     * @param src 需要解密的数据
     * @param cipherAlgorithm 使用的算法
     * @param privateKey 解密使用的私钥
     * @return 解密后的数据
     * @throws CipherException
     */
    private byte[] decrypt(byte[] src, String cipherAlgorithm, PrivateKey privateKey) throws CipherException {
        // Picks the unwrap cipher by a case-insensitive match on "SM2"; every other algorithm name
        // is treated as RSA with PKCS#1 padding. Any failure becomes a CipherException.
        try {
            SparkCipher sparkCipher;
            /**
             * 当前只支持RSA和SM2算法的私钥解密
             */
            if (cipherAlgorithm.equalsIgnoreCase(SM2_ALGORITHM)) {
                /**
                 * 获取SM2非对称算法实例
                 */
                sparkCipher = SparkCipher.getInstance(SM2_ALGORITHM);
            } else {
                sparkCipher = SparkCipher.getInstance("RSA/None/PKCS1Padding");
            }

            /**
             * 待解密数据先初始化密码机私钥解密，然后使用密码机进行解密数据
             */
            sparkCipher.init(2, privateKey);
            sparkCipher.update(src);
            return sparkCipher.doFinal();
        } catch (Exception e) {
            throw new CipherException("解密失败！" + e.getMessage(), e);
        }
    }

}

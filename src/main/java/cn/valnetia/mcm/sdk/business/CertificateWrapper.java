/*
 * Wraps an X.509 certificate and derives from it the key algorithm, key size and key-usage flags,
 * then offers public-key encryption, PKCS#7 envelope sealing, digests, subject-name lookup and CA
 * checks. setCertificate must be called first, because it fills the certificate, algorithm,
 * keySize and keyUsageBits fields that the other methods read. Cryptographic operations report
 * failure through a PkiResult with a success flag and message instead of throwing. Subclasses
 * supply string encryption and the PinManager.
 */
package cn.valnetia.mcm.sdk.business;

import cn.valnetia.easypki.crypto.CipherException;
import cn.valnetia.easypki.crypto.SM2AsymmetricCipher;
import cn.valnetia.easypki.pkcs7.EnvelopedDataGenerator;
import cn.valnetia.mcm.sdk.data.response.PkiResult;
import cn.valnetia.mcm.sdk.utils.CertificateStandardizedUtil;
import cn.valnetia.mcm.sdk.utils.LogUtils;
import cn.valnetia.mcm.sdk.utils.MessageDigestUtil;
import cn.valnetia.mcm.sdk.utils.StringConverter;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Enumeration;

import javax.crypto.Cipher;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.util.encoders.Base64;

public abstract class CertificateWrapper implements CertificateOperations {

    /**
     * isPrivateKeyAccessible reports this flag; it starts false and changes only through code with
     * access to the field.
     */
    protected boolean trusted = false;

    protected X509Certificate certificate;

    /**
     * Holds "RSA" or "SM2" once setCertificate has run; any non-RSA key is recorded as SM2.
     */
    private String algorithm;

    /**
     * Holds the RSA modulus length in bits, or a fixed 256 for SM2 keys.
     */
    private int keySize;

    /**
     * Holds KeyUsage flag constants at the same indexes as the certificate's key-usage booleans.
     * Slots whose flag is false stay 0. The array is null when the certificate has no key-usage
     * extension.
     */
    private int[] keyUsageBits;

    /**
     * Reads the octets as a DER SEQUENCE and reports whether its first element is BOOLEAN TRUE,
     * which for a basicConstraints value is the cA flag. An empty sequence makes getObjectAt
     * throw, and the caller catches that.
     */
    private boolean parseBooleanExtension(DEROctetString derOctetString) {
        ASN1Sequence sequence = ASN1Sequence.getInstance(derOctetString.getOctets());
        ASN1Encodable primitive = sequence.getObjectAt(0);
        return primitive.equals(ASN1Boolean.TRUE);
    }

    /**
     * Encrypts with the certificate's public key, choosing SM2 or RSA PKCS#1 v1.5 by the algorithm
     * field. Failures come back as an unsuccessful result carrying the exception message.
     */
    private PkiResult encryptWithPublicKey(byte[] plaintextData) {
        PkiResult sealData = new PkiResult();
        if ("SM2".equalsIgnoreCase(algorithm)) {
            try {
                SM2AsymmetricCipher sm2AsymmetricCipher = new SM2AsymmetricCipher();
                // 1：加密模式
                sm2AsymmetricCipher.init(1, certificate.getPublicKey());
                sm2AsymmetricCipher.update(plaintextData);
                byte[] ciphertext = sm2AsymmetricCipher.doFinal();

                sealData.setSuccess(true);
                sealData.setMessage("success");
                sealData.setCiphertextByte(ciphertext);
            } catch (CipherException e) {
                sealData.setSuccess(false);
                sealData.setMessage(e.getMessage());
            }
        } else {
            // The RSA cipher buffers input in update and emits the ciphertext in doFinal, so the
            // input must fit one block. For example, a 2048-bit key takes at most 245 bytes, since
            // padding uses 11 of the 256.
            try {
                Cipher mCipher = Cipher.getInstance("RSA/None/PKCS1Padding");
                mCipher.init(Cipher.ENCRYPT_MODE, certificate.getPublicKey());
                mCipher.update(plaintextData);
                byte[] ciphertext = mCipher.doFinal();

                sealData.setMessage("success");
                sealData.setSuccess(true);
                sealData.setCiphertextByte(ciphertext);
            } catch (Exception e) {
                sealData.setSuccess(false);
                sealData.setMessage(e.getMessage());
            }
        }

        return sealData;
    }

    public abstract PkiResult encryptString(String originData);

    public abstract PinManager getPkiProcessor();

    public PkiResult encryptWithAlgorithm(byte[] data, String algorithm, String  provider) {
        return null;
    }

    /**
     * Splits the DN on commas and keeps the value of the last element that starts with "CN=". For
     * example, "C=CN,O=Org,CN=Alice" gives "Alice". An element with a space before CN= does not
     * match.
     */
    private String extractCommonName(String subjectDn) {
        String cn = null;
        String[] properties = subjectDn.split(",");
        for (String property : properties) {
            if (property.startsWith("CN=")) {
                cn = property.substring("CN=".length());
            }
        }

        // 没有找到CN项时，取最后一项中“=”之后的字符串
        if (cn == null || cn.equals("")) {
            // Fallback example: "C=CN,O=Org" has no CN, so "O=Org" yields "Org". An element
            // without "=" is returned whole, because indexOf gives -1.
            String revStr = properties[properties.length - 1];
            int begIdx = revStr.indexOf("=");
            cn = revStr.substring(begIdx + 1);
        }

        return cn;
    }

    /**
     * Searches keyUsageBits linearly and returns false when the certificate carried no key-usage
     * extension.
     */
    private boolean hasKeyUsageBit(int usageBit) {

        if (keyUsageBits == null) {
            return false;
        }

        for (int checkedBit : keyUsageBits) {
            if (checkedBit == usageBit) {
                return true;
            }
        }

        return false;
    }

    /**
     * Copies each true flag into the matching index as its BouncyCastle KeyUsage constant; for
     * example, a true index 5 stores KeyUsage.keyCertSign. Indexes 0 to 8 are read.
     */
    private void setKeyUsage(boolean[] canUseKeys) {
        if (canUseKeys != null) {
            keyUsageBits = new int[canUseKeys.length];

            if (canUseKeys[0]) {
                keyUsageBits[0] = KeyUsage.digitalSignature;
            }
            if (canUseKeys[1]) {
                keyUsageBits[1] = KeyUsage.nonRepudiation;
            }
            if (canUseKeys[2]) {
                keyUsageBits[2] = KeyUsage.keyEncipherment;
            }
            if (canUseKeys[3]) {
                keyUsageBits[3] = KeyUsage.dataEncipherment;
            }
            if (canUseKeys[4]) {
                keyUsageBits[4] = KeyUsage.keyAgreement;
            }
            if (canUseKeys[5]) {
                keyUsageBits[5] = KeyUsage.keyCertSign;
            }
            if (canUseKeys[6]) {
                keyUsageBits[6] = KeyUsage.cRLSign;
            }
            if (canUseKeys[7]) {
                keyUsageBits[7] = KeyUsage.encipherOnly;
            }
            if (canUseKeys[8]) {
                keyUsageBits[8] = KeyUsage.decipherOnly;
            }
        }
    }

    /**
     * Call this before any other method. An RSA key's size is its modulus bit length, for example
     * 2048; every other key algorithm is labelled SM2 with size 256.
     */
    public void setCertificate(X509Certificate certificate) {
        this.certificate = certificate;

        algorithm = certificate.getPublicKey().getAlgorithm();
        if (algorithm.equals("RSA")) {
            RSAPublicKey rsaPublicKey = (RSAPublicKey) certificate.getPublicKey();
            keySize = rsaPublicKey.getModulus().bitLength();
        } else {
            algorithm = "SM2";
            keySize = 256;
        }

        setKeyUsage(this.certificate.getKeyUsage());
    }

    /**
     * Returns the DER encoding as Base64 text; getSubjectName passes it to
     * CertificateStandardizedUtil.
     */
    public String getEncodedBase64() throws CertificateEncodingException {
        return new String(Base64.encode(certificate.getEncoded()));
    }

    @Override
    public X509Certificate getX509Certificate() {
        return certificate;
    }

    @Override
    public String getSubjectName() {
        if (certificate == null) {
            return null;
        }

        // Returns null when no certificate is set or encoding fails; otherwise returns the name
        // chosen by extractCommonName.
        try {
            String subjectDn = CertificateStandardizedUtil.getSubject(this.getEncodedBase64());
            return extractCommonName(subjectDn);
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public boolean isPrivateKeyAccessible() {
        return trusted;
    }

    /**
     * Builds a PKCS#7 enveloped-data message for the certificate's holder and returns it as the
     * result's ciphertext.
     */
    public PkiResult sealEnvelope(byte[] payload) {
        byte[] envelopedData;
        EnvelopedDataGenerator envelopedDataGenerator = null;
        PkiResult postPkcs7Result = new PkiResult();
        try {
            envelopedDataGenerator = new EnvelopedDataGenerator();
            envelopedData = envelopedDataGenerator.envelopeSeal(payload, certificate);

            postPkcs7Result.setSuccess(true);
            postPkcs7Result.setMessage("success");
            postPkcs7Result.setCiphertextByte(envelopedData);
        } catch (Exception e) {
            postPkcs7Result.setMessage("数字信封封包失败，错误原因：" + e.getMessage());
            postPkcs7Result.setSuccess(false);
        } catch (Throwable e) {
            // 其他错误时返回未填充的结果
        }

        return postPkcs7Result;
    }

    /**
     * Returns the normalized "RSA" or "SM2" label, not the raw key algorithm name.
     */
    public String getAlgorithm2() {
        return algorithm;
    }

    /**
     * The parameter names the digest algorithm and shadows the field of the same name. The DER
     * certificate is hashed and rendered as hexadecimal; any failure is logged and yields null.
     */
    public String getHexDigest(String algorithm) {
        try {
            byte[] digest = MessageDigestUtil.digestToBinary(certificate.getEncoded(), algorithm);
            return StringConverter.toHexadecimal(digest);
        } catch (Exception e) {
            LogUtils.e("unitid_mcm_sdk", e.getMessage());
        }

        return null;
    }

    public int getKeySize() {
        return keySize;
    }

    /**
     * Unlike getSubjectName, returns the whole standardized DN rather than one name.
     */
    public String getSubjectDn() throws CertificateEncodingException {
        return CertificateStandardizedUtil.getSubject(certificate);
    }

    /**
     * Returns true only if every requested KeyUsage constant is present. An empty request returns
     * true as long as key usage was recorded.
     */
    public boolean hasKeyUsages(int[] usageBits) {

        if (keyUsageBits == null) {
            return false;
        }

        for (int usageBit : usageBits) {
            if (!hasKeyUsageBit(usageBit)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Requires both the keyCertSign key usage and a true basicConstraints cA flag.
     */
    public boolean isCertificateAuthority() {
        return checkCaConstraint(true);
    }

    public boolean checkCaConstraint(boolean keyUsage) {
        boolean result = false;

        try {
            if (keyUsage) {
                boolean[] usages = certificate.getKeyUsage();
                // 下标5：keyCertSign
                if (!usages[5]) {
                    return false;
                }
            }

            byte extBytes[] = certificate.getExtensionValue("2.5.29.19");
            ASN1Primitive extAfterDecode = ASN1Primitive.fromByteArray(extBytes);
            if (extAfterDecode instanceof ASN1Sequence) {
                Enumeration seqEnum = ((ASN1Sequence) extAfterDecode).getObjects();
                while (seqEnum.hasMoreElements()) {
                    Object element = seqEnum.nextElement();
                    if (element instanceof ASN1Boolean) {
                        return element.equals(ASN1Boolean.TRUE);
                    } else if (element instanceof DEROctetString) {
                        DEROctetString octetString = (DEROctetString) element;
                        return parseBooleanExtension(octetString);
                    }
                }
            } else if (extAfterDecode instanceof DEROctetString) {
                DEROctetString derOctetString = (DEROctetString) extAfterDecode;
                return parseBooleanExtension(derOctetString);
            }

            // 没有找到cA标志时，以密钥用法的检查结果为准
            result = keyUsage;
        } catch (Exception e) {
        }

        return result;
    }
}

/*
 * Acts as a CMS key-transport recipient that recovers the content key and builds a
 * RecipientOperator to decrypt the content. The key is recovered in one of two ways: SM2
 * decryption with a private key, or reading it through a supplied InputDecryptor.
 * getRecipientOperator uses the key-encryption OID to choose between this class's extraction and
 * the parent's. The recovered key's algorithm name then chooses between in-memory SM4 decryption
 * and a streaming JCE content cipher.
 */
package cn.com.ixvolio.jcee.common.impl.pkcs7.envelope;

import cn.com.ixvolio.jcee.common.impl.SparkCipher;
import cn.com.ixvolio.jcee.common.impl.ecc.cipher.SM4SymmetricCipher;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.Key;
import java.security.PrivateKey;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.IOUtils;
import org.spongycastle.asn1.ASN1OctetString;
import org.spongycastle.asn1.DEROctetString;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.cms.CMSException;
import org.spongycastle.cms.RecipientOperator;
import org.spongycastle.cms.jcajce.JceKeyTransRecipient;
import org.spongycastle.jcajce.io.CipherInputStream;
import org.spongycastle.operator.InputDecryptor;

public class SparkKeyTransEnvelopedRecipient
    extends JceKeyTransRecipient {
    /**
     * A non-null value selects the SM2 branch of extractSecretKey, and null selects the
     * inputDecryptor branch.
     */
    private PrivateKey privateKey = null;
    private InputDecryptor inputDecryptor = null;

    public SparkKeyTransEnvelopedRecipient(PrivateKey privateKey) {
        super(privateKey);
        this.privateKey = privateKey;
    }

    public SparkKeyTransEnvelopedRecipient(InputDecryptor inputDecryptor) {
        // No private key is kept here, so extractSecretKey always takes the InputDecryptor branch
        // for this instance.
        super(null);
        this.privateKey = null;
        this.inputDecryptor = inputDecryptor;
    }

    /**
     * Both branches put the recovered bytes in a SecretKeySpec named "AES". Any failure is printed
     * and rethrown as a CMSException that carries the cause.
     */
    protected Key extractSecretKey(AlgorithmIdentifier keyEncryptionAlgorithm, AlgorithmIdentifier contentEncryptionAlgorithm, byte[] encryptedKeyBytes)
            throws CMSException {
        try {
            if (this.privateKey != null) {
                SparkCipher cipher = SparkCipher.getInstance("SM2");
                cipher.init(Cipher.DECRYPT_MODE, this.privateKey);
                cipher.update(encryptedKeyBytes);
                byte[] rand = cipher.doFinal();
                SecretKeySpec key = new SecretKeySpec(rand, "AES");
                return key;
            } else {
                // The decryptor's stream is read to the end, so the whole decrypted key is held in
                // memory before it is used.
                ByteArrayInputStream bIn = new ByteArrayInputStream(encryptedKeyBytes);
                InputStream in = this.inputDecryptor.getInputStream(bIn);
                SecretKeySpec key = new SecretKeySpec(IOUtils.toByteArray(in), "AES");
                return key;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new CMSException("exception unwrapping key: " + e.getMessage(), e);
        }
    }

    public RecipientOperator getRecipientOperator(AlgorithmIdentifier keyEncryptionAlgorithm, AlgorithmIdentifier contentEncryptionAlgorithm, byte[] encryptedContentEncryptionKey) throws CMSException {
        Key key = null;
        // Only the exact OID written by SparkAsymmetricKeyWrapper's SM2 path uses this class's
        // extraction. Anything else, such as rsaEncryption, goes through the parent's private-key
        // unwrapping.
        if (keyEncryptionAlgorithm.getAlgorithm().getId().equals("1.2.156.10197.1.301.3")) {
            key = this.extractSecretKey(keyEncryptionAlgorithm, contentEncryptionAlgorithm, encryptedContentEncryptionKey);
        } else {
            key = super.extractSecretKey(keyEncryptionAlgorithm, contentEncryptionAlgorithm, encryptedContentEncryptionKey);
        }

        RecipientOperator operator = null;
        final String algName = key.getAlgorithm();
        // The test is a name prefix. For example, "SM4/CBC", or a name starting with the listed
        // OID, goes to the SM4 decryptor; any other name falls through to a JCE cipher.
        if (algName.startsWith("SM4") || algName.startsWith("1.2.156.10197.1.104")) {
            // Copied into a final local so the anonymous decryptor can capture it.
            final Key secretKey = key;
            operator = new RecipientOperator(
                new InputDecryptor() {
                    public AlgorithmIdentifier getAlgorithmIdentifier() {
                        return contentEncryptionAlgorithm;
                    }

                    // Reads the entire input into memory and decrypts it in a single doFinal. The
                    // content algorithm parameters must be a DER octet string, which is passed to
                    // init with the key bytes. On any exception this throws an unchecked exception with the cause.
                    private InputStream doDecrypt(InputStream inputStream) {
                        try {
                            ASN1OctetString paramOctetString = (DEROctetString) contentEncryptionAlgorithm.getParameters();
                            SM4SymmetricCipher cipher = SM4SymmetricCipher.getInstance(secretKey.getAlgorithm());
                            cipher.init(0, secretKey.getEncoded(), paramOctetString.getOctets());
                            cipher.update(IOUtils.toByteArray(inputStream));
                            byte[] plainData = cipher.doFinal();
                            InputStream cipherInputStream = new ByteArrayInputStream(plainData);
                            return cipherInputStream;
                        } catch (Exception e) {
                            e.printStackTrace();
                            throw new IllegalStateException("exception decrypting content: " + e.getMessage(), e);
                        }
                    }

                    public InputStream getInputStream(InputStream inputStream) {
                        return doDecrypt(inputStream);
                    }

                }

            );
        } else {
            // contentHelper comes from the parent recipient. The cipher is built once here, and
            // the returned stream decrypts as the caller reads, unlike the SM4 branch, which
            // buffers everything.
            final Cipher dataCipher = contentHelper.createContentCipher(key, contentEncryptionAlgorithm);
            operator = new RecipientOperator(
                new InputDecryptor() {
                    public AlgorithmIdentifier getAlgorithmIdentifier() {
                        return contentEncryptionAlgorithm;
                    }

                    public InputStream getInputStream(InputStream dataIn) {
                        return new CipherInputStream(dataIn, dataCipher);
                    }

                }
            );
        }
        return operator;
    }
}

/*
 * Creates a fresh content-encryption key for the given OID and starts an encrypting cipher with it
 * and any generated parameters. It then records the AlgorithmIdentifier that describes them.
 * getKey hands that key to the recipient wrappers, and getOutputStream encrypts the message
 * through the same cipher instance.
 */
package cn.com.ixvolio.jcee.common.impl.pkcs7.envelope;

import java.io.IOException;
import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.DERNull;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.cms.CMSException;
import org.spongycastle.jcajce.io.CipherOutputStream;
import org.spongycastle.jcajce.util.AlgorithmParametersUtils;
import org.spongycastle.operator.GenericKey;
import org.spongycastle.operator.OutputEncryptor;
import org.spongycastle.operator.jcajce.JceGenericKey;

public class SparkCMSOutputEncryptor
    implements OutputEncryptor
{
    private AlgorithmIdentifier algorithmIdentifier;
    private Cipher cipher = null;
    private SecretKey encKey = null;

    public SparkCMSOutputEncryptor(
        ASN1ObjectIdentifier encryptionOID,
        int keySize,
        SecureRandom random)
        throws CMSException
    {


        KeyGenerator keyGen = EnvelopedDataUtil.createKeyGenerator(encryptionOID);

        if (random == null)
        {
            random = new SecureRandom();
        }

        // A negative size keeps the generator's default length. For example, -1 leads to
        // init(random) alone.
        if (keySize < 0)
        {
            keyGen.init(random);
        }
        else
        {
            keyGen.init(keySize, random);
        }

        cipher = EnvelopedDataUtil.createCipher(encryptionOID);

        // encKey is assigned inside the argument list, so the same key drives parameter
        // generation, the cipher init and getKey.
        AlgorithmParameters params = EnvelopedDataUtil.generateParameters(encryptionOID, encKey=keyGen.generateKey(), random);

        try
        {
            cipher.init(Cipher.ENCRYPT_MODE, encKey, params, random);
        }
        catch (GeneralSecurityException e)
        {
            throw new CMSException("unable to initialize cipher:" + e.getMessage());
        }

        // If nothing was generated up front, the parameters the cipher chose during init are taken
        // instead, so they still reach the identifier.
        if (params == null)
        {
            params = cipher.getParameters();
        }


        try
        {
            // With no parameters at all, the identifier carries DER NULL rather than leaving them
            // out.
            algorithmIdentifier = (params == null) ? new AlgorithmIdentifier(encryptionOID, DERNull.INSTANCE)
                : new AlgorithmIdentifier(encryptionOID, AlgorithmParametersUtils.extractParameters(params));
        }
        catch (IOException e)
        {
            throw new CMSException(e.getMessage());
        }
    }

    public AlgorithmIdentifier getAlgorithmIdentifier()
    {
        return algorithmIdentifier;
    }

    @Override
    public GenericKey getKey()
    {
        return new JceGenericKey(algorithmIdentifier, encKey);
    }

    public OutputStream getOutputStream(OutputStream dOut)
    {
        // Every stream returned wraps the one cipher initialised in the constructor.
        return new CipherOutputStream(dOut, cipher);
    }
}

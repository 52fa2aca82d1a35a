/*
 * Creates a fresh symmetric content key and an encrypting Cipher for a given content-encryption
 * OID, all inside the constructor, for use in CMS enveloped-data generation. The
 * AlgorithmIdentifier, built from the cipher's parameters, is what describes the content
 * encryption in the output. getOutputStream streams content through the already-initialised
 * cipher. getKey hands the same key to recipient generators such as
 * EPKeyTransRecipientInfoGenerator for wrapping.
 */
package cn.valnetia.easypki.pkcs7.envelope;

import java.io.IOException;
import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.jcajce.io.CipherOutputStream;
import org.bouncycastle.jcajce.util.AlgorithmParametersUtils;
import org.bouncycastle.operator.GenericKey;
import org.bouncycastle.operator.OutputEncryptor;
import org.bouncycastle.operator.jcajce.JceGenericKey;

public class EPCMSOutputEncryptor implements OutputEncryptor {

	   private AlgorithmIdentifier algorithmIdentifier;
	    private Cipher cipher = null;
	    private SecretKey encKey = null;
	    public EPCMSOutputEncryptor(ASN1ObjectIdentifier encryptionOID, int keySize, SecureRandom random) throws CMSException {
	        KeyGenerator keyGen = EnvelopedDataUtil.createKeyGenerator(encryptionOID);
	                      
	        if (random == null)
	        {
	            random = new SecureRandom();
	        }
	        
	        // A negative keySize means the generator's default length. Zero or a positive value is
	        // passed through unchanged.
	        if (keySize < 0)
	        {
	            keyGen.init(random);
	        }
	        else
	        {
	            keyGen.init(keySize, random);
	        }
	        
	        cipher = EnvelopedDataUtil.createCipher(encryptionOID);
	        encKey = keyGen.generateKey();
	        
	        // When this yields null, init lets the cipher pick its own parameters, and these are
	        // read back below.
	        AlgorithmParameters params = EnvelopedDataUtil.generateParameters(encryptionOID, encKey, random);
	        
	        try
	        {
	            cipher.init(Cipher.ENCRYPT_MODE, encKey, params, random);
	        }
	        catch (GeneralSecurityException e)
	        {
	            throw new CMSException("unable to initialize cipher:" + e.getMessage());
	        }
	        
	        if (params == null)
	        {
	            params = cipher.getParameters();
	        }
	        
	        try
	        {
	            // If neither source gives parameters, the identifier carries an explicit ASN.1
	            // NULL rather than leaving the parameters out.
	            if (params == null)
	            {
	                algorithmIdentifier = new AlgorithmIdentifier(encryptionOID, DERNull.INSTANCE);
	            }
	            else
	            {
	                algorithmIdentifier = new AlgorithmIdentifier(encryptionOID, AlgorithmParametersUtils.extractParameters(params));
	            }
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

	    public OutputStream getOutputStream(OutputStream dOut)
	    {
	        // Written bytes are encrypted into dOut. The final padded block is only emitted when
	        // the returned stream is closed.
	        return new CipherOutputStream(dOut, cipher);
	    }

	    public GenericKey getKey()
	    {
	        // The key is stored as a JCA Key, so wrappers reach it through the Key branch of their
	        // conversion, as in EPAsymmetricKeyWrapper.getJceKey.
	        return new JceGenericKey(algorithmIdentifier, encKey);
	    }

	
}

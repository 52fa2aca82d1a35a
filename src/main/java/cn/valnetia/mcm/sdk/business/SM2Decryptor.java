package cn.valnetia.mcm.sdk.business;

import cn.valnetia.easypki.asn1.sm2.application.SM2Cipher;
import cn.valnetia.gmcore.blob.ECCCipherBlob;
import cn.valnetia.gmcore.cls.ILocalContainer;
import cn.valnetia.gmcore.excep.SecureCoreException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.operator.InputDecryptor;

/**
 * Adapts a key held in the container to the Bouncy Castle InputDecryptor interface. The whole
 * encrypted input is parsed as one SM2Cipher structure and decrypted in a single container call.
 */
public class SM2Decryptor implements InputDecryptor {

    private AlgorithmIdentifier algorithmIdentifier;

    private ILocalContainer container = null;

    private String keyName;

    private static final int EC_KEY_SIZE = 32;


    public SM2Decryptor(AlgorithmIdentifier algorithmIdentifier, ILocalContainer container, String keyName) {
        this.container = container;
        this.algorithmIdentifier = algorithmIdentifier;
        this.keyName = keyName;

    }


    /**
     * 截取最后32字节
     */
    private byte[] trimToLast32Bytes(byte[] source) {
        // BigInteger.toByteArray is two's-complement, so a 32-byte coordinate whose top bit is set
        // comes back as 33 bytes with a leading zero byte. Keeping the last 32 bytes drops that
        // sign byte. Arrays shorter than 32 bytes are left-padded with zero bytes to 32 bytes.
        if (source.length == 32) {
            return source;
        }
        byte[] result = new byte[32];
        if (source.length < EC_KEY_SIZE) {
            System.arraycopy(source, 0, result, EC_KEY_SIZE - source.length, source.length);
            return result;
        }

        System.arraycopy(source, source.length - EC_KEY_SIZE, result, 0, EC_KEY_SIZE);
        return result;
    }

    @Override
    public AlgorithmIdentifier getAlgorithmIdentifier() {
        return this.algorithmIdentifier;
    }

    @Override
    public InputStream getInputStream(InputStream encIn) {

        // Any failure is printed and rethrown as an IllegalStateException. encIn is closed in
        // every case, including when container is null.
        try {
            if (container == null) {
                throw new IOException("container is null.");
            }
            SM2Cipher sm2Cipher = SM2Cipher.getInstance(IOUtils.toByteArray(encIn));
            ECCCipherBlob eccCipherBlob = new ECCCipherBlob();

            eccCipherBlob.setXCoordinate(trimToLast32Bytes(sm2Cipher.getXCoordinate().getValue().toByteArray()));
            eccCipherBlob.setYCoordinate(trimToLast32Bytes(sm2Cipher.getYCoordinate().getValue().toByteArray()));
            eccCipherBlob.setHASH(sm2Cipher.getHash().getOctets());
            eccCipherBlob.setCipher(sm2Cipher.getCipherText().getOctets());

            byte[] rawData = container.SKF_ECCDecrypt(keyName, eccCipherBlob);


            return new ByteArrayInputStream(rawData);

        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalStateException(e.getMessage(), e);
        } catch (SecureCoreException e) {
            e.printStackTrace();
            throw new IllegalStateException(e.getMessage(), e);
        } finally {
            if (encIn != null) {
                try {
                    encIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}

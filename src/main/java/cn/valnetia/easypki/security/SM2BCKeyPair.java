/*
 * Holds a Bouncy Castle SM2 public and private key, either passed in directly or built from a
 * low-level AsymmetricCipherKeyPair. In the second case both keys are wrapped with the EC
 * parameter spec from ECDomainParametersHelper. The getters return the stored references.
 */
package cn.valnetia.easypki.security;

import cn.valnetia.easypki.security.ec.ECDomainParametersHelper;

import java.io.IOException;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class SM2BCKeyPair {

    /**
     * ECPublicKey的包装类, ECPublicKey本身为null 则返回null
     *
     */
    public BCECPublicKey getBCECPublicKey() {
        return this.ecPublicKey;
    }

    /**
     * ECPrivateKey的包装类, 如果此SMKeyPair表示的是
     * 仅含公钥，不含私钥，则返回null
     *
     */
    public BCECPrivateKey getBCECPrivateKey() {
        return this.ecPrivateKey;
    }

    /**
     * 密钥对的构造方法
     *
     * @param ecPublicKey  SM2公钥
     * @param ecPrivateKey SM2私钥
     */
    public SM2BCKeyPair(BCECPublicKey ecPublicKey, BCECPrivateKey ecPrivateKey)
            throws IOException {
        // Neither argument is checked, so a null here makes the matching getter return null.
        this.ecPublicKey = ecPublicKey;
        this.ecPrivateKey = ecPrivateKey;
    }

    /**
     * 根据SM2KeyGenerator中获得的密钥对构造密钥对
     *
     * @param pair SM2KeyGenerator中获得的密钥对
     */
    public SM2BCKeyPair(AsymmetricCipherKeyPair pair) throws IOException {
        // Casting assumes EC key parameters, and a pair holding other parameter types fails with
        // ClassCastException.
        ECPublicKeyParameters blockPublicKey = (ECPublicKeyParameters) pair
                .getPublic();
        ECPrivateKeyParameters blockPrivateKey = (ECPrivateKeyParameters) pair
                .getPrivate();

        this.ecPublicKey = new BCECPublicKey("1.2.156.10197.1.301",
                blockPublicKey, ECDomainParametersHelper.getECParameterSpec(),
                BouncyCastleProvider.CONFIGURATION);
        // The private key is built after the public key because it takes ecPublicKey as an
        // argument. Swapping the two statements would pass null.
        this.ecPrivateKey = new BCECPrivateKey("1.2.156.10197.1.301",
                blockPrivateKey, ecPublicKey,
                ECDomainParametersHelper.getECParameterSpec(),
                BouncyCastleProvider.CONFIGURATION);
    }

    private BCECPrivateKey ecPrivateKey;

    private BCECPublicKey ecPublicKey;
}

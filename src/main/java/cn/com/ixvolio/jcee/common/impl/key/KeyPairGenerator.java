/*
 * Creates key pairs in two ways: SM2-labelled EC pairs from ECKeyPairGenerator wrapped as provider
 * key objects, and RSA pairs from the platform JCA generator.
 */
package cn.com.ixvolio.jcee.common.impl.key;

import cn.com.ixvolio.jcee.common.impl.security.ECKeyPairGenerator;

import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.spongycastle.crypto.AsymmetricCipherKeyPair;
import org.spongycastle.crypto.params.ECPrivateKeyParameters;
import org.spongycastle.crypto.params.ECPublicKeyParameters;
import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.spongycastle.jce.provider.BouncyCastleProvider;

public class KeyPairGenerator {
    public static KeyPair generateBCECKeyPair() {
        AsymmetricCipherKeyPair keyPair = ECKeyPairGenerator.generateKeyPair();

        ECPublicKeyParameters pubParams = (ECPublicKeyParameters) keyPair.getPublic();

        ECPrivateKeyParameters privParams = (ECPrivateKeyParameters) keyPair.getPrivate();

        // Both keys are labelled "SM2"; the private key also receives the public key and the spec
        // from ECDomainParametersHelper.
        BCECPublicKey pub = new BCECPublicKey("SM2", pubParams, BouncyCastleProvider.CONFIGURATION);

        BCECPrivateKey priv = new BCECPrivateKey("SM2", privParams, pub, ECDomainParametersHelper.getECParameterSpec(),
                BouncyCastleProvider.CONFIGURATION);

        return new KeyPair(pub, priv);
    }

    public static KeyPair generateRSAKeyPair(int keySize) {

        // Fully qualified because this class's own name hides java.security.KeyPairGenerator.
        java.security.KeyPairGenerator kpg = null;

        try {
            kpg = java.security.KeyPairGenerator.getInstance("RSA");

            kpg.initialize(keySize, new SecureRandom());

            return kpg.genKeyPair();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Reached only when no RSA provider is available, after the stack trace is printed; an
        // unsupported keySize is not caught and propagates from initialize.
        return null;
    }
}

/*
 * Generates random EC key pairs over the domain parameters supplied by ECDomainParametersHelper.
 * On request it wraps the pair in an SM2BCKeyPair to get Bouncy Castle JCA key objects.
 */
package cn.valnetia.easypki.security;

import cn.valnetia.easypki.security.ec.ECDomainParametersHelper;

import java.io.IOException;
import java.security.SecureRandom;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;

/**
 * SM2密钥对生成类
 *
 */
public class SM2BCKeyPairGenerator {
    /**
     * 生成SM2密钥对
     *
     * @return 密钥对
     */
    public static AsymmetricCipherKeyPair generateAsymmetricCipherKeyPair() {

        ECDomainParameters ecDomainParameters = ECDomainParametersHelper
                .getECDomainParameters();
        // A new SecureRandom is created on every call and passed as the randomness source for key
        // generation.
        ECKeyGenerationParameters params = new ECKeyGenerationParameters(
                ecDomainParameters, new SecureRandom());
        ECKeyPairGenerator keyPairGenerator = new ECKeyPairGenerator();
        keyPairGenerator.init(params);
        return keyPairGenerator.generateKeyPair();
    }

    /**
     * @return SM2密钥对类
     */
    public static SM2BCKeyPair generateKeyPair() throws IOException {
        AsymmetricCipherKeyPair initialKeyPair = generateAsymmetricCipherKeyPair();
        // The low-level pair is converted by the SM2BCKeyPair constructor, which builds both JCA
        // keys.
        return new SM2BCKeyPair(initialKeyPair);
    }

}

/*
 * Generates a fresh EC key pair on the domain parameters supplied by ECDomainParametersHelper,
 * seeding the library generator with a new SecureRandom on each call, and returns the raw library
 * key pair for callers to wrap.
 */
package cn.com.ixvolio.jcee.common.impl.security;

import cn.com.ixvolio.jcee.common.impl.key.ECDomainParametersHelper;

import java.security.SecureRandom;

import org.spongycastle.crypto.AsymmetricCipherKeyPair;
import org.spongycastle.crypto.params.ECDomainParameters;
import org.spongycastle.crypto.params.ECKeyGenerationParameters;

/**
 * Generate a raw ec key pair paramters.
 */
public class ECKeyPairGenerator {
    /**
     * Generates ec key pair
     * @return A keypaur of ec.
     */
    public static AsymmetricCipherKeyPair generateKeyPair() {
        ECDomainParameters domainParameters = ECDomainParametersHelper.getECDomainParameters();
        ECKeyGenerationParameters ecKeyGenerationParameters = new ECKeyGenerationParameters(domainParameters,new SecureRandom());

        // The library generator is named by its full package because this class has the same
        // simple name; init must run before generateKeyPair.
        org.spongycastle.crypto.generators.ECKeyPairGenerator keyPairGenerator = new org.spongycastle.crypto.generators.ECKeyPairGenerator();
        keyPairGenerator.init(ecKeyGenerationParameters);
        AsymmetricCipherKeyPair asymmetricCipherKeyPair = keyPairGenerator.generateKeyPair();

        return asymmetricCipherKeyPair;

    }

}

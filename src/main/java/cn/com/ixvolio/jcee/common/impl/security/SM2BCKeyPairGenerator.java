package cn.com.ixvolio.jcee.common.impl.security;

import java.io.IOException;

import org.spongycastle.crypto.AsymmetricCipherKeyPair;

/**
 * SM2 key pair generator.
 */
public class SM2BCKeyPairGenerator {
    /**
     * Generates ec key pair.
     * @return ECKeyPair
     */
    public static SM2BCKeyPair generateKeyPair() throws IOException {
        // The raw pair comes from the shared EC generator, so SM2 keys use the curve that
        // generator obtains from the helper.
        AsymmetricCipherKeyPair asymmetricCipherKeyPair =  ECKeyPairGenerator.generateKeyPair();
        return new SM2BCKeyPair(asymmetricCipherKeyPair);
    }
}

/*
 * Holds one EC key pair in two forms: library JCA keys labelled "SM2", and the project's
 * SM2BCPrivateKey and SM2BCPublicKey built from those keys. Either constructor fills all four
 * fields once, and the getters only return them. The SM2 wrappers are always derived from the JCA
 * keys, so the JCA keys must be set first.
 */
package cn.com.ixvolio.jcee.common.impl.security;

import cn.com.ixvolio.jcee.common.impl.asn1.SM2BCPrivateKey;
import cn.com.ixvolio.jcee.common.impl.key.ECDomainParametersHelper;
import cn.com.ixvolio.jcee.common.impl.key.SM2BCPublicKey;

import java.io.IOException;

import org.spongycastle.crypto.AsymmetricCipherKeyPair;
import org.spongycastle.crypto.params.ECPrivateKeyParameters;
import org.spongycastle.crypto.params.ECPublicKeyParameters;
import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.spongycastle.jce.provider.BouncyCastleProvider;

/**
 * SM2 key pair support.
 */
public class SM2BCKeyPair {
    /**
     * JCA public key; its point Q also feeds sm2BCPublicKey.
     */
    private BCECPublicKey ecPublicKey;
    private BCECPrivateKey ecPrivateKey;
    /**
     * Built from both JCA keys, so it holds the public half as well.
     */
    private SM2BCPrivateKey sm2BCPrivateKey;
    private SM2BCPublicKey sm2BCPublicKey;
    /**
     * constructor
     * @param keyPair Generates a ECkeyPair.
     */
    public SM2BCKeyPair(AsymmetricCipherKeyPair keyPair) throws IOException {
        // The key pair must carry EC parameters on both halves, or these casts throw
        // ClassCastException.
        ECPublicKeyParameters publicKeyParameters = (ECPublicKeyParameters )keyPair.getPublic();
        ECPrivateKeyParameters privateKeyParameters = (ECPrivateKeyParameters)keyPair.getPrivate();
        this.ecPublicKey = new BCECPublicKey("SM2", publicKeyParameters, BouncyCastleProvider.CONFIGURATION);
        this.ecPrivateKey = new BCECPrivateKey("SM2", privateKeyParameters, this.ecPublicKey, ECDomainParametersHelper.getECParameterSpec(), BouncyCastleProvider.CONFIGURATION);
        // These wrappers read the JCA fields, so they come after both assignments.
        this.sm2BCPrivateKey = new SM2BCPrivateKey(this.ecPrivateKey,this.ecPublicKey);
        this.sm2BCPublicKey = new SM2BCPublicKey(this.ecPublicKey.getQ());
    }

    /**
     * Gets ec private key
     * @return ECPrivateKey
     */
    public BCECPrivateKey getBCECPrivateKey() {
        return this.ecPrivateKey;
    }

    /**
     * Gets ec public key
     * @return ECPublicKey
     */
    public BCECPublicKey getBCECPublicKey() {
        return this.ecPublicKey;
    }

    /**
     * Gets SM2 private key
     * @return SMBCPrivateKey
     */
    public SM2BCPrivateKey getSM2BCPrivateKey() { return this.sm2BCPrivateKey; }

    /**
     * Gets SM2 public key
     * @return SM2BCPublicKey
     */
    public SM2BCPublicKey getSM2BCPublicKey() { return this.sm2BCPublicKey; }

    /**
     * Takes the two keys as given; nothing checks that they belong to the same pair.
     */
    public SM2BCKeyPair(BCECPublicKey ecPublicKey, BCECPrivateKey ecPrivateKey) throws IOException {
        this.ecPublicKey = ecPublicKey;
        this.ecPrivateKey = ecPrivateKey;
        this.sm2BCPrivateKey = new SM2BCPrivateKey(this.ecPrivateKey,this.ecPublicKey);
        this.sm2BCPublicKey = new SM2BCPublicKey(this.ecPublicKey.getQ());
    }
}

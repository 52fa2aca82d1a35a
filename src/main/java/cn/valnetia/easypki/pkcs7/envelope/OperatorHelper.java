/*
 * Turns algorithm identifiers into JCE objects through a caller-supplied JcaJceHelper, which
 * decides the provider. One method builds the cipher that wraps a key under an asymmetric
 * algorithm; the other restores the AlgorithmParameters carried inside an identifier. Lookup and
 * encoding failures are rethrown as OperatorCreationException with the cause kept.
 */
package cn.valnetia.easypki.pkcs7.envelope;

import java.io.IOException;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.util.Map;

import javax.crypto.Cipher;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.jcajce.util.JcaJceHelper;
import org.bouncycastle.operator.OperatorCreationException;

/**
 * Creates the JCE objects for RSA key wrapping.
 */
class OperatorHelper {
    private final JcaJceHelper helper;

    OperatorHelper(JcaJceHelper helper) {
        this.helper = helper;
    }

    /**
     * A name in extraMappings wins; rsaEncryption is RSA/ECB/PKCS1Padding; any other OID is looked
     * up by itself.
     */
    Cipher createAsymmetricWrapper(ASN1ObjectIdentifier algorithm, Map extraMappings) throws OperatorCreationException {
        // extraMappings must be non-null and map ASN1ObjectIdentifier keys to String names;
        // another value type throws ClassCastException.
        String name = (String) extraMappings.get(algorithm);
        if (name == null) {
            // Any other OID is passed as its dotted string, so the provider must know the
            // algorithm under that OID name.
            name = PKCSObjectIdentifiers.rsaEncryption.equals(algorithm) ? "RSA/ECB/PKCS1Padding" : algorithm.getId();
        }
        try {
            return helper.createCipher(name);
        } catch (GeneralSecurityException e) {
            throw new OperatorCreationException("cannot create cipher: " + e.getMessage(), e);
        }
    }

    /**
     * Null when the identifier carries no parameters.
     */
    AlgorithmParameters createAlgorithmParameters(AlgorithmIdentifier algorithmIdentifier) throws OperatorCreationException {
        ASN1Encodable parameters = algorithmIdentifier.getParameters();
        // An explicit ASN.1 NULL counts as no parameters, as identifiers such as rsaEncryption
        // encode empty parameters as NULL.
        if (parameters == null || DERNull.INSTANCE.equals(parameters)) {
            return null;
        }
        try {
            // Parameters are looked up by OID string and then initialised from their DER bytes.
            AlgorithmParameters params = helper.createAlgorithmParameters(algorithmIdentifier.getAlgorithm().getId());
            params.init(parameters.toASN1Primitive().getEncoded());
            return params;
        } catch (GeneralSecurityException | IOException e) {
            throw new OperatorCreationException("cannot create algorithm parameters: " + e.getMessage(), e);
        }
    }
}

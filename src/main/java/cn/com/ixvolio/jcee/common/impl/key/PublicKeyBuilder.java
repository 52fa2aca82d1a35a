/*
 * Wraps an elliptic-curve point Q as a spongycastle BCECPublicKey. The curve parameters come from
 * ECDomainParametersHelper. The SM2BCPublicKey overload only extracts Q and delegates to the
 * ECPoint overload.
 */
package cn.com.ixvolio.jcee.common.impl.key;

import org.spongycastle.crypto.params.ECPublicKeyParameters;
import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.math.ec.ECPoint;

public class PublicKeyBuilder {
	public static BCECPublicKey buildBCECPublicKey(SM2BCPublicKey spublickey) {
		BCECPublicKey publickey = null;
		publickey = buildBCECPublicKey(spublickey.getQ());
		return publickey;
	}

	public static BCECPublicKey buildBCECPublicKey(ECPoint patametersQ) {

		ECPublicKeyParameters ecPublicKeyParameters = new ECPublicKeyParameters(patametersQ,
				ECDomainParametersHelper.getECDomainParameters());
		// The same helper supplies both the low-level domain parameters and the JCE parameter
		// spec, so the point's curve and the key's declared curve agree.
		BCECPublicKey ecPublicKey = new BCECPublicKey("1.2.156.10197.1.301", ecPublicKeyParameters,
				ECDomainParametersHelper.getECParameterSpec(), BouncyCastleProvider.CONFIGURATION);
		return ecPublicKey;
	}

}

/*
 * Mutable holder pairing a spongycastle EC private key with its public key. Both start null and
 * are set independently, with no check that they belong together.
 */
package cn.com.ixvolio.jcee.common.impl.key;

import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;

public class SparkECPrivateKey {
	private BCECPrivateKey privateKey;
	
	/**
	 * Package-private, so classes in this package can read or replace it without the setter.
	 */
	BCECPublicKey publicKey;

	public BCECPrivateKey getECPrivateKey() {
		return this.privateKey;
	}
	public BCECPublicKey getECPublicKey() {
		return this.publicKey;
	}

	public void setECPrivateKey(BCECPrivateKey ecPrivateKey) {
		this.privateKey = ecPrivateKey;
	}
	
	public void setECPublicKey(BCECPublicKey ecPublicKey) {
		this.publicKey = ecPublicKey;
	}

}

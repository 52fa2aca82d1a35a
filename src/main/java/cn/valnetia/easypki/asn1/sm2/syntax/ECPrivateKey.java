/*
 * Models an EC private key SEQUENCE made of a version, the private value, an optional [0] curve
 * OID and an optional [1] public-key bit string. getInstance parses the encoding: the two leading
 * INTEGERs are read by position, and the tagged elements after them are read by tag number.
 * toASN1Primitive rebuilds the sequence from the fields and writes the optional parts only when
 * they are set. The public constructor leaves the version at its default of 1.
 */
package cn.valnetia.easypki.asn1.sm2.syntax;

import cn.valnetia.easypki.asn1.ec.ECParameters;
import cn.valnetia.easypki.asn1.sm2.application.SM2PrivateKey;
import cn.valnetia.easypki.asn1.sm2.application.SM2PublicKey;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DLTaggedObject;

/**
 * <pre>
 * EC Private Key ASN.1 Structure
 *
 * ECPrivateKey ::= SEQUENCE {
 * 	        Version INTEGER,//此处使用1
 * 	        privateKey            INTEGER,
 * 	        Parameters [0]        ECParameters {{ NamedCurve }} OPTIONAL,
 * 	        PublicKey [1]       	BIT STRING  #可选
 * 	        }
 *
 *         namedCurve OBJECT IDENTIFIER
 * </pre>
 */
public class ECPrivateKey extends ASN1Object {
	/**
	 * This default is used when a key is built from parts; the parsing constructor replaces it
	 * with the encoded version.
	 */
	private ASN1Integer version = new ASN1Integer(1);

	/**
	 * 私钥值
	 */
	private SM2PrivateKey privateKey;

	/**
	 * <p>
	 * 椭圆曲线参数（OID）
	 * </p>
	 */
	private ECParameters parameters;

	/**
	 * 公钥值
	 */
	private SM2PublicKey publicKey;

	/**
	 * Elements 0 and 1 must be INTEGERs and every later element must be a tagged object; any other
	 * shape fails with ClassCastException.
	 */
	private ECPrivateKey(ASN1Sequence src) {
		version = (ASN1Integer)src.getObjectAt(0);
		privateKey = new SM2PrivateKey((ASN1Integer) src.getObjectAt(1));

		// Tags other than 0 and 1 are skipped, and a repeated tag overwrites the earlier value.
		for (int i = 2; i < src.size(); i++) {
			ASN1TaggedObject tagged = (ASN1TaggedObject) src.getObjectAt(i);
			if (tagged.getTagNo() == 0) {
				// With explicit tagging, getObject yields the inner object itself, and only an OID
				// is accepted there; any other parameter form fails the cast.
				ASN1ObjectIdentifier oid = (ASN1ObjectIdentifier) tagged.getObject();
				parameters = new ECParameters(oid);
			} else if (tagged.getTagNo() == 1) {
				// getOctets gives the bit string's content bytes and requires the string to have
				// no unused bits.
				DERBitString publicKeyInBits = ((DERBitString) tagged.getObject());
				publicKey = new SM2PublicKey(publicKeyInBits.getOctets());
			}
		}
	}

	private void addOptional (ASN1EncodableVector dst, int tagNo, ASN1Encodable obj) {
		if (obj != null) {
			// Explicit tagging wraps the whole inner encoding, matching how the parser reads it
			// back with getObject; a null field adds nothing, so a key with neither optional part
			// encodes as a two-element sequence.
			dst.add(new DERTaggedObject(true, tagNo, obj));
		}
	}

	public static ECPrivateKey getInstance (Object src) {

		if (src instanceof ECPrivateKey) {
			return (ECPrivateKey) src;
		} else if (src instanceof ASN1Sequence) {
			return new ECPrivateKey(ASN1Sequence.getInstance(src));
		} else if (src instanceof byte[]) {
			// The byte array is parsed as DER, and the outer getInstance then receives a sequence
			// and returns it unchanged.
			return new ECPrivateKey(ASN1Sequence.getInstance(ASN1Sequence.getInstance(src)));
		}

		// Unrecognised input, including null, returns null instead of throwing, so callers must
		// check the result.
		return null;
	}

	public ECParameters getParameters () {
		return parameters;
	}

	public SM2PrivateKey getPrivateKey () {
		return privateKey;
	}

	public SM2PublicKey getPublicKey () {
		return publicKey;
	}

	public ASN1Integer getVersion () {
		return version;
	}

	@Override
	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(version);
		v.add(privateKey);
		addOptional(v, 0, parameters);
		addOptional(v, 1, publicKey);
		return new DERSequence(v);
	}

	/**
	 * The version is not a parameter, so keys built here always encode version 1.
	 */
	public ECPrivateKey(SM2PrivateKey privateKey, ECParameters parameters, SM2PublicKey publicKey) {
		this.privateKey = privateKey;
		this.parameters = parameters;
		this.publicKey = publicKey;
	}

}

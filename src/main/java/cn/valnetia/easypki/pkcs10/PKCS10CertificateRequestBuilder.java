/*
 * Assembles a CertificationRequestInfo from a subject, a public key and an optional
 * extensionRequest attribute, signs its DER encoding and wraps info, algorithm identifier and
 * signature bit string into a CertificationRequest. Signing goes either through a caller's
 * ContentSigner or directly with a PrivateKey through JCA Signature or SM2Signature. The EC paths
 * re-encode the key's point as an SM2BCPublicKey under the SM2 key algorithm identifier. Failures
 * while encoding or signing are rethrown as SecurityException.
 */
package cn.valnetia.easypki.pkcs10;

import cn.valnetia.easypki.provider.asymmetric.sm2.SM2BCPublicKey;
import cn.valnetia.easypki.provider.identifier.EPAlgorithmIdentifier;
import cn.valnetia.easypki.security.SM2Signature;

import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.jce.interfaces.ECPrivateKey;
import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

/**
 * Builds PKCS#10 certification requests. RSA keys are labelled with the signer's algorithm, or
 * sha1WithRSA when signed with the private key or the signer gives none. Any other key is
 * treated as an SM2 EC point and labelled SM3withSM2.
 */
public class PKCS10CertificateRequestBuilder {

	/**
	 * Builds an info with no attributes, then signs it through the info-based overload further
	 * down.
	 */
	public static PKCS10CertificationRequest buildPKCS10CertificationRequest(X500Name subject, BCECPublicKey subjectPublicKey, ECPrivateKey subjectPrivateKey) throws SignatureException, InvalidKeyException {
		CertificationRequestInfo certificationRequestInfo = buildCertificationRequestInfo(subject, subjectPublicKey);
		return new PKCS10CertificationRequest(buildCertificationRequest(certificationRequestInfo, subjectPublicKey, subjectPrivateKey));
	}
	
	/**
	 * Delegates with no extensions, so the request carries no attributes.
	 */
	public static PKCS10CertificationRequest buildPKCS10CertificationRequest(X500Name subject, PublicKey subjectPublicKey, PrivateKey subjectPrivateKey) throws InvalidKeyException, SignatureException {
		return new PKCS10CertificationRequest(buildCertificationRequest(subject, subjectPublicKey, subjectPrivateKey));
	}
	
	public static CertificationRequest buildCertificationRequest(X500Name subject, PublicKey subjectPublicKey, PrivateKey subjectPrivateKey) throws InvalidKeyException, SignatureException {
		return buildCertificationRequest(subject, null, subjectPublicKey, subjectPrivateKey);
	}
	
	public static CertificationRequest buildCertificationRequest(X500Name subject, List<Extension> extensionList, PublicKey subjectPublicKey, ContentSigner signer) {
		ASN1Set attribute = buildExtension(extensionList);
		
		try {
			// This check ignores case, unlike the PrivateKey overload, so a key reporting "rsa"
			// takes the RSA branch only in this method.
			if ("RSA".equalsIgnoreCase(subjectPublicKey.getAlgorithm())) {
				// The RSA key's own X.509 encoding is reused as the subject key info without
				// re-encoding.
				SubjectPublicKeyInfo publicKeyInfo = SubjectPublicKeyInfo.getInstance(subjectPublicKey.getEncoded());
				CertificationRequestInfo requestInfo = new CertificationRequestInfo(subject, publicKeyInfo, attribute);
				
				// The signature covers exactly the DER of the info. The signer should be fresh,
				// because both content signers in this package sign everything ever written to
				// their buffer.
				signer.getOutputStream().write(requestInfo.getEncoded());
				byte[] signature = signer.getSignature();
				
				// The identifier is requested only after signing; for RSAPrivateKeyContentSigner
				// with an unmapped name this throws here, after the signature is computed, and
				// ends as a SecurityException.
				AlgorithmIdentifier signatureAlgorithm = signer.getAlgorithmIdentifier();
				if (signatureAlgorithm == null) {
					// A signer that reports no identifier gets the same sha1WithRSA identifier
					// with NULL parameters that the PrivateKey overload uses.
					signatureAlgorithm = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.5"), DERNull.INSTANCE);
				}
				CertificationRequest certificationRequest = new CertificationRequest(requestInfo, signatureAlgorithm, new DERBitString(signature));
				return certificationRequest;
			} else {
				SM2BCPublicKey sm2SubjectPublicKey = null;
				
				// Any key that is not an SM2BCPublicKey must be a BCECPublicKey; another EC key
				// type fails the cast and surfaces as SecurityException.
				if (subjectPublicKey instanceof SM2BCPublicKey) {
					sm2SubjectPublicKey = (SM2BCPublicKey) subjectPublicKey;
				} else {
					sm2SubjectPublicKey = new SM2BCPublicKey(((BCECPublicKey) subjectPublicKey).getQ());
				}
				
				
				SubjectPublicKeyInfo publicKeyInfo = new SubjectPublicKeyInfo(EPAlgorithmIdentifier.SM2_PUBLIC_KEY_ALGORITHM, sm2SubjectPublicKey.getEncoded());
				CertificationRequestInfo requestInfo = new CertificationRequestInfo(subject, publicKeyInfo, attribute);
				
				signer.getOutputStream().write(requestInfo.getEncoded());
				byte[] signature = signer.getSignature();
				
				// signer.getAlgorithmIdentifier is not consulted on this branch; the label is
				// fixed.
				return new CertificationRequest(requestInfo, EPAlgorithmIdentifier.SM3_WITH_SM2_ENCRYPTION_ALGORITHM, new DERBitString(signature));
			}
		} catch (Exception e) {
			// Only the message of the cause is kept; the original exception is not attached.
			throw new SecurityException("failed to build certification request. " + e.getMessage());
		}
	}
	
	
	public static CertificationRequest buildCertificationRequest(X500Name subject, List<Extension> extensionList, PublicKey subjectPublicKey, PrivateKey subjectPrivateKey) throws InvalidKeyException, SignatureException {
		ASN1Set attribute = buildExtension(extensionList);
		
		try {
			// This is an exact match, so only "RSA" takes this path; other casings fall into the
			// EC branch and fail the cast.
			if ("RSA".equals(subjectPublicKey.getAlgorithm())) {
				SubjectPublicKeyInfo publicKeyInfo = SubjectPublicKeyInfo.getInstance(subjectPublicKey.getEncoded());
				CertificationRequestInfo requestInfo = new CertificationRequestInfo(subject, publicKeyInfo, attribute);
				// The signature is always SHA1withRSA here, which matches the fixed identifier
				// built below.
				Signature signature = Signature.getInstance("SHA1WITHRSA");
				signature.initSign(subjectPrivateKey);
				signature.update(requestInfo.getEncoded());
				byte[] signedData = signature.sign();
				AlgorithmIdentifier sha1WithRSAAlgorithm = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.5"), DERNull.INSTANCE);
				CertificationRequest certificationRequest = new CertificationRequest(requestInfo, sha1WithRSAAlgorithm, new DERBitString(signedData));
				return certificationRequest;
			} else {
				// The key is always rebuilt from the EC point through a BCECPublicKey cast, unlike
				// the signer overload, which keeps an SM2BCPublicKey as it is.
				SM2BCPublicKey sm2SubjectPublicKey = new SM2BCPublicKey(((BCECPublicKey) subjectPublicKey).getQ());
				SubjectPublicKeyInfo publicKeyInfo = new SubjectPublicKeyInfo(EPAlgorithmIdentifier.SM2_PUBLIC_KEY_ALGORITHM, sm2SubjectPublicKey.getEncoded());
				CertificationRequestInfo requestInfo = new CertificationRequestInfo(subject, publicKeyInfo, attribute);
				SM2Signature signature = new SM2Signature();
				signature.initSign((ECPrivateKey) subjectPrivateKey, sm2SubjectPublicKey);
				signature.update(requestInfo.getEncoded());
				byte[] signedData = signature.sign();
				return new CertificationRequest(requestInfo, EPAlgorithmIdentifier.SM3_WITH_SM2_ENCRYPTION_ALGORITHM, new DERBitString(signedData));
			}
		} catch (Exception e) {
			throw new SecurityException("failed to build certification request. " + e.getMessage());
		}
	}

	/**
	 * Returns null for a null or empty list. Otherwise all extensions go into one Extensions value
	 * inside a single extensionRequest attribute, which is the only member of the returned set;
	 * two extensions give one attribute holding one Extensions with two entries.
	 */
	private static ASN1Set buildExtension(List<Extension> extensionList) {
		ASN1Set attribute = null;
		if (extensionList != null && extensionList.size() > 0) {
			Extension[] arrayExtensionList = new Extension[extensionList.size()];
			extensionList.toArray(arrayExtensionList);
			Attribute attr = new Attribute(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest, new DERSet(new Extensions(arrayExtensionList)));
			ASN1EncodableVector attributes = new ASN1EncodableVector();
			attributes.add(attr);
			attribute = new DERSet(attributes);
		}
		return attribute;
	}
	
	/**
	 * Signs an already built info with SM2, wrapping the EC point as an SM2BCPublicKey for
	 * initSign. Failures are printed to standard error before being rethrown as SecurityException.
	 */
	public static CertificationRequest buildCertificationRequest(CertificationRequestInfo requestInfo, ECPublicKey subjectPublicKey, ECPrivateKey subjectPrivateKey) throws InvalidKeyException, SignatureException {
		try {
			SM2BCPublicKey publicKey = new SM2BCPublicKey(subjectPublicKey.getQ());
			SM2Signature signature = new SM2Signature();
			signature.initSign(subjectPrivateKey, publicKey);
			signature.update(requestInfo.getEncoded());
			byte[] signedData = signature.sign();
			return new CertificationRequest(requestInfo, EPAlgorithmIdentifier.SM3_WITH_SM2_ENCRYPTION_ALGORITHM, new DERBitString(signedData));
		} catch (Exception e) {
			e.printStackTrace();
			throw new SecurityException("failed to build certification request. " + e.getMessage());
		}
	}
	
	/**
	 * Produces an unsigned info with SM2 key info and no attributes, so no extensions can be
	 * requested through this path.
	 */
	public static CertificationRequestInfo buildCertificationRequestInfo(X500Name subject, BCECPublicKey subjectPublicKey) {
		SM2BCPublicKey publicKey = new SM2BCPublicKey(subjectPublicKey.getQ());
		publicKey.getEncoded();
		SubjectPublicKeyInfo publicKeyInfo = new SubjectPublicKeyInfo(EPAlgorithmIdentifier.SM2_PUBLIC_KEY_ALGORITHM, publicKey.getEncoded());
		CertificationRequestInfo requestInfo = new CertificationRequestInfo(subject, publicKeyInfo, null);
		return requestInfo;
	}
	
}

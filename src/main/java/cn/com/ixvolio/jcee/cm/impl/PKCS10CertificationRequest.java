/*
 * Extends the spongycastle PKCS#10 request with Base64 and PEM text forms of its DER encoding. It
 * also adds validate, which checks that the request's signature verifies under the public key the
 * request itself carries.
 */
package cn.com.ixvolio.jcee.cm.impl;

import java.io.IOException;
import java.security.PublicKey;
import java.security.Signature;

import org.spongycastle.asn1.pkcs.CertificationRequest;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;

import cn.com.ixvolio.jcee.util.EncodingUtil;
import cn.com.ixvolio.jcee.util.KeyUtil;

/**
 * <B>功能说明： </B>PKCS10CertificationRequest<br>
 */
public class PKCS10CertificationRequest extends org.spongycastle.pkcs.PKCS10CertificationRequest {
	public PKCS10CertificationRequest(CertificationRequest requestInfo) {
		super(requestInfo);
	}

	public PKCS10CertificationRequest(byte[] requestInfo) throws IOException {
		super(requestInfo);
	}

	/**
	 * @return 证书申请请求的Base64字符串
	 * @throws IOException
	 */
	public String toBase64String() throws IOException {
		byte[] encoded = getEncoded();
		return EncodingUtil.base64Encode(encoded);
	}

	/**
	 * @return PEM String
	 * @throws IOException
	 */
	public String toPEMString() throws IOException {
		byte[] encoded = getEncoded();
		return EncodingUtil.pemEncode(encoded, 0);
	}

	/**
	 * @param charset
	 * @return
	 */
	public String toURLEncodedString(String charset) {
		return null;
	}

	/**
	 * @return 是否可用
	 */
	public boolean validate() {
		try {
			CertificationRequest certificationRequest = toASN1Structure();

			// 签名数据
			byte[] signature = getSignature();
			// 签名者信息
			byte[] certificationRequestInfo =
					certificationRequest.getCertificationRequestInfo().getEncoded();
			SubjectPublicKeyInfo subjectPublicKeyInfo = getSubjectPublicKeyInfo();
			// Only the raw public key bit string goes to KeyUtil, not the full
			// SubjectPublicKeyInfo with its algorithm identifier.
			PublicKey publicKey =
					KeyUtil.toPublicKey(subjectPublicKeyInfo.getPublicKeyData().getBytes());
			// 验证签名数据
			Signature sig = Signature.getInstance(getSignatureAlgorithm().getAlgorithm().getId());
			sig.initVerify(publicKey);
			// Only the encoded CertificationRequestInfo is fed in, because that is the part a
			// PKCS#10 signature covers.
			sig.update(certificationRequestInfo);
			boolean bool = sig.verify(signature);
			return bool;
		} catch (Exception e) {
			// Any failure, whether parsing, key conversion, an unknown algorithm OID or a
			// malformed signature, yields false rather than an exception.
			return false;
		}
	}
}

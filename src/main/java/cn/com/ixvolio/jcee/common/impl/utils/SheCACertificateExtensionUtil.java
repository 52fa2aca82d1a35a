/*
 * Extracts an identity document string from a certificate's custom extension 1.2.156.1.8888.
 * getIdentityCode turns Base64 text into an X509Certificate via CertificateConverter and reads the
 * extension's raw bytes. It unwraps the outer OCTET STRING, parses the content as a SEQUENCE of
 * (OID, OCTET STRING) entries, and returns the octets of the entry whose OID is
 * 1.2.156.1.8888.148. main runs this on an embedded certificate and splits the result into a
 * two-character type and the remaining number.
 */
package cn.com.ixvolio.jcee.common.impl.utils;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Iterator;

import org.spongycastle.asn1.ASN1Encodable;
import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.DEROctetString;

/**
 * 上海CA证书拓展项解码
 * 证书存在如下自定义拓展项:
 * 证书拓展项简单结构介绍:
 * +-------+------------+-------+--------+-------+-------+-------+--------+-------+-------+-------+--------+
 * | TAG   | LENGTH     | VALUE | OID    | TAG   | LENGTH| VALUE | OID    | TAG   | LENGTH| VALUE | OCTET  |
 * +-------+------------+-------+--------+-------+--|----+-------+--------+-------+-------+---|---+--------+
 *          解析从这里开始-->                 ^       |       ^                 ^       |       ^           
 *                          证书拓展项序列---+       |       |                 |       |       |
 *                                                  |       |                 |       |       |
 *                                                  |       |                 |       |       +-->二进制Octet String
 *                                                  |       |                 |       +-->Tag type
 *                                                  |       +-->拓展项值为ASN1 Sequence
 *                                                  +-->    OCTET
 *                                                          拓展项Value为二进制字节流,需要转换为ASN1 Sequence进行解析
 */
public class SheCACertificateExtensionUtil {

	/**
	 * 扩展OID: 1.2.156.1.8888(证书扩展项由此开始)
	 */
	private static final String UNIQUE_EXTENSION = "1.2.156.1.8888";
	/**
	 * 扩展OID: 1.2.156.1.8888.148(身份信息扩展项)
	 * 
	 * identity_info:= SEQUENCE {
	 * 		扩展OID  OBJECT IDENTIFIER
	 * 		证件类型+证件号码  OCTET STRING
	 * }
	 */
	private static final String IDENTITY_CODE_EXTENSION = UNIQUE_EXTENSION + ".148";

	/***
	 * 获取上海CA证书 证件号码
	 * 
	 * @param SHCACertificateBase64 Base64编码的证书
	 * @return String 证件号码, 不存在时为null
	 * @throws CertificateException
	 */
	public static String getIdentityCode(String SHCACertificateBase64) throws CertificateException {
		// Any failure is rethrown below as a CertificateException with the original as cause.
		// Failures include bad Base64, certificate parsing, ASN.1 decoding, or a
		// ClassCastException when an element has an unexpected type.
		try {
			X509Certificate x509Cert = CertificateConverter.fromBase64(SHCACertificateBase64);
			// 获取X509格式证书中的证书拓展项Value,即为上海CA扩展项'1.2.156.1.8888'所对应的值
			byte[] extensionValue = x509Cert.getExtensionValue(UNIQUE_EXTENSION);
			// A null result means the certificate has no such extension. Returning null here keeps
			// that case apart from a decoding failure, which throws instead.
			if (extensionValue == null) {
				return null;
			}
			// 将上海CA的'1.2.156.1.8888'扩展项对应的值解码为Octet String
			DEROctetString derOctetString = (DEROctetString) ASN1Primitive.fromByteArray(extensionValue);
			// getExtensionValue returns the extnValue still wrapped in a DER OCTET STRING, so the
			// bytes are decoded twice. The first pass strips that wrapper, and then the inner
			// octets are parsed as the SEQUENCE of entries.
			ASN1Sequence sequence = ASN1Sequence.getInstance(derOctetString.getOctets());
			for (Iterator<ASN1Encodable> iterator = sequence.iterator(); iterator.hasNext();) {
				// Each entry must itself be a SEQUENCE with an OID at index 0 and an OCTET STRING
				// at index 1. Any other shape causes a cast error, which is caught and wrapped
				// below.
				ASN1Sequence identityInfoSequence = (ASN1Sequence) iterator.next();
				ASN1ObjectIdentifier obj = (ASN1ObjectIdentifier) identityInfoSequence.getObjectAt(0);
				// Entries with other sub-OIDs are skipped. Only the first entry with the identity
				// OID is used, and any later duplicate is never reached.
				if (obj.getId().equals(IDENTITY_CODE_EXTENSION)) {
					DEROctetString code = (DEROctetString) identityInfoSequence.getObjectAt(1);
					// The octets are converted to a String with the platform default charset. The
					// text is the document type followed by the document number.
					return new String(code.getOctets());
				}
			}
		} catch (Exception e) {
			// The message is a fixed prefix meaning that reading the identity info failed,
			// followed by the cause's own message.
			throw new CertificateException("获取身份信息失败，" + e.getMessage(), e);
		}
		// This is reached when the extension is present but none of its entries carries the
		// identity OID.
		return null;
	}

	public static void main(String[] args) throws Exception {
		String SHCACertificateStr = "MIIFnTCCBIWgAwIBAgIQUUPJHGFT+MEA0bup1vCjTDANBgkqhkiG9w0BAQsFADAzMQswCQYDVQQGEwJDTjERMA8GA1UECgwIVW5pVHJ1c3QxETAPBgNVBAMMCFNIRUNBIEcyMB4XDTE4MDEwNDA3NTEyOFoXDTE4MDQwNDE1NTk1OVowMDELMAkGA1UEBhMCQ04xCzAJBgNVBAMMAmRoMRQwEgYDVQQUEwsxODEyMDE3OTg1NzCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAMNZMccsFiTOs7vS4gDCStmzqLfZpXogH/b/SqH0431khiX3YWbMeGY8Q/tccs/bN4kfdGJ4VZxhiEf5v8ORvjud4UwGOJk4MMOn2cDYGdR4IRAeFsVRWFB+joI5/97M8sqw+U7+lywvlvC1jTACgliNfa9owrDRqG6Xn8XkyHdP06qedOCvT+68NefJIkKnsLl6jwjqtgBfKpWxAxuxkK4CRHO5ji/AjNOAyfbnAYXs7Z+X+gnaHYOfARLQi+SBe7JpTFQdmR2+faT8WQV/WCt4YpU35b6HE8Vf6b4wYUWWqty8reJvEk9z++wYoevnewC9gk+ygVY1yoQflcyuUC0CAwEAAaOCAq4wggKqMB8GA1UdIwQYMBaAFFaI3uMYQ4K3cqQm60SpYtCHxKwmMB0GA1UdDgQWBBQ2gmj9iGU+pgPbhc/NEmYmFTHdKTALBgNVHQ8EBAMCBsAwHQYDVR0lBBYwFAYIKwYBBQUHAwIGCCsGAQUFBwMEMEIGA1UdIAQ7MDkwNwYJKoEcAYbvOoEVMCowKAYIKwYBBQUHAgEWHGh0dHA6Ly93d3cuc2hlY2EuY29tL3BvbGljeS8wCQYDVR0TBAIwADB9BggrBgEFBQcBAQRxMG8wOAYIKwYBBQUHMAGGLGh0dHA6Ly9vY3NwMy5zaGVjYS5jb20vb2NzcC9zaGVjYS9zaGVjYS5vY3NwMDMGCCsGAQUFBzAChidodHRwOi8vbGRhcDIuc2hlY2EuY29tL3Jvb3Qvc2hlY2FnMi5kZXIwgdwGA1UdHwSB1DCB0TA1oDOgMYYvaHR0cDovL2xkYXAyLnNoZWNhLmNvbS9DQTIwMDExL1JBOTAzMS9DUkwxMS5jcmwwgZeggZSggZGGgY5sZGFwOi8vbGRhcDIuc2hlY2EuY29tOjM4OS9jbj1DUkwxMS5jcmwsb3U9UkE5MDMxLG91PUNBMjAwMTEsb3U9Y3JsLG89VW5pVHJ1c3Q/Y2VydGlmaWNhdGVSZXZvY2F0aW9uTGlzdD9iYXNlP29iamVjdENsYXNzPWNSTERpc3RyaWJ1dGlvblBvaW50MIGOBgYqgRwBxTgEgYMwgYAwSQYIKoEcAcU4gRAEPWxkYXA6Ly9sZGFwMi5zaGVjYS5jb20vb3U9c2hlY2EgY2VydGlmaWNhdGUgY2hhaW4sbz1zaGVjYS5jb20wEQYIKoEcAcU4gRMEBTY2MDU1MCAGCCqBHAHFOIEUBBRTRjMyMDExMzE5OTIxMDI4MDQxMTANBgkqhkiG9w0BAQsFAAOCAQEAVcRvQBUpnVSY2COA6p7gcRTmkg9ZLty+4mQeklC+p1AnLMS3iSqSf86BAHfDHtCWV+vCLW42P4+Xc/Rvwd5/r/c0+KwsrTOocehQkor/NsizDif9bcqktNHKLLtuiD6+HQq4UxYiomqmbNJjjiYEg157NuNWWMK/G2x5huIikMAuaIyBl9+mJEyWMRd2uQAKLHnNDdxLWq+hJ/XWwv0cMTDuSCqfu9f2rdg/97EkZ17EnZVoCxnJ8Ou8DXoAnOf/DH8HTFtz7IJVGaoMDOZdimyCZCbwA2G/ODnj/HJGaODy/cO/QxqNC6JyqHXe4S4a53yAxxhClp2/nzRzmczobg==";
		String identityCode = getIdentityCode(SHCACertificateStr);
		if (identityCode != null) {
			// The first two characters are taken as the document type and the rest as the number.
			// For example, a 20-character value gives a type from characters 0–1 and a number from
			// characters 2–19.
			String identityType = identityCode.substring(0, 2 /* 证件类型2位 */);
			String code = identityCode.substring(2);
			System.out.println("identity type=" + identityType);
			System.out.println("identity code=" + code);
		}
	}
}

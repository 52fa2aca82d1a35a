/*
 * Computes certificate fingerprints and reads the subject DN. Each method accepts either an
 * X509Certificate or a certificate string, which CertificateBuilder.buildCertificate turns into an
 * X509Certificate. The MD5 and SHA1 getters pass their algorithm name to getFingerPrint, which
 * hands the DER encoding and that name to b.a and returns its string. main registers the
 * Spongycastle provider and prints the result of getSubjectItem for an embedded certificate.
 */
package cn.com.ixvolio.jcee.common.impl.utils;

import e.a.a.a.c.b;

import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.x509.extension.X509ExtensionUtil;

public class CertificateUtil {
    /**
     * Returns null when the digest algorithm is unavailable, because NoSuchAlgorithmException is
     * swallowed. An encoding failure from getEncoded still escapes, as a CertificateException
     * subclass.
     */
    private static String getFingerPrint(X509Certificate cert, String digestAlgorithm) throws CertificateException {
        String fingerprint = null;

        try {
            byte[] encoded = cert.getEncoded();
            String digest = b.a(encoded, digestAlgorithm);
            fingerprint = digest;
        } catch (NoSuchAlgorithmException e) {
            ;
        }

        return fingerprint;
    }

    public static String getMD5FingerPrint(String certificate) throws CertificateException {
        return getMD5FingerPrint(CertificateBuilder.buildCertificate(certificate));
    }

    public static String getSHA1FingerPrint(String certificate) throws CertificateException {
        return getSHA1FingerPrint(CertificateBuilder.buildCertificate(certificate));
    }

    /**
     * The result is the full subject DN string from getSubjectDN().getName(). Building the
     * certificate from the string can throw CertificateException.
     */
    public static String getSubjectItem(String itemName, String certificate) throws CertificateException {
        X509Certificate cert = CertificateBuilder.buildCertificate(certificate);
        String dn = cert.getSubjectDN().getName();
        X509ExtensionUtil.getIssuerAlternativeNames(cert);
        return dn;
    }

    public static void main(String[] args) throws Exception {
        Security.addProvider(new BouncyCastleProvider());
        String cert = "MIIESDCCA7GgAwIBAgINAKSNzbZT9xB6OL1VezANBgkqhkiG9w0BAQUFADB5MQswCQYDVQQGEwJDTjEQMA4GA1UEBxMHSmlhbmdTdTESMBAGA1UEChMJU1lBTiBUZWNoMRAwDgYDVQQLEwdTdXBwb3J0MQ8wDQYDVQQDEwZURVNUQ0ExITAfBgNVBC0TGDEyOTE5NTgyMjVVNEQwMUI3RDE0NzlGQzAeFw0xNDAzMTcxNjAwMDBaFw0xOTAxMDQxNjAwMDBaMIGFMQswCQYDVQQGEwJDTjENMAsGA1UEKhMEVVNFUjEiMCAGBFUELRETGDg3NzMzRkZDRkNGQUQ4ODRFQTdBNDBGNzEOMAwGA1UEChMFU3BhcmsxDjAMBgNVBAsTBVNwYXJrMSMwIQYDVQQDHhoAUwBwAGEAcgBrACBtS4vVdShiNwAoTgAAKTCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAK394PCE77lRHdg3kGqqSEc8Txyo4+6ClhCA6kCmcLbK74LhElkXtYcGTyqBgv+fO6iCnHkchQYsjZFnDjuhMuHhQBXE3AT5AF49dmnvijW394waxx7N/muD2Yp8K3x2SsdAJYcC3rcdCz86vrktCzu6nxYUJpASfRGwrY7U0ZdPVLXk17aH2c/NP2J517Hi5GJOtr+V4d5DlDv3n6pVF3XFC96jd5UBDqs/jTBWb1TRv3dowqUOXi1BOic2uZPI9cueQMCc9r5oeJPDUHqa/8KWfGE5FpFMQxjg1MZDcsCn4hvxgQ2EvSwMJwkgttzKk1+EyUCNMUxoKVav9r3rUjUCAwEAAaOCAUEwggE9MAkGA1UdEwQCMAAwIQYJYIZIAYb4QgENBBQWEk5FVE9ORSBjZXJ0aWZpY2F0ZTAdBgNVHQ4EFgQUeYjF3MRgUDdqaFvbXF8nhABHukkwgasGA1UdIwSBozCBoIAUPimQCdnOOzanjSH8mkStJZ62TXWhfaR7MHkxCzAJBgNVBAYTAkNOMRAwDgYDVQQHEwdKaWFuZ1N1MRIwEAYDVQQKEwlTWUFOIFRlY2gxEDAOBgNVBAsTB1N1cHBvcnQxDzANBgNVBAMTBlRFU1RDQTEhMB8GA1UELRMYMTI5MTk1ODIyNVU0RDAxQjdEMTQ3OUZDggkAteCoPdNpfzMwCwYDVR0PBAQDAgTwMDMGA1UdJQQsMCoGCCsGAQUFBwMCBggrBgEFBQcDBAYIKwYBBQUHAwgGCisGAQQBgjcKAwQwDQYJKoZIhvcNAQEFBQADgYEAZQTlKDK03hCLt6gR5Hb+HLgjUHQR+LN8V7eVdGH3u4ZnOutyg5KYJ8HtJl8JJQwXQA+HP7ILtamDNFueAEbxXB9xogo1kEMPtuzG6KfBAcP6QSoxxLwICBLzJM2yhRVvXTrcCMB6QVD2Sb8+PWapqQLOuhpx184DbrCRYUfHFn0=";
        // The first argument is a comma; what gets printed is the full subject DN of the embedded
        // certificate.
        String c = getSubjectItem(",", cert);
        System.out.print(c);
    }

    public static String getMD5FingerPrint(X509Certificate cert) throws CertificateException {
        // "MD5" is passed through to getFingerPrint, so an unavailable algorithm yields null
        // instead of an exception.
        return getFingerPrint(cert, "MD5");
    }

    public static String getSHA1FingerPrint(X509Certificate cert) throws CertificateException {
        // As with MD5, an unavailable "SHA1" algorithm yields null.
        return getFingerPrint(cert, "SHA1");
    }
}

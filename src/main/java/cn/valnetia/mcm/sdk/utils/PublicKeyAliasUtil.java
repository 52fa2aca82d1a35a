package cn.valnetia.mcm.sdk.utils;

import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

public class PublicKeyAliasUtil {
    /**
     * Hex MD5 of the certificate's encoded public key, or null when MD5 is unavailable.
     */
    public static String getAlias(X509Certificate certificate) {
        try {
            return MessageDigestUtil.digest(certificate.getPublicKey().getEncoded(), null);
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e("unitid_mcm_sdk", e.getMessage());
            return null;
        }
    }
}

/*
 * SignatureException subtype, so code catching SignatureException or GeneralSecurityException also
 * receives it.
 */
package cn.valnetia.easypki.pkcs7;

import java.security.SignatureException;

public class EPSignatureException extends SignatureException {
    public EPSignatureException(String message) {
        super(message);
    }

    public EPSignatureException(String message, Throwable cause) {
        super(message, cause);
    }
}

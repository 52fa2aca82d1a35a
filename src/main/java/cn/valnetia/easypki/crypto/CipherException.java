/*
 * Checked exception for cipher failures, with or without the underlying cause.
 */
package cn.valnetia.easypki.crypto;

public class CipherException extends Exception {
    public CipherException(String message) {
        super(message);
    }

    public CipherException(String message, Throwable cause) {
        super(message, cause);
    }
}

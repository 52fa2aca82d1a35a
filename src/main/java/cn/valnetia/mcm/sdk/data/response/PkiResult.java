/*
 * Plain holder for the outcome of a key operation. Callers set the success flag, the message, and
 * whichever output byte array the operation produced. The arrays are stored and returned by
 * reference, and any output that was not set reads null.
 */
package cn.valnetia.mcm.sdk.data.response;

/**
 * Outcome of a key operation: the signature, ciphertext or plaintext it produced.
 */
public class PkiResult {
    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Only one of these three is normally filled, depending on whether the operation signed,
     * encrypted or decrypted.
     */
    private byte[] signatureByte;
    private byte[] ciphertextByte;
    private byte[] plainTextByte;

    public byte[] getSignatureByte() {
        return signatureByte;
    }

    public void setSignatureByte(byte[] signatureByte) {
        this.signatureByte = signatureByte;
    }

    public byte[] getCiphertextByte() {
        return ciphertextByte;
    }

    public void setCiphertextByte(byte[] ciphertextByte) {
        this.ciphertextByte = ciphertextByte;
    }

    public byte[] getPlainTextByte() {
        return plainTextByte;
    }

    public void setPlainTextByte(byte[] plainTextByte) {
        this.plainTextByte = plainTextByte;
    }
}

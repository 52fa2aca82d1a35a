package cn.valnetia.mcm.sdk.data.response;

/**
 * Outcome of a PIN change; locked is set when the device reports the PIN locked.
 */
public class PinUpdateResult {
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

    private boolean locked;

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}

/*
 * Event holding one boolean, read by isEnabled and written by setEnabled.
 */
package cn.valnetia.electronic.app.personal.event;

public class ExpiredState {
    private boolean enabled;
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}

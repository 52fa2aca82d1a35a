/*
 * Holds a single enabled flag, false on creation.
 */
package cn.valnetia.electronic.app.personal.event;

public class FlagState {
    private boolean enabled;
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}

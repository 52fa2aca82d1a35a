/*
 * A visible flag with a state that is written by applyState and has no reader in this class.
 */
package cn.valnetia.electronic.app.personal.event;

public class ToggleOption {
    private boolean visible;
    private boolean state;
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public void applyState(boolean state) { this.state = state; }
}

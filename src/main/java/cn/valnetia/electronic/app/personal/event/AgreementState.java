/*
 * Carries agreed and ready flags; both start false, and agreed is changed through its setter.
 */
package cn.valnetia.electronic.app.personal.event;

public class AgreementState {
    private boolean agreed;
    private boolean ready;
    public boolean isAgreed() { return agreed; }
    public void setAgreed(boolean agreed) { this.agreed = agreed; }
    public boolean isReady() { return ready; }
}

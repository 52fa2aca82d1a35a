/*
 * A signer of a document: the operator's name and phone, the page that carries the signature, and
 * the signature's position given as two floats.
 */
package cn.valnetia.electronic.app.personal.bean;

public class Signer {
    private String operatorName;
    private String phone;
    /**
     * percentX and percentY are stored as given with no range check, so this class does not fix
     * whether they are fractions or values from 0 to 100.
     */
    private float percentX;
    private float percentY;
    private int signaturePage;
    public String getOperatorName() { return operatorName; }
    public void setOperatorName(String operatorName) { this.operatorName = operatorName; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public float getPercentX() { return percentX; }
    public void setPercentX(float percentX) { this.percentX = percentX; }
    public float getPercentY() { return percentY; }
    public void setPercentY(float percentY) { this.percentY = percentY; }
    public int getSignaturePage() { return signaturePage; }
    public void setSignaturePage(int signaturePage) { this.signaturePage = signaturePage; }
}

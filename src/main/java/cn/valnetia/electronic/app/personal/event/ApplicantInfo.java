/*
 * Carries an applicant's name, ID number, phone and address with an agreed flag. Strings start
 * null and the flag starts false; each value changes only through its setter.
 */
package cn.valnetia.electronic.app.personal.event;

public class ApplicantInfo {
    private boolean agreed;
    private String name;
    private String idNumber;
    private String phone;
    private String address;
    public boolean isAgreed() { return agreed; }
    public void setAgreed(boolean agreed) { this.agreed = agreed; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIdNumber() { return idNumber; }
    public void setIdNumber(String idNumber) { this.idNumber = idNumber; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
}

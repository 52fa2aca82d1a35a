/*
 * Carries a contact's name, department and phone with a verified flag that starts false.
 */
package cn.valnetia.electronic.app.personal.event;

public class ContactInfo {
    private boolean verified;
    private String name;
    private String department;
    private String phone;
    public boolean isVerified() { return verified; }
    public void setVerified(boolean verified) { this.verified = verified; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDepartment() { return department; }
    public void setDepartment(String department) { this.department = department; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
}

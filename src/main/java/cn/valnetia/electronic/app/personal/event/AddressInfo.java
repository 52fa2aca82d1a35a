/*
 * Holds a validity flag with address, city and name strings. The strings start null and the flag
 * starts false until the setters run.
 */
package cn.valnetia.electronic.app.personal.event;

public class AddressInfo {
    private boolean valid;
    private String address;
    private String city;
    private String name;
    public boolean isValid() { return valid; }
    public void setValid(boolean valid) { this.valid = valid; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}

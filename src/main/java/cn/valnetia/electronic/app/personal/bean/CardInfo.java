/*
 * A card entry made of a display name and an int icon, read and written only through plain getters
 * and setters.
 */
package cn.valnetia.electronic.app.personal.bean;

public class CardInfo {
    private String name;
    private int icon;
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getIcon() { return icon; }
    public void setIcon(int icon) { this.icon = icon; }
}

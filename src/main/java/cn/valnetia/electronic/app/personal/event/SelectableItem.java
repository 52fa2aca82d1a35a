/*
 * An item's label with a selected flag that starts false.
 */
package cn.valnetia.electronic.app.personal.event;

public class SelectableItem {
    private boolean selected;
    private String label;
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
}

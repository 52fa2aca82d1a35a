/*
 * A choice's text with a selected flag that starts false.
 */
package cn.valnetia.electronic.app.personal.event;

public class SelectableChoice {
    private boolean selected;
    private String text;
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
}

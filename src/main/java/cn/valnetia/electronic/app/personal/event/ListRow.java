/*
 * Row state: a title with loading and checked flags, both false when created.
 */
package cn.valnetia.electronic.app.personal.event;

public class ListRow {
    private boolean loading;
    private boolean checked;
    private String title;
    public boolean isLoading() { return loading; }
    public void setLoading(boolean loading) { this.loading = loading; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}

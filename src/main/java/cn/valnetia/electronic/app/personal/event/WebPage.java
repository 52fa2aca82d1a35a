/*
 * A web page's url and title with a loaded flag that starts false.
 */
package cn.valnetia.electronic.app.personal.event;

public class WebPage {
    private boolean loaded;
    private String url;
    private String title;
    public boolean isLoaded() { return loaded; }
    public void setLoaded(boolean loaded) { this.loaded = loaded; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}

/*
 * A message held as plain data: id, title, content, url and thumbnail are strings, and updateTime
 * is also kept as a string. Nothing here parses or checks a date format, so ordering by updateTime
 * compares text.
 */
package cn.valnetia.electronic.app.personal.bean;

public class MessageInfo {
    private String id;
    private String title;
    private String content;
    private String url;
    private String thumbnail;
    private String updateTime;
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
    public String getUpdateTime() { return updateTime; }
    public void setUpdateTime(String updateTime) { this.updateTime = updateTime; }
}

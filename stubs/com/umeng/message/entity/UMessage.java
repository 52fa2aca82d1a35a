// Stand-in for Umeng push's message: display_type "custom" is a custom message, anything else a notification;
// after_open ("go_app", "go_url", "go_activity", "go_custom") says what a click on the notification does.
package com.umeng.message.entity;

public class UMessage {
    public String msg_id;
    public String display_type;
    public String title;
    public String text;
    public String ticker;
    public String custom;
    public String after_open;
    public String url;
    public String activity;
    public int builder_id;
}

/*
 * Plain holder of one push message's title, text, picture address and time, all kept as strings.
 */
package com.quavivo.yallatawfeer.models;

/**
 * A received push message, kept in the local notification table.
 */
public class PushNotification {

    private String title;
    private String description;
    private String url;
    /**
     * The receipt time, kept as formatted text rather than a date value; the messaging service
     * writes it in the pattern yyyy/MM/dd HH:mm.
     */
    private String time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}

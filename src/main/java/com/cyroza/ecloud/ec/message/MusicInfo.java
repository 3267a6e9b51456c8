/*
 * Holds an item with id, title, description, duration, quality and url, plus setters that store a
 * platform summary row in those same fields; there is no other logic.
 */
package com.cyroza.ecloud.ec.message;

public class MusicInfo {
    private int id;
    private String title;
    private String description;
    private int duration;
    private int quality;
    private String url;

    /*
     * A platform's summary row is kept under these names: pid is id, name title, the icon path
     * url, the last chat time duration, the last content description and the unread count
     * quality.
     */
    public int getPid() {
        return id;
    }

    /**
     * setPid and setId write the same id field, and getPid and getId both read it, so either pair
     * can be used and the last call wins.
     */
    public void setPid(int pid) {
        this.id = pid;
    }

    public void setName(String name) {
        this.title = name;
    }

    public void setIcon(String icon) {
        this.url = icon;
    }

    public void setChatTime(int chatTime) {
        this.duration = chatTime;
    }

    public void setContent(String content) {
        this.description = content;
    }

    /**
     * Writes quality, so getQuality returns the unread count of a summary row.
     */
    public void setUnreadCount(int unreadCount) {
        this.quality = unreadCount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}

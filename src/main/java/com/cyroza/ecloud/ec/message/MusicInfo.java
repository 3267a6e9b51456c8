package com.cyroza.ecloud.ec.message;

/**
 * Plain holder for one music entry. No field is checked or defaulted, so strings stay null and
 * numbers stay 0 until their setters run.
 */
public class MusicInfo {
    private int id;
    private String title;
    private String description;
    private int duration;
    private int quality;
    private String url;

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

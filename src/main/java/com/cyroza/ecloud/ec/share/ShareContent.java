package com.cyroza.ecloud.ec.share;

import java.io.Serializable;

/**
 * What is shared: a title, a summary (set as the description), the page it links to (set as the
 * url) and a picture (set as the link), plus the chat message type it came from. Serializable so
 * it can travel as the "shareModel" extra.
 */
public class ShareContent implements Serializable {

    private static final long serialVersionUID = 1L;

    private String contentType;
    private String title;
    private String summary;
    private String targetUrl;
    private String imageUrl;

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setDescription(String description) {
        this.summary = description;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setUrl(String url) {
        this.targetUrl = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setLink(String link) {
        this.imageUrl = link;
    }
}

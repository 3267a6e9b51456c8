/*
 * Holds the text fields of one article (title, description, picture URL, detail URL, label,
 * author, source and summary) as a plain bean with a getter and setter for each and no other
 * logic.
 */
package com.cyroza.ecloud.ec.message;

/**
 * Every field starts as null and the setters accept any value, null or empty included, so a reader
 * must check before use.
 */
public class ArticleDetail {
    /**
     * 文章对应题名
     */
    private String title;
    /**
     * 文章内容简单描述
     */
    private String description;
    /**
     * 文章题图的URL
     */
    private String picUrl;
    /**
     * 文章详情页面的URL
     */
    private String url;
    /**
     * 文章标签
     */
    private String label;
    /**
     * 文章作者
     */
    private String author;
    /**
     * 文章来源
     */
    private String source;

    /**
     * 文章摘要
     */
    private String summary;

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

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

}

package com.cyroza.ecloud.ec.message;

import java.util.ArrayList;

/**
 * Paging state and display text for one pushed article list. The articles themselves are reachable
 * only through getArticles, which creates the list on demand.
 */
public class ArticleList {
    private int totalCount;
    /**
     * 当前页号
     */
    private int pageIndex;
    /**
     * 每页文章总数
     */
    private int pageSize;
    /**
     * 推送文章题目
     */
    private String title;

    /**
     * 总页数
     */
    private int pageCount;


    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }




    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 当前翻页文章总数
     */
    private int itemCount;

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    /**
     * 版本序号
     */
    private int version;

    /**
     * 状态
     */
    private int status;

    /**
     * 消息尾部消息
     */
    private String footer;

    /**
     * 插件插入索引
     */
    private int offset;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Never returns null. The list is created on first call and there is no setter, so callers
     * fill the returned list directly.
     */
    public ArrayList<ChatRecord> getArticles() {
        if (articles == null) {
            articles = new ArrayList<ChatRecord>();
        }
        return articles;
    }

    private ArrayList<ChatRecord> articles;
}

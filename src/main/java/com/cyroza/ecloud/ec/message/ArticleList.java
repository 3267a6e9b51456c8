/*
 * Holds paging data for a list of articles (totalCount, pageIndex, pageSize, pageCount, itemCount,
 * title, version, status, footer and offset) with a lazily created list of ChatRecord items. A
 * second set of setters stores a platform chat row in the same fields, so each field carries one
 * of two meanings depending on which setters filled it.
 */
package com.cyroza.ecloud.ec.message;

import java.util.ArrayList;

public class ArticleList {
    /**
     * Total number of articles; also takes the chat row id through setId.
     */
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

    /**
     * version, status and footer are declared further down; as int and String fields they start at
     * 0 and null.
     */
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

    /*
     * A platform chat row (platform_chat) is kept in this list under these names: the row id
     * is totalCount, userid pageIndex, pid offset, msgtype title, chattime pageCount (also
     * date), fromtoflag itemCount, content footer and attachsize status.
     */
    public void setId(int id) {
        this.totalCount = id;
    }

    public void setUserId(int userId) {
        this.pageIndex = userId;
    }

    public void setPid(int pid) {
        this.offset = pid;
    }

    public void setMsgType(String msgType) {
        this.title = msgType;
    }

    public void setChatTime(int chatTime) {
        this.pageCount = chatTime;
    }

    /**
     * Writes the same field as setChatTime, so whichever of the two runs last wins: setChatTime(5)
     * then setDate(9) leaves pageCount at 9.
     */
    public void setDate(int date) {
        this.pageCount = date;
    }

    public void setFromToFlag(int fromToFlag) {
        this.itemCount = fromToFlag;
    }

    public void setContent(String content) {
        this.footer = content;
    }

    public void setAttachSize(int attachSize) {
        this.status = attachSize;
    }

    /**
     * Creates the list on the first call and returns that same list on every call after, never
     * null; callers add items to it directly.
     */
    public ArrayList<ChatRecord> getArticles() {
        if (articles == null) {
            articles = new ArrayList<ChatRecord>();
        }
        return articles;
    }

    private ArrayList<ChatRecord> articles;
}

/*
 * Holds the state of one chat message as plain mutable fields, each with a getter and setter. It
 * covers sender and text, timing, file details, delivery and read state, progress and extra
 * key-value pairs. Nothing is validated or derived: each setter stores its argument as given and
 * each getter returns the stored value.
 */
package com.cyroza.ecloud.im.message;

import java.util.HashMap;

public class ChatMessage {
    
    private int localId;
    
    private int chatType;
    
    private int channel;
    
    private int priority;
    
    private int flag;
    
    private int position;
    
    private String senderName;
    
    private String text;
    
    private long timestamp;
    
    /**
     * fileName, fileUrl, filePath and localPath are four independent fields. None is computed from
     * another.
     */
    private String fileName;
    
    private String fileUrl;
    
    private String filePath;
    
    /**
     * An int, so values above Integer.MAX_VALUE (2147483647) cannot be held. A caller with a
     * larger long must narrow it first.
     */
    private int fileSize;
    
    private int unreadCount;
    
    /**
     * Starts at 1, not 0, so a new message reports status 1 before setStatus is called.
     */
    private int status = 1;
    
    /**
     * sendState starts at 0 and status at 1. Neither setter changes the other field.
     */
    private int sendState;
    
    private int direction;
    
    private String summary;
    
    /**
     * read and unreadCount are separate fields; setting one leaves the other as it was.
     */
    private boolean read;
    
    /**
     * setProgress accepts any int; no range is enforced here.
     */
    private int progress;
    
    /**
     * Starts at 0.
     */
    private int type = 0;
    
    /**
     * title and localPath start as "" rather than null, so they read as empty until a caller sets
     * another value, including null.
     */
    private String title = "";/*主题*/
    
    private String localPath = "";/*本地路径*/
    
    /**
     * Null until setExtras is called. getExtras returns the same map object that was stored, so
     * changes through either reference are seen by both.
     */
    private HashMap<String,String> extras;

    /**
     * Starts as "", not null.
     */
    private String nickname = "";
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    
    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
    
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public HashMap<String,String> getExtras() {
        return extras;
    }

    /**
     * Stores the caller's map itself. Passing null clears the extras.
     */
    public void setExtras(HashMap<String,String> extras) {
        this.extras = extras;
    }
    
}

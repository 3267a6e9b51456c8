package com.cyroza.ecloud.model;

/**
 * A broadcast chat row (im_broadcast_chat): row id (code), chat id (title), content, content type
 * (endIndex), send time (priority), subject (description), receivers (note) and self_id. self_id is
 * filled as startIndex and read as maxCount; loadChats puts the chat's new count there.
 */
public class ConfigInfo {

	private int code;
	private String title;
	private String iconUrl;
	private int endIndex;
	private int priority;
	private String description;
	private String note;
	private int maxCount;

	public void setCode(int code) {
		this.code = code;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public void setStartIndex(int maxCount) {
		this.maxCount = maxCount;
	}
}

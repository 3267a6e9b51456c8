package com.cyroza.ecloud.model;

/**
 * One picture in a folder preview: its path, its time and whether it is checked.
 */
public class NotifyInfo {

	private String content;
	private long time;
	private boolean read;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}

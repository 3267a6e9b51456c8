package com.cyroza.ecloud.model;

/**
 * A robot account from the robot list: its user id (status), a count, a level, its title and its
 * menu text (description).
 */
public class ChatSetting {

	private int status;
	private int count;
	private int level;
	private String title;
	private String description;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getUserId() {
		return status;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setLevel(int level) {
		this.level = level;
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
}

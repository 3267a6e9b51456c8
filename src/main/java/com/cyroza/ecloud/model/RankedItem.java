package com.cyroza.ecloud.model;

/**
 * A user in a broadcast's reply list: user id (duration), name, sex (flag), local avatar file
 * (title), server avatar stamp (url), receive time (score), reply count (count) and unread
 * replies (sequence).
 */
public class RankedItem {

	private int duration;
	private String name;
	private int flag;
	private String title;
	private String url;
	private int score;
	private int count;
	private int sequence;

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
}

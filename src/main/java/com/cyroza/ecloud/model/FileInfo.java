package com.cyroza.ecloud.model;

/**
 * A picture folder: its name, the number of pictures in it and the time of its newest picture.
 */
public class FileInfo {

	private String name;
	private int size;
	private long timestamp;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}

package com.cyroza.ecloud.model;

/**
 * An entry of the "my" menu grid: the label shown (key), the entry's code such as "contact" or
 * "nhrd" (title), its icon resource (count, 0 = none) and its badge number (position).
 */
public class RecordInfo {

	private String key;
	private String title;
	private int count;
	private int position;

	public RecordInfo(String key, String title, int count) {
		this.key = key;
		this.title = title;
		this.count = count;
	}

	public String getKey() {
		return key;
	}

	public String getTitle() {
		return title;
	}

	public int getCount() {
		return count;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}

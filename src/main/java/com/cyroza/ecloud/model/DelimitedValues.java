package com.cyroza.ecloud.model;

/**
 * The banner answer: value is the comma-separated list of banner image URLs and type the seconds
 * each banner stays on screen.
 */
public class DelimitedValues {

	private static final String DELIMITER = ",";

	private String value;
	private int type;

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * The URLs in value, in order. An empty or missing value gives no items; "a,b" gives "a" and
	 * "b", and an empty part between two commas stays as an empty item.
	 */
	public String[] getItems() {
		if (value == null || value.length() == 0) {
			return new String[0];
		}
		return value.split(DELIMITER, -1);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}

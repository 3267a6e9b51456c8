package com.cyroza.ecloud.model;

/**
 * One cell of the flight-upload picture grid. key is the picture path (also read as path); value
 * is the cell kind (also read as type): 0 picture, 1 add button, 2 delete button, 3 empty filler.
 */
public class KeyValue {

	private String key;
	private int value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getPath() {
		return key;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getType() {
		return value;
	}

	public void setType(int value) {
		this.value = value;
	}
}
